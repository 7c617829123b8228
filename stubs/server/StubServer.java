// Stub API server: a small working replacement of this app's backend, for tests and local runs.
// Serves every endpoint of src/main/java/com/tordara/zhongtui/http/MyURL.java that the app calls
// (paths and BASE_URL are read from that file), over HTTPS on 127.0.0.1, with all state in memory,
// seeded from seed.json beside it; GET /files/<name> serves stubs/server/files/ and uploaded avatars.
// Run from the project root: java -cp <gson.jar> stubs/server/StubServer.java
// Settings (system properties): stub.keystore (PKCS12, default target/stub-certs/server.p12),
// stub.storepass (default stubpass), stub.port (default 443), stub.seed (default stubs/server/seed.json).

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	static class Company { int id; String cname, content, website; }
	static class Item { int id, pid, isHot; String iname, img = "", summary, content = ""; }
	static class Event { int id, isHot; long createTime; String title, summary, content = "", thumb = ""; }
	static class User {
		int id, utype, owner, channelStatus = 1; // owner: the user who added this channel
		long createTime;
		String uname, nickname = "", tel, password, email = "", avatar = "", department = "", position = "", unit = "", district = "", resume = "";
	}
	static class Rec {
		int id, uid, type = 1, orderStatus;
		long createTime, orderTime;
		boolean repeat;
		String cname, tel = "", comment = "";
		List<Integer> items = new ArrayList<>();
	}
	static class Feedback { int id, rid, uid; long createTime; boolean read; String content; }
	static class Fav { int id, uid, favoriteId; long createTime; String favoriteType, title; }
	static class Seed { Company company; String terms; List<Item> items; List<Event> events; List<User> users; List<Rec> recommends; List<Feedback> feedback; }

	/** A refused request: answered as {"error": message, "error_code": code}. */
	static class Fail extends RuntimeException {
		final int code;
		Fail(int code, String msg) { super(msg); this.code = code; }
	}

	static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	static final Map<String, String> paths = new HashMap<>(); // URL path -> MyURL constant name
	static final Map<String, Integer> tokens = new HashMap<>(); // access_token -> uid
	static final Map<Integer, String> latest = new HashMap<>(); // uid -> newest token
	static final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>(); // read outside the lock by /files/
	static final List<Fav> favs = new ArrayList<>();
	static final List<String> suggestions = new ArrayList<>();
	static HttpsServer server;
	static String base;
	static File filesDir;
	static Seed s;
	static int seq = 1000;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server on https://127.0.0.1:" + server.getAddress().getPort() + " as " + base);
		Thread.currentThread().join();
	}

	/** Starts the server once per JVM (also across class loaders, e.g. Robolectric's); later calls do nothing. Its threads are daemons. */
	public static synchronized void start() {
		if (server != null || System.getProperty("stub.running") != null) return;
		try {
			String my = new String(Files.readAllBytes(new File("src/main/java/com/tordara/zhongtui/http/MyURL.java").toPath()), UTF_8);
			Matcher m = Pattern.compile("BASE_URL\\s*=\\s*\"([^\"]+)\"").matcher(my);
			m.find();
			base = m.group(1);
			m = Pattern.compile("(\\w+)\\s*=\\s*(?:MyURL\\.)?BASE_URL\\s*\\+\\s*\"([^\"?]+)").matcher(my);
			while (m.find()) paths.put(m.group(2), m.group(1));
			File seed = new File(System.getProperty("stub.seed", "stubs/server/seed.json"));
			s = gson.fromJson(new String(Files.readAllBytes(seed.toPath()), UTF_8), Seed.class);
			filesDir = new File(seed.getAbsoluteFile().getParentFile(), "files");

			char[] pw = System.getProperty("stub.storepass", "stubpass").toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-certs/server.p12"))) {
				ks.load(in, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(ks, pw);
			SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
			ssl.init(kmf.getKeyManagers(), null, null);
			// sets up the JDK's TLS classes now, before Robolectric installs Conscrypt in the same JVM
			ssl.createSSLEngine();
			final HttpsServer srv = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 443)), 0);
			srv.setHttpsConfigurator(new HttpsConfigurator(ssl));
			srv.createContext("/", StubServer::handle);
			srv.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			// started from a daemon thread, so the server's dispatcher thread is a daemon too
			Thread t = new Thread(srv::start);
			t.setDaemon(true);
			t.start();
			t.join();
			server = srv;
			System.setProperty("stub.running", base);
		} catch (Exception e) {
			throw new RuntimeException("stub server did not start: " + e, e);
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				String n = path.substring(7);
				byte[] b = uploads.get(n);
				File f = new File(filesDir, n);
				if (b == null && !n.contains("/") && !n.contains("..") && f.isFile()) b = Files.readAllBytes(f.toPath());
				String type = URLConnection.guessContentTypeFromName(n);
				if (b == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
				else send(ex, 200, type == null ? "application/octet-stream" : type + (type.startsWith("text") ? "; charset=utf-8" : ""), b);
				return;
			}
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, p, files);
			else parse(new String(body, UTF_8), p);
			String name = paths.get(path);
			if (name == null) {
				send(ex, 404, "application/json; charset=utf-8", gson.toJson(err(40004, "接口不存在")).getBytes(UTF_8));
				return;
			}
			Object out;
			synchronized (StubServer.class) {
				try {
					out = api(name, p, files);
				} catch (Fail f) {
					out = err(f.code, f.getMessage());
				}
			}
			if (out instanceof String) send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(UTF_8));
			else send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The answer of one endpoint: a Map (JSON) or a String (an HTML page). */
	static Object api(String name, Map<String, String> p, Map<String, byte[]> files) throws Exception {
		switch (name) {
			case "LOGIN": {
				String tel = p.get("username");
				for (User u : s.users) {
					if (u.tel.equals(tel) && md5(u.tel + u.password).equals(p.get("password"))) {
						if (u.channelStatus != 1) throw new Fail(20002, "渠道已被取消授权");
						String t = UUID.randomUUID().toString().replace("-", "");
						tokens.put(t, u.id);
						latest.put(u.id, t);
						return map("access_token", t, "uid", "" + u.id);
					}
				}
				throw new Fail(20001, "用户名或密码错误");
			}
			case "SERVICE_TERMS":
				return page("用户服务条款", s.terms);
			case "GO_ITEM_DETAIL": {
				Item i = item(num(p, "id"));
				return page(i.iname, "<h3>" + i.iname + "</h3>" + img(i.img) + "<p>" + i.summary + "</p>" + i.content);
			}
			case "GO_EVENT_DETAIL": {
				Event e = event(num(p, "id"));
				String date = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date(e.createTime * 1000L));
				return page(e.title, "<h3>" + e.title + "</h3><p>" + date + "</p>" + img(e.thumb) + "<p>" + e.summary + "</p>" + e.content);
			}
		}
		User me = auth(p.get("access_token"));
		switch (name) {
			case "GET_USER_INFO":
				return user(me);
			case "EDIT_USER": {
				if (p.containsKey("resume") && p.get("resume").length() > 200) throw new Fail(40002, "简介不能超过200字");
				for (String k : new String[]{"nickname", "department", "unit", "district", "resume"}) {
					if (p.containsKey(k)) User.class.getDeclaredField(k).set(me, p.get(k));
				}
				return user(me);
			}
			case "UPLOAD_AVATAR": {
				byte[] b = files.get("avatar");
				if (b == null || b.length == 0) throw new Fail(40002, "请选择头像图片");
				String fn = p.get("avatar");
				String n = "avatar-" + me.id + "-" + (++seq) + (fn.matches(".*\\.\\w{1,5}") ? fn.substring(fn.lastIndexOf('.')) : ".jpg");
				uploads.put(n, b);
				me.avatar = n;
				return user(me);
			}
			case "UPDATE_PWD": {
				if (!md5(me.tel + me.password).equals(p.get("password"))) throw new Fail(20003, "当前密码错误");
				String np = need(p, "new_password");
				if (!np.equals(p.get("re_password"))) throw new Fail(40002, "两次输入的新密码不相同");
				me.password = np;
				return map("status", 1);
			}
			case "ADD_SUGGESTION":
				suggestions.add(me.id + ": " + need(p, "suggestion"));
				return map("status", 1);
			case "GET_CHANNELS_LIST": {
				List<User> l = new ArrayList<>();
				// in the order they were added: the app sorts them newest first
				for (User u : s.users) if (u.owner == me.id) l.add(u);
				List<Object> r = new ArrayList<>();
				for (User u : limit(l, p, Integer.MAX_VALUE)) r.add(user(u));
				return list(r);
			}
			case "ADD_CHANNEL": {
				if (me.utype == 4) throw new Fail(40003, "渠道不能添加渠道");
				User c = new User();
				c.uname = need(p, "uname");
				c.tel = need(p, "tel");
				if (!c.tel.matches("1\\d{10}")) throw new Fail(40002, "手机号格式不正确");
				for (User u : s.users) if (u.tel.equals(c.tel)) throw new Fail(40002, "该手机号已注册");
				c.password = need(p, "password");
				c.nickname = c.uname;
				c.email = str(p, "email");
				c.unit = str(p, "unit");
				c.department = str(p, "department");
				c.district = str(p, "district");
				c.resume = str(p, "resume");
				c.utype = 4;
				c.owner = me.id;
				c.createTime = now();
				c.id = ++seq;
				s.users.add(c);
				return user(c);
			}
			case "CANCEL_CHANNEL":
			case "RECOVERY_CHANNEL": {
				final User c = userById(num(p, "uid"));
				if (c.owner != me.id) throw new Fail(40003, "不是您添加的渠道");
				c.channelStatus = name.equals("CANCEL_CHANNEL") ? 0 : 1;
				if (c.channelStatus == 0) tokens.values().removeIf(v -> v == c.id);
				return map("status", 1);
			}
			case "GET_COMPANY_INTRO":
				return map("id", s.company.id, "cname", s.company.cname, "content", s.company.content,
						"website", s.company.website, "isFavorite", fav(me, "company", s.company.id));
			case "GET_ITEMS": {
				boolean all = str(p, "pid").isEmpty(); // no pid: every item (the recommendation tags)
				int pid = all ? 0 : num(p, "pid");
				List<Object> r = new ArrayList<>();
				for (Item i : s.items) {
					if (all || i.pid == pid) r.add(map("id", i.id, "iname", i.iname, "imgUrl", i.img.isEmpty() ? "" : url(i.img),
							"summary", i.summary, "isHot", i.isHot, "isFavorite", fav(me, "item", i.id)));
				}
				return list(limit(r, p, Integer.MAX_VALUE));
			}
			case "GET_EVENTS": {
				List<Event> l = new ArrayList<>();
				for (Event e : s.events) if (!"1".equals(p.get("is_hot")) || e.isHot == 1) l.add(e);
				l.sort((a, b) -> Long.compare(b.createTime, a.createTime));
				List<Object> r = new ArrayList<>();
				for (Event e : limit(l, p, Integer.MAX_VALUE)) {
					String t = e.thumb.isEmpty() ? null : url(e.thumb);
					r.add(map("id", e.id, "title", e.title, "summary", e.summary, "createTime", e.createTime,
							"thumb", t == null ? null : logo(t), "isFavorite", fav(me, "event", e.id)));
				}
				return list(r);
			}
			case "ADD_FAVORITE": {
				String type = str(p, "favorite_type");
				int id = num(p, "favorite_id");
				if (type.equals("item")) item(id);
				else if (type.equals("event")) event(id);
				else if (!type.equals("company") || id != s.company.id) throw new Fail(40002, "收藏内容不存在");
				if (fav(me, type, id) == 1) throw new Fail(40001, "已收藏,不能重复收藏");
				Fav f = new Fav();
				f.id = ++seq;
				f.uid = me.id;
				f.favoriteId = id;
				f.favoriteType = type;
				f.title = str(p, "title");
				f.createTime = now();
				favs.add(f);
				return fav(f);
			}
			case "GET_FAVORITE": {
				List<Object> r = new ArrayList<>();
				for (int i = favs.size() - 1; i >= 0; i--) if (favs.get(i).uid == me.id) r.add(fav(favs.get(i)));
				return list(limit(r, p, Integer.MAX_VALUE));
			}
			case "DEL_FAVORITE": {
				int id = num(p, "id");
				for (Fav f : favs) {
					if (f.id == id && f.uid == me.id) {
						favs.remove(f);
						return map("status", 1);
					}
				}
				throw new Fail(40004, "收藏不存在");
			}
			case "GET_RECOMMENDS": {
				User u = str(p, "uid").isEmpty() ? me : userById(num(p, "uid"));
				if (u != me && u.owner != me.id && me.utype > 2) throw new Fail(40003, "无权查看该用户的推荐");
				Set<Integer> who = new HashSet<>();
				who.add(u.id);
				if ("1".equals(p.get("need_channel"))) for (User c : s.users) if (c.owner == u.id) who.add(c.id);
				int max = str(p, "max_id").isEmpty() ? Integer.MAX_VALUE : num(p, "max_id");
				List<Rec> l = new ArrayList<>();
				for (Rec r : s.recommends) if (r.id < max && who.contains(r.uid)) l.add(r);
				l.sort((a, b) -> b.id - a.id);
				List<Object> r = new ArrayList<>();
				for (Rec x : limit(l, p, 10)) r.add(rec(x));
				return list(r);
			}
			case "ADD_RECOMMEND": {
				Rec r = new Rec();
				r.cname = need(p, "cname");
				r.tel = str(p, "tel");
				r.comment = str(p, "comment");
				if (p.containsKey("cid") && num(p, "cid") != s.company.id) throw new Fail(40002, "商户不存在");
				for (String x : str(p, "item_id").split(",")) {
					if (!x.trim().isEmpty()) r.items.add(item(toInt(x.trim(), "item_id")).id);
				}
				if (!str(p, "order_time").isEmpty()) {
					r.type = 2;
					r.orderTime = toInt(p.get("order_time"), "order_time");
				}
				for (Rec o : s.recommends) if (!r.tel.isEmpty() && o.tel.equals(r.tel)) r.repeat = true;
				r.uid = me.id;
				r.createTime = now();
				r.id = ++seq;
				s.recommends.add(r);
				return rec(r);
			}
			case "DELETE_RECOMMEND": {
				Rec r = mine(me, num(p, "id"));
				s.recommends.remove(r);
				s.feedback.removeIf(f -> f.rid == r.id);
				return map("status", 1);
			}
			case "GET_FEEDBACK": {
				Rec r = mine(me, num(p, "rid"));
				List<Feedback> l = new ArrayList<>();
				for (Feedback f : s.feedback) if (f.rid == r.id) l.add(f);
				l.sort((a, b) -> b.id - a.id);
				l = limit(l, p, Integer.MAX_VALUE);
				List<Object> out = new ArrayList<>();
				for (Feedback f : l) out.add(feedback(f));
				for (Feedback f : l) if (f.uid != me.id) f.read = true; // read once the other side fetched it
				return list(out);
			}
			case "ADD_FEEDBACK": {
				Feedback f = new Feedback();
				f.rid = mine(me, num(p, "rid")).id;
				f.content = need(p, "content");
				f.uid = me.id;
				f.createTime = now();
				f.id = ++seq;
				s.feedback.add(f);
				return feedback(f);
			}
		}
		throw new Fail(40004, "接口暂不支持");
	}

	static User auth(String token) {
		Integer uid = token == null ? null : tokens.get(token);
		if (uid == null) throw new Fail(10013, "登录过期,请重新登录");
		if (!token.equals(latest.get(uid))) throw new Fail(10011, "账号在别处登录");
		return userById(uid);
	}

	static Map<String, Object> user(User u) {
		int recs = 0, chans = 0;
		for (Rec r : s.recommends) if (r.uid == u.id) recs++;
		for (User c : s.users) if (c.owner == u.id) chans++;
		String a = u.avatar.isEmpty() ? "" : url(u.avatar);
		return map("id", "" + u.id, "uname", u.uname, "nickname", u.nickname, "tel", u.tel, "email", u.email,
				"avatar", logo(a),
				"company", map("id", s.company.id, "cname", s.company.cname), "utype", u.utype, "cid", s.company.id,
				"department", u.department, "position", u.position, "unit", u.unit, "district", u.district, "resume", u.resume,
				"recommendCount", recs, "channelCount", chans, "createTime", u.createTime, "channelStatus", u.channelStatus);
	}

	/** A picture in its three sizes (LogoObj), all one file here. */
	static Map<String, Object> logo(String url) {
		return map("photoBig", url, "photoMiddle", url, "photoSmall", url);
	}

	/** The salesman responsible: the channel's owner, or the recommender. */
	static User sales(Rec r) {
		User u = userById(r.uid);
		return u.owner != 0 ? userById(u.owner) : u;
	}

	/** A recommendation that the caller made or is the salesman of. */
	static Rec mine(User me, int id) {
		for (Rec r : s.recommends) {
			if (r.id == id) {
				if (r.uid != me.id && sales(r) != me) throw new Fail(40003, "无权操作该推荐");
				return r;
			}
		}
		throw new Fail(40004, "推荐不存在");
	}

	static Map<String, Object> rec(Rec r) {
		List<Object> items = new ArrayList<>();
		for (int id : r.items) items.add(map("id", id, "iname", item(id).iname));
		Feedback last = null;
		for (Feedback f : s.feedback) if (f.rid == r.id && (last == null || f.id > last.id)) last = f;
		return map("id", r.id, "customer", map("cname", r.cname, "tel", r.tel), "user", user(userById(r.uid)), "sales", user(sales(r)),
				"items", items, "type", r.type, "repeat", r.repeat, "comment", r.comment, "submitTime", r.createTime,
				"createTime", r.createTime, "orderTime", r.orderTime, "orderStatus", r.orderStatus,
				"lastFeedback", last == null ? null : feedback(last));
	}

	static Map<String, Object> feedback(Feedback f) {
		return map("id", f.id, "content", f.content, "read", f.read, "createTime", f.createTime);
	}

	static Map<String, Object> fav(Fav f) {
		return map("id", f.id, "favoriteId", f.favoriteId, "favoriteType", f.favoriteType, "title", f.title, "createTime", f.createTime);
	}

	static int fav(User me, String type, int id) {
		for (Fav f : favs) if (f.uid == me.id && f.favoriteId == id && f.favoriteType.equals(type)) return 1;
		return 0;
	}

	static User userById(int id) {
		for (User u : s.users) if (u.id == id) return u;
		throw new Fail(40004, "用户不存在");
	}

	static Item item(int id) {
		for (Item i : s.items) if (i.id == id) return i;
		throw new Fail(40004, "项目不存在");
	}

	static Event event(int id) {
		for (Event e : s.events) if (e.id == id) return e;
		throw new Fail(40004, "活动不存在");
	}

	static String url(String file) {
		return base + "/files/" + file;
	}

	static String img(String file) {
		return file.isEmpty() ? "" : "<img src=\"" + url(file) + "\" style=\"width:100%\"/>";
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"/><title>"
				+ title + "</title></head><body>" + body + "</body></html>";
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> err(int code, String msg) {
		return map("error", msg, "error_code", code);
	}

	static Map<String, Object> list(List<?> l) {
		return map("total", l.size(), "result", l);
	}

	/** The first `count` entries (the request's count, else def). */
	static <T> List<T> limit(List<T> l, Map<String, String> p, int def) {
		int n = str(p, "count").isEmpty() ? def : num(p, "count");
		return l.size() > n ? new ArrayList<>(l.subList(0, n)) : l;
	}

	static String str(Map<String, String> p, String k) {
		return p.get(k) == null ? "" : p.get(k);
	}

	static String need(Map<String, String> p, String k) {
		if (str(p, k).trim().isEmpty()) throw new Fail(40002, "缺少参数 " + k);
		return p.get(k);
	}

	static int num(Map<String, String> p, String k) {
		return toInt(need(p, k), k);
	}

	static int toInt(String v, String k) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw new Fail(40002, "参数错误 " + k);
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String md5(String v) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(v.getBytes(UTF_8))));
	}

	static void parse(String q, Map<String, String> p) {
		if (q == null) return;
		for (String kv : q.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	/** multipart/form-data: text fields into p; a file field's bytes into files and its file name into p. */
	static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> files) {
		String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head), fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!n.find()) continue;
			if (fn.find()) {
				files.put(n.group(1), data.getBytes(ISO_8859_1));
				p.put(n.group(1), fn.group(1));
			} else {
				p.put(n.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
			}
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0) ex.getResponseBody().write(b);
	}
}
