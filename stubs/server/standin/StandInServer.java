// 替身服务端：代替拿不到的 App 后台服务器（含短信网关），供本地运行和测试使用。
// 用户、绑定、验证码存于内存；商家、商品、配置、年卡读自 data.txt。
// 除 JDK 外只用 zxing core（生成验证码二维码图片），运行时需把它放进 classpath。
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import static java.nio.charset.StandardCharsets.*;

public class StandInServer {
	static final String BASE = "http://trade.example";

	record Product(int id, int mid, int cid, String name, String parprice, String freetype, int linknum,
			String phone, int days, boolean hasidcard, boolean phonesubscribe, int usetype) {
		String url() { return BASE + "/Home/ProductInfo?id=" + id; }
	}

	record Card(String no, String pwd, int type, String typename, String realname, int sex, String sexname, String age) {}

	static class User {
		int id; String phone, password, realname = "", idcard = "", avatar = "";
		final List<Card> cards = new ArrayList<>();
	}

	record Fetch(User user, Product p, Card card, String code, long expiry) {}

	// 数据文件内容
	final Map<String, Map<String, Object>> config = new LinkedHashMap<>();
	final Map<Integer, String> categories = new LinkedHashMap<>();
	final List<Product> products = new ArrayList<>();
	final Map<String, Card> cards = new LinkedHashMap<>();
	// 内存状态
	final Map<String, User> users = new HashMap<>(), tokens = new HashMap<>(), bound = new HashMap<>();
	final Map<String, String> smsCodes = new HashMap<>(), lastCodes = new HashMap<>();
	final List<Fetch> fetches = new ArrayList<>();
	final Set<String> verifyNos = new HashSet<>();
	final SecureRandom rnd = new SecureRandom();
	int nextId = 1001;
	String self; // 当前请求的 scheme 与 Host，即替身自身的地址
	HttpServer server;
	ExecutorService pool;

