/*
 * A Gson TypeToken whose getType() yields LinkedList<ShopLogo>, used by ShopLogoResponseHandler
 * when result is an array.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.second.ShopLogo;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class ShopLogoListTypeToken extends
        TypeToken<LinkedList<ShopLogo>> {
    final ShopLogoResponseHandler owner;

    ShopLogoListTypeToken(ShopLogoResponseHandler owner) {
        this.owner = owner;
    }
}
