/*
 * Builds signed HTTP requests for the app's remote API and turns their results into Android
 * Handler messages for the calling screen. Most public methods add their parameters to a URL and,
 * in the same order, to a separate signature buffer. They end that buffer with a fixed text for
 * the endpoint, pass it through OtherUtils.md5 and send the result as pwd. Every request goes
 * through one static AsyncHttpClient, so each method returns at once and the result arrives later
 * as a Message on the caller's Handler. Some methods parse the reply inline and post what=0 on
 * success, 1 on a refused or unreadable reply and 2 on transport failure. The others hand the
 * Handler to a separate response-handler class, and a few helpers convert JSON to model lists with
 * Gson.
 */
package com.android.manpianyi.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.manpianyi.model.City;
import com.android.manpianyi.model.Goods;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUtils {

    private static final String TAG = "DataUtils";

    /**
     * Shared by every request in this class. Being static, it is built once when the class loads,
     * so all callers reuse the same client and its timeout.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    static {
        // Sets the timeout to 20 * 1000 = 20000 milliseconds. The static initialiser runs before
        // any method of the class can be called, so every request gets this value.
        client.setTimeout(20 * 1000);
    }

    /**
     * 获取大类型
     *
     * @param type
     * @param mycid      -1代表省略
     * @param handler
     */
    public static void getAllClass(int type, int mycid, final Handler handler) {
        // url collects the query with keys, while pwd collects only the raw values, in the same
        // order they go into the URL. The final pwd parameter depends on that exact order.
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();
        url.append("http://www.shop-mapi.example/mapi/").append("allclass.php?").append(
                "type=").append(type);
        pwd.append(type);

        // -1 means the caller leaves mycid out, so it is missing from both URL and signature. With
        // type 3 and mycid 7 the query is type=3&mycid=7 and the signature input is "37classpwd";
        // with mycid -1 the input is "3classpwd".
        if (-1 != mycid) {
            pwd.append(mycid);
            url.append("&mycid=").append(mycid);
        }

        pwd.append("classpwd");
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString()));

        // The call returns immediately. The reply is processed by GoodsTypeHandler, which is given
        // the caller's Handler.
        client.get(url.toString(), new GoodsTypeHandler(handler));

    }

    /**
     * 扫描查询商品
     * @param goodid
     * @param handler
     */
    public static void queryGoodsStatus(String goodid, final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();
        url.append("http://tjapp.deal-api.example/api/").append("scan_detail_checkStatus.php?").append("id=")
                .append(goodid);
        // The signature input is the id followed by the endpoint text, so id "88" gives
        // "88scan_check".
        pwd.append(goodid);

        pwd.append("scan_check"); // scan_check
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString()));

        client.get(url.toString(), new GoodStatusResponseHandler(handler));

    }


    /**
     *  手动签到
     * @param type
     * @param uid
     * @param handler
     */
    public static void everydaySign(String type, String uid, final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();

        url.append("http://tjapp.deal-api.example/api/").append("manpianyi_qiandao.php?");
        url.append("type=").append(type);
        // type is added first and uid second, in both buffers. For type "1" and uid "5" the
        // signature input is "15manpianyi_qiandao".
        pwd.append(type);

        url.append("&uid=").append(uid);
        pwd.append(uid);

        pwd.append("manpianyi_qiandao");
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString()));

        // The reply goes to SignResponseHandler together with the caller's Handler.
        client.get(url.toString(), new SignResponseHandler(handler));
    }

    /**
     *  领取注册即时积分
     * @param uid
     * @param handler
     */
    public static void getNewPersonScore(String uid, final Handler handler) {

        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();

        url.append("http://tjapp.deal-api.example/api/").append("sendscore.php?");
        url.append("uid=").append(uid);
        pwd.append(uid);

        pwd.append("sendscore");
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString()));
        // The logged URL already includes the computed pwd value.
        Log.i("DataUtils", "lingqujifen  url = " +url);

        client.get(url.toString(), new AsyncHttpResponseHandler(){

            // Reached when no usable HTTP reply arrives, for example after the 20-second timeout.
            // It posts what=2 with no obj.
            @Override
            public void onFailure(Throwable error, String content) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String res) {
                Log.i("DataUtils", "lingqujifen res = " + res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // A reply whose JSON has no res key posts nothing, so the caller's Handler
                    // receives no message for that request.
                    if (jsonObject.has("res")) {
                        // res "1" posts what=0 and any other res value posts what=1. In both cases
                        // obj is msg when present and an empty string otherwise, so the receiver
                        // can always cast obj to String here.
                        if ("1".equals(jsonObject.getString("res"))) {
                            String message = "";
                            if (jsonObject.has("msg")) {
                                message = jsonObject.getString("msg");
                            }
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            msg.obj = message;
                            handler.sendMessage(msg);

                        } else {
                            String message = "";
                            if (jsonObject.has("msg")) {
                                message = jsonObject.getString("msg");
                            }
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = message;

                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or a msg that can't be read as a string, lands
                    // here. It posts what=1 with obj left null, unlike the refused-reply branch
                    // where obj is a String.
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }

            }
        });
    }

    /** 已邀请的好友列表
     * @param uid
     * @param handler
     */
    public static void getIvitedFriend(String uid, int page, int limit, final Handler handler) {

        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();

        url.append("http://tjapp.deal-api.example/api/").append("invitelog.php?");
        url.append("uid=").append(uid);
        pwd.append(uid);

        // limit is added before page in both buffers, so swapping these blocks would change pwd.
        // With uid "9", limit 20 and page 2 the input is "9202manpianyi_invitelog"; either value
        // may be -1 to leave it out.
        if (-1 != limit) {
            pwd.append(limit);
            url.append("&limit=").append(limit);
        }

        if (-1 != page) {
            pwd.append(page);
            url.append("&page=").append(page);
        }
        pwd.append("manpianyi_invitelog");
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString()));

        // The reply goes to FriendResponseHandler with the caller's Handler.
        client.get(url.toString(), new FriendResponseHandler(handler));
    }

    public static void getShangpinLiebie(final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();

        // flag is fixed at "yes", so the signature input "yes" plus "manpianyi_category_daohang"
        // is the same on every call, and so is pwd.
        url.append("http://tjapp.deal-api.example/api/").append("manpianyi_category.php?").append("flag=")
                .append("yes");

        pwd.append("yes");

        pwd.append("manpianyi_category_daohang");
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString()));

        // The reply goes to ShopCategoryResponseHandler with the caller's Handler.
        client.get(url.toString(), new ShopCategoryResponseHandler(handler));
    }

    public static void getPinpaituanShopLogoList(final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();

        url.append("http://tjapp.deal-api.example/api/").append("manpianyi_brand.php?").append("type=")
                .append("shoppic");

        // The signature input is only "shoppic" followed by "manpianyi_brand".
        pwd.append("shoppic");

        pwd.append("manpianyi_brand"); // manpianyi_brand
        // channel, version and appname are added after pwd, so they are sent but never signed.
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString())).append("&channel=")
                .append("qq").append("&version=").append("1.1.2")
                .append("&appname=").append("ailitejia");

        client.get(url.toString(), new ShopLogoResponseHandler(handler));
    }

    public static void getAdvanceGoods(String goodsID, String type, final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();

        url.append("http://tjapp.deal-api.example/api/").append("manpianyi_yugaoremai.php?");

        // passGoodsid records whether id was added, so that type is joined with the matching
        // separator. When goodsID is null or empty only type is sent and signed; otherwise the
        // signature input is goodsID, then type, then "manpianyi_remindSelling".
        boolean passGoodsid = false;
        if (!TextUtils.isEmpty(goodsID)) {
            pwd.append(goodsID);
            url.append("&id=").append(goodsID);
            passGoodsid = true;
        }
        if (passGoodsid) {
            pwd.append(type);
            url.append("&type=").append(type);
        } else {
            pwd.append(type);
            url.append("type=").append(type);
        }
        pwd.append("manpianyi_remindSelling");
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString()));

        client.get(url.toString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success needs res equal to "1". The goods come from msg.result and are read
                    // by Gson into a LinkedList<Goods>, which is sent as obj with what
                    // IConstants.SEND_SUCCESS.
                    if (jsonObject.has("res") && "1".equals(jsonObject.getString("res"))) {
                        Message msg = handler.obtainMessage();
                        msg.what = IConstants.SEND_SUCCESS;
                        // If msg is not an object or result is not an array, the JSON call throws
                        // and the catch below posts SEND_FAIL instead.
                        msg.obj = new Gson().fromJson(jsonObject.getJSONObject("msg").getJSONArray("result").toString(),
                                new TypeToken<LinkedList<Goods>>() {
                                }.getType());
                        handler.sendMessage(msg);
                    } else {
                        // 获取数据失败
                        Message msg = handler.obtainMessage();
                        msg.what = IConstants.SEND_FAIL;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = handler.obtainMessage();
                    msg.what = IConstants.SEND_FAIL;
                    handler.sendMessage(msg);
                }

            }

            // Transport failure posts the same SEND_FAIL code as a refused reply, so the receiver
            // cannot tell the two apart from what alone.
            @Override
            public void onFailure(Throwable error, String content) {
                // 获取数据失败
                Message msg = handler.obtainMessage();
                msg.what = IConstants.SEND_FAIL;
                handler.sendMessage(msg);
            }
        });
    }

    public static void getScanInfo(String url, final String type, final Handler handler) {
        // The URL is requested exactly as given, with no pwd added. type is passed to
        // ScanInfoResponseHandler along with the Handler.
        client.get(url, new ScanInfoResponseHandler(handler, type));
    }

    /**
     * 按照最新分类的类型获取商品列表
     *
     * @param type   类型的id号
     * @param page   页码
     * @param limit  返回数量数量
     * @param handler
     */
    public static void getGoodsByCategoryType(String type, int page, int limit,
                                              final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();
        url.append("http://tjapp.deal-api.example/api/").append("manpianyi_category.php?").append("type=").append(type);
        // The signature order is type, page, limit, then "manpianyi_category_detail", and page or
        // limit of -1 drops that value from both buffers. For type "4", page 1 and limit 20 the
        // input is "4120manpianyi_category_detail".
        pwd.append(type);
        if (-1 != page) {
            pwd.append(page);
            url.append("&page=").append(page);
        }

        if (-1 != limit) {
            pwd.append(limit);
            url.append("&limit=").append(limit);
        }

        pwd.append("manpianyi_category_detail");
        // Everything added after pwd is sent unsigned. That includes channel, the app name,
        // version and market from AddNameAndVersion, and the device brand and release from
        // getInfomation.
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString())).append("&channel=").append("qq");
        // AddNameAndVersion appends to this same buffer and returns it, so the reassignment keeps
        // the same object.
        url = AddNameAndVersion(url);
        url.append(getInfomation());
        Log.e(TAG, "1111111111111111"+url);

        // The reply goes to GoodsListHandler with the caller's Handler.
        client.get(url.toString(), new GoodsListHandler(handler));
    }

    /**
     * 收藏取消收藏商品
     * @param type  收藏或取消收藏
     * @param userid   用户id
     * @param goodsID   商品ID
     * @param handler
     */
    public static void doFavoriteGoods(String type, String userid, String goodsID, final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();

        url.append("http://tjapp.deal-api.example/api/").append("manpianyi_shoucang.php?");
        url.append("type=").append(type);
        // The signature input is type, then userid, then "manpianyi_shoucang". For type "add" and
        // userid "3" it is "add3manpianyi_shoucang".
        pwd.append(type);

        url.append("&uid=").append(userid);
        pwd.append(userid);

        // numid is sent only when goodsID is non-empty, and goodsID never enters the signature.
        if (!TextUtils.isEmpty(goodsID)) {
            url.append("&numid=").append(goodsID);
        }

        pwd.append("manpianyi_shoucang");
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString()));

        Log.i("DataUtils","favorite request url = " + url);
        // The reply goes to FavoriteGoodsHandler with the caller's Handler.
        client.get(url.toString(), new FavoriteGoodsHandler(handler));
    }


    /**
     * 获取品牌专区商品列表
     * @param shopcid 请求ID
     * @param handler
     */
    public static void getPinpaizhuanquGoodsList(String shopcid, final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();

        url.append("http://tjapp.deal-api.example/api/").append("manpianyi_branddetail.php?");

        // The signature input is shopcid followed by "manpianyi_branddetail". cid comes after pwd
        // in the URL, and its position among the query keys has no effect on the signature.
        pwd.append(shopcid);

        pwd.append("manpianyi_branddetail");
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString()));
        url.append("&cid=").append(shopcid);

        client.get(url.toString(), new PinpaiShopGoodsHandler(handler));
    }

    /**
     * 品牌团-品牌商
     * @param handler
     */
    public static void getPinpaituanShopList(final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();

        url.append("http://tjapp.deal-api.example/api/").append("manpianyi_brand.php?").append("type=")
                .append("shopdetail");

        // The signature input is "shopdetail" plus "manpianyi_brand", so pwd is constant. channel
        // and the values from AddNameAndVersion and getInfomation are unsigned extras.
        pwd.append("shopdetail");

        pwd.append("manpianyi_brand");
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString())).append("&channel=")
                .append("qq");
        url = AddNameAndVersion(url);
        url.append(getInfomation());
        Log.e(TAG, "品牌团的请求的网址"+url.toString());

        // The reply goes to PinpaiShopListHandler with the caller's Handler.
        client.get(url.toString(), new PinpaiShopListHandler(handler));
    }

    /**
     * 按积分获取商品列表
     *
     * @param type   分类的是序号
     * @param offset 页码
     * @param handler
     */
    public static void getGoodsListOfJifen(String type, int offset,
                                           final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();
        url.append("http://tjapp.deal-api.example/api/").append("lipin.php?").append("type=").append(type);
        pwd.append(type);
        // offset is sent under the key page, and -1 leaves it out. For type "2" and offset 3 the
        // signature input is "23manpianyi_lipi".
        if (-1 != offset) {
            pwd.append(offset);
            url.append("&page=").append(offset);
        }

        pwd.append("manpianyi_lipi");
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString()));

        client.get(url.toString(), new JifenGoodsHandler(handler));
    }

    /**
     * 获取ImagePathUrl(焦点图的接口)
     * @param handler
     */
    public static void getFocusImage(final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();
        url.append("http://tjapp.deal-api.example/api/").append("manpianyi_focusPic.php?");
        // With no parameters the signature input is only "manpianyi_focusPic", so pwd is the same
        // on every call.
        pwd.append("manpianyi_focusPic");

        url.append("&pwd=").append(OtherUtils.md5(pwd.toString())).append("&channel=")
                .append("qq");
        // App name, version, market and device details follow pwd and are not signed.
        url = AddNameAndVersion(url);
        url.append(getInfomation());
        Log.e(TAG, "焦点图的接口 "+url.toString());

        client.get(url.toString(), new FocusResponseHandler(handler));
    }


    /**
     * 获取明日预告商品列表
     * @param page
     * @param limit
     * @param handler
     */
    public static void getGoodsListOfMingriyugao(int page, int limit,
                                                 final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();
        url.append("http://tjapp.deal-api.example/api/").append("manpianyi_yugao.php?");
        // Both values are optional. With page 1 and limit 10 the signature input is
        // "110manpianyi_index_yugao"; with both -1 it is "manpianyi_index_yugao" alone.
        if (-1 != page) {
            pwd.append(page);
            url.append("&page=").append(page);
        }

        if (-1 != limit) {
            pwd.append(limit);
            url.append("&limit=").append(limit);
        }

        pwd.append("manpianyi_index_yugao");
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString()));

        client.get(url.toString(), new MingriyugaoResponseHandler(handler));

    }

    /**
     * 获取商品列表
     *
     * @param type   分类的id
     * @param page   页码
     * @param limit  返回的数量
     */
    public static void getGoodsList(String type, int page, int limit, String sys, final Handler handler) {

        Log.i("DataUtils", "type = " + type + "  sys" + sys);
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();
        url.append("http://tjapp.deal-api.example/api/").append("manpianyi_alllist.php?").append("type=").append(type);
        // Unlike getGoodsByCategoryType, limit is added before page here. For type "0", limit 20
        // and page 1 the signature input is "0201manpianyi_index_pro".
        pwd.append(type);

        if (-1 != limit) {
            pwd.append(limit);
            url.append("&limit=").append(limit);
        }

        if (-1 != page) {
            pwd.append(page);
            url.append("&page=").append(page);
        }

        // sys must be non-null, because replace is called on it before the request is sent. Spaces
        // are removed, so "a b" goes out as "ab", and sys is never part of the signature.
        url.append("&sys=").append(sys.replace(" ", ""));

        pwd.append("manpianyi_index_pro");

        url.append("&pwd=").append(OtherUtils.md5(pwd.toString()))
                .append("&channel=").append("qq");
                // The return value is ignored, but AddNameAndVersion appends to url in place, so
                // the extra keys are still present.
                AddNameAndVersion(url);
        Log.e(TAG, "首页的地址 "+url.toString());

        // getInfomation is added only to the string that is sent, so the log line above shows the
        // URL without brand and release.
        client.get(url.toString() + getInfomation(), new AllListResponseHandler(handler));
    }

    /**
     * 获取商品列表
     *
     * @param type   分类的是序号
     * @param offset 开始位置
     * @param limit  返回数量数量
     * @param mycid  顶部分类的id，如果mycid有一个值且为，则只会返回该分类下的值
     * @param order  排序code
     * @param handler
     */
    public static void getList(int type, int offset, int limit, int mycid, String order, final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();
        // The signature order is type, offset, limit, mycid, order, then "listpwd". Each int equal
        // to -1, and a null order, is left out of both buffers.
        url.append("http://www.shop-mapi.example/mapi/").append("list.php?").append("type=").append(type);
        pwd.append(type);

        if (-1 != offset) {
            pwd.append(offset);
            url.append("&offset=").append(offset);
        }

        if (-1 != limit) {
            pwd.append(limit);
            url.append("&limit=").append(limit);
        }

        if (-1 != mycid) {
            pwd.append(mycid);
            url.append("&mycid=").append(mycid);
        }

        if (order != null) {
            pwd.append(order);
            // Only spaces in order are percent-encoded for the URL, while the signature uses the
            // raw text. Example: "price desc" is sent as order=price%20desc but signed as "price
            // desc".
            String result = order.replace(" ", "%20");
            url.append("&order=").append(result);
        }

        pwd.append("listpwd");
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString()));
        // The reply goes to ListGoodsResponseHandler with the caller's Handler.
        client.get(url.toString(), new ListGoodsResponseHandler(handler));

    }

    /**
     * 获取商店分类
     *
     * @param mycid  顶部分类的id，如果mycid有一个值且为，则只会返回该分类下的值
     * @param handler
     */
    public static void getShopClass(int mycid,final Handler handler) {

        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();
        url.append("http://www.shop-mapi.example/mapi/").append("shopclass.php?");
        // Each key added here brings its own trailing "&", so pwd= can follow directly. With mycid
        // -1 the query holds only pwd and the signature input is "shopclasspwd".
        if (-1 != mycid) {
            pwd.append(mycid);
            url.append("mycid=").append(mycid).append("&");
        }

        pwd.append("shopclasspwd");
        url.append("pwd=").append(OtherUtils.md5(pwd.toString()));

        client.get(url.toString(), new ShopClassResponseHandler(handler));

    }

    /**
     * 获取商店列表
     *
     * @param offset 开始位置
     * @param limit  返回数量数量
     * @param mycid  顶部分类的id，如果mycid有一个值且为，则只会返回该分类下的值
     * @param handler
     */
    public static void getShopList(int offset, int limit, int mycid, final Handler handler) {

        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();
        url.append("http://www.shop-mapi.example/mapi/").append("shoplist.php?");

        // Uses the same trailing-"&" scheme, and the signature order is offset, limit, mycid, then
        // "shoplistpwd". For offset 0, limit 10 and mycid -1 the input is "010shoplistpwd".
        if (-1 != offset) {
            pwd.append(offset);
            url.append("offset=").append(offset).append("&");
        }

        if (-1 != limit) {
            pwd.append(limit);
            url.append("limit=").append(limit).append("&");
        }

        if (-1 != mycid) {
            pwd.append(mycid);
            url.append("mycid=").append(mycid).append("&");
        }

        pwd.append("shoplistpwd");
        url.append("pwd=").append(OtherUtils.md5(pwd.toString()));

        client.get(url.toString(), new ShopListResponseHandler(handler));
    }

    /**
     * A day-level pattern shared by getJifenbao and upLoadHeader. Their signatures include today's
     * date from the device clock in the default time zone, so the same uid yields a different pwd
     * on each calendar day.
     */
    private static SimpleDateFormat yaoyiyaoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static void getJifenbao(String uid, final Handler handler) {

        String date = yaoyiyaoDateFormat.format(new Date());
        // The request is sent as a POST form rather than a query string. The signature input is
        // uid, then "manpianyi_yaoyiyao", then the formatted date.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("pwd", OtherUtils.md5(uid + "manpianyi_yaoyiyao" + date));
        Log.i("DataUtils", "login url = http://tjapp.deal-api.example/api/login.php");
        // The reply goes to JifenbaoResponseHandler with the caller's Handler.
        client.post("http://tjapp.deal-api.example/api/yaoyiyao.php", params,
                new JifenbaoResponseHandler(handler));
    }

    public static void getDuiHuanLog(String uid, int page, int limit,
                                     final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();

        url.append("http://tjapp.deal-api.example/api/").append("duihuanlog.php?").append("uid=").append(uid);
        // The signature order is uid, page, limit, then "duihuanlog", and -1 omits page or limit.
        // For uid "8", page 1 and limit 10 the input is "8110duihuanlog".
        pwd.append(uid);

        if (-1 != page) {
            pwd.append(page);
            url.append("&page=").append(page);
        }

        if (-1 != limit) {
            pwd.append(limit);
            url.append("&limit=").append(limit);
        }

        pwd.append("duihuanlog");
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString()));

        client.get(url.toString(), new DuiHuanResponseHandler(handler));

    }

    public static void getUserReport(int uid, int page, int limit,
                                     final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();
        url.append("http://www.shop-mapi.example/mapi/").append("userreport.php?").append("uid=").append(uid);
        // The int uid is added as decimal digits, and the order is uid, page, limit, "dingdanlog".
        // For uid 12, page 1 and limit -1 the input is "121dingdanlog".
        pwd.append(uid);
        if (-1 != page) {
            pwd.append(page);
            url.append("&page=").append(page);
        }

        if (-1 != limit) {
            pwd.append(limit);
            url.append("&limit=").append(limit);
        }

        pwd.append("dingdanlog");
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString()));

        // The reply goes to OrderResponseHandler with the caller's Handler.
        client.get(url.toString(), new OrderResponseHandler(handler));

    }

    public static void resetPWD(String mobile, String yzm, String newpwd,
                                final Handler handler) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("yzm", yzm);
        params.put("newpwd", newpwd);
        // The signature input joins mobile, verification code, new password and
        // "manpianyi_resetpwd" with no separators, in that order.
        params.put("pwd", OtherUtils.md5(mobile + yzm + newpwd + "manpianyi_resetpwd"));
        client.post("http://www.shop-mapi.example/mapi/resetpwd.php", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String res) {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // A reply without res posts nothing. res "1" posts what=0 with no obj;
                            // other values post what=1 with msg as obj. If a refused reply lacks
                            // msg, getString throws and the catch posts what=1 with a null obj.
                            if (jsonObject.has("res")) {
                                if ("1".equals(jsonObject.getString("res"))) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 0;
                                    handler.sendMessage(msg);

                                } else {

                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = jsonObject.getString("msg");
                                    handler.sendMessage(msg);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Transport failure, reported as what=2.
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                });
    }

    public static void getUserInfo(int uid, final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();
        url.append("http://tjapp.deal-api.example/api/").append("userinfo.php?").append("uid=").append(uid);
        // The signature input is the decimal uid plus "manpianyiuser", for example uid 5 gives
        // "5manpianyiuser".
        pwd.append(uid);
        pwd.append("manpianyiuser");
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString()));

        client.get(url.toString(), new UserInfoResponseHandler(handler));

    }

    public static void getGlobalConfig(final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();
        url.append("http://tjapp.deal-api.example/api/").append("global.php?");
        // No parameters are sent, so the signature input and pwd are constant.
        pwd.append("manpianyi_global_config");
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString()));

        // The reply goes to ConfigResponseHandler with the caller's Handler.
        client.get(url.toString(), new ConfigResponseHandler(handler));

    }

    public static void getMyScore(int uid, int page, int type, int limit, final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();
        url.append("http://tjapp.deal-api.example/api/").append("myscore.php?").append("uid=").append(uid);
        pwd.append(uid);

        // page and limit are optional, but type is always sent and comes after them in the
        // signature. For uid 3, page 1, limit -1 and type 0 the input is "310manpianyiuser_score".
        if (-1 != page) {
            pwd.append(page);
            url.append("&page=").append(page);
        }

        if (-1 != limit) {
            pwd.append(limit);
            url.append("&limit=").append(limit);
        }

        pwd.append(type);
        url.append("&type=").append(type);

        pwd.append("manpianyiuser_score");
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString()));

        client.get(url.toString(),new ScoreResponseHandler(handler));

    }

    public static void upLoadHeader(String uid, final Handler handler) {
        RequestParams params = new RequestParams();

        params.put("uid", uid);

        String date = yaoyiyaoDateFormat.format(new Date());

        // Uses the same date-based signing as getJifenbao, in the order uid, "manpianyi_userlog",
        // date.
        params.put("pwd", OtherUtils.md5(uid+"manpianyi_userlog"+date));

        Log.i("DataUtils", "upLoadHeader url = http://tjapp.deal-api.example/api/user_logo.php");

        client.post("http://tjapp.deal-api.example/api/user_logo.php", params,
                new AsyncHttpResponseHandler() {
                    // A successful reply is only logged. The Handler gets a message only when the
                    // request fails, as what=2.
                    @Override
                    public void onSuccess(String result) {
                        Log.i("DataUtils", "upLoadHeader response = "  +result);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                });
    }

    public static void login(String uname, String password, final Handler handler) {
        RequestParams params = new RequestParams();
        params.put("uname", uname);
        params.put("password", password);
        // The password is sent as a form field and is also part of the signature input uname +
        // password + "manpianyi_login".
        params.put("pwd", OtherUtils.md5(uname + password + "manpianyi_login"));

        Log.i("DataUtils", "login url = http://tjapp.deal-api.example/api/login.php");

        // The reply goes to LoginResponseHandler with the caller's Handler.
        client.post("http://tjapp.deal-api.example/api/login.php", params,
                new LoginResponseHandler(handler));
    }

    public static void qqLogin(String url, final Handler handler) {
        // The caller supplies the complete URL, and no pwd is added. The reply goes to
        // TaoBaoLoginResponseHandler.
        client.get(url, new TaoBaoLoginResponseHandler(handler));
    }

    public static void taoBaoLogin(String url, final Handler handler) {
        // The caller supplies the complete URL, and no pwd is added. The reply goes to
        // UserListResponseHandler.
        client.get(url, new UserListResponseHandler(handler));
    }

    public static void getLiPin(int pid, String type, int page,
                                int limit, final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();
        url.append("http://tjapp.deal-api.example/api/").append("lipin.php?");

        // Uses the trailing-"&" scheme. pid, page and limit are optional, while type is always
        // sent, and the signature order is pid, type, page, limit, "manpianyi_lipin". For pid -1,
        // type "1", page 2 and limit -1 the input is "12manpianyi_lipin".
        if (-1 != pid) {
            pwd.append(pid);
            url.append("pid=").append(pid).append("&");
        }

        pwd.append(type);
        url.append("type=").append(type).append("&");

        if (-1 != page) {
            pwd.append(page);
            url.append("page=").append(page).append("&");
        }

        if (-1 != limit) {
            pwd.append(limit);
            url.append("limit=").append(limit).append("&");
        }

        pwd.append("manpianyi_lipin");
        url.append("pwd=").append(OtherUtils.md5(pwd.toString()));

        // The reply goes to LiPinResponseHandler with the caller's Handler.
        client.get(url.toString(), new LiPinResponseHandler(handler));
    }

    public static void reg(String mobile, String yzm, String password,
                           String repassword, String nickName, String yaoqingma, final Handler handler) {
        Log.i("DataUtils", "mobile = " + mobile);
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("yzm", yzm);
        params.put("password", password);
        params.put("repassword", repassword);
        params.put("nick", nickName);
        params.put("yaoqingma", yaoqingma);
        // Only mobile, code and password are signed. repassword, nick and yaoqingma are sent
        // outside the signature.
        params.put("pwd", OtherUtils.md5(mobile + yzm + password + "manpianyi_reg"));

        // The reply goes to RegisterResponseHandler with the caller's Handler.
        client.post("http://tjapp.deal-api.example/api/reg.php", params,
                new RegisterResponseHandler(handler));
    }

    public static void qianDao(int uid, final Handler handler) {
        RequestParams params = new RequestParams();
        params.put("uid", String.valueOf(uid));
        // The signature input is the decimal uid plus "manpianyiuser_qiandao", for example uid 4
        // gives "4manpianyiuser_qiandao".
        params.put("pwd",
                OtherUtils.md5((String.valueOf(uid) + "manpianyiuser_qiandao")));

        client.post("http://www.shop-mapi.example/mapi/qiandao.php", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String res) {

                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            if (jsonObject.has("res")) {
                                if ("1".equals(jsonObject.getString("res"))) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 0;
                                    // score is read only when msg is present. If msg exists but
                                    // score is missing or not an int, getInt throws and the catch
                                    // posts what=1 instead of success.
                                    if (jsonObject.has("msg")) {
                                        // get returns msg as whatever JSON value it holds, so obj
                                        // is not guaranteed to be a String.
                                        msg.obj = jsonObject.get("msg");
                                        msg.arg1 = jsonObject.getInt("score");
                                    }
                                    handler.sendMessage(msg);
                                } else {

                                    Message msg = handler.obtainMessage();
                                    // A refused check-in posts what=1, with msg as obj when the
                                    // reply has one.
                                    msg.what = 1;
                                    if (jsonObject.has("msg")) {
                                        msg.obj = jsonObject.get("msg");
                                    }
                                    handler.sendMessage(msg);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        Message msg = handler.obtainMessage();
                        // Transport failure, reported as what=2.
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                });
    }

    public static void isQianDao(int uid, final Handler handler) {
        RequestParams params = new RequestParams();
        params.put("uid", String.valueOf(uid));
        // The signature input is the decimal uid plus "user_is_qiandao".
        params.put("pwd", OtherUtils.md5((String.valueOf(uid) + "user_is_qiandao")));

        client.post("http://www.shop-mapi.example/mapi/isqiandao.php", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String res) {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            if (jsonObject.has("res")) {
                                // Both readable answers use what=0, and obj "1" or "0" carries the
                                // result. what=1 means the reply had no res or was not JSON;
                                // what=2 means the request failed.
                                if ("1".equals(jsonObject.getString("res"))) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 0;
                                    msg.obj = "1";
                                    handler.sendMessage(msg);
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 0;
                                    msg.obj = "0";
                                    handler.sendMessage(msg);
                                }
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);

                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                });

    }

    public static void changeAddress(int uid, String uname, int province,
                                     int city, String detail, String mobile, String zipcode, final Handler handler) {
        RequestParams params = new RequestParams();
        params.put("uid", String.valueOf(uid));
        params.put("uname", uname);
        params.put("province", String.valueOf(province));
        params.put("city", String.valueOf(city));
        params.put("detail", detail);
        params.put("mobile", mobile);
        params.put("zipcode", zipcode);
        // Only uid, province and city are signed; uname, detail, mobile and zipcode are sent
        // unsigned. For uid 1, province 11 and city 101 the input is
        // "111101manpianyi_changeaddress".
        params.put(
                "pwd",
                OtherUtils.md5(String.valueOf(uid) + String.valueOf(province)
                        + String.valueOf(city) + "manpianyi_changeaddress"));

        client.post("http://www.shop-mapi.example/mapi/change_address.php", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String res) {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // A reply without res posts nothing. Otherwise res "1" posts what=0
                            // and other values post what=1, both without obj.
                            if (jsonObject.has("res")) {
                                if ("1".equals(jsonObject.getString("res"))) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                } else {

                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);

                    }
                });
    }

    /**
     * 积分兑换接口
     *
     * @param uid
     * @param pid
     * @param handler
     */
    public static void duiHuan(int uid, int pid, final Handler handler) {
        RequestParams params = new RequestParams();
        params.put("uid", String.valueOf(uid));
        params.put("pid", String.valueOf(pid));
        // The signature input is uid, pid, then "manpianyi_jifenduihuan". uid 7 and pid 30 give
        // "730manpianyi_jifenduihuan".
        params.put("pwd", OtherUtils.md5(String.valueOf(uid) + String.valueOf(pid)+"manpianyi_jifenduihuan"));

        client.post("http://tjapp.deal-api.example/api/duihuan.php", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String res) {
                        try {

                            JSONObject jsonObject = new JSONObject(res);
                            if (jsonObject.has("res")) {
                                // Success and refusal both post without obj, so the receiver gets
                                // no server text explaining a refusal.
                                if ("1".equals(jsonObject.getString("res"))) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                } else {

                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Transport failure, reported as what=2.
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);

                    }
                });
    }

    /**
     * 获取城市列表，优先使用本地缓存
     *
     * @param handler
     * @param context
     */

    public static void getCityList(final Handler handler, final Context context) {
        // A full city-list reply saved earlier under the preference key "city" is parsed right
        // away, and no request is made. Only when nothing is stored does the method fetch the
        // list.
        String city = SharedPreferencesUtils.getSharedPreferences("city", context);
        if (!TextUtils.isEmpty(city)) {
            getCity1List(city, handler, context);
        } else {
            StringBuffer url = new StringBuffer();
            url.append("http://www.shop-mapi.example/mapi/").append("citylist_new.php");

            client.get(url.toString(), new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String result) {
                    // The raw reply is passed to getCity1List, which saves it to preferences when
                    // res is "1". Later calls then take the cached branch and never refetch.
                    getCity1List(result, handler, context);
                }

                @Override
                public void onFailure(Throwable error, String content) {

                    Message msg = handler.obtainMessage();
                    // Transport failure, reported as what=2.
                    msg.what = 2;
                    handler.sendMessage(msg);

                }

            });

        }

    }


    /**
     * Parses a city-list reply, whether it came from the network or from the cache. On success it
     * posts what=0 with a LinkedList<City> as obj.
     */
    public static void getCity1List(String response, final Handler handler, final Context context) {
        LinkedList<City> cityList = new LinkedList<City>();
        try {

            JSONObject jsonObject = new JSONObject(response);
            // A reply without res posts nothing, so the caller receives no message.
            if (jsonObject.has("res")) {
                if ("1".equals(jsonObject.getString("res"))) {
                    // The reply is cached before msg is checked, so any reply with res "1" is
                    // stored even if it holds no allcity data.
                    SharedPreferencesUtils.setSharedPreferences("city", response, context);
                    if (jsonObject.has("msg")) {
                        jsonObject = jsonObject.getJSONObject("msg");
                        if (jsonObject.has("allcity")) {
                            int jsonType = OtherUtils.getJSONType(jsonObject.getString("allcity"));
                            Gson gson = new Gson();
                            // allcity may be a single object or an array. A getJSONType result of
                            // 1 reads one City, 2 reads a list, and any other result leaves the
                            // list empty.
                            if (1 == jsonType) {
                                City city = gson.fromJson(jsonObject.getJSONObject("allcity")
                                                .toString(), new TypeToken<City>() {
                                        }.getType()
                                );
                                cityList.add(city);
                            } else if (2 == jsonType) {
                                JSONArray jsonArray = jsonObject.getJSONArray("allcity");
                                cityList = gson.fromJson(jsonArray.toString(),
                                        new TypeToken<LinkedList<City>>() {
                                        }.getType()
                                );
                            }
                            Log.i("-----getCity1List-----", "" + cityList.size());
                        }

                    }
                    // Sent whenever res is "1". obj is an empty list when msg or allcity is
                    // missing or has another shape.
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = cityList;
                    handler.sendMessage(msg);

                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Parsing failed, reported as what=1 with no obj.
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    // 解析城市信息
    public static LinkedList<City> getCity2List(String response, String id) {
        // Works like getCity1List, but reads the key named by id inside msg and returns the list
        // directly. There is no caching and no message, and a missing key, refused reply or parse
        // error returns an empty list.
        LinkedList<City> cityList = new LinkedList<City>();
        try {

            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("res")) {
                if ("1".equals(jsonObject.getString("res"))) {
                    if (jsonObject.has("msg")) {
                        jsonObject = jsonObject.getJSONObject("msg");
                        // id selects which entry of msg holds the cities. One object becomes a
                        // single-item list, and an array is read whole by Gson.
                        if (jsonObject.has(id)) {
                            int jsonType = OtherUtils.getJSONType(jsonObject
                                    .getString(id));
                            Gson gson = new Gson();
                            if (1 == jsonType) {
                                City city = gson.fromJson(jsonObject
                                                .getJSONObject(id).toString(),
                                        new TypeToken<City>() {
                                        }.getType()
                                );
                                cityList.add(city);
                            } else if (2 == jsonType) {
                                JSONArray jsonArray = jsonObject
                                        .getJSONArray(id);
                                cityList = gson.fromJson(jsonArray.toString(),
                                        new TypeToken<LinkedList<City>>() {
                                        }.getType()
                                );
                            }
                            Log.i("-----getCity2List-----", "" + cityList.size());

                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cityList;
    }

    /**
     * 获取验证码接口
     *
     * @param mobile
     * @param type
     * @param handler
     */
    public static void sendMessage(String mobile, int type,
                                   final Handler handler) {

        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("type", "" + type);
        // Only mobile is signed, as mobile + "manpianyi_sendmessage". type is sent as its decimal
        // string, so 1 becomes "1".
        params.put("pwd", OtherUtils.md5(mobile+"manpianyi_sendmessage"));

        client.post("http://tjapp.deal-api.example/api/sendmessage.php", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String res) {
                        try {
                            Log.i("DataUtils", "getverifycode res = " + res);
                            JSONObject jsonObject = new JSONObject(res);

                            if (jsonObject.has("res")) {
                                if ("1".equals(jsonObject.getString("res"))) {

                                    Message msg = handler.obtainMessage();
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                } else {
                                    // On refusal msg must be present. If it is absent, getString
                                    // throws and the catch posts what=1 with a null obj instead of
                                    // a message text.
                                    String message = jsonObject.getString("msg");
                                    Message msg = handler.obtainMessage();
                                    msg.obj = message;
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Transport failure, reported as what=2.
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                });
    }

    public static void qianDaoLog(int uid, final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();

        url.append("http://www.shop-mapi.example/mapi/").append("qiandao_log.php?").append("uid=").append(uid);
        // The signature input is the decimal uid plus "manpianyi_qiandao_log".
        pwd.append(uid);

        pwd.append("manpianyi_qiandao_log");

        url.append("&pwd=").append(OtherUtils.md5(pwd.toString()));

        // The reply goes to QianDaoLogResponseHandler with the caller's Handler.
        client.get(url.toString(), new QianDaoLogResponseHandler(handler));
    }

    // 用户登录推送设置
    public static void tuisong(String deviceId, int uid, final Handler handler) {
        RequestParams params = new RequestParams();
        params.put("deviceid", deviceId);
        params.put("uid", String.valueOf(uid));
        // The signature covers only deviceId and "tuisong", and uid is sent unsigned.
        params.put("pwd", OtherUtils.md5((deviceId + "tuisong")));

        client.post("http://www.shop-mapi.example/mapi/tuisong.php", params,
                new TuisongResponseHandler(handler));

    }

    public static void bindAlipay(String phoneNum, String uid, String yzm, String alipayAccount,
                                  final Handler handler) {
        RequestParams params = new RequestParams();
        params.put("mobile", phoneNum);
        params.put("uid", uid);

        params.put("yzm", yzm);
        params.put("zhifubao", alipayAccount);
        // The signature input is uid, then phone number, then "manpianyi_setzhifubao", which
        // differs from the order of the form fields. yzm and the account are not signed.
        params.put("pwd", OtherUtils.md5(uid+phoneNum+"manpianyi_setzhifubao"));

        Log.i("DataUtils","bind alipay account uid=" + uid);
        client.post("http://tjapp.deal-api.example/api/setzhifubao.php", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String res) {
                        Log.i("DataUtils","bind alipay success res = " + res);
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            if (jsonObject.has("res")) {
                                if ("1".equals(jsonObject.getString("res"))) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 0;
                                    // Success and refusal both read info as obj. A missing info
                                    // throws, and the catch below posts what=1 with a null obj.
                                    msg.obj = jsonObject.getString("info");
                                    handler.sendMessage(msg);
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = jsonObject.getString("info");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                        Log.i("DataUtils","bind alipay fail res = " + content);
                        Log.i("DataUtils","bind alipay fail  res = " + content);
                        Message msg = handler.obtainMessage();
                        // Transport failure, reported as what=2 after the body is logged.
                        msg.what = 2;
                        handler.sendMessage(msg);

                    }
                });

    }

    // 用户登录推送设置
    public static void tuisong1(Context context, String deviceId, String uid, String version, String flag, final Handler handler) {
        RequestParams params = new RequestParams();
        params.put("deviceid", deviceId);
        params.put("uid", uid);
        params.put("flag", flag);
        params.put("version", version);
        // Uses the same signature as tuisong, deviceId + "tuisong". uid, flag and version are sent
        // unsigned.
        params.put("pwd", OtherUtils.md5((deviceId + "tuisong")));

        Log.i("-----------batchjob---------------", "Test" + flag);
        // The reply goes to DailyPushResponseHandler with the caller's Handler.
        client.post("http://tjapp.deal-api.example/api/tuisong.php", params,
                new DailyPushResponseHandler(handler));

    }

    public static void shengji(final Handler handler) {
        // A plain GET with null params, so the URL is sent as written and no pwd is added.
        client.get("http://www.shop-mapi.example/mapi/shengji.php", null,
                new ShengjiResponseHandler(handler));
    }

    /**
     * 专题首页   获取专题列表
     *
     * @param type        未使用
     * @param offset      获取开始的位置
     * @param limit       获取个数
     * @param handler
     */
    public static void getZhuanti(int type, int offset, int limit,
                                  final Handler handler) {

        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();
        url.append("http://www.shop-mapi.example/mapi/").append("zhuanti.php?");
        // offset and limit are always sent, because -1 gets no special handling here. The
        // signature input is offset, limit, then "zhuantiinfopwd", so offset 0 and limit 10 give
        // "010zhuantiinfopwd".
        pwd.append(offset);
        url.append("offset=").append(offset);

        pwd.append(limit);
        url.append("&limit=").append(limit);

        pwd.append("zhuantiinfopwd");
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString()));

        // The reply goes to ZhuantiResponseHandler with the caller's Handler.
        client.get(url.toString(), new ZhuantiResponseHandler(handler));

    }

    public static String saveRemindData(ArrayList<Goods> aGoodsList) {
        Gson gson = new Gson();
        // Serialises the list with Gson into a JSON array string that readRemindData can read
        // back. A null list produces the text "null".
        String str = gson.toJson(aGoodsList);
        return str;
    }


    public static ArrayList<Goods> readRemindData(String goodsJson) {
        Gson gson = new Gson();
        // The TypeToken keeps the element type, so entries come back as Goods objects rather than
        // maps. A null input returns null, and the JSON string "null" also yields null.
        ArrayList<Goods> src = gson.fromJson(goodsJson,
                new TypeToken<ArrayList<Goods>>() {
                }.getType());
        return src;
    }


    /**
     * 获取热销排行
     */
    public static void getDenJiGoodsList(String type,int page,int limit, final Handler handler) {
        StringBuffer url = new StringBuffer();
        StringBuffer pwd = new StringBuffer();
        url.append("http://tjapp.deal-api.example/api/").append("manpianyi_yechang.php?");

        // page and limit are optional. With both present, page comes before limit in the
        // signature, so page 1 and limit 20 give "120manpianyi_top".
        if (-1 != page) {
            pwd.append(page);
            url.append("&page=").append(page);
        }

        if (-1 != limit) {
            pwd.append(limit);
            url.append("&limit=").append(limit);
        }

        pwd.append("manpianyi_top");
        // channel, plus everything from AddNameAndVersion and getInfomation, is sent after pwd and
        // is not signed.
        url.append("&pwd=").append(OtherUtils.md5(pwd.toString())).append("&channel=")
                .append("qq");

        url = AddNameAndVersion(url);
        url.append(getInfomation());
        Log.e(TAG, "热销排行的请求的url"+url.toString());

        client.get(url.toString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // Each failure branch posts SEND_FAIL and returns, so a reply produces at most
                    // one message.
                    if (!jsonObject.has("res")) {
                        Message msg = handler.obtainMessage();
                        msg.what = IConstants.SEND_FAIL;
                        handler.sendMessage(msg);
                        return;
                    }

                    if (!"1".equals(jsonObject.getString("res"))) {
                        Message msg = handler.obtainMessage();
                        msg.what = IConstants.SEND_FAIL;
                        handler.sendMessage(msg);
                        return;
                    }

                    if (jsonObject.has("msg")) {
                        // msg must be an array here. If it is an object or a string, getJSONArray
                        // throws and the catch below posts SEND_FAIL.
                        JSONArray proJsonAry = jsonObject.getJSONArray("msg");
                        // An empty array counts as failure, so SEND_SUCCESS always arrives with at
                        // least one Goods.
                        if (proJsonAry.length() > 0) {
                            Message msg = handler.obtainMessage();
                            msg.what = IConstants.SEND_SUCCESS;
                            msg.obj = new Gson().fromJson(proJsonAry.toString(),
                                    new TypeToken<LinkedList<Goods>>() {
                                    }.getType());
                            // arg1 is the total from the reply, falling back to 1 when total is
                            // missing or not numeric.
                            msg.arg1 = jsonObject.optInt("total", 1);
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = IConstants.SEND_FAIL;
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = IConstants.SEND_FAIL;
                        handler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    // 获取数据失败
                    Message msg = handler.obtainMessage();
                    // Unreadable JSON is reported with the same SEND_FAIL code as a refused or
                    // empty result.
                    msg.what = IConstants.SEND_FAIL;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                Message msg = handler.obtainMessage();
                // Transport failure, also reported as SEND_FAIL.
                msg.what = IConstants.SEND_FAIL;
                handler.sendMessage(msg);

            }
        });

    }

    public static StringBuffer AddNameAndVersion(StringBuffer url ){
        // Appends the fixed version, appname and market keys to the buffer in place, and returns
        // that same buffer, so callers may ignore the return value. Callers add these after pwd,
        // so they never enter a signature.
        url.append("&version=").append("1.1.2").append("&appname=")
                .append("ailitejia").append("&market=")
                .append("android");
        return url;
    }

    public static String getInfomation(){
        String str =  "";
        // Reads Build.BRAND and Build.VERSION.RELEASE on each call and returns them as two extra
        // query keys. The string starts with "&", so it must follow a query that already has
        // parameters.
        str = "&brand="+ Build.BRAND+"&version.release="+Build.VERSION.RELEASE;
        return str;
    }

}
