// Stand-in for the app's web API: the replies of its /api and /mapi paths, over in-memory users and the catalogue.
package webapi;

import static webapi.ApiServer.fail;
import static webapi.ApiServer.map;
import static webapi.ApiServer.num;
import static webapi.ApiServer.ok;
import static webapi.ApiServer.pageOf;
import static webapi.ApiServer.slice;
import static webapi.Catalogue.IMG;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

class State {
	static class User {
		int uid, credit, streak;
		String mobile = "", password = "", nick = "", taouser = "", openid = "", realname = "", zipcode = "", province = "",
				city = "", address = "", alipay = "", logo = "", invitecode, regtime;
		String phone = ""; // the shipping address's phone: userinfo's "mobile"
		Integer inviter;
		LocalDate lastSign, lastShake;
		boolean prize;
		final List<Map<String, Object>> signs = new ArrayList<>(), scores = new ArrayList<>(), gifts = new ArrayList<>();
		final List<String> favourites = new ArrayList<>();
	}

	static final Set<String> USER_PATHS = Set.of(("/api/userinfo.php /api/manpianyi_qiandao.php /mapi/qiandao.php /mapi/isqiandao.php "
			+ "/mapi/qiandao_log.php /api/sendscore.php /api/invitelog.php /api/myscore.php /api/duihuanlog.php /api/duihuan.php "
			+ "/mapi/change_address.php /api/setzhifubao.php /api/yaoyiyao.php /api/manpianyi_shoucang.php /mapi/userreport.php").split(" "));

	static final String PAGE_SHOP = Catalogue.PAGE + "/shop.php?cid=";

	final Catalogue c;
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<String, String> sms = new HashMap<>();
	final Map<String, byte[]> avatars = new HashMap<>();
	final Set<String> codes = new HashSet<>();
	final Map<String, Integer> exchanged = new HashMap<>();
	final Random random = new Random();
	int nextUid = 10001;

	State(Catalogue c) {
		this.c = c;
	}