	public static void main(String[] args) throws IOException {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("StandInServer listening on http://127.0.0.1:" + s.getPort());
	}

	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer();
		s.load(Path.of(System.getProperty("standin.data", "stubs/server/standin/data.txt")));
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext("/", s::handle);
		s.server.setExecutor(s.pool = Executors.newFixedThreadPool(8));
		s.server.start();
		return s;
	}

	public int getPort() { return server.getAddress().getPort(); }

	public synchronized String lastCode(String phone) { return lastCodes.get(phone); }

	public void stop() { server.stop(0); pool.shutdownNow(); }

	// 读数据文件
	void load(Path path) throws IOException {
		for (String line : Files.readAllLines(path, UTF_8)) {
			line = line.strip();
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
				case "config" -> config.computeIfAbsent(f[1], k -> new LinkedHashMap<>())
						.put(f[2], f[3].matches("true|false") ? (Object) Boolean.valueOf(f[3]) : f[3]);
				case "category" -> categories.put(Integer.parseInt(f[1]), f[2]);
				case "product" -> products.add(new Product(i(f[1]), i(f[2]), i(f[3]), f[4], f[5], f[6], i(f[7]), f[8],
						i(f[9]), Boolean.parseBoolean(f[10]), Boolean.parseBoolean(f[11]), i(f[12])));
				case "card" -> cards.put(f[1], new Card(f[1], f[2], i(f[3]), f[4], f[5], i(f[6]), f[7], f[8]));
				default -> throw new IOException("数据行无法识别: " + line);
			}
		}
	}

	static int i(String s) {
		try { return Integer.parseInt(s.strip()); } catch (Exception e) { return 0; }
	}

	void handle(HttpExchange ex) throws IOException {
		String type = "application/json;charset=utf-8";
		byte[] b;
		try {
			Map<String, String> f = form(ex);
			Matcher qr = Pattern.compile("/Qr/(\\d+)\\.png").matcher(ex.getRequestURI().getPath());
			synchronized (this) {
				if ("GET".equals(ex.getRequestMethod()) && qr.matches() && verifyNos.contains(qr.group(1))) {
					b = qrPng(qr.group(1));
					type = "image/png";
				} else {
					self = (ex instanceof HttpsExchange ? "https://" : "http://") + ex.getRequestHeaders().getFirst("Host");
					b = json(dispatch(f)).getBytes(UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			b = json(o("result", false, "message", "服务器错误")).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	// 验证码的二维码 PNG，由 zxing 生成、ImageIO 写出
	static byte[] qrPng(String code) throws WriterException, IOException {
		BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 320, 320);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bytes);
		return bytes.toByteArray();
	}

	// 解析表单：urlencoded 或 multipart（仅文本字段）
	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> m = new HashMap<>() { // 缺省字段当作空串
			public String get(Object k) { return getOrDefault(k, ""); }
		};
		String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
		String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
		String q = ex.getRequestURI().getRawQuery();
		parseUrl(q == null ? "" : q, m);
		if (ct.toLowerCase().startsWith("multipart/") && bm.find()) {
			for (String part : body.split("--" + Pattern.quote(bm.group(1)))) {
				int sep = part.indexOf("\r\n\r\n");
				if (sep < 0) continue;
				Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, sep));
				if (!nm.find()) continue;
				String v = part.substring(sep + 4);
				if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
				m.put(nm.group(1), new String(v.getBytes(ISO_8859_1), UTF_8));
			}
		} else parseUrl(body, m);
		return m;
	}

	static void parseUrl(String s, Map<String, String> m) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int e = kv.indexOf('=');
			String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
			m.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
		}
	}

	Map<String, Object> dispatch(Map<String, String> f) {
		User u = tokens.get(f.get("token"));
		switch (f.get("type")) {
			case "mobilecode": {
				String phone = f.get("phone");
				if (!phone.matches("^1[3-9]\\d{9}$")) return fail("手机号码格式错误");
				if ("1".equals(f.get("verifytype")) && users.containsKey(phone)) return fail("该手机号码已注册");
				String code = String.format("%06d", rnd.nextInt(1000000));
				smsCodes.put(phone, code);
				lastCodes.put(phone, code);
				// No SMS is sent here: the code is only printed to standard output and kept for
				// lastCode, whereas the real backend sends it to the phone through its SMS
				// gateway.
				System.out.println("[SMS] " + phone + " 验证码 " + code);
				return o("result", true, "message", "验证码已发送");
			}
			case "register": {
				String phone = f.get("phone"), code = f.get("verifycode"), pwd = f.get("password");
				if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return fail("验证码错误");
				if (users.containsKey(phone)) return fail("该手机号码已注册");
				if (pwd.isEmpty()) return fail("密码不能为空");
				smsCodes.remove(phone);
				u = new User();
				u.id = nextId++; u.phone = phone; u.password = pwd;
				users.put(phone, u);
				return signIn(u, "注册成功");
			}
			case "login": {
				u = users.get(f.get("phone"));
				if (u == null || !u.password.equals(f.get("password"))) return fail("手机号码或密码错误");
				return signIn(u, "登录成功");
			}
			case "modifyname": {
				if (u == null) return o("code", 1, "message", "请先登录");
				String n = f.get("realname").strip();
				if (n.isEmpty()) return o("code", 2, "message", "昵称不能为空");
				u.realname = n;
				return o("code", 0, "message", "修改成功");
			}
			case "modifyidcard": {
				if (u == null) return o("code", 1, "message", "请先登录");
				String id = f.get("idcard");
				if (!id.matches("^\\d{17}[\\dXx]$")) return o("code", 2, "message", "身份证号码格式错误");
				u.idcard = id;
				return o("code", 0, "message", "修改成功");
			}
			case "config":
				return o("result", true, "config", config);
			case "categorylist": {
				List<Object> list = new ArrayList<>();
				categories.forEach((id, name) -> {
					List<Object> ps = new ArrayList<>();
					for (Product p : products)
						if (p.cid == id) ps.add(o("productid", p.id, "merchantid", p.mid, "productname", p.name,
								"parprice", p.parprice, "freetype", p.freetype, "url", p.url()));
					list.add(o("id", id, "name", name, "url", BASE + "/Home/Merchant?cid=" + id, "productlist", ps));
				});
				return o("result", true, "list", list);
			}
			case "ticketcardlist": {
				if (u == null) return fail("请先登录");
				List<Object> list = new ArrayList<>();
				for (Card c : u.cards)
					list.add(o("tickettype", c.type, "tickettypename", c.typename, "ticketcardno", c.no, "realname", c.realname,
							"sex", c.sex, "sexname", c.sexname, "age", c.age, "accountavatar", ""));
				return o("result", true, "list", list);
			}
			case "bindcard": {
				if (u == null) return fail("请先登录");
				Card c = cards.get(f.get("ticketcardno"));
				if (c == null || !c.pwd.equals(f.get("password"))) return fail("卡号或密码错误");
				if (bound.containsKey(c.no)) return fail("该年卡已被绑定");
				if (u.cards.size() >= 4) return fail("一个账号最多可绑定4张年卡");
				bound.put(c.no, u);
				u.cards.add(c);
				return o("result", true, "message", "绑定成功");
			}
			case "merchantaccountticket": {
				int mid = i(f.get("mid"));
				Product p = products.stream().filter(x -> x.mid == mid).findFirst().orElse(null);
				if (p == null) return fail("商家不存在");
				List<Object> list = new ArrayList<>();
				if (u != null) for (Card c : u.cards) {
					Fetch ft = fetched(c, p);
					list.add(o("ticketcardno", c.no, "tickettype", c.type, "tickettypename", c.typename, "realname", c.realname,
							"fetchstatus", ft == null ? 1 : 2, "fetchstatusname", ft == null ? "领取" : "已领取",
							"fetchstatusnote", ft == null ? "" : "验证码 " + ft.code));
				}
				return o("result", true, "linknum", p.linknum, "merchantid", p.mid, "productid", p.id, "phone", p.phone,
						"expireddate", p.days, "productname", p.name, "hasidcard", p.hasidcard,
						"phonesubscribe", p.phonesubscribe, "list", list);
			}
			case "fetchverifyno": {
				if (u == null) return fail("请先登录");
				Card c = cards.get(f.get("ticketcardno"));
				if (c == null || bound.get(c.no) != u) return fail("年卡不存在");
				int pid = i(f.get("productid")), mid = i(f.get("merchantid"));
				Product p = products.stream().filter(x -> x.id == pid && x.mid == mid).findFirst().orElse(null);
				if (p == null) return fail("商品不存在");
				if (fetched(c, p) != null) return fail("该年卡已领取过此商品");
				String code;
				do code = String.valueOf(10000000 + rnd.nextInt(90000000)); while (!verifyNos.add(code));
				fetches.add(new Fetch(u, p, c, code, System.currentTimeMillis() + p.days * 86400000L));
				return o("result", true, "message", "领取成功", "verifyno", code);
			}
			case "nousedverifyno": {
				if (u == null) return o("result", false, "totalrecord", 0, "list", List.of());
				Map<Product, List<Fetch>> groups = new LinkedHashMap<>();
				for (Fetch ft : mine(u, true)) groups.computeIfAbsent(ft.p, k -> new ArrayList<>()).add(ft);
				List<Object> list = new ArrayList<>();
				for (List<Fetch> g : page(new ArrayList<>(groups.values()), f)) {
					Product p = g.get(0).p;
					List<Object> vs = new ArrayList<>();
					for (Fetch ft : g)
						vs.add(row(ft, "tickettype", ft.card.type, "tickettypename", ft.card.typename, "usetype", p.usetype,
								"expireddate", ft.expiry, "qrurl", self + "/Qr/" + ft.code + ".png"));
					list.add(o("productid", p.id, "productname", p.name, "productimage", image(p), "merchantid", p.mid,
							"accountid", u.id, "productnum", g.size(), "verifynolist", vs));
				}
				return o("result", true, "totalrecord", groups.size(), "list", list);
			}
			case "usedverifyno": {
				if (u == null) return o("result", false, "totalrecord", 0, "list", List.of());
				List<Fetch> used = mine(u, false);
				List<Object> list = new ArrayList<>();
				for (Fetch ft : page(used, f))
					list.add(row(ft, "productimage", image(ft.p), "billtime", ft.expiry, "status", 3, "sex", ft.card.sex));
				return o("result", true, "totalrecord", used.size(), "list", list);
			}
			default:
				return fail("未知请求");
		}
	}

	Map<String, Object> signIn(User u, String msg) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, u);
		return o("result", true, "message", msg, "token", token, "userInfo", o("accountID", u.id,
				"accountavatar", u.avatar, "phone", u.phone, "realname", u.realname, "idcard", u.idcard));
	}

	// 验证码行的公共字段
	static Map<String, Object> row(Fetch ft, Object... more) {
		Product p = ft.p; Card c = ft.card;
		Map<String, Object> m = o("productid", p.id, "productname", p.name, "merchantid", p.mid, "accountid", ft.user.id,
				"verifyno", ft.code, "ticketcardno", c.no, "realname", c.realname, "accountavatar", "",
				"phone", ft.user.phone, "sexname", c.sexname, "age", c.age, "url", p.url());
		m.putAll(o(more));
		return m;
	}

	Fetch fetched(Card c, Product p) {
		for (Fetch ft : fetches) if (ft.card == c && ft.p == p) return ft;
		return null;
	}

	// 该用户未过期（live）或已过期的验证码，最新在前
	List<Fetch> mine(User u, boolean live) {
		long now = System.currentTimeMillis();
		List<Fetch> l = new ArrayList<>();
		for (Fetch ft : fetches) if (ft.user == u && ft.expiry > now == live) l.add(0, ft);
		return l;
	}

	// 分页，每页 10 条，页码从 1 开始
	static <T> List<T> page(List<T> all, Map<String, String> f) {
		int from = (Math.max(1, i(f.get("pageindex"))) - 1) * 10;
		return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + 10));
	}

	static String image(Product p) { return BASE + "/Content/p" + p.id + ".jpg"; }

	static Map<String, Object> fail(String msg) { return o("result", false, "message", msg); }

	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	// 手写 JSON
	static String json(Object v) {
		if (v == null) return "null";
		if (v instanceof Number || v instanceof Boolean) return v.toString();
		if (v instanceof Map<?, ?> m) return m.entrySet().stream()
				.map(e -> json(e.getKey()) + ":" + json(e.getValue())).collect(Collectors.joining(",", "{", "}"));
		if (v instanceof Collection<?> c) return c.stream().map(StandInServer::json).collect(Collectors.joining(",", "[", "]"));
		return v.toString().chars().mapToObj(ch -> ch < 0x20 || ch == '"' || ch == '\\'
				? String.format("\\u%04x", ch) : String.valueOf((char) ch)).collect(Collectors.joining("", "\"", "\""));
	}
}
