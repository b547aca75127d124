/*
 * Shared parent for the app's screens. onCreate keeps a typed reference to the application object,
 * builds an ImageFetcher backed by a "thumbs" cache that gets a quarter of the memory share, and
 * tells PushAgent the app has started. onResume and onPause report to MobileProbe and
 * MobclickAgent. onPause also flushes the image cache and onDestroy closes it, so subclasses that
 * override these must still call super.
 */
package com.android.manpianyi.activity.second;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.application.ManPianYiApplication;
import com.android.manpianyi.model.Goods;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class BaseActivity extends Activity{
    public ManPianYiApplication app;
    /**
     * Built in onCreate, so it is null before then. Subclasses may replace it, and whichever
     * instance the field holds at onPause and onDestroy is the one flushed and closed.
     */
    public ImageFetcher imageFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        app = (ManPianYiApplication)getApplication();

        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of mem class
        imageFetcher = new ImageFetcher(this, 0);
        imageFetcher.addImageCache(null, cacheParams);
        
        PushAgent.getInstance(this).onAppStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobileProbe.onResume(this, null);
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        if (imageFetcher != null) {
            imageFetcher.flushCache();
        }
        MobileProbe.onPause(this, null);
        MobclickAgent.onPause(this);
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        if (imageFetcher != null) {
            imageFetcher.closeCache();
        }
        super.onDestroy();
    }
    
    public void showToast(String msg) {
        Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG).show();
    }
    
    public void showToast(int msgCode) {
        Toast.makeText(BaseActivity.this, msgCode, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Marks every entry of mGoodsList whose id equals the id of any entry in favList, comparing
     * each pair. For example, favList ids {5} and mGoodsList ids {3, 5, 5} flag both 5 entries.
     * Flags are only set, never cleared, and a null id in favList throws when equals is called on
     * it.
     */
    public void processFavoriteData(ArrayList<Goods> favList, ArrayList<Goods> mGoodsList) {
        for (int i = 0; i < favList.size(); i++) {
            Goods goods = favList.get(i);
            for (int j = 0; j < mGoodsList.size(); j++) {
                if(goods.getId().equals(mGoodsList.get(j).getId())) {
                    mGoodsList.get(j).setFavorite(true);
                }
            }
        }
    }
    
    /**
     * Same pairwise id matching as processFavoriteData, but it sets the remind flag instead.
     */
    public void processRemindData(ArrayList<Goods> remindList, ArrayList<Goods> mGoodsList) {
        for (int i = 0; i < remindList.size(); i++) {
            Goods goods = remindList.get(i);
            for (int j = 0; j < mGoodsList.size(); j++) {
                if(goods.getId().equals(mGoodsList.get(j).getId())) {
                    mGoodsList.get(j).setRemind(true);
                }
            }
        }
    }
    
}
