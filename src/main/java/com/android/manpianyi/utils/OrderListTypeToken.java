/*
 * Captures LinkedList<Order> for Gson's array branch in OrderResponseHandler.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.Order;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class OrderListTypeToken extends TypeToken<LinkedList<Order>> {
}
