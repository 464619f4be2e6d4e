/*
 * Runs the game's network session on a background thread driven by a numeric state machine, and
 * offers static calls that queue game commands. The send methods hand each command to
 * PacketBuilder, which reads this class's static keyPart, timeBytes, firstLogin and
 * loginAfterReset, and then raise sendPending so the loop returns the player to the staged screen.
 * run() wakes every 600 ms: it first lets a pending transmit poll the connection and drain replies
 * into Connection.pendingPackets, then acts on state. Setup must come before startThread: the
 * no-argument constructor calls initialize itself, while the other needs initialize called
 * afterwards.
 */
package app.ui;

import java.io.IOException;

import app.res.Assets;

public final class GameClient implements Runnable {
    public Assets midlet;
    public static boolean running;
    /**
     * Current step of the run loop. The loop handles 1, 3, 6, 11, 15, 16, 18, 20, 21 and 200, and
     * any other value, such as the 0 set by initialize, idles. The starting 18 only survives if
     * initialize is never called.
     */
    public static int state = 18;
    /**
     * In this class it is raised only where state 11 resumes nextState, and pollTransmit clears it
     * on every pass that finds it set, whether or not the poll ran.
     */
    public static boolean transmitPending;
    public Connection session;
    /**
     * Code kept after a failure: the readKey answer that ended a registration or account check, or
     * the session's errorCode when state 11 finds one set.
     */
    public static int lastResult = 0;
    public static String zedId;
    public static long nextTime;
    public static long serverTime;
    /**
     * Counts re-reads of key answer 8 in states 1 and 20 (at most two, so three reads in all) and
     * I/O failures in run. It is reset by a successful poll or an accepted key.
     */
    public static int retryCount;
    /**
     * State to resume after setup: prepareSync, prepareHandshake and prepareLogin set 16,
     * registration sets 18 for mode 0 and 0 otherwise, and state 11 can jump to it.
     */
    public static short nextState;
    /**
     * True after a login or handshake setup and false after a plain sync; state 16 reads it.
     */
    public static boolean loggedIn;
    public static boolean sessionReady;
    public static StringBuffer logBuffer;
    /**
     * Cleared when a poll succeeds and set again from session.connect() in receiveLoop; state 16
     * waits for it to be true.
     */
    public static boolean connected;
    public static String accountCode;
    public static boolean keyLoaded;
    /**
     * Account key from the first three bytes of record "iDp", written big-endian into bytes 1 to 3
     * of every packet. It is 0 when no key was read, and after a reset.
     */
    public static int keyPart = 0;
    public static byte pendingByte;
    public static int lastCode = 0;
    /**
     * Makes initKey read the record only once. It stays true after a failed read.
     */
    public static boolean keyRead = false;
    public static int registerMode;
    /**
     * Eight bytes copied into every packet at offset 5. loadTimeServer replaces this initial array
     * with the saved record or with zeros, and parseReply overwrites it in place from each reply
     * longer than 10 bytes.
     */
    public static byte[] timeBytes = {2, 2, 2, 2, 2, 2, 2, 2};
    public static long timeCache = 0L;
    public static boolean syncScheduled;
    /**
     * Raised by every send method and cleared by states 6 and 16 when they reopen the menu for the
     * command.
     */
    public static boolean sendPending;
    /**
     * True when no "iDp" record existed at initialize, or when buildLogin finds the stored time
     * all zero. It selects the type-3 login and handshake forms; the first reply with items clears
     * it and sets GameState.initFlag.
     */
    public static boolean firstLogin;
    public static boolean loginAfterReset = false;
    public static boolean reconnecting;
    public static boolean firstRun = true;
    /**
     * Outcome of the account check in state 21, used by state 3 on the next pass to choose which
     * screen to enter.
     */
    public boolean accountReady = false;
    public boolean nameNeeded = false;

