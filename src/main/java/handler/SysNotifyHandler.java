/*
 * Reacts to a system notification by refreshing the saved code chart. Only if that succeeds does
 * it take any sys_code_time from the notification's JSON content, store it as the session update
 * time, and tell the client listener the template is in sync. SysCodeTimeHandler later compares
 * against that stored value.
 */
package handler;

import android.text.TextUtils;

import com.selrobex.sdk.message.Logger;
import com.selrobex.sdk.message.MessageHandler;
import com.selrobex.sdk.message.client.YRMarketConfig;
import com.selrobex.sdk.message.entity.AnsSysNotify;
import com.selrobex.sdk.message.entity.AnswerData;
import com.selrobex.sdk.message.listener.ClientListener;
import com.selrobex.sdk.message.utils.FileUtils;

import org.json.JSONObject;

import conn.Connection;
import conn.SessionStorage;

public class SysNotifyHandler implements MessageHandler {

    @Override
    public void handle(AnswerData answerData, Connection connection) {
        if (answerData != null && answerData.getStream() != null) {
            try {
                AnsSysNotify ansSysNotify = new AnsSysNotify(answerData.getStream());
                logger.d("mNotifyAction " + ansSysNotify.getAction());
                logger.d("mNotifyContent " + ansSysNotify.getNotifyContent());
                ClientListener listener = YRMarketConfig.instance.getClientListener();
                // A failed save stops here: no time is stored and the listener hears nothing.
                boolean notifyTemplate = FileUtils.saveCodeChart(logger, 2);
                if (notifyTemplate) {
                    if (!TextUtils.isEmpty(ansSysNotify.getNotifyContent())) {
                        JSONObject jsonObject = new JSONObject(ansSysNotify.getNotifyContent());
                        if (jsonObject.has("sys_code_time")) {
                            // getLong throws if the value is not numeric, and the catch below then
                            // skips the listener call.
                            Long sys_code_time = jsonObject.getLong("sys_code_time");
                            logger.d("json format sys_code_time = " + sys_code_time);
                            saveSessionTime(sys_code_time);
                        }
                    }
                    if (listener != null) {
                        listener.onSyncTemplateOk();
                    }
                }
            } catch (Exception e) {
                // Any parse failure is printed and swallowed; the chart save done before it still
                // stands.
                e.printStackTrace();
            }
        }
    }

    private void saveSessionTime(long updateTime) {
        SessionStorage sessionStorage = YRMarketConfig.instance.getSessionStorage();
        if (sessionStorage == null) {
            return;
        }
        sessionStorage.setUpdateTime(updateTime);
    }

    private final Logger logger = YRMarketConfig.instance.getLogger();

    public SysNotifyHandler() {
    }
}
