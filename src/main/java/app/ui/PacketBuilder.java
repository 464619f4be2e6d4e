/*
 * Turns client commands into byte arrays that share a header: a leading byte, three key bytes from
 * GameClient.keyPart, a zero, GameClient.timeBytes at 5, and a code at 13. Command builders size
 * the shared static buffer as payload plus 16, let writePacket fill the header, the two-byte
 * length and the payload, then pass the buffer to Connection. Login, handshake and sync fill the
 * header inline and append fixed items. Every builder allocates and fills the one static buffer,
 * so one build must finish before another starts. The code-entry, name and account-check builders
 * only return their bytes.
 */
package app.ui;

import app.res.Assets;

public final class PacketBuilder {
    /**
     * Each call replaces it, and the last packet built stays here after it is sent.
     */
    public static byte[] buffer;

    /**
     * shift counts bytes, not bits: keyPart 0x010203 with shift 2 gives 0x01, and with shift 0
     * gives 0x03.
     */
    private static byte extractByte(int value, int shift) {
        return (byte) (value >> shift * 8 & 0xff);
    }

    /**
     * value 300 and extra 7 give payload 01 2C 07 in a 19-byte packet with length bytes 00 03;
     * extra keeps only its low byte.
     */
    public static void sendStartPlan(int value, int extra) {
        byte[] data = new byte[3];
        data[0] = (byte) (value >> 8);
        buffer = new byte[data.length + 8 + 8];
        data[1] = (byte) (value & 0xff);
        data[2] = (byte) extra;
        writePacket(data, (byte) 82);
        Connection.enqueue(buffer);
    }

    public static void sendCancelPlan(int value) {
        byte[] data = new byte[2];
        data[0] = (byte) (value >> 8);
        buffer = new byte[data.length + 8 + 8];
        data[1] = (byte) (value & 0xff);
        writePacket(data, (byte) 83);
        Connection.enqueue(buffer);
    }

    /**
     * Only the low byte of value is sent, followed by a constant 5.
     */
    public static void sendRankingRequest(int value) {
        byte[] data = new byte[2];
        buffer = new byte[data.length + 8 + 8];
        data[0] = (byte) value;
        data[1] = 5;
        writePacket(data, (byte) 89);
        Connection.enqueue(buffer);
    }

    public static void sendCoinAction(int value) {
        byte[] data = new byte[2];
        buffer = new byte[data.length + 8 + 8];
        data[0] = (byte) (value >> 8);
        data[1] = (byte) (value & 0xff);
        writePacket(data, (byte) 80);
        Connection.enqueue(buffer);
    }

    /**
     * Each value takes four big-endian bytes: {1, 258} gives 00 00 00 01 00 00 01 02, a length of
     * 8 and a 24-byte packet. data and bytes are the same size, so copyAt fills data whole.
     */
    public static void sendProductLevels(int[] values) {
        byte[] data = new byte[values.length * 4];
        buffer = new byte[data.length + 8 + 8];
        byte[] bytes = new byte[values.length * 4];
        int offset = 0;
        for (int index = 0; index < values.length; index++) {
            bytes[offset + 3] = (byte) (values[index] & 0xff);
            bytes[offset + 2] = (byte) (values[index] >> 8 & 0xff);
            bytes[offset + 1] = (byte) (values[index] >> 16 & 0xff);
            bytes[offset] = (byte) (values[index] >> 24 & 0xff);
            offset += 4;
        }
        writePacket(copyAt(data, bytes, 0), (byte) 81);
        Connection.enqueue(buffer);
    }

    /**
     * Payload is source and target as two bytes each, then the caller's bytes from offset 4. A
     * null payload throws on the first line.
     */
    public static void sendAttack(int target, int source, byte[] payload) {
        byte[] header = new byte[4 + payload.length];
        buffer = new byte[header.length + 8 + 8];
        header[0] = (byte) (source >> 8);
        header[1] = (byte) (source & 0xff);
        header[2] = (byte) (target >> 8);
        header[3] = (byte) (target & 0xff);
        writePacket(copyAt(header, payload, 4), (byte) 78);
        Connection.enqueue(buffer);
    }

