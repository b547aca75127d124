package cn.sharesdk.wechat.utils;

import android.app.Activity;

/**
 * Stand-in for the ShareSDK WeChat callback screen: a plain Activity, as no WeChat app calls back.
 */
public class WechatHandlerActivity extends Activity {
}
