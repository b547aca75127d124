/*
 * Captures Order for Gson's single-object branch in OrderResponseHandler.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.Order;
import com.google.gson.reflect.TypeToken;

class OrderTypeToken extends TypeToken<Order> {	
}