    public static void sendMoveUnits(int target, int source, byte[] payload) {
        byte[] header = new byte[4 + payload.length];
        buffer = new byte[header.length + 8 + 8];
        header[0] = (byte) (source >> 8);
        header[1] = (byte) (source & 0xff);
        header[2] = (byte) (target >> 8);
        header[3] = (byte) (target & 0xff);
        writePacket(copyAt(header, payload, 4), (byte) 79);
        Connection.enqueue(buffer);
    }

    /**
     * Type 2 builds 59 bytes, type 3 (first login) 65. Item 90 with length 35 holds the first 35
     * chars of Assets.zedKey at 16 to 50, so the key must have at least 35 chars. The session item
     * fills 51 to 58, and in the longer form bytes 59 to 64 stay zero.
     */
    public static byte[] buildHandshake() {
        int length = 22;
        int type = 2;
        if (GameClient.firstLogin) {
            length = 28;
            type = 3;
        }
        buffer = new byte[length + 2 + 35];
        buffer[0] = (byte) type;
        buffer[1] = extractByte(GameClient.keyPart, 2);
        buffer[2] = extractByte(GameClient.keyPart, 1);
        buffer[3] = extractByte(GameClient.keyPart, 0);
        buffer[4] = 0;
        buffer = copyInto(buffer, GameClient.timeBytes, (byte) 5, (byte) 0);
        buffer[13] = 90;
        buffer[14] = 0;
        buffer[15] = 35;
        for (int index = 0; index < 35; index++) {
            buffer[16 + index] = (byte) Assets.zedKey.charAt(index);
        }
        writeSessionItem(51);
        Connection.transmit(buffer);
        return buffer;
    }

    public static byte[] buildLogin() {
        int length = 22;
        int type = 2;
        // An all-zero stored time means no server time was saved, so the login is treated as a
        // first one.
        if (GameClient.readLong(GameClient.timeBytes, 0) == 0L) {
            GameClient.firstLogin = true;
        }
        if (GameClient.firstLogin || GameClient.loginAfterReset) {
            length = 28;
            type = 3;
        }
        buffer = new byte[length + 2 + 35];
        buffer[0] = (byte) type;
        buffer[1] = extractByte(GameClient.keyPart, 2);
        buffer[2] = extractByte(GameClient.keyPart, 1);
        buffer[3] = extractByte(GameClient.keyPart, 0);
        buffer[4] = 0;
        buffer = copyInto(buffer, GameClient.timeBytes, (byte) 5, (byte) 0);
        // Returning login: item 21 puts the key at 16 to 50 and the session item at 51 to 58,
        // filling a 59-byte packet.
        if (!GameClient.firstLogin && !GameClient.loginAfterReset) {
            buffer[13] = 21;
            buffer[14] = 0;
            buffer[15] = 35;
            for (int index = 0; index < 35; index++) {
                buffer[16 + index] = (byte) Assets.zedKey.charAt(index);
            }
            writeSessionItem(51);
        } else {
            // Item 18 carries the low bytes of statusB and statusC, item 21 puts the key at 21 to
            // 55, and the session item fills 56 to 63, so the last of the 65 bytes stays zero.
            // loginAfterReset is used up here, while firstLogin waits for the first reply.
            buffer[13] = 18;
            buffer[14] = 0;
            buffer[15] = 2;
            buffer[16] = (byte) GameClient.getStatusB();
            buffer[17] = (byte) GameClient.getStatusC();
            buffer[18] = 21;
            buffer[19] = 0;
            buffer[20] = 35;
            for (int index = 0; index < 35; index++) {
                buffer[21 + index] = (byte) Assets.zedKey.charAt(index);
            }
            writeSessionItem(56);
            GameClient.loginAfterReset = false;
        }
        Connection.transmit(buffer);
        return buffer;
    }

