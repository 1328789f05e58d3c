package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (R.string.url = http://127.0.0.1:18089/zx/api) and for the SMS
 * service FindPwdActivity calls (R.string.sms_url = http://127.0.0.1:18089/sms/send?). It keeps its
 * state in memory, seeded from stubs/data/seed.json (system property stubserver.data names
 * another data folder), and serves:
 * <ul>
 * <li>/zx/api: the commands, read from the parameter "json" (query string or form body);</li>
 * <li>/zx/files/NAME: the pictures in the data folder, the pictures the app uploads, and each
 * section's page (sec-ID.pdf, or sec-ID.html for a web section);</li>
 * <li>/zx/NAME.html: the seed's pages (share, 资料 and 悬赏 notices, ads), the current version's
 * download page and the shop pages;</li>
 * <li>/sms/send: answers error_code 0, prints the message and keeps the last one per number.</li>
 * </ul>
 * Start: {@code java -cp CLASSES:GSON stubserver.StubServer [port]} (default 18089).
 */
public class StubServer {

	static final Gson GSON = new Gson();

	private final File dataDir;
	private final State state;
	private final Api api;
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Map<String, String> sms = new HashMap<String, String>();
	private final List<String> queries = new ArrayList<String>();
	private HttpServer http;
	private ExecutorService executor;
	private int port;

	private StubServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		this.state = State.load(dataDir);
		this.api = new Api(state, this);
	}

	/** Loads the seed and serves on 127.0.0.1:port (0 picks a free port). */
	public static StubServer start(int port) throws IOException {
		StubServer server = new StubServer(new File(System.getProperty("stubserver.data", "stubs/data")));
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/zx/api", server.new ApiHandler());
		server.http.createContext("/zx/files/", server.new FileHandler());
		server.http.createContext("/zx/", server.new PageHandler());
		server.http.createContext("/sms/send", server.new SmsHandler());
		server.executor = Executors.newCachedThreadPool();
		server.http.setExecutor(server.executor);
		server.http.start();
		server.port = server.http.getAddress().getPort();
		return server;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** The code in the last SMS sent to this number, or null. */
	public synchronized String lastSmsCode(String mobile) {
		return sms.get(mobile);
	}

	/** The query strings of the requests to /zx/api, oldest first (a POST's form body is not one). */
	public synchronized List<String> queries() {
		return new ArrayList<String>(queries);
	}

	/** Runs one command as the app sends it (the text of "json") and returns the reply. */
	public synchronized JsonObject call(String json) {
		JsonObject request;
		try {
			JsonElement parsed = JsonParser.parseString(json);
			if (!parsed.isJsonObject()) {
				throw new IllegalStateException("not an object");
			}
			request = parsed.getAsJsonObject();
		} catch (RuntimeException e) {
			return Api.fail("请求格式错误");
		}
		return api.handle(new Api.Req(request));
	}

	/** The charges getCharge made, as the JSON texts it returned, oldest first. */
	public synchronized List<String> charges() {
		List<String> list = new ArrayList<String>();
		for (Map<String, Object> c : state.charges) {
			list.add(GSON.toJson(c));
		}
		return list;
	}

	String base() {
		return "http://127.0.0.1:" + port;
	}

	/** Keeps a Base64 picture and returns its file name under /zx/files/, or null if it is not Base64. */
	String storeImage(String base64) {
		byte[] bytes;
		try {
			bytes = Base64.getDecoder().decode(base64.replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (bytes.length == 0) {
			return null;
		}
		boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
		String name = "up" + state.newId() + (png ? ".png" : ".jpg");
		uploads.put(name, bytes);
		return name;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
		StubServer server = start(port);
		System.out.println("Stand-in server: " + server.base() + "/zx/api (data: "
				+ server.dataDir.getAbsolutePath() + ")");
	}

	// ---- HTTP ----

	private class ApiHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			String json = params(ex).get("json");
			synchronized (StubServer.this) {
				queries.add(String.valueOf(ex.getRequestURI().getQuery()));
			}
			JsonObject reply = json == null ? Api.fail("缺少参数json") : call(json);
			send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private class FileHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			String name = ex.getRequestURI().getPath().substring("/zx/files/".length());
			byte[] body = null;
			String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf"
					: name.endsWith(".html") ? "text/html; charset=utf-8" : "image/jpeg";
			Matcher section = Pattern.compile("sec-(\\w+)\\.(pdf|html)").matcher(name);
			synchronized (StubServer.this) {
				if (uploads.containsKey(name)) {
					body = uploads.get(name);
				} else if (section.matches()) {
					State.Section s = state.section(section.group(1));
					if (s != null && s.html == name.endsWith(".html")) {
						body = s.html ? page(s.name, "本节答案（网页版）：" + s.name)
								: Files.readAllBytes(new File(dataDir, "section.pdf").toPath());
					}
				} else if (name.matches("[\\w.-]+\\.(png|jpg|pdf)") && new File(dataDir, name).isFile()) {
					body = Files.readAllBytes(new File(dataDir, name).toPath());
				}
			}
			if (body == null) {
				send(ex, 404, "text/plain; charset=utf-8", ("no file " + name).getBytes(StandardCharsets.UTF_8));
				return;
			}
			// Byte ranges, for the app's downloader that fetches a file in parts.
			String range = ex.getRequestHeaders().getFirst("Range");
			Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			if (m != null && m.matches() && !m.group(1).isEmpty()) {
				int start = Integer.parseInt(m.group(1));
				int end = m.group(2).isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(m.group(2)));
				if (start > end) {
					ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
					send(ex, 416, type, new byte[0]);
					return;
				}
				byte[] part = new byte[end - start + 1];
				System.arraycopy(body, start, part, 0, part.length);
				ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
				send(ex, 206, type, part);
				return;
			}
			send(ex, 200, type, body);
		}
	}

	private class PageHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			String name = ex.getRequestURI().getPath().substring("/zx/".length());
			byte[] body = null;
			synchronized (StubServer.this) {
				if ("download.html".equals(name)) {
					body = page("学渣宝 " + state.version.versionName, "学渣宝 " + state.version.versionName
							+ "（versionCode " + state.version.versionCode + "）下载");
				} else if ("shop.html".equals(name)) {
					Map<String, String> p = params(ex);
					State.Book b = state.book(p.get("book"));
					if (b != null) {
						body = page(b.name, ("buy".equals(p.get("shop")) ? "购买：" : "当当网：") + b.name
								+ "，" + b.press);
					}
				} else if (state.pages.containsKey(name)) {
					body = page(state.pages.get(name).title, state.pages.get(name).body);
				}
			}
			if (body == null) {
				send(ex, 404, "text/plain; charset=utf-8", ("no page " + name).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "text/html; charset=utf-8", body);
			}
		}
	}

	private class SmsHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			Map<String, String> p = params(ex);
			String mobile = p.get("mobile");
			String value = p.get("tpl_value") == null ? "" : p.get("tpl_value");
			// The app encodes tpl_value itself before the client encodes it again.
			if (value.contains("%")) {
				value = URLDecoder.decode(value, "UTF-8");
			}
			Matcher m = Pattern.compile("#code#=([^&#]*)").matcher(value);
			String reply;
			if (mobile == null || mobile.isEmpty() || !m.find()) {
				reply = "{\"error_code\":10001,\"reason\":\"缺少手机号或验证码\"}";
			} else {
				String text = "【学渣宝】您的验证码是" + m.group(1) + "，如非本人操作，请忽略本短信。";
				synchronized (StubServer.this) {
					sms.put(mobile, m.group(1));
				}
				System.out.println("[SMS to " + mobile + "] " + text);
				reply = "{\"error_code\":0,\"reason\":\"操作成功\",\"result\":{\"sid\":\"stub" + System.nanoTime()
						+ "\",\"fee\":1,\"count\":1}}";
			}
			send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The query string's parameters and, for a form POST, the body's (which win). */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), map);
		if ("POST".equals(ex.getRequestMethod())) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			parseForm(new String(out.toByteArray(), StandardCharsets.ISO_8859_1), map);
		}
		return map;
	}

	private static void parseForm(String form, Map<String, String> map) throws UnsupportedEncodingException {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static byte[] page(String title, String body) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
				+ "<body><h1>" + title + "</h1><p>" + body + "</p></body></html>";
		return html.getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
