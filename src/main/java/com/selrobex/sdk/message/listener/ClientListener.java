/*
 * Callbacks for the login result and for the code table finishing its update.
 */
package com.selrobex.sdk.message.listener;

public interface ClientListener {

	void onLoginServerOk();

	void onLoginServerError(int errorNo, String errorInfo);

	/**
	 * The code table was brought up to date.
	 */
	void onSyncTemplateOk();
}