    /**
     * A 24-byte sync: code 31 at 13 with zero length bytes, then the session item at 16 to 23.
     */
    public static byte[] buildSync() {
        buffer = new byte[24];
        buffer[0] = 2;
        buffer[1] = extractByte(GameClient.keyPart, 2);
        buffer[2] = extractByte(GameClient.keyPart, 1);
        buffer[3] = extractByte(GameClient.keyPart, 0);
        buffer[4] = 0;
        buffer = copyInto(buffer, GameClient.timeBytes, (byte) 5, (byte) 0);
        buffer[13] = 31;
        writeSessionItem(16);
        Connection.transmit(buffer);
        return buffer;
    }

    /**
     * Bytes 1 and 0, the key, then the text, with no length fields. A 35-char key puts the text at
     * 37.
     */
    public static byte[] buildCodeEntry(String text) {
        buffer = new byte[Assets.zedKey.length() + 2 + text.length()];
        buffer[0] = 1;
        buffer[1] = 0;
        buffer = writeString(buffer, Assets.zedKey, 2, false);
        buffer = writeString(buffer, text, (byte) Assets.zedKey.length() + 2, false);
        return buffer;
    }

    /**
     * The key, one byte with the text length, then the text. A 35-char key and a 4-char text make
     * 40 bytes, with the length at 35.
     */
    public static byte[] buildNameRegistration(String text) {
        buffer = new byte[Assets.zedKey.length() + 1 + text.length()];
        buffer = writeString(buffer, Assets.zedKey, 0, false);
        buffer[Assets.zedKey.length()] = (byte) text.length();
        buffer = writeString(buffer, text, (byte) Assets.zedKey.length() + 1, false);
        return buffer;
    }

    public static byte[] buildAccountCheck() {
        buffer = new byte[Assets.zedKey.length() + 2];
        buffer[0] = 3;
        buffer[1] = 0;
        buffer = writeString(buffer, Assets.zedKey, 2, false);
        return buffer;
    }

    /**
     * Payload is the name length byte, the name, then the text. A 3-char name and a 5-char text
     * give 9 bytes.
     */
    public static byte[] buildMessage(String text, String name) {
        byte[] data = new byte[text.length() + 1 + name.length()];
        buffer = new byte[data.length + 8 + 8];
        data[0] = (byte) name.length();
        writePacket(writeString(data, new StringBuffer().append(name).append(text).toString(), 1, false), (byte) 20);
        Connection.enqueue(buffer);
        return buffer;
    }

    public static byte[] buildWriteNote(String text, int value) {
        byte[] data = new byte[text.length() + 2];
        buffer = new byte[data.length + 8 + 8];
        data[0] = (byte) (value >> 8);
        data[1] = (byte) (value & 0xff);
        writePacket(writeString(data, text, 2, false), (byte) 84);
        Connection.enqueue(buffer);
        return buffer;
    }

    public static byte[] buildReadNotes(int value) {
        byte[] data = new byte[2];
        buffer = new byte[data.length + 8 + 8];
        data[0] = (byte) (value >> 8);
        data[1] = (byte) (value & 0xff);
        writePacket(data, (byte) 85);
        Connection.enqueue(buffer);
        return buffer;
    }

    /**
     * The text is the whole payload with no length byte of its own; the header's length field
     * bounds it. Removal uses the same form under code 86.
     */
    public static byte[] buildAddFriend(String text) {
        byte[] data = new byte[text.length()];
        buffer = new byte[data.length + 8 + 8];
        writePacket(writeString(data, text, 0, false), (byte) 87);
        Connection.enqueue(buffer);
        return buffer;
    }

