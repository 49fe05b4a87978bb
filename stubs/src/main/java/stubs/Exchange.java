// The stand-in for the broker's servers: one HTTP request and its reply.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One request read off a socket, and the means to answer it. The reply is written as status line,
 * headers and body in a single socket write: the rate client checks available() right after
 * getInputStream() and takes a body that arrives later for an empty reply, which is why the
 * stand-in does not use com.sun.net.httpserver (it flushes the headers on their own).
 */
final class Exchange {
	final Socket socket;
	final String method;
	final String path;
	final String query;
	final Map<String, String> headers = new HashMap<>();
	final byte[] body;
	private final List<String[]> params = new ArrayList<>();
	private boolean answered;

	private Exchange(Socket socket, String method, String target, byte[] body) {
		this.socket = socket;
		this.method = method;
		int q = target.indexOf('?');
		this.path = q < 0 ? target : target.substring(0, q);
		this.query = q < 0 ? "" : target.substring(q + 1);
		this.body = body;
	}

	/** Reads one request, or returns null when the peer closed before sending one. */
	static Exchange read(Socket socket) throws IOException {
		InputStream in = new java.io.BufferedInputStream(socket.getInputStream());
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int last4 = 0;
		while (last4 != 0x0d0a0d0a) {
			int c = in.read();
			if (c < 0) {
				if (head.size() == 0) return null;
				throw new IOException("request cut short");
			}
			head.write(c);
			last4 = (last4 << 8) | c;
		}
		String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
		String[] first = lines[0].split(" ");
		if (first.length < 2) throw new IOException("bad request line: " + lines[0]);
		Map<String, String> hdr = new HashMap<>();
		for (int i = 1; i < lines.length; i++) {
			int c = lines[i].indexOf(':');
			if (c > 0) hdr.put(lines[i].substring(0, c).trim().toLowerCase(Locale.ROOT), lines[i].substring(c + 1).trim());
		}
		int len = hdr.containsKey("content-length") ? Integer.parseInt(hdr.get("content-length")) : 0;
		byte[] body = in.readNBytes(len);
		Exchange ex = new Exchange(socket, first[0], first[1], body);
		ex.headers.putAll(hdr);
		ex.parse(ex.query);
		// Form bodies come in the platform charset of the client; on this machine UTF-8.
		ex.parse(new String(body, StandardCharsets.UTF_8));
		return ex;
	}

	private void parse(String s) {
		if (s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int e = pair.indexOf('=');
			String k = e < 0 ? pair : pair.substring(0, e);
			String v = e < 0 ? "" : pair.substring(e + 1);
			params.add(new String[] { k, decode(v) });
		}
	}

	// The client URL-encodes only passwords; other values are sent as they are, so a value that
	// does not decode is kept unchanged.
	private static String decode(String v) {
		if (v.indexOf('%') < 0) return v;
		try {
			return URLDecoder.decode(v, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return v;
		}
	}

	/** All name/value pairs of query and body, in the order they were sent. */
	List<String[]> params() {
		return params;
	}

	/** The last value sent under the name, or null. */
	String param(String name) {
		String v = null;
		for (String[] p : params) if (p[0].equals(name)) v = p[1];
		return v;
	}

	String param(String name, String def) {
		String v = param(name);
		return v == null || v.isEmpty() ? def : v;
	}

	boolean answered() {
		return answered;
	}

	void reply(int status, String type, byte[] data) throws IOException {
		answered = true;
		ByteArrayOutputStream all = new ByteArrayOutputStream(data.length + 200);
		String head = "HTTP/1.1 " + status + " " + reason(status) + "\r\n"
				+ "Content-Type: " + type + "\r\n"
				+ "Content-Length: " + data.length + "\r\n"
				+ "Connection: close\r\n\r\n";
		all.write(head.getBytes(StandardCharsets.ISO_8859_1));
		all.write(data);
		OutputStream out = socket.getOutputStream();
		out.write(all.toByteArray());
		out.flush();
	}

	void reply(int status, String type, String text) throws IOException {
		reply(status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	/** Starts a reply without a length that lasts until the socket is closed (the push stream). */
	OutputStream openStream(String type) throws IOException {
		answered = true;
		OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
		return out;
	}

	private static String reason(int status) {
		switch (status) {
		case 200: return "OK";
		case 404: return "Not Found";
		case 400: return "Bad Request";
		default: return status >= 500 ? "Server Error" : "Status";
		}
	}
}
