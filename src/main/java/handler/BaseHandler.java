/*
 * Abstract base that re-declares the message-handler method, so each subclass must handle an
 * answer for a connection.
 */
package handler;

import com.selrobex.sdk.message.MessageHandler;
import com.selrobex.sdk.message.entity.AnswerData;

import conn.Connection;

public abstract class BaseHandler implements MessageHandler {

    @Override
    public abstract void handle(AnswerData answerData, Connection connection);
}
