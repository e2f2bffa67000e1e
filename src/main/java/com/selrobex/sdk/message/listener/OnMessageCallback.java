/*
 * Single-method callback through which each request's answer reaches the app as the base
 * AnswerData type.
 */
package com.selrobex.sdk.message.listener;

import com.selrobex.sdk.message.entity.AnswerData;

/**
 * Receives the answer to a request sent with a callback: the raw answer, with the caller's key back
 * in its head, for the app to parse with BuildResponseParams; a merged AnsRealTime for real time
 * with finance.
 */
public interface OnMessageCallback {

	void onResponse(AnswerData response);
}
