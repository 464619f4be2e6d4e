package app.res;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import app.ui.AudioManager;
import app.ui.Config;
import app.ui.Display;
import app.ui.GameClient;
import app.ui.GameState;
import app.ui.ImageLoader;
import app.ui.Painter;
import app.ui.SaveData;
import app.ui.ScreenRenderer;
import app.ui.TextInput;

/**
 * The program's start (the MIDlet) and its resources: texts, fonts, images, data tables, the
 * palette and the record stores.
 */
public final class Assets extends MIDlet {
    public static Assets midlet;
    public boolean menuShown;

    public static BitmapFont font;
    public static BitmapFont smallFont;
    public static BitmapFont bodyFont;
    public static BitmapFont textFont;
    public static BitmapFont titleFont;
    public static BitmapFont largeFont;
    public static Image[] images = new Image[15];
    public static SpriteSheet sprites;
    public static SpriteSheet portraitSheet;
    public static SpriteSheet previewSprites;
    public static SpriteSheet iconSheet;
    public static SpriteSheet titleBackground;
    public static Image buffer;
    public static Theme theme = new Theme();
    public static char[][] texts;
    public static TextInput textInput;
    public static SaveData saveData;
    public static Painter tilePainter;
    public static String musicTrack = "/music.wav";
    public static String suffix;

    /**
     * Six colours per theme (0 dark bevel and fill, 1 outline and panel, 2 light bevel and panel
     * background, 3 title bar, 4 highlight outline, 5 highlight fill), then one background colour
     * per theme at 19 + theme.
     */
    public static int[] palette = {
            0x303860, 0x5870a8, 0xc8d0f0, 0x283058, 0x202020, 0xf0d060,
            0x603030, 0xa86058, 0xf0d0c8, 0x582828, 0x202020, 0xf0e080,
            0x305030, 0x58a060, 0xd0f0c8, 0x284828, 0x202020, 0xe0f080,
            0, 0xd8e0f0, 0xf0dcd8, 0xdcf0d8
    };
    public static int paletteOffset;
    public static int colorTheme;

    // Per building type (3) and option (3), six bytes: stat part of option 6, unused, cost (x10 $),
    // value of option 7, stat part of option 7, unused.
    public static byte[] itemData = {
            10, 0, 4, 2, 10, 0, 20, 0, 8, 3, 20, 0, 30, 0, 12, 4, 30, 0,
            15, 0, 6, 3, 10, 0, 25, 0, 10, 4, 20, 0, 35, 0, 14, 5, 30, 0,
            20, 0, 8, 4, 10, 0, 30, 0, 12, 5, 20, 0, 40, 0, 16, 6, 30, 0
    };
    public static int[] buildPrices = {20, 35, 50};
    public static int[] unitPrices = {8, 6, 4, 2};
    public static int[] productPrices = {1, 2, 2, 3, 5};
    public static int[] requiredRatings = {0, 0, 10, 20, 30, 40, 50, 60, 80, 100};
    public static int[] ratingDigits = {3, 5, 2, 4, 4, 3, 5, 2, 6, 6, 3, 4, 7, 6, 5};
    public static int[] rewards = {5, 2, 10, 4, 20, 8};

    public static boolean soundOn = true;
    public static boolean hasSaveKey;
    public static String zedKey;
    public static int nextState;
    public static boolean requestPending;
    public static boolean connectionFailed;
    public static boolean skipSelection;
    public static boolean locked;
    public static boolean syncPending;

    private Display display;

    public Assets() {
        midlet = this;
    }

