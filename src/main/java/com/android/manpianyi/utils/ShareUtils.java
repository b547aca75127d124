/*
 * Shares a title and text through ShareSDK platforms or the SMS app, chosen by an integer type.
 * Types 1, 4 and 5 pick Sina Weibo, WeChat and WeChat Moments and end in Platform.share. Type 3
 * opens an SMS composer with the text and returns, and type 2 returns without sharing.
 */
package com.android.manpianyi.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.android.tejiaaili.R;

public class ShareUtils {
    private static final short ACTION_QZONE = 6;
    public static final String TAG = "ShareUtils";

    public static void share(Context context, int type, String title, String text, Handler handler, boolean isYaoyiyao) {
        Platform plat = null;
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        // Share type 1 is the default, and the WeChat cases switch it to 2 and attach a bitmap.
        sp.setShareType(1);
        switch (type) {
            case 1:  // 新浪微博
                plat = ShareSDK.getPlatform("SinaWeibo");
                break;
            case 2:
                return;
            case 3:  // 信息
                // An empty smsto: URI with ACTION_SENDTO opens an SMS composer with no recipient,
                // and sms_body prefills the text.
                Uri uri = Uri.parse("smsto:");
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                it.putExtra("sms_body", text);
                context.startActivity(it);
                return;
            case 4:  // 微信好友
                plat = ShareSDK.getPlatform("Wechat");
                sp.setShareType(2);
                Bitmap bitmap;
                // isYaoyiyao picks the share_yaojiang image instead of the app icon, and case 5
                // makes the same choice.
                if (isYaoyiyao) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_yaojiang);
                } else {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
                }
                sp.setImageData(bitmap);
                break;
            case 5: { // 微信朋友圈
                Bitmap image ;
                if (isYaoyiyao) {
                    image = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_yaojiang);
                } else {
                    image = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
                }
                sp.setShareType(2);
                sp.setImageData(image);
                plat = ShareSDK.getPlatform("WechatMoments");
                break;
            }
        }
        plat.share(sp);
	}
}
