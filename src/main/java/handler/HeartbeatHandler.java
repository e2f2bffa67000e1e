/*
 * Handles heartbeat answers from the server. It echoes a pong when the data head's key is
 * non-zero, then reads a sync record from after the data head and acts on its session state. State
 * 1 copies the session server id into the connection's session state and into the configured
 * session storage, and sends a fresh heartbeat ask if a pong was echoed. State -1 asks the
 * connection to reconnect.
 */
package handler;

import com.selrobex.sdk.message.Logger;
import com.selrobex.sdk.message.client.RequestScheduler;
import com.selrobex.sdk.message.client.YRMarketConfig;
import com.selrobex.sdk.message.entity.AnsSrvSync;
import com.selrobex.sdk.message.entity.AnswerData;
import com.selrobex.sdk.message.entity.AskData;
import com.selrobex.sdk.message.entity.DataHead;
import com.selrobex.sdk.message.MessageHandler;

import conn.Connection;
import conn.SessionState;
import conn.SessionStorage;

public final class HeartbeatHandler implements MessageHandler {

    @Override
    public void handle(AnswerData answerData, Connection connection) {
        if (answerData != null && answerData.getStream() != null) {
            // A non-zero key means the server wants a reply; it gates both the pong and the
            // follow-up heartbeat ask.
            boolean isSendBack = answerData.getDataHead().getKey() != 0;
            logger.d(">>> heartbeat isSendBack = " + isSendBack);
            if (isSendBack) {
                connection.sendPong();
            }
            AnsSrvSync ret = new AnsSrvSync(answerData.getStream(), DataHead.LENGTH);
            if (ret.getSessionState() == 1) {
                updateSession(ret, connection);
                if (isSendBack) {
                    connection.send(newHeartbeatAsk());
                }
            } else if (ret.getSessionState() == -1) {
                logger.d(">>> heart beat reconnect...");
                connection.reconnect();
            }
        }
        // Logged on every call, including when the answer or its stream is null.
        logger.d(">>> receive heartbeat pong ... ");
    }

    private void updateSession(AnsSrvSync ret, Connection connection) {
        SessionState sessionState = connection.getSessionState();
        if (sessionState == null) {
            return;
        }
        sessionState.serverId = ret.getSessionServerId();
        SessionStorage sessionStorage = YRMarketConfig.instance.getSessionStorage();
        if (sessionStorage == null) {
            return;
        }
        sessionStorage.setServerId(ret.getSessionServerId());
    }

    private final Logger logger = YRMarketConfig.instance.getLogger();

    /**
     * Builds a bare heartbeat ask in which only the head type is set.
     */
    private AskData newHeartbeatAsk() {
        AskData askData = new AskData();
        DataHead dataHead = new DataHead();
        dataHead.setType(RequestScheduler.TYPE_HEARTBEAT);
        askData.setDataHead(dataHead);
        return askData;
    }

    public HeartbeatHandler() {
    }
}