    /**
     * initKey runs before initialize sets Assets.hasSaveKey, so it acts on the value Assets
     * already held. midlet must be assigned before initialize because loadConfig reads its
     * parameters.
     */
    public GameClient() {
        initKey();
        midlet = Assets.midlet;
        initialize();
    }

    /**
     * Leaves initialize to the caller. Until then no session exists and state keeps its field
     * value of 18.
     */
    public GameClient(Assets midlet) {
        initKey();
        this.midlet = midlet;
    }

    /**
     * Whether record "iDp" exists decides hasSaveKey and firstLogin. loadTimeServer has to run
     * after that check, because it discards the saved time when there is no key.
     */
    public final void initialize() {
        loadConfig();
        session = new Connection();
        state = 0;
        transmitPending = false;
        connected = true;
        running = true;
        sendPending = false;
        firstLogin = false;
        GameState.moveQueued = false;
        GameState.initFlag = false;
        sessionReady = false;
        keyLoaded = false;
        byte[] data = Assets.readRecord("iDp");
        if (data == null) {
            Assets.hasSaveKey = false;
            firstLogin = true;
        } else {
            Assets.hasSaveKey = true;
        }
        loadTimeServer();
        syncScheduled = false;
    }

    /**
     * A missing "zedid" parameter keeps the current Assets.zedKey. The URLs are copied even when
     * null, and an exception part way silently skips the remaining assignments.
     */
    public final void loadConfig() {
        try {
            String value = midlet.getParam("zedid");
            if (value != null) {
                Assets.zedKey = value;
            }
            Connection.loginUrl = midlet.getParam("LOGIN_CC_URL");
            Connection.regUrl = midlet.getParam("REG_CC_URL");
            Connection.regZedUrl = midlet.getParam("REG_ZED_URL");
        } catch (Exception ex) {
        }
    }

    /**
     * A failure to start the thread is swallowed, so the caller gets no sign of it.
     */
    public final void startThread() {
        Thread thread = new Thread(this);
        try {
            thread.start();
        } catch (Exception ex) {
        }
    }

    /**
     * The record must hold at least eight bytes, since readLong reads eight from offset 0. Without
     * a save key any stored time is dropped and zeros are used, which later makes buildLogin treat
     * the login as a first one.
     */
    private static void loadTimeServer() {
        timeBytes = Assets.readRecord("timeServer");
        if (!Assets.hasSaveKey) {
            timeBytes = null;
        }
        if (timeBytes == null) {
            timeBytes = new byte[8];
            for (int index = 0; index < timeBytes.length; index++) {
                timeBytes[index] = 0;
            }
        }
        timeCache = readLong(timeBytes, 0);
    }

    /**
     * Widens a byte as unsigned: -1 becomes 255, and 16 stays 16.
     */
    private static long toUnsigned(byte value) {
        long result = value;
        if (result < 0L) {
            result += 256L;
        }
        return result;
    }

    /**
     * Folds eight bytes from offset into a big-endian long: 00 00 00 00 00 00 01 02 gives 258. The
     * array must hold offset + 8 bytes.
     */
    public static long readLong(byte[] data, int offset) {
        if (data == null) {
            throw new IllegalArgumentException("The passed array must not be null");
        }
        long result = 0L;
        for (int index = offset; index < offset + 8; index++) {
            result = result << 8 | toUnsigned(data[index]);
        }
        return result;
    }

    /**
     * A negative delay is ignored and leaves any earlier schedule in place. Otherwise the sync
     * falls due relative to now: nowTime 1000 and time 500 give nextTime 1500, which state 6
     * checks.
     */
    private static void setNextTime(long time) {
        if (time < 0L) {
            return;
        }
        syncScheduled = true;
        nextTime = GameState.nowTime + time;
    }

    /**
     * A missing or short record lands in the catch and leaves keyPart 0, and the read is still
     * marked done, so it is not retried.
     */
    private static void initKey() {
        if (Assets.hasSaveKey && !keyRead) {
            try {
                keyPart = readKeyPart(Assets.readRecord("iDp"), 0);
            } catch (Exception ex) {
                keyPart = 0;
            }
            keyRead = true;
        }
    }

