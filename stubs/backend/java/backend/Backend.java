// Part of the backend stand-in: a small working replacement of the platform's server,
// for running and testing the app here.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Stream;

/**
 * The server: POST /app (form fields, "fun" names the call), POST /upload (multipart, part "file"),
 * GET /images/NAME and POST /push. Data is a set of in-memory tables of JSON rows, filled from
 * stubs/backend/seed/*.json on start. Requests are handled one at a time.
 */
public class Backend {

	static final Path SEED_DIR = Paths.get("stubs", "backend", "seed");
	static final Path IMAGE_DIR = Paths.get("stubs", "backend", "images");

	private final HttpServer server;
	private final Map<String, List<JSONObject>> tables = new HashMap<>();
	private final Map<String, Fun> funs = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();

	private Backend(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		loadSeed();
		Accounts.register(this);
		Home.register(this);
		Profile.register(this);
		Goods.register(this);
		Orders.register(this);
		Reservations.register(this);
		Refunds.register(this);
	}

	/** Starts a server on 127.0.0.1 (port 0 = a free port) with a fresh copy of the seed data. */
	public static Backend start(int port) {
		try {
			Backend b = new Backend(port);
			b.server.start();
			return b;
		} catch (IOException e) {
			throw new IllegalStateException("backend cannot start on port " + port, e);
		}
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Backend b = start(port);
		System.out.println(b.base());
	}

	// ---- registration ----

	/** Adds a fun; registering a name twice is an error, so two handler classes cannot clash. */
	public synchronized void register(String fun, Fun f) {
		if (funs.containsKey(fun)) {
			throw new IllegalStateException("fun registered twice: " + fun);
		}
		funs.put(fun, f);
	}

	// ---- data ----

	/** The rows of a table, created empty on first use. */
	public synchronized List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** Rows whose fields equal the given string values: where("goods", "seller_id", "1", "states", "0"). */
	public synchronized List<JSONObject> where(String table, String... kv) {
		if (kv.length % 2 != 0) {
			throw new IllegalArgumentException("where needs key/value pairs");
		}
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject row : table(table)) {
			boolean match = true;
			for (int i = 0; i < kv.length; i += 2) {
				if (!Objects.equals(row.getString(kv[i]), kv[i + 1])) {
					match = false;
					break;
				}
			}
			if (match) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The first row matching, or null. */
	public synchronized JSONObject first(String table, String... kv) {
		List<JSONObject> rows = where(table, kv);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** 1 + the largest numeric "id" of the table, as a string ("1" for an empty table). */
	public synchronized String nextId(String table) {
		long max = 0;
		for (JSONObject row : table(table)) {
			try {
				max = Math.max(max, Long.parseLong(row.getString("id")));
			} catch (NumberFormatException e) {
				// not a numeric id
			}
		}
		return String.valueOf(max + 1);
	}

	/** The current time as "yyyy-MM-dd HH:mm:ss". */
	public String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Adds a row made of the params (minus dropKeys and any "id") with a fresh "id"; returns it. */
	public synchronized JSONObject insert(String table, Map<String, String> params, String... dropKeys) {
		List<String> drop = Arrays.asList(dropKeys);
		JSONObject row = new JSONObject(true);
		row.put("id", nextId(table));
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!drop.contains(e.getKey()) && !e.getKey().equals("id")) {
				row.put(e.getKey(), e.getValue());
			}
		}
		table(table).add(row);
		return row;
	}

	// ---- replies ----

	public String ok(List<?> rows) {
		return reply("OK", rows);
	}

	public String ok() {
		return reply("OK", new ArrayList<>());
	}

	public String refuse(String msg) {
		return reply(msg, new ArrayList<>());
	}

