/*
 * Stand-in server: the app's servers (JCTApi, app_flightInfo, PayPlatform ...) can't be had, so this server answers
 * every call the app makes, on 127.0.0.1 only, doing the work on its own state seeded from the files in stubs/data.
 * Tests start it (start(base_url), once per JVM) and call reset() to re-seed; `main` starts it by hand.
 *
 * An https base is served with TLS, with the key in the PKCS12 file that the system property stub.keystore names
 * (the build makes it for 127.0.0.1, and a trust store with its certificate that the tests' JVM trusts).
 *
 * Each area registers its calls in one class (see setup()). A request is a POST with one JSON object body (ServerControl),
 * or a GET / form POST; its query string and body come to the handler as Request.params.
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

public class StubServer {
	/** the app's server setting (R.string.base_url) */
	public static final String DEFAULT_BASE = "https://127.0.0.1:18090";
	/** how many requests requests() keeps (the newest) */
	public static final int RECORD_LIMIT = 2000;

	private static volatile StubServer running;

	public final String baseUrl;
	private final HttpServer http;
	private final ExecutorService pool;
	/** exact paths, and prefixes (registered as "prefix/*") */
	private final Map<String, Handler> routes = new LinkedHashMap<>();
	private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
	private final List<Runnable> seeds = new ArrayList<>();
	private final ArrayDeque<Request> log = new ArrayDeque<>();

	/** Starts the server at baseUrl (127.0.0.1 and its port); later calls return the running one. */
	public static synchronized StubServer start(String baseUrl) {
		if (running == null) {
			try {
				running = new StubServer(baseUrl);
			} catch (IOException e) {
				throw new IllegalStateException("stand-in server cannot start at " + baseUrl, e);
			}
		}
		return running;
	}

	/** the running server's base URL, or the app's setting when none runs */
	public static String base() {
		return running != null ? running.baseUrl : DEFAULT_BASE;
	}

	private StubServer(String baseUrl) throws IOException {
		this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
		URI uri = URI.create(this.baseUrl);
		boolean tls = "https".equals(uri.getScheme());
		InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
				uri.getPort() != -1 ? uri.getPort() : tls ? 443 : 80);
		if (tls) {
			HttpsServer https = HttpsServer.create(address, 50);
			https.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
			http = https;
		} else {
			http = HttpServer.create(address, 50);
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::exchange);
		running = this;
		try {
			setup();
		} catch (RuntimeException e) {
			http.stop(0);
			pool.shutdownNow();
			running = null;
			throw e;
		}
		http.start();
	}

	/** TLS with the key in the file that stub.keystore names */
	private static SSLContext tlsContext() throws IOException {
		String file = System.getProperty("stub.keystore");
		if (file == null) {
			throw new IOException("an https stand-in needs -Dstub.keystore=<PKCS12 key file>");
		}
		try (InputStream in = new FileInputStream(file)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, "changeit".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "changeit".toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Registers the calls of every area. */
	private void setup() {
		route("img/*", r -> new Reply(200, "image/png", png(r.path)));
		// One class per area; each registers its calls and its seed.
		HomeApi.register(this);
		FlightStatusApi.register(this);
		FlightApi.register(this);
		UserApi.register(this);
		MarketApi.register(this);
		WifiParkApi.register(this);
		ServiceApi.register(this);
		OrderApi.register(this);
		MiscApi.register(this);
	}

	public synchronized void stop() {
		http.stop(0);
		pool.shutdownNow();
		if (running == this) {
			running = null;
		}
	}

	/** Re-seeds all state from the data files, clears the SMS outbox and the request record. */
	public synchronized void reset() {
		log.clear();
		SmsOutbox.clear();
		for (Runnable seed : seeds) {
			seed.run();
		}
	}

	/** path: the URL path without the leading slash ("JCTApi/MyAirportList"); "prefix/*" answers every path under it */
	public synchronized void route(String path, Handler h) {
		if (path.endsWith("/*")) {
			prefixRoutes.put(path.substring(0, path.length() - 1), h);
		} else {
			routes.put(path, h);
		}
	}

	/** An area's seeding: run now and at every reset(). */
	public synchronized void onReset(Runnable seed) {
		seeds.add(seed);
		seed.run();
	}

	/** the recorded requests, oldest first (at most RECORD_LIMIT, cleared by reset) */
	public synchronized List<Request> requests() {
		return new ArrayList<>(log);
	}

	/** the newest recorded request to path, or null */
	public synchronized Request last(String path) {
		Request found = null;
		for (Request r : log) {
			if (r.path.equals(path)) {
				found = r;
			}
		}
		return found;
	}

	private void exchange(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Request r = read(ex);
			synchronized (this) {
				log.addLast(r);
				if (log.size() > RECORD_LIMIT) {
					log.removeFirst();
				}
				Handler h = find(r.path);
				reply = h == null ? Reply.notFound() : h.handle(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject o = new JSONObject();
			o.put("msg", "stand-in server error: " + e);
			reply = Reply.json(500, o);
		}
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		if (reply.location != null) {
			ex.getResponseHeaders().set("Location", reply.location);
		}
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private Handler find(String path) {
		Handler h = routes.get(path);
		if (h != null) {
			return h;
		}
		String best = null;
		for (String prefix : prefixRoutes.keySet()) {
			if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
				best = prefix;
			}
		}
		return best == null ? null : prefixRoutes.get(best);
	}

	private static Request read(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		while (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		JSONObject params = new JSONObject(true);
		form(ex.getRequestURI().getRawQuery(), params);
		String body;
		try (InputStream in = ex.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String trimmed = body.trim();
		if (trimmed.startsWith("{") || (type != null && type.contains("json") && !trimmed.isEmpty())) {
			params.putAll(JSON.parseObject(trimmed));
		} else if (!trimmed.isEmpty()) {
			form(trimmed, params);
		}
		Request r = new Request(ex.getRequestMethod(), path, params, body);
		r.tls = ex instanceof HttpsExchange;
		return r;
	}

	/** a query string or x-www-form-urlencoded body into params */
	private static void form(String text, JSONObject params) throws UnsupportedEncodingException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			params.put(key, value);
		}
	}

	/** a 48 x 48 PNG of one colour, the colour picked by the name (img/<name>.png) */
	static byte[] png(String name) {
		int rgb = (name.hashCode() * 0x9E3779B1) >>> 8 | 0x404040;
		int n = 48;
		byte[] raw = new byte[n * (1 + n * 3)];
		for (int y = 0, i = 0; y < n; y++) {
			raw[i++] = 0;
			for (int x = 0; x < n; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		try {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(raw);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(out);
			o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(n).putInt(n).put((byte) 8).put((byte) 2).put((byte) 0)
					.put((byte) 0).put((byte) 0).array());
			chunk(o, "IDAT", z.toByteArray());
			chunk(o, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt(data.length);
		o.write(t);
		o.write(data);
		o.writeInt((int) crc.getValue());
	}

	/** Starts the stand-in server at args[0] (default the app's setting) and waits. */
	public static void main(String[] args) throws InterruptedException {
		StubServer s = start(args.length > 0 ? args[0] : DEFAULT_BASE);
		System.out.println("stand-in server at " + s.baseUrl);
		Thread.currentThread().join();
	}
}
