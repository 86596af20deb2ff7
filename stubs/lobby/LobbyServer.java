// Stand-in lobby server: a game server behind BungeeCord that only answers the server-list status ping.
package lobby;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class LobbyServer implements Closeable {
	private final ServerSocket socket;
	private volatile int online;
	private volatile int max;

	// binds 127.0.0.1:port (0 = any free port) and answers pings on a daemon thread
	public LobbyServer(int port, int online, int max) throws IOException {
		this.online = online;
		this.max = max;
		this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "lobby-" + getPort());
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public void setMax(int max) {
		this.max = max;
	}

	@Override
	public void close() {
		try {
			socket.close();
		} catch (IOException ignored) {
			// already closed
		}
	}

	private void acceptLoop() {
		while (!socket.isClosed()) {
			final Socket client;
			try {
				client = socket.accept();
			} catch (IOException exception) {
				continue;
			}
			Thread handler = new Thread(new Runnable() {
				@Override
				public void run() {
					answer(client);
				}
			}, "lobby-client");
			handler.setDaemon(true);
			handler.start();
		}
	}

	// handshake, status request -> status response, optional ping -> pong, then close
	private void answer(Socket client) {
		try (Socket connection = client) {
			connection.setSoTimeout(5000);
			DataInputStream in = new DataInputStream(connection.getInputStream());
			OutputStream out = connection.getOutputStream();

			DataInputStream handshake = readPacket(in);
			if (readVarInt(handshake) != 0x00) {
				return;
			}
			readVarInt(handshake);
			byte[] host = new byte[readVarInt(handshake)];
			handshake.readFully(host);
			handshake.readUnsignedShort();
			if (readVarInt(handshake) != 1) {
				return;
			}

			DataInputStream request = readPacket(in);
			if (readVarInt(request) != 0x00) {
				return;
			}
			// The status reply always names version 1.8.8, protocol 47 and the text Lobby, and
			// lists no sample players or favicon. Only the two player counts follow setOnline and
			// setMax.
			String json = "{\"version\":{\"name\":\"1.8.8\",\"protocol\":47},\"players\":{\"max\":" + max + ",\"online\":" + online
					+ "},\"description\":{\"text\":\"Lobby\"}}";
			byte[] text = json.getBytes(StandardCharsets.UTF_8);
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			DataOutputStream fields = new DataOutputStream(response);
			writeVarInt(fields, 0x00);
			writeVarInt(fields, text.length);
			fields.write(text);
			writePacket(out, response.toByteArray());

			DataInputStream ping;
			try {
				ping = readPacket(in);
			} catch (EOFException closed) {
				return;
			}
			if (readVarInt(ping) == 0x01) {
				long payload = ping.readLong();
				ByteArrayOutputStream pong = new ByteArrayOutputStream();
				DataOutputStream pongFields = new DataOutputStream(pong);
				writeVarInt(pongFields, 0x01);
				pongFields.writeLong(payload);
				writePacket(out, pong.toByteArray());
			}
		} catch (IOException exception) {
			// the client went away or sent garbage
		}
	}

	private static DataInputStream readPacket(DataInputStream in) throws IOException {
		int length = readVarInt(in);
		if (length < 0 || length > 65536) {
			throw new IOException("bad packet length " + length);
		}
		byte[] data = new byte[length];
		in.readFully(data);
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	private static void writePacket(OutputStream out, byte[] body) throws IOException {
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(packet);
		writeVarInt(data, body.length);
		data.write(body);
		out.write(packet.toByteArray());
		out.flush();
	}

	private static int readVarInt(DataInput in) throws IOException {
		int value = 0;
		for (int i = 0; i < 5; i++) {
			int b = in.readUnsignedByte();
			value |= (b & 0x7F) << (7 * i);
			if ((b & 0x80) == 0) {
				return value;
			}
		}
		throw new IOException("VarInt too long");
	}

	private static void writeVarInt(DataOutputStream out, int value) throws IOException {
		while ((value & ~0x7F) != 0) {
			out.writeByte((value & 0x7F) | 0x80);
			value >>>= 7;
		}
		out.writeByte(value);
	}

	// args: port online max; runs until killed
	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("usage: LobbyServer <port> <online> <max>");
			System.exit(2);
		}
		LobbyServer server = new LobbyServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
		System.out.println("Lobby listening on 127.0.0.1:" + server.getPort());
		while (true) {
			Thread.sleep(Long.MAX_VALUE);
		}
	}
}
