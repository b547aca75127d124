/*
 * Tests DataUtils requests and their response handlers against the server that App.server starts
 * before each test. Every request gets the same Handler h, which copies each message it receives
 * into replies. reply clears that list, runs the request and waits for the first copy. one and
 * first then check that what is 0 and either cast obj to a model or take the head of its
 * LinkedList. The first test runs the screens' requests in an order where later calls reuse the
 * users, codes and ids that earlier calls created. The others check how list replies carry a page
 * count in arg1, and that refusals, malformed bodies and failed requests give what 1 or 2.
 */
package com.android.manpianyi.utils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.manpianyi.App;
import com.android.manpianyi.model.ActivityZT;
import com.android.manpianyi.model.City;
import com.android.manpianyi.model.DuiHuan;
import com.android.manpianyi.model.Goods;
import com.android.manpianyi.model.GoodsType;
import com.android.manpianyi.model.LiPin;
import com.android.manpianyi.model.MSG;
import com.android.manpianyi.model.Order;
import com.android.manpianyi.model.QianDao;
import com.android.manpianyi.model.Score;
import com.android.manpianyi.model.Shop;
import com.android.manpianyi.model.ShopType;
import com.android.manpianyi.model.User;
import com.android.manpianyi.model.second.ConfigData;
import com.android.manpianyi.model.second.Focus;
import com.android.manpianyi.model.second.Friend;
import com.android.manpianyi.model.second.GoodStatus;
import com.android.manpianyi.model.second.Jifenbao;
import com.android.manpianyi.model.second.PinpaiShop;
import com.android.manpianyi.model.second.ShangpinLeibie;
import com.android.manpianyi.model.second.ShopLogo;
import com.android.manpianyi.model.second.Sign;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {

	/**
	 * Base of the list URL built by hand in the third test.
	 */
	private static final String API = "http://tjapp.deal-api.example/api/";
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Copies of the messages h receives, in arrival order; reply clears the list before each
	 * request.
	 */
	private final List<Message> replies = new ArrayList<>();
	private final Handler h = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles a Message after handleMessage returns, so its fields are copied
			// into a fresh one before it is kept.
			Message copy = Message.obtain();
			copy.copyFrom(msg);
			replies.add(copy);
		}
	};

	@Before
	public void server() throws Exception {
		App.server();
	}

	@Test
	public void eachRequestOfTheScreensReachesItsHandlerAsTheModelItCastsTo() throws Exception {
		// Requests that need no user come first.
		assertTrue(one(ConfigData.class, () -> DataUtils.getGlobalConfig(h)).getInvite_url().startsWith("http://"));
		assertEquals("女装", first(GoodsType.class, () -> DataUtils.getAllClass(1, -1, h)).getName());
		assertEquals("nvzhuang", first(ShangpinLeibie.class, () -> DataUtils.getShangpinLiebie(h)).getTypename());
		assertEquals("1", first(Goods.class, () -> DataUtils.getGoodsByCategoryType("nvzhuang", 1, 20, h)).getPid());
		assertEquals("1", first(Goods.class, () -> DataUtils.getList(1, 0, 20, 1, "price asc", h)).getPid());
		assertNotNull(first(Goods.class, () -> DataUtils.getGoodsList("index", -1, -1, "Robolectric 15", h)).getNumid());
		assertNotNull(first(Goods.class, () -> DataUtils.getDenJiGoodsList(null, 1, 12, h)).getTitle());
		// The forecast goods' start time must fall on today's date plus one day.
		assertTrue(first(Goods.class, () -> DataUtils.getGoodsListOfMingriyugao(1, -1, h)).getStarttime()
				.startsWith(LocalDate.now().plusDays(1).toString()));
		assertEquals("4", first(Goods.class, () -> DataUtils.getAdvanceGoods(null, "selling", h)).getGoodstatus());
		assertEquals("4", one(GoodStatus.class, () -> DataUtils.queryGoodsStatus("1001", h)).getStatus());
		assertTrue(first(Focus.class, () -> DataUtils.getFocusImage(h)).getImages1().startsWith("http://img."));
		assertEquals("服饰鞋包", first(ShopType.class, () -> DataUtils.getShopClass(-1, h)).getCname());
		assertEquals("1", first(Shop.class, () -> DataUtils.getShopList(0, 20, 1, h)).getMycid());
		assertEquals("201", first(ShopLogo.class, () -> DataUtils.getPinpaituanShopLogoList(h)).getZ_cid());
		assertEquals("201", first(PinpaiShop.class, () -> DataUtils.getPinpaituanShopList(h)).getShopinfo().getZ_cid());
		PinpaiShop brand = one(PinpaiShop.class, () -> DataUtils.getPinpaizhuanquGoodsList("202", h));
		assertEquals("青禾服饰", brand.getShopinfo().getName());
		assertEquals("202", brand.getShopgoods().get(0).getShopid());
		ActivityZT topic = one(ActivityZT.class, () -> DataUtils.getZhuanti(0, 0, 20, h));
		assertFalse(topic.getGoodsList().isEmpty());
		assertNotNull(topic.getZtinfoList().getFirst().getTitle());
		assertEquals("北京", first(City.class, () -> DataUtils.getCityList(h, app)).getName());
		assertEquals("精美保温杯", first(LiPin.class, () -> DataUtils.getLiPin(-1, "all", 1, 20, h)).getTitle());
		assertTrue(one(MSG.class, () -> DataUtils.shengji(h)).getUrl().endsWith(".apk"));

		// The new user's uid and the mobile it was registered with, read from shared preferences.
		String uid = App.newUser(app), mobile = SharedPreferencesUtils.getSharedPreferences("mobile", app);
		int id = Integer.parseInt(uid);
		User user = first(User.class, () -> DataUtils.getUserInfo(id, h));
		assertEquals(uid, user.getUid());
		assertEquals(uid, first(User.class, () -> DataUtils.login(mobile, "123456", h)).getUid());
		assertEquals("no", one(Sign.class, () -> DataUtils.everydaySign("browse", uid, h)).getIsqiandao());
		// Before signing in, isQianDao answers "0".
		assertEquals("0", one(String.class, () -> DataUtils.isQianDao(id, h)));
		// Signing in adds points, so arg1 must exceed the credit read before: with 100 before, any
		// arg1 from 101 up passes.
		Message signed = reply(() -> DataUtils.qianDao(id, h));
		assertEquals(0, signed.what);
		assertTrue(signed.arg1 > Integer.parseInt(user.getCredit()));
		// With one sign-in so far, the log reports 1 in arg1.
		Message days = reply(() -> DataUtils.qianDaoLog(id, h));
		assertEquals(1, days.arg1);
		assertEquals(uid, first(QianDao.class, days).getUid());
		assertEquals("每日签到", first(Score.class, () -> DataUtils.getMyScore(id, 1, 1, 20, h)).getCaozuo());
		assertTrue(one(String.class, () -> DataUtils.getNewPersonScore(uid, h)).contains("积分"));
		// The add only has to reply; the browse list must then start with the goods whose id is
		// 1001.
		reply(() -> DataUtils.doFavoriteGoods(Constants.FAVORITE_ADD, uid, "521001", h));
		assertEquals("1001", first(Goods.class, () -> DataUtils.doFavoriteGoods(Constants.FAVORITE_BROWER, uid, null, h)).getId());
		// A second account registered with this user's invite code then appears as the first
		// invited friend.
		App.register("小红", user.getInvitecode());
		assertEquals("小红", first(Friend.class, () -> DataUtils.getIvitedFriend(uid, 1, -1, h)).getName());
		assertEquals(0, reply(() -> DataUtils.changeAddress(id, "张三", 1, 101, "长安街1号", mobile, "100000", h)).what);
		assertEquals(0, reply(() -> DataUtils.duiHuan(id, 2, h)).what);
		assertEquals("创意帆布袋", first(DuiHuan.class, () -> DataUtils.getDuiHuanLog(uid, 1, 20, h)).getTitle());
		assertNotNull(first(Order.class, () -> DataUtils.getUserReport(id, 1, 20, h)).getItem_title());
		// Each code request comes just before the call that reads App.smsCode: type 3 before
		// binding Alipay, type 2 before resetting the password and type 1 before registering a new
		// mobile.
		assertEquals(0, reply(() -> DataUtils.sendMessage(mobile, 3, h)).what);
		assertNotNull(one(String.class, () -> DataUtils.bindAlipay(mobile, uid, App.smsCode(mobile), "xiaoming@example.com", h)));
		assertEquals("1", one(Jifenbao.class, () -> DataUtils.getJifenbao(uid, h)).getRes());
		assertEquals("4", one(MSG.class, () -> DataUtils.tuisong1(app, "device1", uid, "1.1.2", "4", h)).getFlag());
		assertEquals(0, reply(() -> DataUtils.sendMessage(mobile, 2, h)).what);
		assertEquals(0, reply(() -> DataUtils.resetPWD(mobile, App.smsCode(mobile), "654321", h)).what);
		String other = App.newMobile();
		assertEquals(0, reply(() -> DataUtils.sendMessage(other, 1, h)).what);
		assertEquals("小明", first(User.class, () -> DataUtils.reg(other, App.smsCode(other), "abc123", "abc123", "小明", "", h)).getNick());
		// The QQ and Taobao logins take the callback URL that signIn builds from each consent
		// page.
		String qq = signIn("qq", "小蓝"), taobao = signIn("tao", "小绿");
		assertEquals("小蓝", one(User.class, () -> DataUtils.qqLogin(qq, h)).getNick());
		assertEquals("小绿", first(User.class, () -> DataUtils.taoBaoLogin(taobao, h)).getNick());
	}

	@Test
	public void listsArriveFromAnArrayOrAnObjectWithThePageCountInArg1() throws Exception {
		// The first index page reports the number of pages in arg1.
		Message one = reply(() -> DataUtils.getGoodsList("index", -1, -1, "x", h));
		int pages = one.arg1;
		assertTrue(pages > 1);
		// Asking for the page equal to that count gives the last page, with 1 to 20 goods and none
		// shared with the first page's 20.
		LinkedList<Goods> top = list(one), end = list(reply(() -> DataUtils.getGoodsList("index", pages, -1, "x", h)));
		assertEquals(20, top.size());
		assertTrue(end.size() > 0 && end.size() <= 20);
		assertFalse(top.stream().anyMatch(g -> g.getId().equals(end.getFirst().getId())));

		// A single object under msg.result is still delivered as a one-item list, with 1 page in
		// arg1.
		Message single = reply(() -> new AllListResponseHandler(h).onSuccess("{\"res\":\"1\",\"msg\":{\"result\":{\"id\":\"7\",\"title\":\"毛巾\"}}}"));
		assertEquals("7", first(Goods.class, single).getId());
		assertEquals(1, list(single).size());
		assertEquals(1, single.arg1);
		// A msg array becomes a list holding both users.
		Message users = reply(() -> new UserInfoResponseHandler(h).onSuccess("{\"res\":\"1\",\"msg\":[{\"uid\":\"1\"},{\"uid\":\"2\"}]}"));
		assertEquals("1", first(User.class, users).getUid());
		assertEquals(2, list(users).size());
	}

	@Test
	public void refusalsBringTheServersTextWhileBadRepliesAndFailedRequestsBringCodes1And2() throws Exception {
		App.newUser(app);
		String mobile = SharedPreferencesUtils.getSharedPreferences("mobile", app);
		// A wrong password is refused with what 1 and the server's own text in obj.
		Message wrong = reply(() -> DataUtils.login(mobile, "000000", h));
		assertEquals(1, wrong.what);
		assertEquals("用户名或密码错误", wrong.obj);
		Message taken = reply(() -> DataUtils.sendMessage(mobile, 1, h));
		assertEquals(1, taken.what);
		assertEquals("该手机号已注册", taken.obj);
		// The list URL's pwd is the MD5 of type and page plus a suffix. The server accepts that
		// digest and refuses one without the suffix, so the replies are what 0 and what 1.
		String url = API + "manpianyi_alllist.php?type=index&page=2&sys=x&pwd=";
		assertEquals(0, reply(() -> new AsyncHttpClient().get(url + OtherUtils.md5("index2manpianyi_index_pro"), new AllListResponseHandler(h))).what);
		assertEquals(1, reply(() -> new AsyncHttpClient().get(url + OtherUtils.md5("index2"), new AllListResponseHandler(h))).what);

		// An HTML error body gives what 1.
		assertEquals(1, reply(() -> new AllListResponseHandler(h).onSuccess("<html><body>502 Bad Gateway</body></html>")).what);
		// Each of these handlers gives what 1 when uid is an array instead of a string.
		assertEquals(1, reply(() -> new TaoBaoLoginResponseHandler(h).onSuccess("{\"res\":\"1\",\"uid\":[\"1\"]}")).what);
		assertEquals(1, reply(() -> new LoginResponseHandler(h).onSuccess("{\"res\":\"1\",\"msg\":{\"uid\":[\"1\"]}}")).what);
		assertEquals(1, reply(() -> new UserListResponseHandler(h).onSuccess("{\"res\":\"1\",\"result\":{\"uid\":[\"1\"]}}")).what);
		// A URL the server has no page for makes the request fail, which gives what 2.
		assertEquals(2, reply(() -> DataUtils.qqLogin("http://app.example/api/missing.php", h)).what);
	}

	/** Sends a request with the test's Handler; the message that reaches it. */
	private Message reply(Runnable request) throws InterruptedException {
		// Cleared first so the returned message belongs to this request; a request that never
		// replies fails the assertion once App.idleUntil gives up.
		replies.clear();
		request.run();
		assertTrue(App.idleUntil(() -> !replies.isEmpty(), 10000));
		return replies.get(0);
	}

	/** A reply that hands over one model (what 0). */
	private <T> T one(Class<T> type, Runnable request) throws InterruptedException {
		Message m = reply(request);
		assertEquals(0, m.what);
		return type.cast(m.obj);
	}

	/** A reply that hands over a LinkedList of models (what 0); its first item. */
	private <T> T first(Class<T> type, Runnable request) throws InterruptedException {
		// Waits for the reply, then delegates to the Message overload.
		return first(type, reply(request));
	}

	/**
	 * Asserts success and casts the first element of the list in obj; an empty list makes getFirst
	 * throw.
	 */
	private static <T> T first(Class<T> type, Message m) {
		assertEquals(0, m.what);
		return type.cast(list(m).getFirst());
	}

	@SuppressWarnings("unchecked")
	private static <T> LinkedList<T> list(Message m) {
		// Unchecked: a wrong element type only fails later, where an element is cast.
		return (LinkedList<T>) m.obj;
	}

	/** The URL the QQ or Taobao consent page leads to, which the sign-in screen hands to DataUtils. */
	private static String signIn(String who, String nick) throws Exception {
		// Reads the consent page and takes the value of its field named code. The QQ flow
		// continues to qq_user.php and any other to taouser.php, with the nick URL-encoded as
		// UTF-8.
		String page = new String(new URL("http://app.example/api/" + who + "_auth.php").openStream().readAllBytes(), UTF_8);
		Matcher code = Pattern.compile("name=\"code\" value=\"(\\w+)\"").matcher(page);
		assertTrue(code.find());
		return "http://app.example/api/" + ("qq".equals(who) ? "qq_user.php" : "taouser.php") + "?code=" + code.group(1) + "&nick="
				+ URLEncoder.encode(nick, UTF_8);
	}
}
