/*
 * Uses each server-time answer to re-send a simple-init ask once per crossing of 09:03, comparing
 * against the time last saved in session storage. With no storage nothing is compared, and a saved
 * time of 0 just stores the current one. A later day triggers the ask at or after 09:03. The same
 * day triggers it only when the saved time was before 09:03 and the current time is not. Each
 * trigger saves the current time, so later answers that day do nothing.
 */
package handler;

import com.selrobex.sdk.message.Logger;
import com.selrobex.sdk.message.MessageHandler;
import com.selrobex.sdk.message.client.RequestScheduler;
import com.selrobex.sdk.message.client.YRMarketConfig;
import com.selrobex.sdk.message.entity.AnsServerTime;
import com.selrobex.sdk.message.entity.AnswerData;
import com.selrobex.sdk.message.entity.AskData;
import com.selrobex.sdk.message.entity.DataHead;
import com.selrobex.sdk.message.entity.RequestLoginAsk;
import com.selrobex.sdk.message.utils.DateUtil;

import java.util.Date;

import conn.Connection;
import conn.SessionStorage;

public class ServerTimeHandler implements MessageHandler {

    @Override
    public void handle(AnswerData answerData, Connection connection) {
        if (answerData != null && answerData.getStream() != null) {
            AnsServerTime serverTime = new AnsServerTime(answerData.getStream(), 0);
            int lastSaveTime = getSessionTime();
            if (-1 != lastSaveTime) {
                if (lastSaveTime == 0) {
                    saveSessionTime(serverTime.getDateTime());
                } else {
                    // 跨过 09:03 时重新发送请求
                    Date mSaveDate = DateUtil.getTimeDate(lastSaveTime, "yyyyMMdd");
                    Date mCurrentDate = DateUtil.getTimeDate(serverTime.getDateTime(), "yyyyMMdd");
                    // Calendar days are compared through the yyyyMMdd form, so clock time is
                    // ignored here.
                    if (mCurrentDate.after(mSaveDate)) {
                        Date mCurrentHourDate = DateUtil.getTimeDate(serverTime.getDateTime(), "HH:mm");
                        logger.d("mCurrentHourDate = " + mCurrentDate + " mStartHourDate = " + mSaveDate);
                        // Example: a save from yesterday at 15:00 with the time now 08:40 sends
                        // nothing and keeps the old time, so a later answer at 09:05 still
                        // triggers.
                        if (mCurrentHourDate.getTime() >= hourStart.getTime()) {
                            logger.d("reconnect server login");
                            connection.send(newReconnectAsk());
                            saveSessionTime(serverTime.getDateTime());
                        }
                    } else {
                        Date mSaveHourDate = DateUtil.getTimeDate(lastSaveTime, "HH:mm");
                        Date mCurrentHourDate = DateUtil.getTimeDate(serverTime.getDateTime(), "HH:mm");
                        logger.d("before mCurrentHourDate = " + mCurrentHourDate + " mSaveHourDate = " + mSaveHourDate);
                        // Example: saved 08:50 and now 09:05 sends the ask; saved 09:10 and now
                        // 09:20 sends nothing.
                        if (mCurrentHourDate.getTime() >= hourStart.getTime() && mSaveHourDate.getTime() < hourStart.getTime()) {
                            logger.d("reconnect before server login");
                            connection.send(newReconnectAsk());
                            saveSessionTime(serverTime.getDateTime());
                        }
                    }
                }
            }
            logger.d(">>> server time:" + serverTime.getDateTime());
        }
    }

    /**
     * Despite the name, the ask carries the simple-init type, the same one sent after a successful
     * login.
     */
    private AskData newReconnectAsk() {
        AskData askData = new AskData();
        DataHead dataHead = new DataHead();
        dataHead.setType(RequestScheduler.TYPE_SIMPLE_INIT);
        askData.setDataHead(dataHead);
        return askData;
    }

    /**
     * Returns -1 when no session storage is configured, which turns the time check off.
     */
    private int getSessionTime() {

        SessionStorage sessionStorage = YRMarketConfig.instance.getSessionStorage();
        if (sessionStorage == null) {
            return -1;
        }
        return sessionStorage.getTime();
    }

    private void saveSessionTime(int time) {
        SessionStorage sessionStorage = YRMarketConfig.instance.getSessionStorage();
        if (sessionStorage == null) {
            return;
        }
        sessionStorage.setTime(time);
    }

    /**
     * Builds a login ask that uses the configured app key as the account and the app secret as the
     * password.
     */
    private AskData newLoginAsk() {
        RequestLoginAsk request = new RequestLoginAsk();
        request.setUserAccount(YRMarketConfig.instance.getAppkey());
        request.setUserPassword(YRMarketConfig.instance.getAppSecret());

        AskData askData = new AskData();
        DataHead dataHead = new DataHead();
        dataHead.setType(RequestScheduler.TYPE_LOGIN);
        askData.setDataHead(dataHead);
        askData.addRequestData(request);
        return askData;
    }

    private final Logger logger = YRMarketConfig.instance.getLogger();
    /**
     * Parsed once per handler; only its HH:mm part is compared with other HH:mm dates.
     */
    private Date hourStart = DateUtil.formatDate("09:03", "HH:mm");

    public ServerTimeHandler() {

    }
}
