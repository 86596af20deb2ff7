// Stand-in for the maker's update site (www.therealclean.tk): the JVM that runs the plugin reaches it as its HTTPS proxy
// (https.proxyHost, https.proxyPort); it answers the proxy's CONNECT itself, then speaks TLS as the site with the default
// SSL context's key (javax.net.ssl.keyStore = stubs/site/update-site.p12, which the plugin's JVM takes as its trustStore).
// POST /api/ with name=<plugin> gets the newest version it holds for that plugin; every other path, the licence check's
// /verify/ among them, gets an error: it never lets a licence pass.
package site;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class UpdateSite implements Closeable {
	private final ServerSocket socket;
	private final Map<String, String> versions = new HashMap<String, String>();

	// binds 127.0.0.1:port (0 = any free port) holding the versions (name=version) and answers on a daemon thread
	public UpdateSite(int port, String... versions) throws IOException {
		for (String version : versions) {
			String[] pair = version.split("=", 2);
			this.versions.put(pair[0], pair[1]);
		}
		this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!socket.isClosed()) {
					try (Socket client = socket.accept()) {
						answer(client);
					} catch (Exception exception) {
						// closed, or the client went away or sent garbage
					}
				}
			}
		}, "update-site-" + getPort());
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	@Override
	public void close() {
		try {
			socket.close();
		} catch (IOException ignored) {
			// already closed
		}
	}

	// CONNECT host:443 -> 200, then one HTTP request over TLS -> its JSON answer
	private void answer(Socket client) throws Exception {
		client.setSoTimeout(5000);
		if (!readHead(client.getInputStream())[0].startsWith("CONNECT ")) {
			return;
		}
		client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(US_ASCII));
		try (SSLSocket tls = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket(client, null, client.getPort(), false)) {
			tls.setUseClientMode(false);
			DataInputStream in = new DataInputStream(tls.getInputStream());
			String[] head = readHead(in);
			int length = 0;
			for (String header : head) {
				if (header.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(header.substring(15).trim());
				}
			}
			byte[] body = new byte[length];
			in.readFully(body);
			Map<String, String> form = new HashMap<String, String>();
			for (String field : new String(body, US_ASCII).split("&")) {
				String[] pair = field.split("=", 2);
				form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
			}

			String json;
			if (!head[0].startsWith("POST /api/ ")) {
				json = "{\"response\":\"error\",\"message\":\"Página não encontrada\"}";
			} else if (versions.containsKey(form.get("name"))) {
				json = "{\"response\":\"success\",\"message\":\"" + versions.get(form.get("name")) + "\"}";
			} else {
				json = "{\"response\":\"error\",\"message\":\"Plugin não encontrado\"}";
			}
			byte[] text = json.getBytes(UTF_8);
			OutputStream out = tls.getOutputStream();
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: " + text.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(US_ASCII));
			out.write(text);
			out.flush();
		}
	}

	// the request line and the headers, up to the empty line
	private static String[] readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		while (!head.toString("US-ASCII").endsWith("\r\n\r\n")) {
			int b = in.read();
			if (b < 0) {
				throw new IOException("closed before the end of the head");
			}
			head.write(b);
		}
		return head.toString("US-ASCII").trim().split("\r\n");
	}

	// args: port name=version ...; runs until killed
	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: UpdateSite <port> [<plugin>=<version> ...]");
			System.exit(2);
		}
		String[] versions = new String[args.length - 1];
		System.arraycopy(args, 1, versions, 0, versions.length);
		UpdateSite site = new UpdateSite(Integer.parseInt(args[0]), versions);
		System.out.println("Update site listening on 127.0.0.1:" + site.getPort());
		while (true) {
			Thread.sleep(Long.MAX_VALUE);
		}
	}
}
