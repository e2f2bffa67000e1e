/*
 * Collects the several answers that one real-time request produces and, once all have arrived,
 * merges a quote answer with a finance answer for the request's callback. Each answer finds its
 * request in the connection's auth queue by head key, is stored in a bounded pending map under a
 * fresh tag, and that tag joins the request's detail. When the tag count equals the detail's type,
 * the merge resolves the tags and removes those answers.
 */
package handler;

import android.text.TextUtils;

import com.selrobex.sdk.message.MessageHandler;
import com.selrobex.sdk.message.api.BuildResponseParams;
import com.selrobex.sdk.message.api.protocol.IBuildResponseParams;
import com.selrobex.sdk.message.entity.AnsFinanceData;
import com.selrobex.sdk.message.entity.AnsRealTime;
import com.selrobex.sdk.message.entity.AnswerData;
import com.selrobex.sdk.message.entity.RealTimeData;
import com.selrobex.sdk.message.use.DtkConfig;
import com.selrobex.sdk.message.use.FinancialZEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import app.message.MessageDetail;
import conn.Connection;

public class RealTimeHandler implements MessageHandler {

    private IBuildResponseParams responseParams;
    /**
     * Read once at construction; prices are divided by it before the ratios are computed.
     */
    private double priceUnit;

    public RealTimeHandler() {
        responseParams = new BuildResponseParams();
        priceUnit = DtkConfig.getInstance().getPriceUnit();
        pendingData = new LinkedHashMap<Integer, AnswerData>();
    }

    /**
     * Answers by tag, oldest first; a tag is never reused, so removing entries moves no other.
     */
    private LinkedHashMap<Integer, AnswerData> pendingData;
    private int nextTag;


    @Override
    public synchronized void handle(AnswerData answerData, Connection connection) {
        int key = answerData.getDataHead().getKey();

        MessageDetail cacheMsg = (MessageDetail) connection.getAuth().getRequest(key);
        // Answers whose key matches no registered request are dropped without being stored.
        if (cacheMsg == null) {
            return;
        }

        // Trimming before the insert keeps the map at 51 entries at most: at 51, two go, leaving
        // 49, and the new answer makes 50.
        if (pendingData.size() > 50) { //超过50条时删除最早的两条
            Iterator<AnswerData> iterator = pendingData.values().iterator();
            int i = 0;
            while (iterator.hasNext() && i != 2) {
                iterator.next();
                iterator.remove();
                i++;
            }
        }
        // The tag is this answer's key in pendingData, a running number: the first answer gets 0.
        int tag = nextTag++;
        pendingData.put(tag, answerData);
        cacheMsg.getTags().add(tag);

        //应答全部到齐后再合并
        if (cacheMsg.getType() == cacheMsg.getTags().size()) {
            // The detail's type serves as the count of expected answers, so with type 2 the merge
            // runs on the second answer; exceptions are printed and swallowed, and no callback
            // fires.
            try {
                tryMerge(cacheMsg, connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void tryMerge(MessageDetail detail, Connection connection) throws Exception {
        if (detail == null) {
            return;
        }
        AnswerData realTimeData = null;
        AnswerData finanCeData = null;
        if (pendingData != null && pendingData.size() > 0) {
            AnswerData tpData;
            List<AnswerData> rpDataList = new ArrayList<>();
            for (int i = 0; i < detail.getTags().size(); i++) {

                int tag = detail.getTags().get(i);

                // A tag whose answer was trimmed finds nothing and is skipped.
                tpData = pendingData.get(tag);

                if (tpData != null) {
                    int type = tpData.getDataHead().getType();
                    // Head type 527 supplies the quote rows and 1036 the finance values; if a type
                    // repeats, the later tag's answer wins.
                    if (type == 527) {
                        realTimeData = tpData;
                    } else if (type == 1036) {
                        finanCeData = tpData;
                    }
                    rpDataList.add(tpData);
                }
            }
            // Every resolved answer leaves the map, whether or not both kinds were found.
            pendingData.values().removeAll(rpDataList);
            rpDataList.clear();
        }

        // Without both kinds no callback fires and the request stays registered.
        if (realTimeData != null && finanCeData != null) {
            AnsRealTime realTime = buildRealTime(realTimeData, finanCeData);
            connection.getAuth().removeRequest(detail.getMsgId());
            detail.getCallback().onResponse(realTime);
        }
    }

    private AnsRealTime buildRealTime(AnswerData realTimeData, AnswerData financeData) throws Exception {


        AnsRealTime realTime = responseParams.buildRealTimeExtInfo(realTimeData);
        AnsFinanceData financeInfo = responseParams.buildFinanceInfo(financeData);
        // Ratios are filled only when both parsed objects exist and there is at least one quote
        // row.
        if (financeInfo != null && realTime != null && realTime.getRealTimeData() != null && realTime.getRealTimeData().size() > 0) {
            for (RealTimeData rtd : realTime.getRealTimeData()) {
                if (rtd != null && rtd.getCodeInfo() != null && !TextUtils.isEmpty(rtd.getCodeInfo().getCode())) {

                    float eps = financeInfo.getValue(rtd.getCodeInfo().getCode(), 34);
                    float nm = financeInfo.getValue(rtd.getCodeInfo().getCode(), 35);
                    float afp = financeInfo.getValue(rtd.getCodeInfo().getCode(), 0);

                    FinancialZEntity fe = new FinancialZEntity();
                    // Example: a new price of 1250 with unit 100 is 12.5; with nm 2.5 the PB rate
                    // is 5.
                    fe.setPBRate(rtd.getData().getNewPrice() / priceUnit / nm);
                    // Evaluated left to right: with eps 0.5 and afp 1, 12.5 / 0.5 * 1 / 4 gives
                    // 6.25.
                    fe.setPERate(rtd.getData().getNewPrice() / priceUnit / eps * afp / 4);
                    rtd.setFinancialZEntity(fe);
                }
            }
        }

        return realTime;
    }

    /**
     * Discards all partial answers; tags still held by open requests then find nothing.
     */
    public void clearPending() {
        pendingData.clear();
    }
}
