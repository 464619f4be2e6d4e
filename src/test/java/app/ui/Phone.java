package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import app.res.Assets;

/**
 * Runs the game's MIDlet under MicroEmulator's headless device in this JVM, with the project's
 * .jad pointed at a server stand-in of the test's own, and presses the phone's keys.
 */
final class Phone {
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4,
            CLEAR = -8;
    // The main menu's left and right arrows.
    static final short[] MAIN_MENU_ARROWS = {-1, -1, 141, 178, -1, -1, 29, 178};
    static Process server;
    static int port;
    static final List<String> received = new ArrayList<String>();

    // Starts the stand-in (with its options) and the MIDlet, and waits for the main menu.
    static void start(String... serverOptions) throws Exception {
        port = startServer(serverOptions);
        String jad = new String(Files.readAllBytes(Paths.get("game.jad")), "UTF-8").replace("18180", "" + port);
        File file = File.createTempFile("game", ".jad");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        out.write(jad);
        out.close();
        Headless.main(new String[]{"--appclassloader", "system", "app.res.Assets", "--propertiesjad", file.getPath()});
        waitFor("the main menu", () -> Display.renderer != null && ScreenRenderer.currentAction == -18 && display() != null);
    }

    private static int startServer(String... options) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        command.add("stubs/GameServerStub.java");
        command.add("0");
        for (String option : options) {
            command.add(option);
        }
        server = new ProcessBuilder(command).redirectErrorStream(true).start();
        final BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line = in.readLine();
        Thread reader = new Thread(() -> {
            try {
                for (String l; (l = in.readLine()) != null;) {
                    synchronized (received) {
                        received.add(l);
                    }
                }
            } catch (Exception ex) {
                // The stand-in stopped.
            }
        });
        reader.setDaemon(true);
        reader.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        return Integer.parseInt(line.substring("LISTEN ".length()));
    }

    // Posts a body to the stand-in as another phone would; returns the reply.
    static byte[] post(String path, byte[] body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + port + path)
                .openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body);
        java.io.InputStream in = c.getInputStream();
        byte[] reply = in.readAllBytes();
        in.close();
        return reply;
    }

    // Registers a name for another phone; returns its 3-byte key.
    static int registerOther(String zedKey, String name) throws Exception {
        byte[] reply = post("/regzed", (zedKey + (char) name.length() + name).getBytes("ISO-8859-1"));
        return (reply[1] & 0xff) << 16 | (reply[2] & 0xff) << 8 | reply[3] & 0xff;
    }

    // A game command packet (class 1) of another phone with that key.
    static byte[] command(int key, int type, byte[] payload) {
        byte[] packet = new byte[16 + payload.length];
        packet[0] = 1;
        packet[1] = (byte) (key >> 16);
        packet[2] = (byte) (key >> 8);
        packet[3] = (byte) key;
        packet[13] = (byte) type;
        packet[14] = (byte) (payload.length >> 8);
        packet[15] = (byte) payload.length;
        System.arraycopy(payload, 0, packet, 16, payload.length);
        return packet;
    }

    // Waits until the stand-in prints a line with both texts; returns it.
    static String awaitLine(String text, String more) throws Exception {
        waitFor(text + " " + more, () -> receivedLines(text).stream().anyMatch(l -> l.contains(more)));
        return receivedLines(more).get(0);
    }

    // Lines the stand-in printed that contain the text.
    static List<String> receivedLines(String text) {
        List<String> lines = new ArrayList<String>();
        synchronized (received) {
            for (String line : received) {
                if (line.contains(text)) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    // Quits from the main menu and starts the MIDlet again, with the statics a new JVM would have.
    static void restart() throws Exception {
        Assets before = Assets.midlet;
        toMainMenu();
        press(LEFT);
        waitFor("the slide", () -> !Display.renderer.carouselSliding);
        press(FIRE, SOFT_LEFT);
        waitFor("the game to close", () -> !GameClient.running);
        Thread.sleep(700L);
        synchronized (Display.class) {
            Assets.paletteOffset = 0;
            GameClient.keyPart = 0;
            GameClient.keyRead = false;
            GameClient.timeBytes = new byte[8];
            GameClient.zedId = null;
            GameState.characterIndex = 0;
            GameState.characterVariant = 0;
            GameState.inGame = false;
            GameState.paused = false;
            Assets.nextState = 0;
        }
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor("the new game", () -> Assets.midlet != before && ScreenRenderer.currentAction == -18 && display() != null);
    }

    // Opens the main menu as the program does at its start.
    static void toMainMenu() throws Exception {
        synchronized (Display.class) {
            GameState.started = true;
            GameState.startTransition(1000, 24, -18, 8, false);
            ScreenRenderer.setArrowPositions(-1, -1, 141, 178, -1, -1, 29, 178);
        }
        waitFor("the carousel to stop", () -> !Display.renderer.carouselSliding);
    }

    // From the main menu: Options, which holds the syncs, and Back.
    static void visitOptions() throws Exception {
        synchronized (Display.class) {
            ScreenRenderer.level = 2;
        }
        press(FIRE);
        assertScreen(-40);
        press(SOFT_RIGHT);
        assertScreen(-18);
    }

    // Enters the world map from the welcome screen, as Play does with an account.
    static void toMap() throws Exception {
        synchronized (Display.class) {
            GameState.started = false;
            GameState.inGame = false;
            Display.renderer.enterScreenEx(20, 0, 0, 0, 0, 0, 0, 0, 0, 152, 153, false);
            GameState.switchScreen(76, 1);
        }
        enterWorld();
    }

    // Main menu, Play, Start: registers the name typed on the name entry (screen 23).
    static void register(String name) throws Exception {
        toMainMenu();
        press(FIRE);
        assertScreen(40);
        press(FIRE);
        assertScreen(23);
        type(name);
        press(SOFT_LEFT);
        waitFor("the character choice", () -> ScreenRenderer.currentAction == -27);
    }

    // From the character choice: picks a character and a colour, and waits until logged in.
    static void newGame() throws Exception {
        press(FIRE, FIRE);
        waitFor("the login", () -> ScreenRenderer.currentAction == -18 && GameClient.state == 6);
    }

    // Main menu, Play, Start with an account: the welcome screen, then the world map.
    static void enterGame() throws Exception {
        toMainMenu();
        press(FIRE, FIRE);
        assertScreen(20);
        enterWorld();
    }

    // On the welcome screen: back enters the world map; waits until its login is done.
    private static void enterWorld() throws Exception {
        boolean first = !GameState.inGame;
        int logins = receivedLines("item=21").size();
        press(SOFT_RIGHT);
        waitFor("the map", () -> Display.backgroundId == 12);
        if (first) {
            waitFor("the login", () -> receivedLines("item=21").size() > logins && GameClient.state == 6);
        }
    }

    // The record of the home land (13, 9).
    static int home() {
        return GameState.tileIndex(13, 9);
    }

    // The map at home (13, 9), out of any target mode a test before left.
    static void toMapAtHome() throws Exception {
        settle();
        enterGame();
        synchronized (Display.class) {
            Display.pickingUnitsTarget = false;
            Display.pickIsMove = false;
            Display.pickingSpyTarget = false;
            Display.pickingSabotageTarget = false;
            GameState.waitingForInput = false;
        }
    }

    // Puts the map cursor on the tile and presses fire.
    static void pick(int x, int y) throws Exception {
        synchronized (Display.class) {
            Display.cursorX = x * 25;
            Display.cursorY = y * 25;
        }
        press(FIRE);
    }

    // The action menu on the tile, and its row.
    static void menuRow(int x, int y, int row) throws Exception {
        toMapAtHome();
        pick(x, y);
        assertScreen(0);
        synchronized (Display.class) {
            ScreenRenderer.level = row;
        }
        press(FIRE);
    }

    // Waits until the queued commands are sent and the client is back online.
    static void settle() throws Exception {
        waitFor("the commands to be sent", () -> GameState.pendingTasks.isEmpty() && !GameClient.sendPending
                && GameClient.state == 6);
        Thread.sleep(700L);
    }

    static void type(String text) {
        synchronized (Display.class) {
            Assets.textInput.buffer.append(text);
        }
    }

    static void assertScreen(int id) throws Exception {
        waitFor("screen " + id + " (now " + ScreenRenderer.currentAction + ")", () -> ScreenRenderer.currentAction == id);
    }

    static Display display() {
        return (Display) javax.microedition.lcdui.Display.getDisplay(Assets.midlet).getCurrent();
    }

    // Presses the keys one after another, as a player would.
    static void press(int... keys) throws Exception {
        for (int key : keys) {
            display().keyPressed(key);
            Thread.sleep(120L);
        }
    }

    // Paints the current screen into an image of the phone's size; any error fails the test.
    static Image paint() {
        Image image = Image.createImage(176, 208);
        Graphics g = image.getGraphics();
        display().paint(g);
        return image;
    }

    // The texts the current screen draws, one after another.
    static String paintedText() {
        StringBuilder text = new StringBuilder();
        display().paint(new Graphics() {
            public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
                text.append(data, offset, length);
            }
        });
        return text.toString();
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000L;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50L);
        }
    }
}
