/*
 * Empty subclass of WechatHandlerActivity, so all of its behaviour is inherited.
 */
package com.android.manpianyi.activity;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity{

}
