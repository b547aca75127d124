/*
 * Captures LinkedList<QianDao> as a runtime type, so Gson can build a typed list from a JSON
 * array.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.QianDao;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

class QianDaoListTypeToken extends TypeToken<LinkedList<QianDao>> {
	final QianDaoLogResponseHandler owner;

	QianDaoListTypeToken(QianDaoLogResponseHandler owner) {
		this.owner = owner;
	}
}
