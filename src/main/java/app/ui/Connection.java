package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import app.res.Assets;

// HTTP POST transport to the game's server. transmit and enqueue only hold the packets; the
// exchanges run on the GameClient thread in connect() and readKey().
public final class Connection {
    public static String loginUrl;
    public static String regUrl;
    public static String regZedUrl;
    public static byte[] inBuffer;
    public static Vector pendingPackets = new Vector();
    public static int byteCount;
    public byte errorCode = -1;
    private static final Vector sendNow = new Vector();
    private static final Vector queued = new Vector();
    private static byte[] reply;
    private static boolean busy;
    private static boolean closed = true;

    public static boolean isBusy() {
        return busy;
    }

    public static boolean isClosed() {
        return closed;
    }

    // Holds a packet for the next exchange and wakes the GameClient thread, which polls it.
    public static void transmit(byte[] packet) {
        sendNow.addElement(packet);
        GameClient.transmitPending = true;
    }

    // Holds a packet until the next exchange, which only a transmit starts.
    public static void enqueue(byte[] packet) {
        queued.addElement(packet);
    }

    public boolean poll() {
        return !sendNow.isEmpty();
    }

    /**
     * Posts every held packet to loginUrl, the transmitted ones first, and keeps the reply for
     * readIncoming. A failed post or a reply shorter than the 17-byte header throws.
     */
    public boolean connect() throws IOException {
        errorCode = -1;
        busy = true;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        drain(sendNow, body);
        drain(queued, body);
        reply = post(loginUrl, body.toByteArray());
        if (reply.length < 17) {
            throw new IOException("reply of " + reply.length + " bytes");
        }
        closed = false;
        return true;
    }

    // A transmit that came during the exchange wakes the GameClient thread again.
    public static void readIncoming() {
        inBuffer = reply;
        reply = null;
        closed = true;
        busy = false;
        if (!sendNow.isEmpty()) {
            GameClient.transmitPending = true;
        }
    }

    public void disconnect() {
        reply = null;
        closed = true;
        busy = false;
    }

    // Mode 0 registers the ZED id typed on screen 23, mode 1 enters the account code of screen 27.
    public int readKey(int mode) {
        if (mode == 0) {
            return register(regZedUrl, PacketBuilder.buildNameRegistration(GameClient.zedId));
        }
        return register(regUrl, PacketBuilder.buildCodeEntry(GameClient.accountCode));
    }

    // Checks the account of this device: 13, 17 or 25.
    public int readKey() {
        return register(regUrl, PacketBuilder.buildAccountCheck());
    }

    /**
     * Returns byte 0 of the reply, or 8 if the post fails and 6 if the reply is empty. A 13 with 3
     * key bytes after it stores them as record "iDp", which the next initKey loads into keyPart.
     */
    private int register(String url, byte[] body) {
        errorCode = -1;
        byte[] result;
        try {
            result = post(url, body);
        } catch (IOException ex) {
            return 8;
        }
        if (result.length == 0) {
            return 6;
        }
        if (result[0] == 13 && result.length >= 4) {
            byte[] key = new byte[3];
            System.arraycopy(result, 1, key, 0, 3);
            Assets.saveRecord("iDp", key, 0);
            Assets.hasSaveKey = true;
            GameClient.keyRead = false;
        }
        return result[0];
    }

    private static void drain(Vector packets, ByteArrayOutputStream out) {
        while (!packets.isEmpty()) {
            byte[] packet = (byte[]) packets.elementAt(0);
            packets.removeElementAt(0);
            out.write(packet, 0, packet.length);
        }
    }

    // Anything but HTTP 200 throws, so the caller handles it as an I/O failure.
    private static byte[] post(String url, byte[] body) throws IOException {
        HttpConnection http = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
        try {
            http.setRequestMethod(HttpConnection.POST);
            http.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = http.openOutputStream();
            out.write(body);
            out.close();
            if (http.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + http.getResponseCode());
            }
            InputStream in = http.openInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] chunk = new byte[256];
            int count;
            while ((count = in.read(chunk)) > 0) {
                data.write(chunk, 0, count);
            }
            in.close();
            return data.toByteArray();
        } finally {
            http.close();
        }
    }
}
