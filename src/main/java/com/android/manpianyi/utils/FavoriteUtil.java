/*
 * Marks goods in srcList as favorites, in place, when their id matches an entry in favoriteList.
 */
package com.android.manpianyi.utils;

import android.util.Log;

import com.android.manpianyi.model.Goods;

import java.util.ArrayList;

public class FavoriteUtil {
    private static final String TAG = "FavoriteUtil";

    /**
     * 为商品信息设置收藏标识
     *
     * @param : @param favoriteList 收藏列表
     * @param : @param srcList 需要被设置收藏标识的商品列表
     * @return void 返回类型
     */
    public static void setFavoriteFlag(ArrayList<Goods> favoriteList,
                                       ArrayList<Goods> srcList) {
        // Null or empty input on either side leaves srcList unchanged.
        if (favoriteList == null || favoriteList.size() == 0 || srcList == null
                || srcList.size() == 0) {
            Log.i(TAG, "favoriteList is null or srcList is null");
            return;
        }

        // Each favorite is matched against srcList by id, and the inner loop stops at the first
        // match. If srcList holds the same id twice, only the earlier item is flagged. Flags are
        // only set to true here, never cleared.
        for (int i = 0; i < favoriteList.size(); i++) {
            Goods favoriteGood = favoriteList.get(i);
            Log.i(TAG, "  server favorite name = " + favoriteGood.getTitle() + "  id = " + favoriteGood.getId());
            for (int j = 0; j < srcList.size(); j++) {
                if (srcList.get(j).getId().equals(favoriteGood.getId())) {
                    srcList.get(j).setFavorite(true);
                    Log.i(TAG, "favorite goods name = " + srcList.get(j).getTitle() + "  id = " + srcList.get(j).getId());
                    break;
                }
            }
        }
    }

}
