package me.welmetec.login;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

// asks a Minecraft server (1.7 and later) for its status with the server-list ping
public final class ServerPinger {
	private final String host;
	private final int port;
	private final int timeout;
	/**
	 * These are written by the pinging thread and read by others. volatile makes readers see the
	 * latest values, but online and max may come from different pings.
	 */
	private volatile int online;
	private volatile int max;

	public ServerPinger(String host, int port, int timeout) {
		this.host = host;
		this.port = port;
		this.timeout = timeout;
	}

	public void ping() throws IOException {
		try(Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), timeout);
			// The timeout covers both the connect and each read, so a server that accepts but
			// never answers makes ping throw instead of hanging.
			socket.setSoTimeout(timeout);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();

			ByteArrayOutputStream handshake = new ByteArrayOutputStream();
			DataOutputStream fields = new DataOutputStream(handshake);
			writeVarInt(fields, 0x00);
			// This is the protocol version field of the handshake. The 1 sent below asks for
			// status rather than login.
			writeVarInt(fields, 47);
			byte[] hostBytes = host.getBytes(StandardCharsets.UTF_8);
			writeVarInt(fields, hostBytes.length);
			fields.write(hostBytes);
			// The port goes out as a short, so only its low 16 bits are kept.
			fields.writeShort(port);
			writeVarInt(fields, 1);
			sendPacket(out, handshake.toByteArray());
			// The status request is packet id 0 with no fields, framed with length 1.
			sendPacket(out, new byte[] { 0x00 });

			// The response length is read and ignored. Only packet id 0 is accepted.
			readVarInt(in);
			if(readVarInt(in) != 0x00) {
				throw new IOException("Resposta invalida de " + host + ":" + port);
			}
			// This is the JSON string's own length prefix, in bytes.
			byte[] json = new byte[readVarInt(in)];
			in.readFully(json);
			// A reply without players, online or max throws at runtime, and the fields keep their
			// last values.
			JsonObject players = new JsonParser().parse(new String(json, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("players");
			this.online = players.get("online").getAsInt();
			this.max = players.get("max").getAsInt();
		}
	}

	public int getOnline() {
		return online;
	}

	public int getMax() {
		return max;
	}

	private static void sendPacket(OutputStream out, byte[] packet) throws IOException {
		DataOutputStream data = new DataOutputStream(out);
		writeVarInt(data, packet.length);
		data.write(packet);
		data.flush();
	}

	/**
	 * Sends seven bits per byte, low bits first, with the high bit set while more follow. 300 goes
	 * out as 0xAC 0x02, and the unsigned shift makes a negative value take five bytes.
	 */
	private static void writeVarInt(DataOutputStream out, int value) throws IOException {
		while((value & ~0x7F) != 0) {
			out.writeByte((value & 0x7F) | 0x80);
			value >>>= 7;
		}
		out.writeByte(value);
	}

	private static int readVarInt(DataInputStream in) throws IOException {
		int value = 0;
		// At most five bytes (35 bits) are read for a 32-bit value. A fifth byte that still has
		// the continuation bit set throws.
		for(int shift = 0; shift < 35; shift += 7) {
			byte b = in.readByte();
			value |= (b & 0x7F) << shift;
			if((b & 0x80) == 0) {
				return value;
			}
		}
		throw new IOException("VarInt muito grande");
	}
}
