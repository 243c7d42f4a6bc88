/*
 * Feeds SocketDescImpl.assembleBuffer with byte chunks as a socket would deliver them and checks
 * which complete frames come back. Frames are built with a real UcCommHead; the descriptor is told
 * the header layout, the key "03" expected in the header, the length field DTSIZE and how that
 * length counts. Partial data must be held between calls, and a chunk with a wrong key is dropped.
 */
package com.uc.expenditure.daegu.net;

import com.uc.expenditure.daegu.Constants;
import com.uc.expenditure.daegu.bank.DgFieldList;
import com.uc.expenditure.daegu.misc.MapForm;
import com.uc.expenditure.daegu.uccomm.UcCommHead;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class SocketDescImplTest {

    private final UcCommHead head = new UcCommHead();

    private byte[] frame(String cmd, String data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // DTSIZE is the character count, which equals the byte count only because the tests use
        // ASCII data.
        out.writeBytes(head.getHeadBuff(cmd, "1", "A", "B", "0000", data.length()));
        out.writeBytes(data.getBytes());
        return out.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private SocketDescImpl desc() {
        // With TYPEHEAD a frame is the 32-byte header plus DTSIZE bytes, and the header must carry
        // "03".
        return new SocketDescImpl(head.getFieldList(), "03", "DTSIZE", Constants.TYPEHEAD);
    }

    @Test
    void queuesEveryFrameOfOneChunk() {
        byte[] first = frame("03", "hello");
        byte[] second = frame("03", "");
        byte[] chunk = concat(first, second);
        // One read holding two frames yields both; the second has DTSIZE 0 and is just its 32-byte
        // header.
        List queue = desc().assembleBuffer(chunk, chunk.length);
        assertEquals(2, queue.size());
        assertArrayEquals(first, ((ByteBuffer) queue.get(0)).array());
        assertArrayEquals(second, ((ByteBuffer) queue.get(1)).array());
    }

    @Test
    void keepsAPartialFrameUntilTheRestArrives() {
        SocketDescImpl desc = desc();
        byte[] whole = frame("03", "hello");
        // 20 bytes do not yet hold the 32-byte header.
        assertEquals(0, desc.assembleBuffer(whole, 20).size());
        // After 34 bytes the header is complete and asks for 5 data bytes, so 37 are needed.
        assertEquals(0, desc.assembleBuffer(Arrays.copyOfRange(whole, 20, 34), 14).size());
        // only recvLen bytes of the read array count
        byte[] rest = Arrays.copyOf(Arrays.copyOfRange(whole, 34, whole.length), 64);
        // Only the 3 counted bytes of the 64-byte array complete the 37-byte frame; the zero
        // filling after them is ignored.
        List queue = desc.assembleBuffer(rest, whole.length - 34);
        assertEquals(1, queue.size());
        assertArrayEquals(whole, ((ByteBuffer) queue.get(0)).array());
    }

    @Test
    void dropsABufferWhoseHeaderKeyDoesNotMatch() {
        SocketDescImpl desc = desc();
        byte[] wrong = concat(frame("01", "x"), frame("03", "y"));
        // The first header has key "01", so the whole chunk goes, including the good second frame.
        assertEquals(0, desc.assembleBuffer(wrong, wrong.length).size());
        byte[] right = frame("03", "z");
        // After the drop, a later good frame is assembled from a clean start.
        List queue = desc.assembleBuffer(right, right.length);
        assertEquals(1, queue.size());
        assertArrayEquals(right, ((ByteBuffer) queue.get(0)).array());
    }

    @Test
    void framesBankMessagesByTheirWholeLength() throws Exception {
        DgFieldList message = new DgFieldList();
        byte[] one = message.getBuff("0100", "0000", new MapForm());
        byte[] chunk = concat(one, Arrays.copyOf(one, 100));
        // With TYPENOHEAD MessageLength, here "0239", counts the whole message; no key is given.
        SocketDescImpl desc = new SocketDescImpl(message.getFieldList(), null, "MessageLength", Constants.TYPENOHEAD);
        // One full request and the first 100 bytes of a second give one frame; the 100 bytes stay
        // pending.
        List queue = desc.assembleBuffer(chunk, chunk.length);
        assertEquals(1, queue.size());
        assertEquals(239, ((ByteBuffer) queue.get(0)).array().length);
    }
}
