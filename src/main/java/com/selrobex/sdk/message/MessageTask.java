/*
 * What RequestScheduler reads from a queued request: the message id it is stored under, the
 * caller's key and whether it stays queued.
 */
package com.selrobex.sdk.message;

/**
 * A request waiting in the request queue for its answers, found by its message id.
 */
public interface MessageTask {

	int getMsgId();

	/**
	 * The caller's own key, put back in the answer's head before the callback sees it.
	 */
	int getSeqNo();

	/**
	 * Non-zero for a push subscription, which stays queued after an answer.
	 */
	int getRetryCount();

	int getAckCount();
}