    /**
     * The first time the cached value is 0, it falls back to serverTime and keeps that value. If
     * serverTime is also 0, the next call tries again.
     */
    public static long getTimeCached() {
        if (timeCache == 0L) {
            timeCache = serverTime;
        }
        return timeCache;
    }

    public static long getServerTime() {
        return serverTime;
    }

    /**
     * A negative session time is clamped to 0; writeSessionItem sends only its low byte.
     */
    public static int getSessionTime() {
        if (GameState.sessionTime < 0) {
            return 0;
        }
        return GameState.sessionTime;
    }

    public static int getStatusA() {
        return GameState.statusA;
    }

    public static int getStatusB() {
        return GameState.statusB;
    }

    public static int getStatusC() {
        return GameState.statusC;
    }

    public static void setState(int newState) {
        state = newState;
    }

    public static void startAccountCheck() {
        state = 21;
        retryCount = 0;
    }

    /**
     * Mode 0 keeps the value as zedId, reads the answer in state 1 and plans a login (18) next.
     * Any other mode keeps it as accountCode, reads in state 20 and plans 0. The mode is passed on
     * to readKey.
     */
    public static void startRegistration(String value, int mode) {
        state = 1;
        short next;
        if (mode == 0) {
            zedId = value;
            next = 18;
        } else {
            accountCode = value;
            state = 20;
            next = 0;
        }
        nextState = next;
        retryCount = 0;
        GameClient.registerMode = mode;
    }

    /**
     * The send methods below share one pattern: PacketBuilder builds and queues the packet, and
     * sendPending asks states 6 and 16 to reopen the menu.
     */
    public static void sendStartPlan(int value, int extra) {
        PacketBuilder.sendStartPlan(value, extra);
        sendPending = true;
    }

    public static void sendCancelPlan(int value) {
        PacketBuilder.sendCancelPlan(value);
        sendPending = true;
    }

    public static void sendCoinAction(int value) {
        PacketBuilder.sendCoinAction(value);
        sendPending = true;
    }

    public static void sendRankingRequest(int value) {
        PacketBuilder.sendRankingRequest(value);
        sendPending = true;
    }

    public static void sendProductLevels(int[] values) {
        PacketBuilder.sendProductLevels(values);
        sendPending = true;
    }

    /**
     * The packet writes source before target. GameState keeps source in argD and target in argC
     * and gets attackQueued raised.
     */
    public static void sendAttack(int target, int source, byte[] payload) {
        PacketBuilder.sendAttack(target, source, payload);
        sendPending = true;
        GameState.argD = source;
        GameState.argC = target;
        GameState.attackQueued = true;
    }

    /**
     * Same layout as sendAttack under code 79. Source goes to argA, target to argB, and moveQueued
     * is raised; initialize clears moveQueued.
     */
    public static void sendMoveUnits(int target, int source, byte[] payload) {
        PacketBuilder.sendMoveUnits(target, source, payload);
        sendPending = true;
        GameState.argA = source;
        GameState.argB = target;
        GameState.moveQueued = true;
    }

    /**
     * PacketBuilder sends this one through Connection.transmit rather than enqueue. The result is
     * false in every case.
     */
    public static boolean sendBuyUnits(int value, byte[] payload) {
        PacketBuilder.sendBuyUnits(value, payload);
        sendPending = true;
        return false;
    }

    /**
     * loggedIn false keeps state 16 from reopening the menu unless a command is pending. The key
     * has to be loaded first because buildSync writes keyPart.
     */
    private static void prepareSync() {
        initKey();
        GameState.initFlag = false;
        nextState = 16;
        PacketBuilder.buildSync();
        loggedIn = false;
        reconnecting = true;
    }

    /**
     * Same as prepareLogin but uses the handshake form; loggedIn true makes state 16 reopen the
     * menu.
     */
    private static void prepareHandshake() {
        initKey();
        PacketBuilder.buildHandshake();
        nextState = 16;
        loggedIn = true;
        reconnecting = true;
    }

