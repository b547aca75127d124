package com.android.manpianyi.utils;

// 发给界面 Handler 的 msg.what
public interface IConstants {
	/**
	 * 0 and 2 match the what codes the response handlers here send for success and request
	 * failure.
	 */
	int SEND_SUCCESS = 0;
	int SEND_FAIL = 2;
}
