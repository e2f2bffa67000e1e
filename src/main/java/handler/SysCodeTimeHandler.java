/*
 * Keeps the locally saved code chart in step with the server's code update time. The time in each
 * answer is compared with the one held in session storage. A newer time, a first time, or no
 * storage at all leads to saving the chart and, on success, storing the new time. An older or
 * equal time just reports the template as in sync. A failed save is retried, and an error is
 * reported once the retries run out.
 */
package handler;

import com.selrobex.sdk.message.Logger;
import com.selrobex.sdk.message.YRMarket;
import com.selrobex.sdk.message.client.YRMarketConfig;
import com.selrobex.sdk.message.entity.AnsSysCodeTime;
import com.selrobex.sdk.message.entity.AnswerData;
import com.selrobex.sdk.message.listener.ClientListener;
import com.selrobex.sdk.message.receiver.YRPushReceiver;
import com.selrobex.sdk.message.utils.FileUtils;
import com.selrobex.sdk.message.MessageHandler;

import java.util.Date;

import conn.Connection;
import conn.SessionStorage;

public class SysCodeTimeHandler implements MessageHandler {

    @Override
    public void handle(AnswerData answerData, Connection connection) {
        if (answerData != null && answerData.getStream() != null) {

            AnsSysCodeTime ret = new AnsSysCodeTime(answerData.getStream());
            long lastCodeSaveTime = getSessionTime();
            if (lastCodeSaveTime != -1) {
                if (lastCodeSaveTime == 0) {
                    saveCodeMeter(ret.getUpdateTime());
                } else if (ret.getUpdateTime() != 0) {

                    // The stored times are in seconds and are scaled to milliseconds for Date.
                    Date currentDate = new Date(ret.getUpdateTime() * 1000);
                    Date startDate = new Date(lastCodeSaveTime * 1000);
                    logger.d("mCurrentDate = " + currentDate + " mStartDate = " + startDate);
                    if (currentDate.after(startDate)) {
                        saveCodeMeter(ret.getUpdateTime());
                    } else {
                        ClientListener listener = YRMarketConfig.instance.getClientListener();
                        if (listener != null) {
                            listener.onSyncTemplateOk();
                        }
                    }

                }
            } else {
                // Without storage the chart is saved on every answer, and the time cannot be
                // stored.
                saveCodeMeter(ret.getUpdateTime());
            }
        }
    }

    private void saveCodeMeter(long updateTime) {
        logger.d("saveCodeMeter updateTime = " + updateTime);
        boolean syncUsMeter = FileUtils.saveCodeChart(logger, 1);
        ClientListener listener = YRMarketConfig.instance.getClientListener();
        if (syncUsMeter) {
            // Reset on both outcomes so that each sync starts with a fresh count.
            retryCount = 0;
            saveSessionTime(updateTime);
            if (listener != null) {
                listener.onSyncTemplateOk();
            }
        } else {
            // 最多重试两次，重试不成时报告同步失败
            if (retryCount < 2) {
                retryCount++;
                logger.d("saveCodeMeter retryCount = " + retryCount);
                // Example: three failures with the network up give counts 1 and 2, then the third
                // call finds 2, resets it and reports -999; with the network down, the first
                // failure reports at once.
                if (YRPushReceiver.isNetworkAvailable((YRMarket.getInstance().getCtx()))) {
                    saveCodeMeter(updateTime);
                    return;
                }
            }
            retryCount = 0;
            if (listener != null) {
                listener.onLoginServerError(-999, "同步模板失败");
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

    private long getSessionTime() {
        SessionStorage sessionStorage = YRMarketConfig.instance.getSessionStorage();
        if (sessionStorage == null) {
            return -1;
        }
        return sessionStorage.getUpdateTime();
    }

    private final Logger logger = YRMarketConfig.instance.getLogger();
    private int retryCount;

    public SysCodeTimeHandler() {
    }
}