	synchronized Object api(String path, Map<String, String> p) {
		String type = p.getOrDefault("type", "");
		int page = num(p, "page", 1), limit = num(p, "limit", 20), offset = num(p, "offset", 0);
		switch (path) {
		case "/api/manpianyi_alllist.php":
			return pageOf(c.json(c.onSale(g -> !"nine".equals(type) || Catalogue.nine(g))), page, limit);
		case "/api/manpianyi_yugao.php":
			return pageOf(c.json(c.tomorrow()), page, limit);
		case "/api/manpianyi_yechang.php":
			List<Catalogue.Item> top = c.onSale(g -> true);
			top.sort(Comparator.comparingInt((Catalogue.Item g) -> g.buy).reversed());
			// the ranking's reply: the list itself in "msg", the page count beside it
			Map<?, ?> one = (Map<?, ?>) pageOf(c.json(top), page, limit).get("msg");
			return map("res", "1", "total", one.get("total"), "msg", one.get("result"));
		case "/api/manpianyi_category.php":
			if (p.containsKey("flag")) {
				List<Map<String, Object>> cats = new ArrayList<>();
				for (Catalogue.Cat k : c.categories) {
					cats.add(map("name", k.name, "typename", k.typename, "img", IMG + "/cat/" + k.typename + ".png"));
				}
				for (Catalogue.Cat k : c.extraCategories) {
					cats.add(map("name", k.name, "typename", k.typename, "img", IMG + "/cat/" + k.typename + ".png"));
				}
				return ok(map("result", cats));
			}
			Catalogue.Cat cat = c.categories.stream().filter(k -> k.typename.equals(type)).findFirst().orElse(null);
			if (cat == null && !"all".equals(type)) {
				return fail("分类不存在");
			}
			return pageOf(c.json(c.onSale(g -> cat == null || g.cat.equals(cat.mycid))), page, limit);
		case "/api/manpianyi_focusPic.php":
			List<Map<String, Object>> focus = new ArrayList<>();
			for (int i = 0; i < c.focus.size(); i++) {
				Catalogue.Focus f = c.focus.get(i);
				focus.add(map("images1", IMG + "/focus/" + (i + 1) + ".png", "data", f.data, "type", f.type, "title", f.title));
			}
			return ok(map("result", focus));
		case "/api/manpianyi_brand.php":
			List<Map<String, Object>> shops = new ArrayList<>();
			for (Catalogue.Brand b : c.brands) {
				Map<String, Object> info = c.shopInfo(b);
				shops.add("shoppic".equals(type)
						? map("name", b.name, "z_cid", b.z_cid, "images", info.get("images"), "click_mobile", info.get("click_mobile"))
						: map("shopinfo", info, "shopgoods", c.json(c.onSale(g -> g.brand.equals(b.z_cid)))));
			}
			return ok(map("result", shops));
		case "/api/manpianyi_branddetail.php":
			Catalogue.Brand brand = c.brand(p.getOrDefault("cid", ""));
			if (brand == null) {
				return fail("品牌不存在");
			}
			return ok(map("result", c.json(c.onSale(g -> g.brand.equals(brand.z_cid))), "shopinfo", c.shopInfo(brand)));
		case "/api/manpianyi_yugaoremai.php":
			List<Catalogue.Item> sale = c.selling();
			if (p.containsKey("id")) {
				Catalogue.Item g = c.item(p.get("id"));
				sale = g == null ? List.of() : List.of(g);
			} else if ("wave".equals(type) && !sale.isEmpty()) {
				sale = List.of(sale.get(random.nextInt(sale.size())));
			}
			return ok(map("result", c.json(sale)));
		case "/api/scan_detail_checkStatus.php":
			Catalogue.Item g = c.item(p.getOrDefault("id", ""));
			if (g == null) {
				return fail("商品不存在");
			}
			return map("res", "1", "msg", c.statusText(g), "id", g.id, "status", c.status(g));
		case "/api/scan_detail.php": // a scanned code: type 1 the goods, type 2 the address of its page
			Catalogue.Item scanned = c.item(p.getOrDefault("id", ""));
			return scanned == null ? fail("商品不存在") : ok("1".equals(type) ? c.json(scanned) : Catalogue.PAGE + "/item.php?id=" + scanned.id);
		case "/api/lipin.php":
			List<Map<String, Object>> gifts = new ArrayList<>();
			for (Catalogue.Gift k : c.gifts) {
				if (!p.containsKey("pid") || k.lipinid.equals(p.get("pid"))) {
					gifts.add(map("lipinid", k.lipinid, "title", k.title, "img_210", IMG + "/gift/" + k.lipinid + "_210.png",
							"allnum", String.valueOf(k.allnum), "needscore", k.needscore, "needlevel", k.needlevel, "price", k.price,
							"duihuannum", String.valueOf(exchanged.getOrDefault(k.lipinid, 0)), "levelstr", "LV" + k.needlevel));
				}
			}
			return pageOf(gifts, page, limit);
		case "/api/global.php":
			return map("res", "1", "info", map("res", "1"), "data", c.config);
		case "/api/tuisong.php":
		case "/mapi/tuisong.php":
			User to = user(p.get("uid"));
			String today = LocalDate.now().toString();
			if ("4".equals(p.get("flag")) && to != null) {
				return map("res", "1", "id", "credit" + to.uid + "_" + to.credit, "title", "积分提醒", "msg",
						"您当前共有" + to.credit + "积分，快去积分商城兑换礼品吧", "date", today, "flag", "4");
			}
			// the day's message: each kind in turn, one a day
			Map<String, String> push = c.push.get((int) (LocalDate.now().toEpochDay() % c.push.size()));
			return map("res", "1", "id", "push" + today, "title", push.get("title"), "msg", push.get("msg"), "date", today,
					"flag", push.get("flag"), "version", c.version.get("version"), "url", apkUrl());
		case "/mapi/shengji.php":
			return map("res", "1", "id", "version" + c.version.get("version"), "title", c.version.get("title"), "msg",
					c.version.get("msg"), "version", c.version.get("version"), "url", apkUrl(), "date", LocalDate.now().toString());
		case "/mapi/allclass.php":
			List<Map<String, Object>> types = new ArrayList<>();
			for (Catalogue.Cat k : c.categories) {
				if (!p.containsKey("mycid") || k.mycid.equals(p.get("mycid"))) {
					types.add(map("mycid", k.mycid, "name", k.name, "picpath", IMG + "/cat/" + k.typename + ".png"));
				}
			}
			return ok(map("result", types));
		case "/mapi/list.php":
			String mycid = "2".equals(type) ? null : p.get("mycid");
			List<Catalogue.Item> list = c.onSale(k -> mycid == null || k.cat.equals(mycid));
			String order = p.getOrDefault("order", "");
			if (order.startsWith("price")) {
				list.sort(Comparator.comparingDouble((Catalogue.Item k) -> Double.parseDouble(k.price)));
			} else if (order.startsWith("buy")) {
				list.sort(Comparator.comparingInt((Catalogue.Item k) -> k.buy));
			}
			if (order.endsWith("desc")) {
				java.util.Collections.reverse(list);
			}
			return ok(map("result", slice(c.json(list), offset, limit)));
		case "/mapi/shopclass.php":
			List<Map<String, Object>> classes = new ArrayList<>();
			for (Catalogue.Cat k : c.brandClasses) {
				if (!p.containsKey("mycid") || k.mycid.equals(p.get("mycid"))) {
					classes.add(map("mycid", k.mycid, "cname", k.cname, "picpath", IMG + "/brandclass/" + k.mycid + ".png"));
				}
			}
			return ok(map("result", classes));
		case "/mapi/shoplist.php":
			List<Map<String, Object>> shopList = new ArrayList<>();
			for (Catalogue.Brand b : c.brands) {
				if (!p.containsKey("mycid") || b.mycid.equals(p.get("mycid"))) {
					Catalogue.Cat k = c.brandClasses.stream().filter(x -> x.mycid.equals(b.mycid)).findFirst().get();
					shopList.add(map("id", b.z_cid, "shop_title", b.nick, "shop_stitle", b.name, "desc", b.description, "nick", b.nick,
							"click_mobile", PAGE_SHOP + b.z_cid + "&uid=", "shop_type", "C", "shop_logo", IMG + "/brand/" + b.z_cid + ".png",
							"isfanli", "1", "mycid", b.mycid, "cname", k.cname, "commission_rate", "5", "seller_credit", "15", "user_id", b.z_cid));
				}
			}
			return ok(map("result", slice(shopList, offset, limit)));
		case "/mapi/zhuanti.php":
			Catalogue.Topic t = c.topics.get(0);
			List<Catalogue.Item> items = t.goods.stream().map(c::item).collect(Collectors.toList());
			String pic = IMG + "/topic/1";
			return map("res", "1", "details", slice(c.json(items), offset, limit), "ztinfo", List.of(map("title", t.title,
					"banner", pic + "_banner.png", "img", pic + ".png", "img2", pic + "_720.png", "img3", pic + "_1080.png")));
		case "/mapi/citylist_new.php":
			List<Object> provinces = new ArrayList<>();
			Map<String, Object> all = map("allcity", provinces);
			for (Catalogue.Place pr : c.provinces) {
				provinces.add(map("id", pr.id, "name", pr.name));
				all.put(pr.id, pr.cities.stream().map(x -> map("id", x.id, "name", x.name)).collect(Collectors.toList()));
			}
			return ok(all);
		case "/api/sendmessage.php":
			return sendMessage(p.getOrDefault("mobile", ""), num(p, "type", 1));
		case "/api/reg.php":
			return reg(p);
		case "/api/login.php":
			String uname = p.getOrDefault("uname", ""), password = p.getOrDefault("password", "");
			for (User u : users.values()) {
				if ((uname.equals(u.mobile) || uname.equals(u.nick)) && !u.password.isEmpty() && u.password.equals(password)) {
					return ok(json(u));
				}
			}
			return fail("用户名或密码错误");
		case "/mapi/resetpwd.php":
			String mobile = p.getOrDefault("mobile", "");
			User owner = users.values().stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
			if (owner == null) {
				return fail("该手机号未注册");
			}
			if (!useCode(mobile, 2, p.get("yzm"))) {
				return fail("验证码错误");
			}
			if (p.getOrDefault("newpwd", "").isEmpty()) {
				return fail("密码不能为空");
			}
			owner.password = p.get("newpwd");
			return ok("密码修改成功");
		default:
			return USER_PATHS.contains(path) ? userApi(path, p, type, page, limit) : null;
		}
	}