    protected void startApp() {
        if (display != null) {
            javax.microedition.lcdui.Display.getDisplay(this).setCurrent(display);
            return;
        }
        loadTexts();
        font = new BitmapFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0);
        smallFont = font;
        bodyFont = font;
        textFont = font;
        titleFont = new BitmapFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xffffff);
        largeFont = new BitmapFont(Font.STYLE_BOLD, Font.SIZE_LARGE, 0xffffff);
        images[3] = ImageLoader.load("cards.png");
        images[14] = ImageLoader.load("arrows.png");
        sprites = new SpriteSheet(ImageLoader.load("help.png"), 50, 50);
        portraitSheet = new SpriteSheet(ImageLoader.load("portraits.png"), 50, 50);
        previewSprites = new SpriteSheet(ImageLoader.load("previews.png"), 50, 50);
        iconSheet = new SpriteSheet(ImageLoader.load("buildings.png"), 50, 50);
        titleBackground = new SpriteSheet(ImageLoader.load("title.png"), 124, 26);
        buffer = Image.createImage(82, 83);
        textInput = new TextInput();
        saveData = new SaveData();
        suffix = getAppProperty("MIDlet-Version");
        Config.serverUrl = getAppProperty("SERVER_URL");
        GameState.loadWorld();
        loadGame();
        display = new Display();
        Display.renderer = new ScreenRenderer();
        // The client reads its key part at construction when the account record is there.
        hasSaveKey = readRecord("iDp") != null;
        GameClient client = new GameClient(this);
        client.initialize();
        client.startThread();
        GameState.started = true;
        GameState.startTransition(1000, 24, -18, 8, false);
        ScreenRenderer.setArrowPositions(-1, -1, 141, 178, -1, -1, 29, 178);
        javax.microedition.lcdui.Display.getDisplay(this).setCurrent(display);
        display.start();
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        Display.running = false;
        GameClient.running = false;
        AudioManager.getInstance().stop();
    }

    public String getParam(String key) {
        return getAppProperty(key);
    }

    public void openUrl(String url) {
        try {
            platformRequest(url);
        } catch (Exception ex) {
            // The phone could not open the address; the game goes on.
        }
    }

    // Reads the texts, one per line of the UTF-8 resource, into texts[line].
    private static void loadTexts() {
        String[] lines = ImageLoader.getInstance().readLines("texts.txt");
        texts = new char[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            texts[i] = lines[i].toCharArray();
        }
    }

    // Reads back what the game saved: the colour theme, money, land flags, friend names and the game.
    private static void loadGame() {
        byte[] data = readRecord("color");
        if (data != null) {
            paletteOffset = data[0];
            colorTheme = paletteOffset / 6;
        }
        Display.themeColor = palette[19 + colorTheme];
        Display.headerImage = ImageLoader.load(colorTheme == 0 ? "28.png" : colorTheme == 1 ? "34.png" : "33.png");
        data = readRecord("money");
        if (data != null) {
            GameState.money = GameState.readInt(data, 0);
        }
        data = readRecord("bm");
        if (data != null) {
            System.arraycopy(data, 0, GameState.landFlags, 0, Math.min(data.length, GameState.landFlags.length));
        }
        data = readRecord("names");
        for (int i = 0, at = 0; data != null && at < data.length; i++) {
            int length = data[at++];
            GameState.savedNames[i] = length == 0 ? null : new String(data, at, length);
            at += length;
        }
        data = readRecord("game");
        if (data != null) {
            GameState.readGame(data);
        }
    }

    // Returns the single record of the store, or null if there is none.
    public static byte[] readRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                return store.getRecord(1);
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception ex) {
            return null;
        }
    }

    // Writes data from offset as the single record of the store, replacing what was there.
    public static void saveRecord(String name, byte[] data, int offset) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, offset, data.length - offset);
                } else {
                    store.setRecord(1, data, offset, data.length - offset);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception ex) {
            // The record stays as it was.
        }
    }

    /**
     * Steps a list position: dir 5 goes to the previous entry and 6 to the next, wrapping within
     * [0, count) when wrap is set. Any other dir keeps the position.
     */
    public static int moveCursor(int count, int current, int dir, boolean wrap) {
        int next = current;
        if (dir == 5) {
            next = current - 1;
        } else if (dir == 6) {
            next = current + 1;
        }
        if (next < 0) {
            next = wrap ? count - 1 : 0;
        } else if (next >= count) {
            next = wrap ? 0 : count - 1;
        }
        return next;
    }

    // The account key part as hex, followed by the money when the game data is included.
    public static String exportData(boolean withGame) {
        StringBuffer out = new StringBuffer();
        String hex = Integer.toHexString(GameClient.keyPart | 0x1000000);
        out.append(hex.substring(1));
        if (withGame) {
            out.append(Integer.toHexString(GameState.money));
        }
        return out.toString();
    }

    // Saves the friend names (per name a length byte and the characters), the player's game and its
    // colour.
    public static void saveGame() {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < GameState.savedNames.length; i++) {
            String name = GameState.savedNames[i] == null ? "" : GameState.savedNames[i];
            out.append((char) name.length()).append(name);
        }
        byte[] data = new byte[out.length()];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) out.charAt(i);
        }
        saveRecord("names", data, 0);
        saveRecord("game", GameState.writeGame(), 0);
        saveRecord("color", new byte[] {(byte) paletteOffset}, 0);
    }

    // Deletes the saved game and account records and starts a new world, not yet entered.
    public static void resetGame() {
        GameState.loadWorld();
        GameState.inGame = false;
        String[] names = {"money", "bm", "color", "timeServer", "iDp", "names", "game"};
        for (int i = 0; i < names.length; i++) {
            try {
                RecordStore.deleteRecordStore(names[i]);
            } catch (Exception ex) {
                // Nothing was stored under this name.
            }
        }
        hasSaveKey = false;
    }
}
