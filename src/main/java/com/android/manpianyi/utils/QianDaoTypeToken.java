/*
 * Captures the QianDao type so Gson can map one JSON object through getType.
 */
package com.android.manpianyi.utils;

import com.android.manpianyi.model.QianDao;
import com.google.gson.reflect.TypeToken;

class QianDaoTypeToken extends TypeToken<QianDao> {
	final QianDaoLogResponseHandler owner;

	QianDaoTypeToken(QianDaoLogResponseHandler owner) {
		this.owner = owner;
	}
}
