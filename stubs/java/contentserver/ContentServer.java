// Stand-in for the app's content server: answers the app's api urls from catalog.json and serves the media folder.
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentServer {
	private final List<JsonObject> categories = new ArrayList<>();
	private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
	private final File mediaDir;
	private final HttpServer server;
	private final ExecutorService executor;
	private final String base;

	private ContentServer(int port, File contentDir) throws IOException {
		try (Reader in = Files.newBufferedReader(new File(contentDir, "catalog.json").toPath(), StandardCharsets.UTF_8)) {
			for (JsonElement c : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("categories")) {
				categories.add(c.getAsJsonObject());
			}
		}
		mediaDir = new File(contentDir, "media").getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "content-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/api/", this::api);
		server.createContext("/media/", this::media);
	}

	public static ContentServer start(int port, File contentDir) {
		try {
			ContentServer s = new ContentServer(port, contentDir);
			// the dispatcher thread takes the daemon state of the thread that starts it
			Thread t = new Thread(s.server::start);
			t.setDaemon(true);
			t.start();
			t.join();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public List<String> reports() {
		synchronized (reports) {
			return new ArrayList<>(reports);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		start(port, new File(args.length > 1 ? args[1] : "stubs/content"));
		System.out.println("content server on http://127.0.0.1:" + port);
		Thread.currentThread().join();
	}

	private void api(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		Map<String, String> q = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		JsonObject answer;
		switch (path) {
			case "/api/test":
			case "/api/landing":
				answer = flag(1);
				break;
			case "/api/statistics":
			case "/api/statistics_path":
				reports.add(query == null ? path : path + "?" + query);
				answer = flag(1);
				break;
			case "/api/categories":
				answer = categories(q);
				break;
			case "/api/items":
				answer = items(q);
				break;
			case "/api/play":
				answer = play(q.get("id"));
				break;
			default:
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
		}
		send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private JsonObject categories(Map<String, String> q) {
		JsonArray data = new JsonArray();
		String band = band(q.get("age"));
		for (JsonObject c : categories) {
			if (str(c, "section").equals(q.get("category_id")) && str(c, "band").equals(band)) {
				JsonObject o = new JsonObject();
				o.addProperty("appId", str(c, "id"));
				o.addProperty("appName", str(c, "name"));
				o.addProperty("icon", url(str(c, "icon")));
				o.addProperty("images", url(str(c, "image")));
				o.addProperty("appDesc", str(c, "desc"));
				data.add(o);
			}
		}
		return answer(data);
	}

	private JsonObject items(Map<String, String> q) {
		JsonArray data = new JsonArray();
		String band = band(q.get("age"));
		for (JsonObject c : categories) {
			if (str(c, "id").equals(q.get("album_id")) && str(c, "section").equals(q.get("category_id")) && str(c, "band").equals(band)) {
				for (JsonElement e : c.getAsJsonArray("items")) {
					JsonObject i = e.getAsJsonObject();
					JsonObject o = new JsonObject();
					String down = str(i, "downUrl");
					o.addProperty("appId", str(i, "id"));
					o.addProperty("appName", str(i, "name"));
					o.addProperty("appDesc", str(i, "desc"));
					o.addProperty("icon", url(str(i, "icon")));
					JsonArray images = new JsonArray();
					for (JsonElement img : i.getAsJsonArray("images")) {
						JsonObject u = new JsonObject();
						u.addProperty("url", url(img.getAsString()));
						images.add(u);
					}
					o.add("images", images);
					o.addProperty("downUrl", url(down));
					o.addProperty("packageName", i.has("packageName") ? str(i, "packageName") : down.substring(down.lastIndexOf('/') + 1));
					o.addProperty("sourceId", i.has("sourceId") ? str(i, "sourceId") : "1");
					o.addProperty("picShowType", i.has("picShowType") ? str(i, "picShowType") : "1");
					o.addProperty("versionCode", i.has("versionCode") ? str(i, "versionCode") : "1");
					data.add(o);
				}
			}
		}
		String limit = q.get("limit");
		int n = limit != null && limit.matches("\\d{1,9}") ? Integer.parseInt(limit) : 0;
		while (n > 0 && data.size() > n) {
			data.remove(data.size() - 1);
		}
		return answer(data);
	}

	// the web player's answer for a sourceId "3" cartoon: its ids and the page that plays it
	private JsonObject play(String id) {
		for (JsonObject c : categories) {
			for (JsonElement e : c.getAsJsonArray("items")) {
				JsonObject i = e.getAsJsonObject();
				if (str(i, "id").equals(id) && i.has("page")) {
					JsonObject d = new JsonObject();
					d.addProperty("albumId", str(c, "id"));
					d.addProperty("qipuId", id);
					d.addProperty("tvId", str(c, "id") + id);
					d.addProperty("contentType", "1");
					d.addProperty("html5PlayUrl", url(str(i, "page")));
					d.addProperty("videoUrl", url(str(i, "page")));
					JsonObject o = flag(1);
					o.add("data", d);
					return o;
				}
			}
		}
		return flag(0);
	}

	private void media(HttpExchange ex) throws IOException {
		File f = new File(mediaDir, ex.getRequestURI().getPath().substring("/media/".length())).getCanonicalFile();
		if (!f.isFile() || !f.toPath().startsWith(mediaDir.toPath())) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = f.getName();
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".mp4") ? "video/mp4"
				: name.endsWith(".zip") ? "application/zip" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
				: name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	private static String band(String age) {
		try {
			int a = Integer.parseInt(age);
			return a <= 6 ? "young" : a <= 12 ? "old" : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private String url(String value) {
		return value.startsWith("/media/") || value.startsWith("/api/") ? base + value : value;
	}

	private static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	private static JsonObject flag(int flag) {
		JsonObject o = new JsonObject();
		o.addProperty("flag", flag);
		return o;
	}

	private static JsonObject answer(JsonArray data) {
		if (data.size() == 0) {
			return flag(0);
		}
		JsonObject o = flag(1);
		o.add("data", data);
		return o;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