	Object userApi(String path, Map<String, String> p, String type, int page, int limit) {
		User u = user(p.get("uid"));
		if (u == null) {
			return fail("用户不存在");
		}
		LocalDate today = LocalDate.now();
		switch (path) {
		case "/api/userinfo.php":
			return ok(json(u));
		case "/api/manpianyi_qiandao.php":
			boolean signed = today.equals(u.lastSign);
			if ("qiandao".equals(type)) {
				if (signed) {
					return fail("今天已经签到过了");
				}
				int n = sign(u);
				return ok(map("isqiandao", "yes", "qdtimes", String.valueOf(u.streak), "result", "签到成功，获得" + n + "积分"));
			}
			return ok(map("isqiandao", signed ? "yes" : "no", "qdtimes", String.valueOf(streak(u)), "result",
					signed ? "今日已签到，已连续签到" + u.streak + "天" : "今日签到可得" + signScore(streak(u) + 1) + "积分"));
		case "/mapi/qiandao.php":
			if (today.equals(u.lastSign)) {
				return fail("Today has been signing");
			}
			sign(u);
			return map("res", "1", "msg", "签到成功", "score", String.valueOf(u.credit));
		case "/mapi/isqiandao.php":
			return today.equals(u.lastSign) ? map("res", "1", "msg", "1") : map("res", "0", "msg", "0");
		case "/mapi/qiandao_log.php":
			return map("res", "1", "lianxu", String.valueOf(streak(u)), "msg", u.signs);
		case "/api/sendscore.php":
			if (u.prize) {
				return fail("您已经领取过新手礼包了");
			}
			u.prize = true;
			int prize = Integer.parseInt(c.config.get("new_reg_score"));
			score(u, prize, "新手礼包");
			return ok("领取成功，获得" + prize + "积分");
		case "/api/invitelog.php":
			List<Map<String, Object>> friends = new ArrayList<>();
			for (User f : users.values()) {
				if (Integer.valueOf(u.uid).equals(f.inviter)) {
					friends.add(0, map("name", f.nick, "time", f.regtime));
				}
			}
			return pageOf(friends, page, limit);
		case "/api/myscore.php":
			return pageOf(u.scores.stream().filter(s -> ((String) s.get("scorestr")).startsWith("-") == "2".equals(type))
					.collect(Collectors.toList()), page, limit);
		case "/api/duihuanlog.php":
			return pageOf(u.gifts, page, limit);
		case "/mapi/userreport.php": // the catalogue's sample rebate orders, numbered after the user
			List<Map<String, Object>> orders = new ArrayList<>();
			for (int i = 0; i < c.orders.size(); i++) {
				Catalogue.Item k = c.item(c.orders.get(i));
				Catalogue.Brand b = c.brand(k.brand);
				orders.add(map("item_title", k.title, "seller_nick", b == null ? "特卖精选店" : b.nick, "pay_price", k.price,
						"pay_time", today.minusDays(i).toString(), "trade_id", u.uid + String.format("%04d", i + 1), "score",
						String.valueOf((int) Double.parseDouble(k.price)), "img210", IMG + "/goods/" + k.id + "_210.png"));
			}
			return pageOf(orders, page, limit);
		case "/api/duihuan.php":
			Catalogue.Gift gift = c.gifts.stream().filter(k -> k.lipinid.equals(p.get("pid"))).findFirst().orElse(null);
			if (gift == null) {
				return fail("礼品不存在");
			}
			int cost = Integer.parseInt(gift.needscore), out = exchanged.getOrDefault(gift.lipinid, 0);
			if (u.address.isEmpty()) {
				return fail("请先填写收货地址");
			}
			if (u.credit < cost) {
				return fail("积分不足");
			}
			if (out >= gift.allnum) {
				return fail("礼品已兑换完");
			}
			exchanged.put(gift.lipinid, out + 1);
			score(u, -cost, "兑换礼品：" + gift.title);
			u.gifts.add(0, map("title", gift.title, "credit", gift.needscore, "express", "", "express_number", "", "dstatus", "0",
					"img_210", IMG + "/gift/" + gift.lipinid + "_210.png", "time", LocalDateTime.now().format(Catalogue.MINUTE)));
			return ok("兑换成功");
		case "/mapi/change_address.php":
			Catalogue.Place pr = c.place(c.provinces, p.get("province"));
			Catalogue.Place city = pr == null ? null : c.place(pr.cities, p.get("city"));
			if (city == null) {
				return fail("请选择正确的省市");
			}
			u.province = pr.id;
			u.city = city.id;
			u.realname = p.getOrDefault("uname", "");
			u.address = p.getOrDefault("detail", "");
			u.zipcode = p.getOrDefault("zipcode", "");
			u.phone = p.getOrDefault("mobile", "");
			return ok("收货地址已保存");
		case "/api/setzhifubao.php":
			if (!useCode(p.getOrDefault("mobile", ""), 3, p.get("yzm"))) {
				return fail("验证码错误");
			}
			if (p.getOrDefault("zhifubao", "").isEmpty()) {
				return fail("支付宝账号不能为空");
			}
			u.alipay = p.get("zhifubao");
			return map("res", "1", "msg", "支付宝绑定成功", "info", "支付宝绑定成功");
		case "/api/yaoyiyao.php":
			if (u.alipay.isEmpty()) {
				return map("res", "0", "type", "1", "info", "请先绑定支付宝账号，再来摇一摇");
			}
			if (today.equals(u.lastShake)) {
				return map("res", "0", "type", "0", "info", "今天已经摇过了，明天再来吧");
			}
			u.lastShake = today;
			int won = 1 + random.nextInt(10);
			score(u, won, "摇一摇");
			return map("res", "1", "type", "0", "info", "恭喜您摇中" + won + "积分");
		default: // "/api/manpianyi_shoucang.php"
			Catalogue.Item g = c.item(p.getOrDefault("numid", ""));
			if ("add".equals(type) || "del".equals(type)) {
				if (g == null) {
					return fail("商品不存在");
				}
				if ("add".equals(type) == u.favourites.contains(g.id)) {
					return fail("add".equals(type) ? "已经收藏过了" : "没有收藏该商品");
				}
				if ("add".equals(type)) {
					u.favourites.add(0, g.id);
				} else {
					u.favourites.remove(g.id);
				}
				return ok(map("info", "add".equals(type) ? "收藏成功" : "已取消收藏"));
			}
			return ok(map("result", c.json(u.favourites.stream().map(c::item).collect(Collectors.toList()))));
		}
	}

