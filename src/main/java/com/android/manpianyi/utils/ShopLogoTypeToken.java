/*
 * A Gson TypeToken giving the ShopLogo type, used when the result in ShopLogoResponseHandler is a
 * single object.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.second.ShopLogo;
import com.google.gson.reflect.TypeToken;

class ShopLogoTypeToken extends TypeToken<ShopLogo> {
    final ShopLogoResponseHandler owner;

    ShopLogoTypeToken(ShopLogoResponseHandler owner) {
        this.owner = owner;
    }
}
