// Stand-in for the library's server (its hosts cannot be had here): a small working replacement
// on 127.0.0.1 that answers each endpoint the app calls from the data it keeps (StubData), in the
// XML tags that the app's XmlResponseParser reads. Run: StubServer.main(port), or start() in tests.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {

	/** Answers one endpoint: the request's query and form parameters in, the XML body out. */
	public interface Endpoint {
		String handle(Map<String, String> params) throws Exception;
	}

	/** Replaced by a fresh one to start again from the seed data. */
	public StubData data = new StubData();
	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
	private HttpServer http;

	public StubServer() {
		LoginEndpoints.register(this);
		MemoEndpoints.register(this);
		RoomEndpoints.register(this);
		PushEndpoints.register(this);
		BookEndpoints.register(this);
		CardEndpoints.register(this);
		SettingEndpoints.register(this);
		SeatsEndpoints.register(this);
	}

	/** Answers requests whose path ends in name, such as "/xml_login.php". */
	public void on(String name, Endpoint endpoint) {
		endpoints.put(name, endpoint);
	}

	/** Starts on 127.0.0.1 at port (0 takes a free one) and returns the base URL. */
	public String start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
		return baseUrl();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Endpoint endpoint = endpoints.get(path.substring(path.lastIndexOf('/')));
		int status = 200;
		String body;
		if (endpoint == null) {
			status = 404;
			body = "no such endpoint: " + path;
		} else {
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
			try {
				synchronized (this) {
					body = endpoint.handle(params);
				}
			} catch (Exception e) {
				status = 500;
				body = String.valueOf(e);
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// The pages that the WebViews show go out as HTML, every other reply as XML.
		exchange.getResponseHeaders().set("Content-Type", (body.startsWith("<html>") ? "text/html" : "text/xml") + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new HashMap<>();
		if (form == null || form.isEmpty())
			return params;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/** A reply with its result code and message, and further XML inside the root element. */
	public static String reply(String code, String message, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><resultCode>" + code + "</resultCode><resultMsg>"
				+ escape(message) + "</resultMsg>" + body + "</response>";
	}

	/** One element with escaped text. */
	public static String tag(String name, Object value) {
		return "<" + name + ">" + escape(value == null ? "" : String.valueOf(value)) + "</" + name + ">";
	}

	public static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer();
		System.out.println("stub server at " + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8088));
	}
}
