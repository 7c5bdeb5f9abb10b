// Stand-in for the music/effect catalogues and the promo and top-app feeds the app reads over HTTP:
// a small server on localhost:18089 answering from the folders under target/catalogue.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;

public class CatalogueServer {
	public static final int PORT = 18089;
	public static final String BASE = "http://localhost:" + PORT;
	public static final File ROOT = new File(System.getProperty("user.dir"), "target/catalogue");
	static final String[] APPS = { "com.example.party", "com.example.cake", "com.example.balloons",
			"com.prilavia.birthday.videomaker" };

	/** Makes the served media with ffmpeg where it is missing: 2 tracks, 2 effect clips with icons, app icons. */
	public static synchronized void ensureMedia() throws IOException, InterruptedException {
		File music = new File(ROOT, "music"), effect = new File(ROOT, "effect"), apps = new File(ROOT, "apps");
		music.mkdirs();
		effect.mkdirs();
		apps.mkdirs();
		int[] tones = { 440, 660 };
		for (int i = 0; i < tones.length; i++) {
			make(new File(music, "tone_" + tones[i] + ".mp3"), "-f", "lavfi", "-i",
					"sine=frequency=" + tones[i] + ":duration=5", "-c:a", "libmp3lame");
		}
		String[] sources = { "testsrc=size=480x480:rate=25:duration=2", "mandelbrot=size=480x480:rate=25" };
		for (int i = 0; i < sources.length; i++) {
			File clip = new File(effect, (i + 1) + ".mp4");
			make(clip, "-f", "lavfi", "-i", sources[i], "-t", "2", "-c:v", "libx264", "-pix_fmt", "yuv420p");
			make(new File(effect, (i + 1) + ".png"), "-i", clip.getPath(), "-frames:v", "1", "-vf", "scale=96:96");
		}
		String[] colours = { "red", "orange", "purple", "teal" };
		for (int i = 0; i < APPS.length; i++) {
			make(new File(apps, APPS[i] + ".png"), "-f", "lavfi", "-i", "color=c=" + colours[i] + ":size=96x96",
					"-frames:v", "1");
		}
	}

	private static void make(File out, String... args) throws IOException, InterruptedException {
		if (out.exists()) {
			return;
		}
		String[] cmd = new String[args.length + 5];
		cmd[0] = "ffmpeg";
		cmd[1] = "-v";
		cmd[2] = "error";
		System.arraycopy(args, 0, cmd, 3, args.length);
		cmd[cmd.length - 2] = "-y";
		cmd[cmd.length - 1] = out.getPath();
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectInput(new File("/dev/null")).start();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			out.delete();
			throw new IOException("ffmpeg failed for " + out + ": " + output);
		}
	}

	/**
	 * Starts the server once per JVM (the system property is seen from every sandbox class loader);
	 * when another process holds the port, its server answers and a later call tries again.
	 */
	public static synchronized void start() throws IOException {
		if (System.getProperty("standin.catalogue.running") != null) {
			return;
		}
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} catch (Exception e) {
					send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "catalogue-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		System.setProperty("standin.catalogue.running", "true");
	}

	private static void answer(HttpExchange exchange) throws Exception {
		InputStream body = exchange.getRequestBody();
		body.readAllBytes();
		String path = exchange.getRequestURI().getPath();
		JSONObject json = new JSONObject();
		if (path.equals("/music")) {
			JSONArray table = new JSONArray();
			for (File f : list("music", ".mp3")) {
				table.put(new JSONObject().put("id", String.valueOf(table.length() + 1))
						.put("link", BASE + "/files/music/" + f.getName()));
			}
			json.put("success", 1).put("table_music", table);
		} else if (path.equals("/effect")) {
			JSONArray table = new JSONArray();
			for (File f : list("effect", ".mp4")) {
				String name = f.getName().substring(0, f.getName().length() - 4);
				table.put(new JSONObject().put("id", name)
						.put("icon", BASE + "/files/effect/" + name + ".png")
						.put("link", BASE + "/files/effect/" + f.getName())
						.put("lenght", (int) seconds(f)));
			}
			json.put("success", 1).put("table_effect_video", table);
		} else if (path.equals("/home") || path.equals("/topapp")) {
			JSONArray data = new JSONArray();
			for (File f : list("apps", ".png")) {
				String pkg = f.getName().substring(0, f.getName().length() - 4);
				String last = pkg.substring(pkg.lastIndexOf('.') + 1);
				data.put(new JSONObject().put("app_name", Character.toUpperCase(last.charAt(0)) + last.substring(1))
						.put("package_name", pkg)
						.put("app_icon", BASE + "/files/apps/" + f.getName()));
			}
			json.put("data", data);
		} else if (path.startsWith("/files/")) {
			File f = new File(ROOT, path.substring("/files/".length()));
			if (path.contains("..") || !f.isFile()) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				sendFile(exchange, f);
			}
			return;
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static File[] list(String folder, final String ext) {
		File[] files = new File(ROOT, folder).listFiles((dir, name) -> name.endsWith(ext));
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	private static String type(String name) {
		if (name.endsWith(".mp3")) return "audio/mpeg";
		if (name.endsWith(".mp4")) return "video/mp4";
		if (name.endsWith(".png")) return "image/png";
		return "application/octet-stream";
	}

	/**
	 * Serves a file as a web server does: whole, or the one byte range a "Range: bytes=" header asks
	 * for ("a-b", "a-" or the last "-n" bytes) with 206 and Content-Range; a range past the end gets 416.
	 */
	private static void sendFile(HttpExchange exchange, File f) throws IOException {
		byte[] bytes = Files.readAllBytes(f.toPath());
		String range = exchange.getRequestHeaders().getFirst("Range");
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range == null || !range.startsWith("bytes=") || range.contains(",")) {
			send(exchange, 200, type(f.getName()), bytes);
			return;
		}
		String[] ends = range.substring("bytes=".length()).trim().split("-", -1);
		long from, to = bytes.length - 1;
		if (ends[0].isEmpty()) {
			from = Math.max(0, bytes.length - Long.parseLong(ends[1]));
		} else {
			from = Long.parseLong(ends[0]);
			if (!ends[1].isEmpty()) {
				to = Math.min(to, Long.parseLong(ends[1]));
			}
		}
		if (from > to) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
			send(exchange, 416, "text/plain", "not satisfiable".getBytes(StandardCharsets.UTF_8));
			return;
		}
		exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
		send(exchange, 206, type(f.getName()), Arrays.copyOfRange(bytes, (int) from, (int) to + 1));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The media's duration in seconds, read with ffprobe (0 when unknown). */
	static double seconds(File file) {
		return seconds(file.getPath());
	}

	static double seconds(String source) {
		try {
			Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of",
					"csv=p=0", source).redirectInput(new File("/dev/null")).start();
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
			p.waitFor();
			return Double.parseDouble(out);
		} catch (Exception e) {
			return 0;
		}
	}
}
