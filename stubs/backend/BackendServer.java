/*
 * 诊所后台的替身：a stand-in for the clinic's backend, written from the app's calls.
 * 一个 HTTP 服务，监听 127.0.0.1，按请求路径的最后一段分发（不管主机和上下文路径），
 * 另有一个 HTTPS 代理端口：CONNECT 隧道通到同一分发的 HTTPS 服务（backend.p12 里 203.0.113.10 的自签证书），
 * 状态保存在内存中，每次创建时从 seed.json 读入。短信网关也在这里：验证码打印到标准输出。
 * 其它路径按相对路径返回上传的文件和种子图片。
 */
package backend;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

public class BackendServer implements HttpHandler {

	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private final HttpServer server;
	/** 只在本机回环上的 HTTPS 服务，和 HTTPS 代理端口：CONNECT 隧道通到 tls */
	private final HttpsServer tls;
	private final ServerSocket tunnel;
	/** 明文 HTTP 请求带过的参数名（测试查看密码、验证码是否走了明文） */
	private final Set<String> clear = new HashSet<String>();
	/** 全部数据：种子内容加上运行中新增的用户、收藏、评论、订单 */
	private final JsonObject db;
	/** 短信网关的发件箱：手机号 → 最后一次验证码 */
	private final Map<String, String> codes = new HashMap<String, String>();
	/** 上传的文件：相对路径 → 内容 */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** 已抢过红包的用户 */
	private final Set<String> grabbed = new HashSet<String>();
	private final Random random = new Random();

