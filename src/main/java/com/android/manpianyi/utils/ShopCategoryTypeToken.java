/*
 * A Gson TypeToken giving the ShangpinLeibie type, used when the result in
 * ShopCategoryResponseHandler is a single object.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.second.ShangpinLeibie;
import com.google.gson.reflect.TypeToken;

class ShopCategoryTypeToken extends TypeToken<ShangpinLeibie> {
    final ShopCategoryResponseHandler owner;

    ShopCategoryTypeToken(ShopCategoryResponseHandler owner) {
        this.owner = owner;
    }
}