    private static void prepareLogin() {
        initKey();
        PacketBuilder.buildLogin();
        nextState = 16;
        loggedIn = true;
        reconnecting = true;
    }

    public static void sendMessage(String text, String name) {
        PacketBuilder.buildMessage(text, name);
        sendPending = true;
    }

    public static void sendAddFriend(String value) {
        PacketBuilder.buildAddFriend(value);
        sendPending = true;
    }

    public static void sendReset() {
        PacketBuilder.buildReset();
        sendPending = true;
        // The 88 resets the account: a sync under the account's key takes it at once, even while
        // syncs are held. Then the client forgets the account: it returns to the screen staged for
        // the command and idles, as at a start without "iDp", and the next login is a new
        // account's first one.
        prepareSync();
        state = 3;
        // keyRead stays true, so initKey will not reload the old key from the record, and later
        // packets carry key 0.
        keyPart = 0;
        loginAfterReset = true;
    }

    public static void sendRemoveFriend(String value) {
        PacketBuilder.buildRemoveFriend(value);
        sendPending = true;
    }

    public static void sendReadNotes(int value) {
        PacketBuilder.buildReadNotes(value);
        sendPending = true;
    }

    public static void sendWriteNote(String text, int value) {
        PacketBuilder.buildWriteNote(text, value);
        sendPending = true;
    }

    // Reads a 24-bit big-endian value.
    private static int readKeyPart(byte[] data, int offset) {
        // Bytes 01 02 03 give 0x010203, which is 66051. The array needs three bytes from offset.
        return data[offset + 2] & 0xff | (data[offset + 1] & 0xff) << 8 | (data[offset] & 0xff) << 16;
    }

    /**
     * If the connection is busy, the flag is still cleared, so that transmit is dropped rather
     * than retried. A true poll marks the link down and clears retries, and the caller then runs
     * receiveLoop.
     */
    private boolean pollTransmit() throws IOException {
        boolean result = false;
        if (!transmitPending) {
            return false;
        }
        if (!Connection.isBusy() && (result = session.poll())) {
            connected = false;
            if (retryCount > 0) {
                retryCount = 0;
            }
        }
        transmitPending = false;
        return result;
    }

    /**
     * Reply layout read here: item count in byte 7, eight time bytes at 9 to 16, items from 17.
     * The count is a signed byte, so a value over 127 comes out negative: no items are read and
     * the caller sees no reply.
     */
    private static int parseReply() {
        byte count = Connection.inBuffer[7];
        if (Connection.inBuffer.length > 10) {
            for (int index = 0; index < 8; index++) {
                timeBytes[index] = Connection.inBuffer[9 + index];
            }
            serverTime = readLong(timeBytes, 0);
            Assets.saveData.dirty = true;
            Assets.saveRecord("timeServer", timeBytes, 0);
        }
        int offset = 17;
        // Reset for each reply, then summed over the payload lengths of its items.
        Connection.byteCount = 0;
        for (int index = 0; index < count; index++) {
            offset += parseItem(offset);
        }
        return count;
    }

    private static int byteAt(int index) {
        return Connection.inBuffer[index];
    }

    /**
     * Each item is a code byte, a two-byte length read by Codec.readShort, and that many payload
     * bytes; the return value is the item's full size. For code 5 with length 4 at offset 17, data
     * is the code plus four bytes, and the next item starts at 24.
     */
    private static int parseItem(int offset) {
        lastCode = byteAt(offset);
        // Code 90 ends the run loop. Returning 0 leaves the offset where it is, so any remaining
        // count re-reads this same item.
        if (lastCode == 90) {
            running = false;
            return 0;
        }
        short len = Codec.readShort(Connection.inBuffer, 1 + offset);
        byte[] data = new byte[len + 1];
        data[0] = (byte) lastCode;
        Connection.byteCount += len;
        System.arraycopy(Connection.inBuffer, 3 + offset, data, 1, len);
        // Code 100 carries a sync delay in its first eight payload bytes and is used here instead
        // of being queued.
        if (lastCode == 100) {
            setNextTime(readLong(data, 1));
        } else {
            Connection.pendingPackets.addElement(data);
        }
        return len + 3;
    }