	Object sendMessage(String mobile, int type) {
		if (!mobile.matches("1\\d{10}")) {
			return fail("手机号码格式不正确");
		}
		boolean known = users.values().stream().anyMatch(u -> u.mobile.equals(mobile));
		if (type == 1 && known) {
			return fail("该手机号已注册");
		}
		if (type == 2 && !known) {
			return fail("该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(mobile + ":" + type, code);
		System.out.println("SMS code for " + mobile + ": " + code);
		return ok("验证码已发送");
	}

	boolean useCode(String mobile, int type, String code) {
		return code != null && code.equals(sms.get(mobile + ":" + type)) && sms.remove(mobile + ":" + type) != null;
	}

	Object reg(Map<String, String> p) {
		String mobile = p.getOrDefault("mobile", ""), password = p.getOrDefault("password", ""), invite = p.getOrDefault("yaoqingma", "");
		if (users.values().stream().anyMatch(u -> u.mobile.equals(mobile))) {
			return fail("Mobile phone number is bound");
		}
		if (password.isEmpty() || !password.equals(p.get("repassword"))) {
			return fail("两次输入的密码不一致");
		}
		User inviter = users.values().stream().filter(u -> u.invitecode.equalsIgnoreCase(invite)).findFirst().orElse(null);
		if (!invite.isEmpty() && inviter == null) {
			return fail("邀请码不存在");
		}
		if (!useCode(mobile, 1, p.get("yzm"))) {
			return fail("验证码错误");
		}
		User u = newUser(p.getOrDefault("nick", ""));
		u.mobile = mobile;
		u.password = password;
		u.inviter = inviter == null ? null : inviter.uid;
		Map<String, Object> reply = ok(json(u));
		reply.put("info", "注册成功");
		return reply;
	}

	/** Finds or creates the account behind a QQ or Taobao sign-in ("qq:" or "tao:" plus the nick given on the consent page). */
	synchronized User oauthUser(String openid, String nick) {
		for (User u : users.values()) {
			if (u.openid.equals(openid)) {
				return u;
			}
		}
		User u = newUser(nick);
		u.openid = openid;
		u.taouser = nick;
		return u;
	}

	synchronized String issueCode() {
		String code = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		codes.add(code);
		return code;
	}

	synchronized String upload(User u, byte[] picture) {
		String path = "/avatar/" + u.uid + "_" + (avatars.size() + 1) + ".jpg";
		avatars.put(path, picture);
		u.logo = IMG + path;
		return u.logo;
	}

	User newUser(String nick) {
		User u = new User();
		u.uid = nextUid++;
		u.nick = nick.isEmpty() ? "用户" + u.uid : nick;
		u.invitecode = "YQ" + u.uid;
		u.regtime = LocalDateTime.now().format(Catalogue.MINUTE);
		users.put(u.uid, u);
		score(u, Integer.parseInt(c.config.get("reg_send_score")), "注册赠送");
		return u;
	}

	synchronized User user(String uid) {
		try {
			return uid == null ? null : users.get(Integer.parseInt(uid.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	void score(User u, int n, String what) {
		u.credit += n;
		u.scores.add(0, map("date", LocalDateTime.now().format(Catalogue.MINUTE), "scorestr", (n > 0 ? "+" : "") + n, "caozuo", what));
	}

	/** Consecutive sign-in days still running (signed today or yesterday). */
	int streak(User u) {
		return u.lastSign != null && !u.lastSign.isBefore(LocalDate.now().minusDays(1)) ? u.streak : 0;
	}

	static int signScore(int day) {
		return 5 + Math.min(day - 1, 5);
	}

	int sign(User u) {
		u.streak = streak(u) + 1;
		u.lastSign = LocalDate.now();
		int n = signScore(u.streak);
		score(u, n, "每日签到");
		u.signs.add(0, map("uid", String.valueOf(u.uid), "qdtime", u.lastSign.toString(), "lianxu", String.valueOf(u.streak)));
		return n;
	}

	Map<String, Object> json(User u) {
		Catalogue.Place pr = c.place(c.provinces, u.province);
		Catalogue.Place city = pr == null ? null : c.place(pr.cities, u.city);
		String logo = u.logo.isEmpty() ? IMG + "/avatar/default.png" : u.logo;
		int level = u.credit >= 2000 ? 5 : u.credit >= 1000 ? 4 : u.credit >= 500 ? 3 : u.credit >= 200 ? 2 : 1;
		// the order amount: the total paid for the rebate orders userreport.php serves
		BigDecimal paid = c.orders.stream().map(id -> new BigDecimal(c.item(id).price)).reduce(BigDecimal.ZERO, BigDecimal::add);
		return map("uid", String.valueOf(u.uid), "nick", u.nick, "realname", u.realname, "taouser", u.taouser, "email", "",
				"emailstatusnew", "0", "status", "1", "usermobile", u.mobile.isEmpty() ? "0" : "1", "mobile", u.phone,
				"zipcode", u.zipcode, "shouhuo_province", pr == null ? "" : pr.name, "shouhuo_city", city == null ? "" : city.name,
				"shouhuo_address", u.address, "logo_big", logo, "logo_normal", logo, "logo_small", logo, "userlevel", paid.toPlainString(),
				"credit", String.valueOf(u.credit), "levelstr", IMG + "/level/" + level + ".png", "gender", "0",
				"invitecode", u.invitecode, "qiandao_time", u.lastSign == null ? ""
						: String.valueOf(u.lastSign.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
	}

	String apkUrl() {
		return Catalogue.DOWNLOAD + "/app-" + c.version.get("version") + ".apk";
	}
}
