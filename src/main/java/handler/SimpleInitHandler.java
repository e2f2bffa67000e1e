package handler;

import com.selrobex.sdk.message.entity.AnsSimpleInitInfo;
import com.selrobex.sdk.message.entity.AnswerData;
import com.selrobex.sdk.message.entity.DataHead;

import conn.Connection;

public class SimpleInitHandler extends BaseHandler {

    @Override
    public void handle(AnswerData answerData, Connection connection) {
        if (answerData != null) {
            // Parsed from offset 16; the result is discarded, so only the constructor's own work
            // has effect.
            new AnsSimpleInitInfo(answerData.getStream(), DataHead.LENGTH);
        }
    }
}
