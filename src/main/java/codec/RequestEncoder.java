/*
 * Declares how a quote request is written into an outgoing byte buffer.
 */
package codec;

import com.selrobex.sdk.message.api.protocol.IQuoteRequest;
import com.selrobex.sdk.message.utils.ByteBuf;

public interface RequestEncoder {

    void encode(IQuoteRequest request, ByteBuf buf);

}
