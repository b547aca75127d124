// Stand-in for the app's web API: the catalogue it serves (goods, categories, brands, gifts, places), read from catalogue.json.
package webapi;

import static webapi.ApiServer.map;

import com.google.gson.Gson;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Catalogue {
	static final String IMG = "http://img.bargain-app.example";
	static final String PAGE = "http://m.bargain-app.example";
	static final String DOWNLOAD = "http://download.bargain-app.example";
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	static class Cat { String mycid, name, typename, cname; }
	static class Brand { String z_cid, mycid, name, nick, description; }
	static class Item { String id, title, cat, brand, price, oldprice, at; int day, buy; boolean soldout; }
	static class Gift { String lipinid, title, needscore, needlevel, price; int allnum; }
	static class Place { String id, name; List<Place> cities; }
	static class Focus { String title, type, data; }
	static class Topic { String title; List<String> goods; }

	List<Cat> categories, extraCategories, brandClasses;
	List<Brand> brands;
	List<Item> goods;
	List<Gift> gifts;
	List<Place> provinces;
	List<Focus> focus;
	List<Topic> topics;
	List<String> orders;
	Map<String, String> version, config;
	List<Map<String, String>> push;
	Map<String, List<String>> pages;

	/** Reads catalogue.json from the classpath root, else from stubs/server/ under the working directory. */
	static Catalogue load() throws IOException {
		InputStream in = Catalogue.class.getResourceAsStream("/catalogue.json");
		if (in == null) {
			in = Files.newInputStream(Path.of("stubs/server/catalogue.json"));
		}
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new Gson().fromJson(r, Catalogue.class);
		}
	}

	LocalDateTime start(Item g) {
		return LocalDate.now().plusDays(g.day).atTime(LocalTime.parse(g.at));
	}

	boolean started(Item g) {
		return !start(g).isAfter(LocalDateTime.now());
	}

	/** The app's goods status codes: 2 not started, 3 sold out, 4 on sale. */
	String status(Item g) {
		return !started(g) ? "2" : g.soldout ? "3" : "4";
	}

	String statusText(Item g) {
		return !started(g) ? "未开始" : g.soldout ? "已抢光" : "去抢购";
	}

	static String numid(Item g) {
		return "52" + g.id;
	}

	Item item(String id) {
		return goods.stream().filter(g -> g.id.equals(id) || numid(g).equals(id)).findFirst().orElse(null);
	}

	Brand brand(String zcid) {
		return brands.stream().filter(b -> b.z_cid.equals(zcid)).findFirst().orElse(null);
	}

	Place place(List<Place> list, String id) {
		return list == null ? null : list.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
	}

	/** Goods up to today (started or starting later today), newest start first. */
	List<Item> onSale(Predicate<Item> filter) {
		return goods.stream().filter(g -> g.day <= 0).filter(filter)
				.sorted(Comparator.comparing(this::start).reversed()).collect(Collectors.toList());
	}

	List<Item> tomorrow() {
		return goods.stream().filter(g -> g.day == 1).sorted(Comparator.comparing(this::start)).collect(Collectors.toList());
	}

	List<Item> selling() {
		return onSale(g -> started(g) && !g.soldout);
	}

	static boolean nine(Item g) {
		return Double.parseDouble(g.price) <= 9.9;
	}

	List<Map<String, Object>> json(List<Item> list) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Item g : list) {
			out.add(json(g));
		}
		return out;
	}

	Map<String, Object> json(Item g) {
		String pic = IMG + "/goods/" + g.id, time = MINUTE.format(start(g)), st = status(g);
		Brand b = brand(g.brand);
		return map("id", g.id, "numid", numid(g), "num_iid", numid(g), "pid", g.cat, "title", g.title, "ltitle", g.title,
				"price", g.price, "oldprice", g.oldprice, "credit", String.valueOf((int) Double.parseDouble(g.price)),
				"img", pic + ".png", "img210", pic + "_210.png", "img160", pic + "_160.png", "img90", pic + "_90.png",
				"images", pic + ".png", "mobileurl", PAGE + "/item.php?id=" + g.id + "&uid=",
				"shoptitle", b == null ? "特卖精选店" : b.nick, "shopid", g.brand, "buy", String.valueOf(g.buy),
				"buy1", String.valueOf(g.buy), "starttime", time, "kqtime", time, "status", st, "goodstatus", st,
				"soldflag", g.soldout ? "1" : "0", "isfreight", "1", "isfanli", "1", "ispg", "2");
	}

	Map<String, Object> shopInfo(Brand b) {
		String pic = IMG + "/brand/" + b.z_cid;
		return map("id", b.z_cid, "z_cid", b.z_cid, "name", b.name, "description", b.description, "images", pic + ".png",
				"img_android", pic + "_banner.png", "img_ios", pic + "_banner.png", "click_mobile", PAGE + "/shop.php?cid=" + b.z_cid);
	}
}
