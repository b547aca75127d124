/*
 * A Gson TypeToken whose getType() yields LinkedList<ShangpinLeibie>, letting
 * ShopCategoryResponseHandler parse an array result into a list.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.second.ShangpinLeibie;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class ShopCategoryListTypeToken extends
        TypeToken<LinkedList<ShangpinLeibie>> {
    final ShopCategoryResponseHandler owner;

    ShopCategoryListTypeToken(ShopCategoryResponseHandler owner) {
        this.owner = owner;
    }
}