    /**
     * A bare 16-byte header; the null payload leaves the length bytes at zero.
     */
    public static byte[] buildReset() {
        buffer = new byte[16];
        writePacket(null, (byte) 88);
        Connection.enqueue(buffer);
        return buffer;
    }

    public static byte[] buildRemoveFriend(String text) {
        byte[] data = new byte[text.length()];
        buffer = new byte[data.length + 8 + 8];
        writePacket(writeString(data, text, 0, false), (byte) 86);
        Connection.enqueue(buffer);
        return buffer;
    }

    /**
     * Unlike the other command builders, this packet is sent with transmit instead of being
     * queued.
     */
    public static void sendBuyUnits(int value, byte[] payload) {
        byte[] data = new byte[2 + payload.length];
        buffer = new byte[data.length + 8 + 8];
        data[0] = (byte) (value >> 8);
        data[1] = (byte) (value & 0xff);
        writePacket(copyAt(data, payload, 2), (byte) 77);
        Connection.transmit(buffer);
    }

    // Header: version byte, 3-byte key, time bytes at 5, message type at 13, then payload length and payload.
    private static void writePacket(byte[] payload, byte type) {
        // The buffer must already be sized as payload plus 16; the header overwrites its first 16
        // bytes and the payload follows.
        int length = 0;
        if (payload != null) {
            length = payload.length;
        }
        buffer[0] = 1;
        buffer[1] = extractByte(GameClient.keyPart, 2);
        buffer[2] = extractByte(GameClient.keyPart, 1);
        buffer[3] = extractByte(GameClient.keyPart, 0);
        buffer[4] = 0;
        buffer = copyInto(buffer, GameClient.timeBytes, (byte) 5, (byte) 0);
        buffer[13] = type;
        if (payload != null) {
            buffer[14] = (byte) (length >> 8);
            buffer[15] = (byte) (length & 0xff);
            buffer = copyInto(buffer, payload, (byte) 16, (byte) 0);
        }
    }

    /**
     * Writes eight bytes from offset: item 29, bytes 0 and 3, the low byte of the session time,
     * then statusA as four big-endian bytes; statusA 258 ends them with 00 00 01 02.
     */
    private static void writeSessionItem(int offset) {
        buffer[offset] = 29;
        buffer[offset + 1] = 0;
        buffer[offset + 2] = 3;
        buffer[offset + 3] = (byte) GameClient.getSessionTime();
        buffer[offset + 4] = (byte) (GameClient.getStatusA() >> 24 & 0xff);
        buffer[offset + 5] = (byte) (GameClient.getStatusA() >> 16 & 0xff);
        buffer[offset + 6] = (byte) (GameClient.getStatusA() >> 8 & 0xff);
        buffer[offset + 7] = (byte) (GameClient.getStatusA() & 0xff);
    }

    /**
     * Every caller here passes padTo 0, so no padding is written. The offset is carried as a byte,
     * which holds for the 5 and 16 used.
     */
    private static byte[] copyInto(byte[] data, byte[] src, byte offset, byte padTo) {
        for (int index = 0; index < src.length; index++) {
            data[offset + index] = src[index];
        }
        for (int pos = src.length; pos < padTo; pos++) {
            data[offset + pos] = 0;
        }
        return data;
    }

    /**
     * Returns data so the copy can nest inside a writePacket call; data must have room from offset
     * for all of src.
     */
    private static byte[] copyAt(byte[] data, byte[] src, int offset) {
        for (int index = 0; index < src.length; index++) {
            data[offset + index] = src[index];
        }
        return data;
    }

    /**
     * Each char is cut to its low 8 bits, so characters above that range are not kept. Every
     * caller here passes withLength false and writes any length itself.
     */
    private static byte[] writeString(byte[] data, String text, int offset, boolean withLength) {
        if (withLength) {
            data[offset] = (byte) text.length();
            offset++;
        }
        for (int index = 0; index < text.length(); index++) {
            data[offset + index] = (byte) text.charAt(index);
        }
        return data;
    }
}
