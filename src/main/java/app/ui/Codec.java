package app.ui;

// Byte-order helpers for the reply buffers.
public final class Codec {
    // Reads a signed 16-bit big-endian value, the byte order of every length the client writes.
    public static short readShort(byte[] b, int off) {
        return (short) ((b[off] << 8) | (b[off + 1] & 0xff));
    }
}