	public BackendServer(int port, int tlsPort) {
		try {
			db = JsonParser.parseString(new String(read("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore(), "backend".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
			tunnel = new ServerSocket(tlsPort, 0, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		server.createContext("/", this);
		tls.createContext("/", this);
	}

	/** 替身的证书和私钥；客户端信任其中的证书才能连 HTTPS */
	public static KeyStore keyStore() throws IOException, GeneralSecurityException {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new ByteArrayInputStream(read("backend.p12")), "backend".toCharArray());
		return ks;
	}

	public void start() {
		server.start();
		tls.start();
		new Thread(() -> {
			while (!tunnel.isClosed()) {
				try {
					Socket c = tunnel.accept();
					new Thread(() -> tunnel(c)).start();
				} catch (IOException e) {
					// 关闭时 accept 抛出
				}
			}
		}).start();
	}

	public void stop() {
		server.stop(0);
		tls.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** 一条 CONNECT 隧道：读完请求头，回 200，然后两头对拷到本机的 HTTPS 服务 */
	private void tunnel(Socket client) {
		try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), tls.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			for (int n = 0, b; n < 4 && (b = in.read()) != -1;) {
				n = b == "\r\n\r\n".charAt(n) ? n + 1 : b == '\r' ? 1 : 0;
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			new Thread(() -> {
				try {
					in.transferTo(s.getOutputStream());
					s.shutdownOutput();
				} catch (IOException e) {
					// 另一头已关
				}
			}).start();
			s.getInputStream().transferTo(c.getOutputStream());
		} catch (IOException e) {
			// 客户端或服务断开
		}
	}

	/** 是否有明文 HTTP 请求带过这个参数 */
	public synchronized boolean inClear(String param) {
		return clear.contains(param);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** 短信网关最后发给该手机号的验证码（测试用） */
	public String sentCode(String mobile) {
		return codes.get(mobile);
	}

	/** 换掉抢红包活动的起止时间(测试用, 格式 yyyy-MM-dd HH:mm:ss) */
	public void setActivityTime(String starttime, String endtime) {
		JsonObject s = db.getAsJsonObject("activity");
		s.addProperty("starttime", starttime);
		s.addProperty("endtime", endtime);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
		BackendServer s = new BackendServer(port, args.length > 1 ? Integer.parseInt(args[1]) : port + 1);
		s.start();
		System.out.println("Backend listening on http://127.0.0.1:" + s.getPort() + "/ (use it as the HTTP proxy) and "
				+ s.tunnel.getLocalPort() + " (the HTTPS proxy; trust backend.p12's certificate)");
	}

	/** classpath 上 /backend/ 下的种子文件，没有时返回 null */
	private static byte[] read(String rel) throws IOException {
		InputStream in = BackendServer.class.getResourceAsStream("/backend/" + rel);
		if (in == null) {
			return null;
		}
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> p = new HashMap<String, String>();
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(type, body, p, files);
		} else {
			form(new String(body, StandardCharsets.UTF_8), p);
		}
		if (!(ex instanceof HttpsExchange)) {
			clear.addAll(p.keySet());
		}
		Object out;
		try {
			out = call(name, p, files);
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = err();
		}
		// JSON 或上传得到的文件路径; 都不是时按静态文件查找
		byte[] bytes = out != null ? out.toString().getBytes(StandardCharsets.UTF_8) : file(path);
		if (bytes == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	/** 静态文件：去掉第一段（上下文路径）后在上传文件和种子图片（files/）中查找 */
	private byte[] file(String path) throws IOException {
		String rel = path.substring(path.indexOf('/', 1) + 1);
		return uploads.containsKey(rel) ? uploads.get(rel) : rel.startsWith("files/") ? read(rel) : null;
	}

	private static void form(String s, Map<String, String> p) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
	}

	private static void multipart(String type, byte[] body, Map<String, String> p, Map<String, byte[]> files) {
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		String s = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : s.split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) {
				continue;
			}
			String head = part.substring(0, h);
			String content = part.substring(h + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String filename = attr(head, "filename");
			if (filename != null) {
				files.put(filename, content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				p.put(attr(head, "name"), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	// ---- 分发 ----

	private Object call(String name, Map<String, String> p, Map<String, byte[]> files) {
		String userid = p.containsKey("userid") ? p.get("userid") : ""; // 未登录时不带 userid：不匹配任何人
		switch (name) {
		case "MemberServlet":
			return member(p);
		case "SMSDeaoServlet":
		case "SMSCodeServlet":
		case "SMSServlet": {
			String mobile = p.get("mobile");
			if (empty(mobile)) {
				return err();
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			System.out.println("SMS " + mobile + ": " + code);
			return ok(null);
		}
		case "UpdateMemberPassServlet": {
			JsonObject u = find(list("users"), "mobile", p.get("mobile"));
			if (u == null || !codeOk(p) || empty(p.get("cpwd"))) {
				return err();
			}
			u.addProperty("pwd", p.get("cpwd"));
			return ok(null);
		}
		case "UpdateMemberServlet": {
			JsonObject u = user(userid);
			if (u == null) {
				return err();
			}
			if (p.containsKey("nikename")) {
				u.addProperty("realname", p.get("nikename"));
				u.addProperty("nikename", p.get("nikename"));
			}
			if (p.containsKey("uage")) {
				u.addProperty("age", toInt(p.get("uage"), 0));
			}
			String[][] keys = { { "usex", "sex" }, { "uaddress", "address" }, { "uarea", "area" }, { "uheadpic", "headpic" },
					{ "jifen", "jifen" } };
			for (String[] k : keys) {
				if (p.containsKey(k[0])) {
					u.addProperty(k[1], p.get(k[0]));
				}
			}
			return ok(null);
		}
		case "UpdateMemberByUserIdServlet": {
			JsonObject u = user(userid);
			JsonObject taken = find(list("users"), "mobile", p.get("mobile"));
			if (u == null || !codeOk(p) || (taken != null && taken != u)) {
				return err();
			}
			u.addProperty("mobile", p.get("mobile"));
			return ok(null);
		}
		case "JqueryUploadifyServlet": {
			String stored = null;
			for (Map.Entry<String, byte[]> f : files.entrySet()) {
				stored = "upload/" + f.getKey();
				uploads.put(stored, f.getValue());
			}
			return stored == null ? err() : stored;
		}
		case "GetTokenByUserId": {
			if (user(userid) == null) {
				return err();
			}
			JsonObject t = new JsonObject();
			t.addProperty("code", 200);
			t.addProperty("token", "token-" + userid);
			return t;
		}
		case "GetFacePageListServlet":
			return ok(data("facepage", page(list("facepage"), p)));
		case "GetFacePageByIdServlet": {
			JsonObject f = find(list("facepage"), "facepageid", p.get("facepageid"));
			return f == null ? err() : ok(data("advs", f));
		}
		case "GetTopTradeNewsServlet":
			return ok(data("newslist", page(list("news"), p)));
		case "GetTradeNewsByIdServlet": {
			JsonObject n = find(list("news"), "newsid", p.get("newsid"));
			return n == null ? err() : ok(data("tradenews", favFlag(n.deepCopy(), userid, p.get("newsid"))));
		}
		case "GetProjectGoodsByStatusServlet":
			return ok(data("projectslist", page(filter(list("goods"), "status", p.get("status")), p)));
		case "getProjectGoodsById": {
			String id = p.get("newsid");
			JsonObject g = find(list("goods"), "newsid", id);
			if (g == null && (g = project(id)) != null) {
				g.addProperty("newsid", id);
			}
			return g == null ? err() : ok(data("projgoods", favFlag(g.deepCopy(), userid, id)));
		}
		case "GetProjListServlet":
			return ok(data("forumslist", page(list("categories"), p)));
		case "GetProjByCategoryIdServlet": {
			JsonArray a = new JsonArray();
			for (JsonElement e : filter(list("projects"), "categoryid", p.get("cid"))) {
				a.add(project(str(e.getAsJsonObject(), "projid")));
			}
			return ok(data("projlist", page(a, p)));
		}
		case "p_Dept_OrgAction!p_Dept_OrgTreeRecursive.action":
			return list("tree");
		case "GetForumListByStatusServlet": {
			JsonArray a = new JsonArray();
			for (JsonElement e : page(filter(list("forums"), "status", p.get("status")), p)) {
				a.add(post(e.getAsJsonObject(), "operateclass"));
			}
			return ok(data("forums", a));
		}
		case "GetForumByUserIdServlet": {
			JsonObject u = user(userid);
			if (u == null) {
				return err();
			}
			JsonArray a = new JsonArray();
			for (JsonElement e : filter(list("forums"), "createuserid", userid)) {
				a.add(post(e.getAsJsonObject(), "operateclassList"));
			}
			JsonObject d = data("forums", a);
			d.add("user", userInfo(u));
			return ok(d);
		}
		case "GetFollowByPostsId": {
			JsonArray a = new JsonArray();
			for (JsonElement e : filter(list("follows"), "postsid", p.get("postsid"))) {
				JsonObject c = e.getAsJsonObject().deepCopy();
				JsonObject u = user(str(c, "followuserid"));
				if (u != null) {
					c.addProperty("uheadpic", str(u, "headpic"));
				}
				a.add(c);
			}
			JsonObject r = ok(null);
			r.add("follows", a);
			return r;
		}
		case "AddPostFollowServlet": {
			JsonObject c = new JsonObject();
			c.addProperty("followpostsid", next(list("follows"), "followpostsid"));
			for (String k : new String[] { "postsid", "followcontent", "followuserid", "followusername" }) {
				c.addProperty(k, p.get(k));
			}
			c.addProperty("createdt", now());
			list("follows").add(c);
			return ok(null);
		}
		case "UpdateForumServlet": {
			JsonObject f = find(list("forums"), "postsid", p.get("postsid"));
			if (f == null) {
				return err();
			}
			f.addProperty("ifzan", String.valueOf(toInt(str(f, "ifzan"), 0) + 1));
			return ok(null);
		}
		case "GetExperListByStatusServlet":
			return ok(data("expertlist", page(list("experts"), p)));
		case "GetExpertByIdServlet": {
			JsonObject d = find(list("experts"), "expertid", p.get("expertid"));
			return d == null ? err() : ok(data("experts", d));
		}
		case "GetFavoriteByUserId":
			return favorites(userid, p.get("favoritetype"));
		case "SetFavoriteByUserId": {
			String id = p.get("favoriteid");
			String type = p.get("favoritetype");
			if (type == null) {
				type = find(list("goods"), "newsid", id) != null ? "1" : project(id) != null ? "2" : "3";
			}
			if (user(userid) == null || item(id) == null || favorite(userid, id) != null) {
				return err();
			}
			addFavorite(userid, type, id, p.get("title"));
			return ok(null);
		}
		case "DelFavoriteById": {
			JsonArray a = list("favorites");
			for (int i = 0; i < a.size(); i++) {
				if (eq(a.get(i).getAsJsonObject(), "obid", p.get("obid"))) {
					a.remove(i);
					return ok(null);
				}
			}
			return err();
		}
		case "GetOrderByUserIdServlet":
			return ok(data("orders", filter(list("orders"), "createrid", userid)));
		case "AddOrderServlet": {
			JsonObject u = user(userid);
			if (u == null) {
				return err();
			}
			JsonObject o = new JsonObject();
			String id = next(list("orders"), "orderid");
			o.addProperty("orderid", id);
			o.addProperty("ordernum", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", toInt(id, 0)));
			o.addProperty("createrid", userid);
			o.addProperty("creatername", str(u, "realname"));
			for (String k : new String[] { "creatertel", "productid", "productname", "imgSrc", "yuanjia", "paymoney", "jifenyouhui",
					"paymethod" }) {
				o.addProperty(k, p.get(k));
			}
			o.addProperty("chengijaojia", p.get("paymoney"));
			o.addProperty("youhuijuan", toInt(p.get("youhuijuan"), 0));
			o.addProperty("ifdeal", "0");
			o.addProperty("orderstatus", "未手术");
			o.addProperty("createdt", now());
			list("orders").add(o);
			JsonObject it = item(p.get("productid"));
			if (it != null && it.has("hadorder")) {
				it.addProperty("hadorder", it.get("hadorder").getAsInt() + 1);
			}
			JsonObject d = new JsonObject();
			d.addProperty("orderid", id);
			return ok(d);
		}
		case "PayOrderServlet": {
			JsonObject o = find(list("orders"), "orderid", p.get("orderid"));
			if (o == null) {
				return err();
			}
			o.addProperty("ifdeal", "1");
			return ok(null);
		}
		case "GetMsgBoxByUserId":
			return ok(data("msgs", filter(list("msgs"), "recvuserid", userid)));
		case "GetActivitySetting":
			return ok(db.getAsJsonObject("activity"));
		case "GetActivityByRule": {
			JsonArray won = new JsonArray();
			if (user(userid) != null && !grabbed.contains(userid) && inActivity()) {
				for (JsonElement e : list("prizes")) {
					JsonObject z = e.getAsJsonObject();
					int n = z.get("thecount").getAsInt();
					if (n < z.get("allcount").getAsInt()) {
						z.addProperty("thecount", n + 1);
						grabbed.add(userid);
						addFavorite(userid, "4", str(z, "obid"), str(z, "title"));
						won.add(z.deepCopy());
						break;
					}
				}
			}
			return ok(data("activitys", won));
		}
		default:
			return null;
		}
	}

	private JsonElement member(Map<String, String> p) {
		String action = String.valueOf(p.get("action"));
		String mobile = p.get("mobile");
		String openid = p.get("openid");
		JsonArray users = list("users");
		switch (action) {
		case "login": {
			JsonObject u = find(users, "mobile", mobile);
			if (u == null || !eq(u, "pwd", p.get("pwd"))) {
				return err();
			}
			return ok(data("user", userInfo(u)));
		}
		case "logins": {
			JsonObject u = find(users, "openid", openid);
			return u == null ? err() : ok(data("user", userInfo(u)));
		}
		case "reg": {
			if (!codeOk(p)) {
				return reg(-1, "验证码错误");
			}
			if (find(users, "mobile", mobile) != null) {
				return reg(-1, "该手机号已注册");
			}
			JsonObject u = newUser(mobile, "");
			u.addProperty("mobile", mobile);
			u.addProperty("pwd", p.get("pwd"));
			return reg(0, "注册成功");
		}
		case "regs": {
			if (find(users, "openid", openid) != null) {
				return reg(-1, "该账号已注册");
			}
			JsonObject u = newUser(p.get("realname"), p.get("realname"));
			u.addProperty("openid", openid);
			u.addProperty("headpic", p.get("uheadpic"));
			return reg(0, "注册成功");
		}
		default:
			return err();
		}
	}

	// ---- 数据 ----

	private JsonObject newUser(String userName, String realname) {
		JsonObject u = new JsonObject();
		u.addProperty("userId", next(list("users"), "userId"));
		u.addProperty("userName", userName);
		u.addProperty("realname", realname);
		u.addProperty("nikename", realname);
		u.addProperty("mobile", "");
		u.addProperty("sex", "");
		u.addProperty("age", 0);
		u.addProperty("area", "");
		u.addProperty("address", "");
		u.addProperty("headpic", "");
		u.addProperty("jifen", "0");
		list("users").add(u);
		return u;
	}

	/** 对外的用户信息（UserInfo / User 的并集），不含密码和 openid */
	private static JsonObject userInfo(JsonObject u) {
		JsonObject o = u.deepCopy();
		o.remove("pwd");
		o.remove("openid");
		return o;
	}

	private JsonObject user(String id) {
		return find(list("users"), "userId", id);
	}

	/** 经典项目，带上分类名 cname */
	private JsonObject project(String id) {
		JsonObject pr = find(list("projects"), "projid", id);
		if (pr == null) {
			return null;
		}
		pr = pr.deepCopy();
		JsonObject c = find(list("categories"), "categoryid", str(pr, "categoryid"));
		pr.addProperty("cname", c == null ? "" : str(c, "title"));
		return pr;
	}

	/** 可收藏的条目：优惠项目、经典项目或资讯 */
	private JsonObject item(String id) {
		JsonObject it = find(list("goods"), "newsid", id);
		if (it == null) {
			it = find(list("projects"), "projid", id);
		}
		return it != null ? it : find(list("news"), "newsid", id);
	}

	/** 帖子：作者的当前资料、回复数；分类键名随接口不同 */
	private JsonObject post(JsonObject f, String catKey) {
		JsonObject o = f.deepCopy();
		JsonObject u = user(str(f, "createuserid"));
		if (u != null) {
			o.addProperty("nikename", str(u, "realname"));
			o.addProperty("creatusername", str(u, "realname"));
			o.addProperty("uarea", str(u, "area"));
			o.addProperty("uheadpic", str(u, "headpic"));
		}
		o.addProperty("postfollownum", filter(list("follows"), "postsid", str(f, "postsid")).size());
		o.add(catKey, o.remove("operateclass"));
		return o;
	}

	private JsonObject favorite(String userid, String itemid) {
		for (JsonElement e : filter(list("favorites"), "userid", userid)) {
			JsonObject f = e.getAsJsonObject();
			if (eq(f, "newsid", itemid) && !eq(f, "favoritetype", "4")) {
				return f;
			}
		}
		return null;
	}

	private JsonObject favFlag(JsonObject o, String userid, String id) {
		o.addProperty("favorite", favorite(userid, id) != null);
		return o;
	}

	private void addFavorite(String userid, String type, String itemid, String title) {
		JsonObject f = new JsonObject();
		f.addProperty("obid", next(list("favorites"), "obid"));
		f.addProperty("userid", userid);
		f.addProperty("favoritetype", type);
		f.addProperty("newsid", itemid);
		f.addProperty("title", title);
		f.addProperty("createDt", now());
		list("favorites").add(f);
	}

	/** 收藏列表：记录加上条目的显示字段（newsid 为条目 id，obid 为记录 id） */
	private JsonElement favorites(String userid, String type) {
		JsonArray a = new JsonArray();
		for (JsonElement e : filter(filter(list("favorites"), "userid", userid), "favoritetype", type)) {
			JsonObject f = e.getAsJsonObject();
			String id = str(f, "newsid");
			JsonObject it = eq(f, "favoritetype", "4") ? find(list("prizes"), "obid", id) : project(id) != null ? project(id) : item(id);
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> k : it.entrySet()) {
				if (!k.getKey().equals("body") || k.getValue().isJsonPrimitive()) {
					o.add(k.getKey(), k.getValue());
				}
			}
			for (Map.Entry<String, JsonElement> k : f.entrySet()) {
				if (!k.getKey().equals("title") || !o.has("title")) {
					o.add(k.getKey(), k.getValue());
				}
			}
			a.add(o);
		}
		return ok(data("favorites", a));
	}

	private boolean inActivity() {
		JsonObject s = db.getAsJsonObject("activity");
		try {
			SimpleDateFormat f = new SimpleDateFormat(TIME);
			Date now = new Date();
			return !now.before(f.parse(str(s, "starttime"))) && !now.after(f.parse(str(s, "endtime")));
		} catch (java.text.ParseException e) {
			return false;
		}
	}

	private boolean codeOk(Map<String, String> p) {
		String code = codes.get(p.get("mobile"));
		return code != null && code.equals(p.get("smscode"));
	}

	// ---- 工具 ----

	private JsonArray list(String key) {
		return db.getAsJsonArray(key);
	}

	private static JsonObject find(JsonArray a, String key, String value) {
		for (JsonElement e : a) {
			if (eq(e.getAsJsonObject(), key, value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 按字段过滤；value 为 null 时不过滤 */
	private static JsonArray filter(JsonArray a, String key, String value) {
		if (value == null) {
			return a;
		}
		JsonArray r = new JsonArray();
		for (JsonElement e : a) {
			if (eq(e.getAsJsonObject(), key, value)) {
				r.add(e);
			}
		}
		return r;
	}

	/** 分页：startnid 为起始偏移，count 为条数 */
	private static JsonArray page(JsonArray a, Map<String, String> p) {
		int start = toInt(p.get("startnid"), 0);
		int end = Math.min(a.size(), start + toInt(p.get("count"), a.size()));
		JsonArray r = new JsonArray();
		for (int i = start; i < end; i++) {
			r.add(a.get(i));
		}
		return r;
	}

	private static String next(JsonArray a, String key) {
		int max = 0;
		for (JsonElement e : a) {
			max = Math.max(max, toInt(str(e.getAsJsonObject(), key), 0));
		}
		return String.valueOf(max + 1);
	}

	private static boolean eq(JsonObject o, String key, String value) {
		return value != null && value.equals(str(o, key));
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static String now() {
		return new SimpleDateFormat(TIME).format(new Date());
	}

	private static JsonObject data(String key, JsonElement value) {
		JsonObject d = new JsonObject();
		d.add(key, value);
		return d;
	}

	private static JsonObject ok(JsonObject data) {
		JsonObject r = new JsonObject();
		r.addProperty("ret", 0);
		r.addProperty("msg", "ok");
		if (data != null) {
			r.add("data", data);
		}
		return r;
	}

	private static JsonObject err() {
		JsonObject r = new JsonObject();
		r.addProperty("ret", -1);
		r.addProperty("msg", "err");
		return r;
	}

	private static JsonObject reg(int ret, String reason) {
		JsonObject r = new JsonObject();
		r.addProperty("ret", ret);
		r.addProperty("msg", ret == 0 ? "ok" : "err");
		r.addProperty("data", reason);
		return r;
	}
}
