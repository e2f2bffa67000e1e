/*
 * Receives notice of a server heartbeat.
 */
package com.selrobex.sdk.message.listener;

public interface HeartBeatListener {

	void onHeartbeat();
}
