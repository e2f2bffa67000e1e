/*
 * Round-trips the wire layer: QuoteRequestEncoder output is read back by AnswerDecoder, byte
 * helpers and request bodies are checked against their readers, and record classes are read from
 * buffers with a few set fields. The decoder cases cover split frames, compressed frames, a bad
 * marker, an empty payload and a compressed body with a wrong stated length, checking the buffer
 * position to show what was consumed.
 */
package com.selrobex.sdk.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.selrobex.sdk.message.code.AnswerDecoder;
import com.selrobex.sdk.message.entity.AnswerData;
import com.selrobex.sdk.message.entity.AskData;
import com.selrobex.sdk.message.entity.CodeInfo;
import com.selrobex.sdk.message.entity.DataHead;
import com.selrobex.sdk.message.entity.ReqHQColValue;
import com.selrobex.sdk.message.entity.RequestSrvSync;
import com.selrobex.sdk.message.entity.StockInfo;
import com.selrobex.sdk.message.entity.YRHKStockRealTimeData;
import com.selrobex.sdk.message.entity.YROPTRealTimeData;
import com.selrobex.sdk.message.entity.YRStockRealTimeData;
import com.selrobex.sdk.message.entity.YRStockRealTimeExt;
import com.selrobex.sdk.message.utils.ByteArrayTool;
import com.selrobex.sdk.message.entity.SuccessionAskData;
import com.selrobex.sdk.message.utils.ByteArrayUtil;
import com.selrobex.sdk.message.utils.ByteBuf;
import com.selrobex.sdk.message.code.QuoteRequestEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {

    @Test
    public void encoderFramesTheFirstRequestAndSuccessionAddsOwnFrames() throws Exception {
        SuccessionAskData batch = new SuccessionAskData();
        for (int type : new int[] {527, 1036}) {
            AskData ask = new AskData();
            DataHead head = new DataHead();
            head.setType(type);
            ask.setDataHead(head);
            batch.addAskData(ask);
        }
        // The custom key set on the batch shows up as the key of the second decoded request.
        batch.setCustomKey(14100);
        ByteBuf buf = new ByteBuf();
        new QuoteRequestEncoder().encode(batch, buf);
        ByteBuffer wire = ByteBuffer.wrap(buf.toByteArray());
        AnswerDecoder decoder = new AnswerDecoder();
        AnswerData first = decoder.parse(wire);
        AnswerData second = decoder.parse(wire);
        assertEquals(527, first.getDataHead().getType());
        assertEquals(1036, second.getDataHead().getType());
        assertEquals(14100, second.getDataHead().getKey());
        // Once the buffer is drained the decoder returns null.
        assertNull(decoder.parse(wire));
    }

    @Test
    public void writersMatchTheReaders() {
        // Each writer's bytes are read back by the matching reader at offset 0, negative values
        // included.
        assertEquals(-123456, ByteArrayUtil.byteArrayToInt(ByteArrayUtil.intToByteArray(-123456), 0));
        assertEquals((short) -2, ByteArrayUtil.byteArrayToShort(ByteArrayUtil.shortToByteArray((short) -2), 0));
        assertArrayEquals(new byte[] {1}, ByteArrayUtil.shortOneToByteArray((short) 1));
    }

    @Test
    public void requestBodiesCarryWhatTheyHold() throws Exception {
        RequestSrvSync sync = new RequestSrvSync();
        sync.setClientSessionId(0x0102030405060708L);
        // The session id fills the first eight bytes, and its distinct byte values show the byte
        // order matches ByteArrayTool.
        assertEquals(0x0102030405060708L, ByteArrayTool.byteArrayToLong(sync.toByteArray(), 0));

        ReqHQColValue cols = new ReqHQColValue();
        cols.setColList(new int[] {2, 7, 8});
        assertEquals(3, ByteArrayUtil.byteArrayToInt(cols.toByteArray(), 0));
        // Serialising twice writes the same column count, 3, at the start.
        assertEquals(3, ByteArrayUtil.byteArrayToInt(cols.toByteArray(), 0));
    }

    @Test
    public void quoteRecordsReadEveryField() throws Exception {
        ByteBuffer info = Wire.le(24).put(new CodeInfo("600000", (short) 4353).toByteArray()).putInt(8500);
        // The previous close is the int written right after the code bytes.
        assertEquals(8500, new StockInfo(info.array()).getPrevClose());

        // Hong Kong book: sell levels step by the sell spread alone
        ByteBuffer hk = Wire.le(YRHKStockRealTimeData.LENGTH).putInt(32, 1010).putInt(36, 10);
        YRHKStockRealTimeData book = new YRHKStockRealTimeData(hk.array());
        // Sell level 5 is 1010 + 4 * 10 = 1050; the buy side is left zero, so buy level 2 reads 0.
        assertEquals(1050, book.getSellPrice5());
        assertEquals(0, book.getBuyPrice2());

        ByteBuffer opt = Wire.le(YROPTRealTimeData.LENGTH).putFloat(24, 1234f);
        byte[] again = new YROPTRealTimeData(opt.array()).toByteArray();
        // The float total 1234 survives a write and re-read and comes back as the whole number
        // 1234.
        assertEquals(1234, new YROPTRealTimeData(again).getTotal());

        ByteBuffer ext = Wire.le(4 + YRStockRealTimeData.LENGTH + 32).putInt(4, 1000);
        YRStockRealTimeExt quote = new YRStockRealTimeExt(ext.array(), 0);
        assertEquals(1000, quote.getHsStockRealTimeData().getOpen());
        // The inner record starts after the 4-byte prefix, so its open is the 1000 written at 4,
        // and the length covers prefix, record and 32 trailing bytes.
        assertEquals(ext.capacity(), quote.getLength());
    }

    private static byte[] zipped(byte[] original, int statedLength) {
        // A 12-byte header of marker, a zero short, compressed length and stated original length,
        // then the deflated bytes; the stated length may differ from the real one.
        byte[] z = Wire.deflate(original);
        return Wire.frame(Wire.le(12 + z.length).putShort((short) 0x8001).putShort((short) 0)
                .putInt(z.length).putInt(statedLength).put(z).array());
    }

    @Test
    public void decoderWaitsForPartialFramesAndInflatesZippedOnes() {
        ByteBuffer p = Wire.payload(1041, 7, null, 300);
        // Fills only the body after the 16-byte head, so type and key survive.
        for (int i = 16; i < 316; i++) p.put((byte) (i % 7));
        byte[] original = p.array();
        byte[] zipped = zipped(original, original.length);
        byte[] plain = Wire.frame(Wire.payload(513, 9, null, 0).array());
        AnswerDecoder decoder = new AnswerDecoder();

        ByteBuffer wire = ByteBuffer.allocate(1024);
        wire.put(zipped, 0, 20).flip();
        // Only 20 bytes of the compressed frame: nothing is returned and the position is rewound
        // to 0, so the partial frame stays for the next read.
        assertNull(decoder.parse(wire));
        assertEquals(0, wire.position());
        // compact keeps the unread partial frame at the front before the rest is appended.
        wire.compact();
        wire.put(zipped, 20, zipped.length - 20).put(plain).flip();
        AnswerData answer = decoder.parse(wire);
        assertEquals(1041, answer.getDataHead().getType());
        assertEquals(7, answer.getDataHead().getKey());
        assertArrayEquals(original, answer.getStream());
        assertEquals(513, decoder.parse(wire).getDataHead().getType());
        assertFalse(wire.hasRemaining());
    }

    @Test
    public void decoderRejectsBadMarkerAndConsumesEmptyOrBrokenPayloads() {
        AnswerDecoder decoder = new AnswerDecoder();
        byte[] bad = Wire.frame(Wire.payload(513, 1, null, 0).array());
        bad[3] = '4';
        ByteBuffer wire = ByteBuffer.wrap(bad);
        assertNull(decoder.parse(wire));
        // A corrupted marker is not consumed: null, with the position still at 0.
        assertEquals(0, wire.position());

        wire = ByteBuffer.wrap(Wire.frame(new byte[0]));
        assertNull(decoder.parse(wire));
        // An empty payload gives null but its 8 framing bytes are consumed, so later frames are
        // not blocked.
        assertEquals(8, wire.position());

        byte[] original = Wire.payload(513, 1, null, 40).array();
        byte[] broken = zipped(original, original.length + 1);
        byte[] next = Wire.frame(Wire.payload(1036, 2, null, 0).array());
        wire = ByteBuffer.allocate(broken.length + next.length).put(broken).put(next);
        wire.flip();
        // A stated length one more than the real one yields an answer with no head and no stream,
        // yet the frame is consumed and the next frame decodes.
        AnswerData unusable = decoder.parse(wire);
        assertNull(unusable.getDataHead());
        assertNull(unusable.getStream());
        assertEquals(1036, decoder.parse(wire).getDataHead().getType());
    }
}
