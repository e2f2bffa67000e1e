/*
 * Handles the login answer. It resets the connection state to 0 and parses the login result from
 * the start of the stream. On error 0 it tells the client listener, starts the health check, fires
 * any heartbeat listener and sends a simple-init ask. On a non-zero error with a result payload,
 * the payload is decoded as GBK text and reported along with the error number.
 */
package handler;

import com.selrobex.sdk.message.Logger;
import com.selrobex.sdk.message.YRMarket;
import com.selrobex.sdk.message.client.RequestScheduler;
import com.selrobex.sdk.message.client.YRMarketConfig;
import com.selrobex.sdk.message.entity.AnsLogin;
import com.selrobex.sdk.message.entity.AnswerData;
import com.selrobex.sdk.message.entity.AskData;
import com.selrobex.sdk.message.entity.DataHead;
import com.selrobex.sdk.message.listener.ClientListener;
import com.selrobex.sdk.message.listener.HeartBeatListener;

import java.nio.charset.Charset;

import conn.Connection;

public final class LoginHandler extends BaseHandler {

    @Override
    public void handle(AnswerData answerData, Connection connection) {
        connection.setState(0);
        AnsLogin ret = new AnsLogin(answerData.getStream(), 0);
        logger.d("loginState", "errorNo = " + ret.getError());
        ClientListener listener = YRMarketConfig.instance.getClientListener();
        if (ret.getError() == 0) {
            listener.onLoginServerOk();
            YRMarket.getInstance().healthCheck();
            HeartBeatListener onHartBeatListener = YRMarketConfig.instance.getOnHartBeatListener();
            if (onHartBeatListener != null) {
                onHartBeatListener.onHeartbeat();
            }
            // Simple-init is sent last, after the listeners have been told that the login
            // succeeded.
            connection.send(newSimpleInitAsk());
        } else if (ret.getResult() != null) {
            String errorInfo = new String(ret.getResult(), Charset.forName("GBK"));
            listener.onLoginServerError(ret.getError(), errorInfo);
            logger.d("loginState", "errorNo" + ret.getError() + ",errorInfo = " + errorInfo);
        }
    }

    private AskData newSimpleInitAsk() {
        AskData askData = new AskData();
        DataHead dataHead = new DataHead();
        dataHead.setType(RequestScheduler.TYPE_SIMPLE_INIT);
        askData.setDataHead(dataHead);
        return askData;
    }

    private final Logger logger = YRMarketConfig.instance.getLogger();

    public LoginHandler() {
    }
}