	private String reply(String msg, List<?> rows) {
		JSONObject meta = new JSONObject(true);
		meta.put("msg", msg);
		JSONObject out = new JSONObject(true);
		out.put("meta", meta);
		out.put("response", rows == null ? new ArrayList<>() : rows);
		return JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect);
	}

	// ---- seed ----

	private void loadSeed() throws IOException {
		if (!Files.isDirectory(SEED_DIR)) {
			System.err.println("backend: no seed directory " + SEED_DIR.toAbsolutePath());
			return;
		}
		List<Path> files;
		try (Stream<Path> s = Files.list(SEED_DIR)) {
			files = s.filter(f -> f.getFileName().toString().endsWith(".json")).sorted().toList();
		}
		for (Path f : files) {
			String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
			JSONObject data = JSON.parseObject(text, Feature.OrderedField);
			for (String name : data.keySet()) {
				JSONArray rows = data.getJSONArray(name);
				for (int i = 0; i < rows.size(); i++) {
					table(name).add((JSONObject) withServer(rows.getJSONObject(i)));
				}
			}
		}
	}

	/** Replaces ${server} by base() in every string inside the value. */
	private Object withServer(Object v) {
		if (v instanceof String) {
			return ((String) v).replace("${server}", base());
		}
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			for (String k : o.keySet()) {
				o.put(k, withServer(o.get(k)));
			}
		} else if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			for (int i = 0; i < a.size(); i++) {
				a.set(i, withServer(a.get(i)));
			}
		}
		return v;
	}

	// ---- HTTP ----

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex.getRequestBody());
			if (path.equals("/app")) {
				Map<String, String> p = form(ex.getRequestURI().getRawQuery());
				p.putAll(form(new String(body, StandardCharsets.UTF_8)));
				send(ex, 200, "text/plain; charset=UTF-8", call(p).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/upload")) {
				upload(ex, body);
			} else if (path.startsWith("/images/")) {
				image(ex, path.substring("/images/".length()));
			} else if (path.equals("/push")) {
				Map<String, String> p = form(ex.getRequestURI().getRawQuery());
				p.putAll(form(new String(body, StandardCharsets.UTF_8)));
				JSONObject row = insert("pushes", p);
				row.put("createtime", now());
				send(ex, 200, "text/plain; charset=UTF-8", "1".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Runs one fun; an unknown fun or a failing one answers a refusal. */
	private String call(Map<String, String> p) {
		String name = p.get("fun");
		if (name == null || name.isEmpty()) {
			return refuse("缺少参数 fun");
		}
		Fun f = funs.get(name);
		if (f == null) {
			return refuse("未知接口: " + name);
		}
		try {
			return f.call(this, p);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return refuse("服务器错误: " + name + ": " + e);
		}
	}

	private void upload(HttpExchange ex, byte[] body) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = null;
		if (type != null) {
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.startsWith("boundary=")) {
					boundary = part.substring("boundary=".length()).replace("\"", "");
				}
			}
		}
		if (boundary == null) {
			send(ex, 400, "text/plain; charset=UTF-8", "no multipart boundary".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		byte[] nextDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int headStart = at + delim.length + 2;
			int headStop = indexOf(body, headEnd, headStart);
			if (headStop < 0) {
				break;
			}
			String head = new String(body, headStart, headStop - headStart, StandardCharsets.UTF_8);
			int dataStart = headStop + headEnd.length;
			int dataStop = indexOf(body, nextDelim, dataStart);
			if (dataStop < 0) {
				break;
			}
			if (head.contains("name=\"file\"")) {
				String name = UUID.randomUUID().toString().replace("-", "") + extension(head);
				uploads.put(name, Arrays.copyOfRange(body, dataStart, dataStop));
				String url = base() + "/images/" + name;
				send(ex, 200, "text/plain; charset=UTF-8", url.getBytes(StandardCharsets.UTF_8));
				return;
			}
			at = dataStop + 2;
		}
		send(ex, 400, "text/plain; charset=UTF-8", "no file part".getBytes(StandardCharsets.UTF_8));
	}

	/** ".png" etc. from the part's filename, or "" when it has none. */
	private static String extension(String head) {
		int i = head.indexOf("filename=\"");
		if (i < 0) {
			return "";
		}
		String file = head.substring(i + "filename=\"".length());
		file = file.substring(0, Math.max(0, file.indexOf('"')));
		int dot = file.lastIndexOf('.');
		String ext = dot < 0 ? "" : file.substring(dot);
		return ext.matches("\\.[A-Za-z0-9]{1,8}") ? ext : "";
	}

	private void image(HttpExchange ex, String name) throws IOException {
		byte[] data = uploads.get(name);
		if (data == null && name.matches("[A-Za-z0-9._-]+") && !name.startsWith(".")) {
			Path f = IMAGE_DIR.resolve(name);
			if (Files.isRegularFile(f)) {
				data = Files.readAllBytes(f);
			}
		}
		if (data == null) {
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String lower = name.toLowerCase();
		String type = lower.endsWith(".png") ? "image/png"
				: lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
				: lower.endsWith(".gif") ? "image/gif" : "application/octet-stream";
		send(ex, 200, type, data);
	}

	private static Map<String, String> form(String s) {
		Map<String, String> p = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) {
			return p;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return p;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
