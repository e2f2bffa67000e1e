/*
 * Declares how a received response body is turned into answer data.
 */
package codec;

import com.selrobex.sdk.message.entity.AnswerData;

import java.nio.ByteBuffer;

public interface ResponseParser {

    AnswerData parse(ByteBuffer body);
}
