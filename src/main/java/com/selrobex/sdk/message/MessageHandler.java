/*
 * RequestScheduler keeps one instance per answer type and calls it on its dispatch worker thread.
 */
package com.selrobex.sdk.message;

import com.selrobex.sdk.message.entity.AnswerData;

import conn.Connection;

/**
 * Handles one kind of answer on the connection it came from.
 */
public interface MessageHandler {

	void handle(AnswerData answerData, Connection connection);
}
