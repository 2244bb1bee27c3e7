/*
 * Builds frames with CommandPacket, feeds them to PacketParser in 3-byte pieces after leading junk
 * bytes, and checks the decoded command, ack and data. A second reply is then read by the same
 * parser. Finally a fresh parser drops a frame with a bad checksum and still reads the frame after
 * it. join() concatenates byte arrays.
 */
package com.oblerel.app.bluetooth;

import com.oblerel.app.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The frame rules the instrument link rests on: what CommandPacket writes, PacketParser reads back,
 * whatever comes before it on the line and however the bytes are split.
 */
@RunWith(RobolectricTestRunner.class)
public class PacketParserTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();   // the application's start calls it, and ApiUrl is read once
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    @Test
    public void aReplyIsReadBackAfterLineNoiseAndInPieces() {
        byte[] data = {1, (byte) 0xAA, 0x55, (byte) 0xFF};
        // Worked checksum: 6 + 1 + 0xAA (170) + 0x55 (85) + 0xFF (255) = 517 = 0x0205, written
        // high byte first as 02 05.
        byte[] frame = new CommandPacket(0x06, (byte) 0, data).toPacketBytes();
        // 55 AA 06 00 | 00 00 00 06 | data | sum of length and data bytes
        assertArrayEquals(new byte[]{0x55, (byte) 0xAA, 6, 0, 0, 0, 0, 6, 1, (byte) 0xAA, 0x55, (byte) 0xFF, 0x02, 0x05}, frame);

        // The junk ends in 0x55 directly followed by the frame's own 55 AA, so the parser must
        // restart its header match on the second 0x55. The earlier 0x55 is followed by 0x00, a
        // false start.
        byte[] line = join(new byte[]{0x12, 0x55, 0x00, 0x55}, frame);
        PacketParser parser = new PacketParser();
        // The 18 bytes (4 junk + 14 frame) go in six 3-byte calls. The result must still be null
        // before each call, so nothing is reported until the last piece completes the frame.
        for (int i = 0; i < line.length; i += 3) {
            assertNull(parser.getResult());
            parser.parse(line, i, Math.min(3, line.length - i));
        }
        CommandPacket packet = parser.getResult();
        assertEquals(6, packet.getCommand());
        assertEquals(0, (int) packet.getAck());
        assertArrayEquals(data, packet.getData());

        // the next reply, with an error code and no data
        byte[] refusal = new CommandPacket(0x01, (byte) 4).toPacketBytes();
        // The same parser is reused; its result is now the second frame.
        parser.parse(refusal, 0, refusal.length);
        assertEquals(1, parser.getResult().getCommand());
        assertEquals(false, parser.getResult().isAckOk());
        assertEquals(false, parser.getResult().hasData());

        // a frame whose checksum does not match is dropped, and the frame after it is read
        byte[] corrupt = frame.clone();
        // The low checksum byte goes from 0x05 to 0x06, so the sum no longer matches.
        corrupt[corrupt.length - 1]++;
        PacketParser checked = new PacketParser();
        checked.parse(corrupt, 0, corrupt.length);
        assertNull(checked.getResult());
        checked.parse(refusal, 0, refusal.length);
        assertEquals(1, checked.getResult().getCommand());
    }
}