    /**
     * Keeps reading until the connection closes. A reply with items marks the game data loaded,
     * and the first one after a first login also sets initFlag; the input buffer is dropped after
     * each such reply.
     */
    private void receiveLoop() throws Exception {
        connected = session.connect();
        while (!Connection.isClosed()) {
            Connection.readIncoming();
            if (parseReply() > 0) {
                if (firstLogin) {
                    firstLogin = false;
                    GameState.initFlag = true;
                }
                GameState.loadedFlag = true;
                Connection.inBuffer = null;
            }
        }
    }

    /**
     * Every error routes to state 11. An I/O error counts a retry, sets errorCode 8 and
     * disconnects. Any other exception sets errorCode 6 unless one is already set.
     */
    public final void run() {
        while (running) {
            try {
                if (pollTransmit()) {
                    receiveLoop();
                }
                switch (GameClient.state) {
                    case 1:
                        {
                            // Key 13 accepts the registration and stores zedId as owner name 1.
                            // Key 8 is read again on later passes, up to two times. Any other
                            // answer, and 8 after two retries, goes to state 11 with the key in
                            // lastResult.
                            int key = session.readKey(registerMode);
                            if (key == 13) {
                                GameState.ownerNames[1] = zedId;
                                GameClient.state = 3;
                                retryCount = 0;
                                break;
                            }
                            if (key == 8 && retryCount < 2) {
                                GameClient.state = 1;
                                retryCount++;
                                break;
                            }
                            if (key != 8 && key != 6) {
                                lastResult = key;
                                GameClient.state = 11;
                                break;
                            }
                            lastResult = key;
                            GameClient.state = 11;
                            break;
                        }
                    case 3:
                        // Set by answer 17 in state 21. The account view is drawn and saved once,
                        // because the flag is then cleared.
                        if (accountReady) {
                            Display.backgroundId = 1000;
                            Display.renderer.enterScreenEx(20, 0, 0, 0, 0, 0, 0, 0, 0, 152, 153, false);
                            Display.renderer.saveState(1, 0, 1000, 0, 24, Display.backgroundId, -18, -18, 8, 8);
                            accountReady = false;
                        }
                        // Set by answer 25 in state 21. Name entry opens with text input active
                        // instead of the menu, and the flag is cleared so this happens once.
                        if (nameNeeded) {
                            Display.backgroundId = 1000;
                            Display.renderer.enterScreenEx(23, 0, 0, 0, 0, 0, 0, 0, 0, 152, 143, false);
                            GameState.switchScreen(70, 1);
                            Assets.textInput.setActive(true);
                        }
                        Display.backgroundId = 1000;
                        if (!nameNeeded) {
                            ScreenRenderer.openMenu();
                            GameClient.state = 0;
                            break;
                        }
                        GameClient.state = 0;
                        nameNeeded = false;
                        break;
                    case 6:
                        // A sync is due when nowTime passes nextTime while one is scheduled, or
                        // when an earlier pass held it during a pause. Unpaused, a task goes to
                        // the front of GameState.pendingTasks; paused, pendingMenu keeps it for a
                        // later pass.
                        if (GameState.nowTime > nextTime && syncScheduled || GameState.pendingMenu) {
                            if (!GameState.paused) {
                                GameState.pendingMenu = false;
                                addPendingTask();
                                syncScheduled = false;
                                break;
                            }
                            if (sendPending) {
                                sendPending = false;
                                ScreenRenderer.openMenu();
                            }
                            GameState.pendingMenu = true;
                            break;
                        }
                        if (sendPending) {
                            sendPending = false;
                            ScreenRenderer.openMenu();
                        }
                        break;
                    case 11:
                        {
                            Assets.saveData.dirty = false;
                            // The session's errorCode replaces lastResult unless it is -1, and
                            // GameState.resolveState runs before the next step is chosen.
                            byte code = session.errorCode;
                            if (code != -1) {
                                lastResult = code;
                            }
                            GameState.resolveState();
                            // With a save key and a non-negative retryCount, the pending transmit
                            // is dropped and the loop idles in 0. A negative count resumes
                            // nextState with a transmit pending. Without a save key the loop just
                            // idles.
                            if (Assets.hasSaveKey) {
                                if (retryCount >= 0) {
                                    transmitPending = false;
                                    retryCount = 0;
                                    GameClient.state = 0;
                                    break;
                                }
                                GameClient.state = nextState;
                                transmitPending = true;
                                break;
                            }
                            GameClient.state = 0;
                            break;
                        }
                    case 15:
                        prepareSync();
                        // prepareSync has just set nextState to 16.
                        GameClient.state = nextState;
                        break;
                    case 16:
                        // The loop stays here until connected is true, then settles in state 6,
                        // where scheduled syncs run.
                        if (connected) {
                            GameClient.state = 6;
                            // A sync alone leaves the player where they are; a login, or a command
                            // sent with the sync, returns to the screen staged for it.
                            if (loggedIn || sendPending) {
                                sendPending = false;
                                ScreenRenderer.openMenu();
                            }
                        }
                        break;
                    case 18:
                        prepareLogin();
                        GameClient.state = 16;
                        break;
                    case 20:
                        {
                            // Answers work as in state 1, but no owner name is stored; key 3 and
                            // any other failing answer both go to state 11.
                            int key = session.readKey(registerMode);
                            if (key == 13) {
                                retryCount = 0;
                                GameClient.state = 3;
                                break;
                            }
                            if (key == 8 && retryCount < 2) {
                                GameClient.state = 20;
                                retryCount++;
                                break;
                            }
                            if (key == 3) {
                                lastResult = key;
                                GameClient.state = 11;
                                break;
                            }
                            lastResult = key;
                            GameClient.state = 11;
                            break;
                        }
                    case 21:
                        {
                            // Three answers lead to state 3, with flags choosing the screen: 17
                            // the account view, 13 the plain menu, 25 name entry. Any other answer
                            // fails to state 11.
                            int key = session.readKey();
                            if (key == 17) {
                                GameClient.state = 3;
                                accountReady = true;
                                break;
                            }
                            if (key == 13) {
                                GameClient.state = 3;
                                accountReady = false;
                                nameNeeded = false;
                                break;
                            }
                            if (key == 25) {
                                GameClient.state = 3;
                                accountReady = false;
                                nameNeeded = true;
                                break;
                            }
                            lastResult = key;
                            GameClient.state = 11;
                            break;
                        }
                    case 200:
                        prepareHandshake();
                        GameClient.state = 16;
                        break;
                    default:
                        break;
                }
                Thread.sleep(600L);
            } catch (InterruptedException ex) {
                // An interrupted sleep ends the pass in state 11 without touching errorCode.
                GameClient.state = 11;
            } catch (IOException ex) {
                retryCount++;
                GameClient.state = 11;
                transmitPending = false;
                session.errorCode = 8;
                session.disconnect();
            } catch (Exception ex) {
                if (ex.getMessage() != null) {
                    new StringBuffer().append("ERROR GENERICO ").append(ex.getMessage().toUpperCase()).append(" CODE ")
                            .append(session.errorCode).toString();
                }
                if (session.errorCode == -1) {
                    session.errorCode = 6;
                }
                GameClient.state = 11;
                session.disconnect();
            }
        }
    }

    /**
     * The Command goes in at index 0, ahead of any tasks already queued.
     */
    private static void addPendingTask() {
        GameState.pendingTasks.insertElementAt(new Command(null, null, null, 1), 0);
    }
}
