// Stand-in for the app's web API and its pages, sign-in pages, avatar upload, images and update file, on the JDK's HttpServer.
package webapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public class ApiServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** Path → signing salt(s, "|"-separated), then the parameters whose values precede the salt in pwd when sent. */
	static final Map<String, String[]> SIGN = new HashMap<>();

	static {
		System.setProperty("java.awt.headless", "true");
		String[][] specs = { { "/api/scan_detail_checkStatus.php", "scan_check", "id" },
				{ "/api/manpianyi_qiandao.php", "manpianyi_qiandao", "type", "uid" }, { "/api/sendscore.php", "sendscore", "uid" },
				{ "/api/invitelog.php", "manpianyi_invitelog", "uid", "limit", "page" },
				{ "/api/manpianyi_category.php", "manpianyi_category_detail", "type", "page", "limit" },
				{ "/api/manpianyi_category.php?flag", "manpianyi_category_daohang", "flag" },
				{ "/api/manpianyi_brand.php", "manpianyi_brand", "type" },
				{ "/api/manpianyi_yugaoremai.php", "manpianyi_remindSelling", "id", "type" },
				{ "/api/manpianyi_shoucang.php", "manpianyi_shoucang", "type", "uid" },
				{ "/api/manpianyi_branddetail.php", "manpianyi_branddetail", "cid" },
				{ "/api/lipin.php", "manpianyi_lipin|manpianyi_lipi", "pid", "type", "page", "limit" },
				{ "/api/manpianyi_focusPic.php", "manpianyi_focusPic" },
				{ "/api/manpianyi_yugao.php", "manpianyi_index_yugao", "page", "limit" },
				{ "/api/manpianyi_alllist.php", "manpianyi_index_pro", "type", "limit", "page" },
				{ "/api/yaoyiyao.php", "manpianyi_yaoyiyao", "uid" }, { "/api/duihuanlog.php", "duihuanlog", "uid", "page", "limit" },
				{ "/api/userinfo.php", "manpianyiuser", "uid" }, { "/api/global.php", "manpianyi_global_config" },
				{ "/api/myscore.php", "manpianyiuser_score", "uid", "page", "limit", "type" },
				{ "/api/login.php", "manpianyi_login", "uname", "password" },
				{ "/api/reg.php", "manpianyi_reg", "mobile", "yzm", "password" },
				{ "/api/duihuan.php", "manpianyi_jifenduihuan", "uid", "pid" },
				{ "/api/sendmessage.php", "manpianyi_sendmessage", "mobile" },
				{ "/api/setzhifubao.php", "manpianyi_setzhifubao", "uid", "mobile" }, { "/api/tuisong.php", "tuisong", "deviceid" },
				{ "/api/manpianyi_yechang.php", "manpianyi_top", "page", "limit" },
				{ "/mapi/allclass.php", "classpwd", "type", "mycid" },
				{ "/mapi/list.php", "listpwd", "type", "offset", "limit", "mycid", "order" },
				{ "/mapi/shopclass.php", "shopclasspwd", "mycid" }, { "/mapi/shoplist.php", "shoplistpwd", "offset", "limit", "mycid" },
				{ "/mapi/userreport.php", "dingdanlog", "uid", "page", "limit" },
				{ "/mapi/resetpwd.php", "manpianyi_resetpwd", "mobile", "yzm", "newpwd" },
				{ "/mapi/qiandao.php", "manpianyiuser_qiandao", "uid" }, { "/mapi/isqiandao.php", "user_is_qiandao", "uid" },
				{ "/mapi/change_address.php", "manpianyi_changeaddress", "uid", "province", "city" },
				{ "/mapi/qiandao_log.php", "manpianyi_qiandao_log", "uid" }, { "/mapi/tuisong.php", "tuisong", "deviceid" },
				{ "/mapi/zhuanti.php", "zhuantiinfopwd", "offset", "limit" }, { "/upload/user_logo.php", "USER_LOG_SALT_PLACEHOLDER", "uid" },
				{ "/api/user_logo.php", "manpianyi_userlog", "uid" } };
		for (String[] s : specs) {
			SIGN.put(s[0], s);
		}
	}

	private static HttpServer server;
	private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port);
		System.out.println("Web API stand-in listening on " + System.getProperty("webapi.address", "127.0.0.1") + ":" + port);
	}

	/** Starts a server with fresh state on port of webapi.address (127.0.0.1). */
	public static synchronized HttpServer start(int port) throws IOException {
		State state = new State(Catalogue.load());
		server = HttpServer.create(new InetSocketAddress(System.getProperty("webapi.address", "127.0.0.1"), port), 0);
		server.createContext("/", ex -> {
			try {
				handle(ex, state);
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(ex, 500, "text/plain; charset=utf-8", "server error".getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "webapi");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return server;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(1);
			server = null;
		}
	}

	static void handle(HttpExchange ex, State state) throws IOException {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
		String path = ex.getRequestURI().getRawPath();
		Map<String, String> p = new HashMap<>();
		decode(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			multipart(new String(body, StandardCharsets.ISO_8859_1), type.replaceFirst(".*boundary=", ""), p);
		} else {
			decode(new String(body, StandardCharsets.UTF_8), p);
		}

		if (host.startsWith("img.")) {
			byte[] avatar;
			synchronized (state) {
				avatar = state.avatars.get(path);
			}
			send(ex, 200, avatar != null ? "image/jpeg" : "image/png", avatar != null ? avatar : png(path));
		} else if (host.startsWith("download.")) {
			send(ex, 200, "application/vnd.android.package-archive", apk());
		} else if (host.equals("app.example")) {
			signIn(ex, state, path, p);
		} else if (host.equals("upload.example") || path.equals("/api/user_logo.php")) { // the avatar upload, and DataUtils.upLoadHeader's
			State.User u = state.user(p.get("uid"));
			String picture = p.getOrDefault("picfile", "");
			json(ex, !signed(host.equals("upload.example") ? "/upload/user_logo.php" : path, p) ? fail("签名错误") : u == null ? fail("用户不存在")
					: picture.isEmpty() ? fail("请选择头像图片")
					: map("res", "1", "msg", "上传成功", "logo", state.upload(u, picture.getBytes(StandardCharsets.ISO_8859_1))));
		} else if (host.startsWith("m.") || host.startsWith("www.shopsite.")) {
			page(ex, state, host + path, p);
		} else {
			String key = path.equals("/api/manpianyi_category.php") && p.containsKey("flag") ? path + "?flag" : path;
			if (path.endsWith("/tuisong.php")) { // a null device id is signed as "null" and not sent
				p.putIfAbsent("deviceid", "null");
			}
			if (SIGN.containsKey(key) && !signed(key, p)) {
				json(ex, path.equals("/api/global.php") ? map("res", "0", "msg", "签名错误", "info", map("res", "0", "msg", "签名错误"),
						"data", map()) : fail("签名错误"));
				return;
			}
			Object reply = state.api(path, p);
			if (reply == null) {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				json(ex, reply);
			}
		}
	}

	/** Checks pwd as the app builds it: md5 of the sent values of the listed parameters, in order, then the salt. */
	static boolean signed(String path, Map<String, String> p) {
		String[] spec = SIGN.get(path);
		StringBuilder s = new StringBuilder();
		for (int i = 2; i < spec.length; i++) {
			if (p.containsKey(spec[i])) {
				s.append(p.get(spec[i]));
			}
		}
		String tail = path.equals("/api/yaoyiyao.php") || path.equals("/api/user_logo.php") ? LocalDate.now().toString() : "";
		for (String salt : spec[1].split("\\|")) {
			if (md5(s + salt + tail).equals(p.get("pwd"))) {
				return true;
			}
		}
		return false;
	}

	/** The QQ and Taobao sign-in pages: start page → consent page → the redirect URL that the app's WebViewClient watches for. */
	static void signIn(HttpExchange ex, State state, String path, Map<String, String> p) throws IOException {
		boolean qq = path.startsWith("/api/qq");
		switch (path) {
		case "/api/qq_union.php":
		case "/api/taologin.php":
			ex.getResponseHeaders().add("Location", "http://app.example/api/" + (qq ? "qq_auth.php" : "tao_auth.php"));
			send(ex, 302, "text/plain; charset=utf-8", new byte[0]);
			return;
		case "/api/qq_auth.php":
		case "/api/tao_auth.php":
			String code = state.issueCode(), who = qq ? "QQ" : "淘宝";
			html(ex, 200, who + "授权登录", "<form method=\"get\" action=\"" + (qq ? "qq_user.php" : "taouser.php") + "\">"
					+ "<input type=\"hidden\" name=\"code\" value=\"" + code + "\"><p>" + who + "昵称：<input name=\"nick\" value=\"" + who
					+ "用户" + code.substring(0, 4) + "\"></p><p><input type=\"submit\" value=\"授权并登录\"></p></form>");
			return;
		case "/api/qq_user.php":
		case "/api/taouser.php":
			boolean known;
			synchronized (state) {
				known = state.codes.contains(p.getOrDefault("code", ""));
			}
			if (!known) {
				json(ex, fail("授权已失效，请重新登录"));
				return;
			}
			String nick = p.getOrDefault("nick", "").trim();
			State.User u = state.oauthUser((qq ? "qq:" : "tao:") + nick, nick);
			Map<String, Object> user;
			synchronized (state) {
				user = state.json(u);
			}
			Map<String, Object> reply = map("res", "1");
			if (qq) {
				reply.putAll(user);
			} else {
				reply.put("result", user);
			}
			json(ex, reply);
			return;
		default:
			html(ex, 404, "页面不存在", "");
		}
	}

	/** The WebView pages: the catalogue's help/about pages, a goods page, a brand page and the invite page. */
	static void page(HttpExchange ex, State state, String key, Map<String, String> p) throws IOException {
		Catalogue c = state.c;
		List<String> fixed = c.pages.get(key);
		if (fixed != null) {
			html(ex, 200, fixed.get(0), "<p>" + fixed.get(1) + "</p>");
		} else if (key.endsWith("/item.php") && c.item(p.getOrDefault("id", "")) != null) {
			Catalogue.Item g = c.item(p.get("id"));
			html(ex, 200, g.title, "<img src=\"" + Catalogue.IMG + "/goods/" + g.id + ".png\" width=\"160\"><p>特价 ￥" + g.price
					+ " <del>￥" + g.oldprice + "</del></p><p>" + c.statusText(g) + "，开抢时间 " + Catalogue.MINUTE.format(c.start(g))
					+ "</p><p>已有" + g.buy + "人购买</p>");
		} else if (key.endsWith("/shop.php") && c.brand(p.getOrDefault("cid", "")) != null) {
			Catalogue.Brand b = c.brand(p.get("cid"));
			StringBuilder s = new StringBuilder("<p>" + b.description + "</p><ul>");
			for (Catalogue.Item g : c.onSale(g -> g.brand.equals(b.z_cid))) {
				s.append("<li><a href=\"item.php?id=").append(g.id).append("\">").append(g.title).append(" ￥").append(g.price).append("</a></li>");
			}
			html(ex, 200, b.name, s + "</ul>");
		} else if (key.endsWith("/invite.php")) {
			html(ex, 200, "邀请好友", "<p>注册时填写邀请码 <b>" + esc(p.getOrDefault("code", "")) + "</b>，即可成为好友。</p>");
		} else {
			html(ex, 404, "页面不存在", "");
		}
	}

	static void decode(String s, Map<String, String> p) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(unescape(pair.substring(0, eq)), unescape(pair.substring(eq + 1)));
			}
		}
	}

	static String unescape(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** Splits a multipart/form-data body (kept as ISO-8859-1 so file bytes survive) into its named parts. */
	static void multipart(String body, String boundary, Map<String, String> p) {
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(head < 0 ? "" : part.substring(0, head));
			if (m.find()) {
				String value = part.substring(head + 4);
				p.put(m.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
			}
		}
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A 64x64 PNG in one colour derived from the path. */
	static byte[] png(String path) {
		return PNGS.computeIfAbsent(path, k -> {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((k.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f);
			for (int y = 0; y < 64; y++) {
				for (int x = 0; x < 64; x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return out.toByteArray();
		});
	}

	static byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			ZipEntry entry = new ZipEntry("README.txt");
			entry.setTime(0L); // the same bytes on every request, whatever the time
			zip.putNextEntry(entry);
			zip.write("Update package of the web API stand-in.\n".getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static void html(HttpExchange ex, int status, String title, String body) throws IOException {
		send(ex, status, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	static void json(HttpExchange ex, Object reply) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> ok(Object msg) {
		return map("res", "1", "msg", msg);
	}

	/** A refusal as the app's handlers read it: res "0" and the text under both "msg" and "info". */
	static Map<String, Object> fail(String text) {
		return map("res", "0", "msg", text, "info", text);
	}

	static int num(Map<String, String> p, String key, int otherwise) {
		try {
			return Integer.parseInt(p.get(key).trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** One page (1-based) of a list, with the page count in "total". */
	static Map<String, Object> pageOf(List<?> all, int page, int limit) {
		limit = limit > 0 ? limit : 20;
		int from = Math.min(all.size(), Math.max(page - 1, 0) * limit);
		return ok(map("total", Math.max(1, (all.size() + limit - 1) / limit), "result",
				new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)))));
	}

	static <T> List<T> slice(List<T> all, int offset, int limit) {
		int from = Math.min(all.size(), Math.max(offset, 0));
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + (limit > 0 ? limit : 20))));
	}
}
