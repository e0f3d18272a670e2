/*
 * 应用后台的替身（stand-in for the app's backend）：按应用发出的请求写成，不是原后台的代码。
 * 端口 5200：WorkerService.svc、MerchantService.svc、升级包 /AndroidApk/、图片 /img/；
 * 端口 8015：应用打开的 /white/*.html 页面。
 * 用法：java stubserver.StubServer <绑定的主机> [数据目录，默认 stubs/server]
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

	/** 应用打开的页面：路径 -> 标题 */
	static final Map<String, String> PAGES = new LinkedHashMap<>();
	static {
		PAGES.put("property.html", "知识产权声明");
		PAGES.put("User_agreement.html", "用户协议");
		PAGES.put("Store_service.html", "店铺服务发布规范");
		PAGES.put("ensure_complete.html", "保证完成服务协议");
		PAGES.put("avatar.html", "用户头像及昵称的规定");
		PAGES.put("upgrade.html", "如何升级");
		PAGES.put("set-up-shop.html", "开店攻略");
		PAGES.put("collaborative.html", "加入平台外协");
	}
	static final Pattern SVC = Pattern.compile("/(?:WorkerService|MerchantService)\\.svc/(\\w+)");

	private static StubServer running;

	public final Backend backend;
	final String host;

	StubServer(String host, File dataDir) {
		this.host = host;
		backend = new Backend(host);
		try {
			String seed = new String(Files.readAllBytes(new File(dataDir, "orders.json").toPath()), StandardCharsets.UTF_8);
			for (JsonElement e : JsonParser.parseString(seed).getAsJsonArray())
				backend.publish(e.getAsJsonObject());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		StubServer s = new StubServer(host, new File(args.length > 1 ? args[1] : "stubs/server"));
		s.start();
		System.out.println("stub server on " + host + ":5200 and :8015");
	}

	/** 给测试用：每个 JVM 只启动一次 */
	public static synchronized StubServer startOnce(String host, File dataDir) {
		if (running == null) {
			StubServer s = new StubServer(host, dataDir);
			try {
				s.start();
			} catch (BindException e) {
				// 端口已被占用（同一 JVM 中另一个类加载器启动的实例），当作已在运行
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			running = s;
		}
		return running;
	}

	/** 给测试查看状态；只有本类加载器启动的实例才有真实状态 */
	public static Backend state() {
		return running == null ? null : running.backend;
	}

	void start() throws IOException {
		HttpServer api = HttpServer.create(new InetSocketAddress(host, 5200), 0);
		HttpServer web;
		try {
			web = HttpServer.create(new InetSocketAddress(host, 8015), 0);
		} catch (IOException e) {
			api.stop(0);
			throw e;
		}
		api.createContext("/", this::api);
		web.createContext("/", this::web);
		for (HttpServer h : new HttpServer[] {api, web}) {
			h.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}));
			h.start();
		}
	}

	void api(HttpExchange x) throws IOException {
		String p = x.getRequestURI().getPath();
		Matcher m = SVC.matcher(p);
		if (m.matches()) {
			String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JsonObject r;
			try {
				r = backend.call(m.group(1), inner(body));
			} catch (RuntimeException e) {
				r = Backend.no("请求格式有误");
			}
			JsonObject env = new JsonObject();
			env.add(m.group(1) + "Result", r);
			send(x, 200, "application/json; charset=utf-8", backend.gson.toJson(env).getBytes(StandardCharsets.UTF_8));
		} else if (p.startsWith("/img/") && backend.image(p.substring(5)) != null) {
			send(x, 200, "image/png", backend.image(p.substring(5)));
		} else if (p.equals("/AndroidApk/BDBmaster.apk")) {
			send(x, 200, "application/vnd.android.package-archive", apk());
		} else {
			send(x, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	void web(HttpExchange x) throws IOException {
		String p = x.getRequestURI().getPath();
		String t = p.startsWith("/white/") ? PAGES.get(p.substring(7)) : null;
		if (t == null) {
			send(x, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t + "</h1></body></html>";
		send(x, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	/** 请求体 {"obj":"<内层 JSON 文本>"}：取出内层并宽松解析；空请求体为 {} */
	static JsonObject inner(String body) {
		JsonObject outer = lenient(body);
		JsonElement o = outer.get("obj");
		if (o == null || o.isJsonNull())
			return outer;
		return o.isJsonObject() ? o.getAsJsonObject() : lenient(o.getAsString());
	}

	/** 宽松解析（Gson 的 parseString 本身是宽松的） */
	static JsonObject lenient(String s) {
		return s.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
	}

	/** 升级包：一个很小的 zip 文件 */
	static byte[] apk() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.putNextEntry(new ZipEntry("README.txt"));
			z.write("update package stand-in".getBytes(StandardCharsets.UTF_8));
		}
		return b.toByteArray();
	}
}
