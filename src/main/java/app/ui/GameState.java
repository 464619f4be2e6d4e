package app.ui;

import java.util.Vector;

import app.res.Assets;

/**
 * The game's state: the clock, the screen flow flags, the world map of 25x25 tiles, the player's
 * lands, units and money, and the queued work.
 */
public final class GameState {
    // Clock in milliseconds, set by the game loop.
    public static long nowTime;
    public static long sceneFrame;
    public static long lastCommandTime;

    // Screen flow.
    public static int gameMode;
    public static int viewMode;
    public static boolean overlayShown;
    public static boolean gameplayActive;
    public static boolean scrollableList;
    public static boolean screenChanged;
    public static boolean showSoftkeys;
    public static boolean cancelAllowed;
    public static boolean keyPressed;
    public static boolean resumed;
    public static boolean restored;
    public static boolean redrawPending;
    public static boolean redraw;
    public static boolean needsRedraw;
    public static int scrollY;
    public static int targetScrollY;
    public static boolean waitingForInput;
    public static boolean inGame;
    public static boolean started;
    public static boolean confirmPending;
    public static boolean registering;
    public static boolean jumpMode;
    public static boolean offlineNotice;
    public static boolean loading;
    public static boolean loadPending;
    public static boolean pausing;
    public static boolean paused;
    public static boolean isDirty;
    public static int selectionMode;
    public static int pendingScreen;
    public static int pendingAction;
    public static int pendingCount;
    public static int lastCommand;
    public static boolean mapDragging;
    public static boolean mapZoomed;
    public static boolean busy;
    public static Vector pendingTasks = new Vector();
    public static Command pendingCommand;
    public static Session session = new Session();

    // Positions in map pixels: a tile is 25 px, a block 77x97 px, an area 231x194 px.
    public static int[] playerPosition = new int[2];
    public static int[] targetPos = new int[2];
    public static int[] homePos = new int[2];
    public static int[] savedPos = new int[2];
    public static int[] spawn = new int[2];
    public static int[] lastSpawn = new int[2];
    public static int[] viewPos = new int[2];
    public static int[] homeView = new int[2];
    public static int[] scrollPos = new int[2];
    public static int[] homeScroll = new int[2];
    // Floating text after a battle: x, y, amount, timer.
    public static short[] lastMove = new short[4];

    // The map: 6 bytes per tile (owner slot at 0; byte 5 bit 4 = blocked), plan and price per tile,
    // land flags per tile.
    public static byte[] tiles = new byte[625 * 6];
    public static byte[] npcData = new byte[625 * 6 + 2];
    public static byte[] landFlags = new byte[625 * 6];
    // The player's lands: 10 bytes each (column, row, compliance) and 6 bytes each (unit counts of
    // the four types at 2..5).
    public static byte[] locations = new byte[10 * 10];
    public static byte[] statTable = new byte[10 * 6];
    private static int locationCount;
    // Buildings: 11 bytes each, three per land.
    public static byte[] itemSlots = new byte[30 * 11];
    public static int slotBase;
    // Owners, 1-based: rating and portrait per owner, and the names.
    public static byte[] slotData = new byte[20];
    public static String[] ownerNames = new String[11];
    public static String[] savedNames = new String[10];
    public static byte[] savedStock = new byte[4];
    public static int selectedSlot;
    public static int currentSlot;
    public static int currentNpc;
    public static int currentTile;

    public static int[] planPrices = {5, 8, 10, 15, 20, 25, 30, 40, 50, 60};
    public static int[] productStock = new int[5];
    public static int[] iconFrames = {8, 9, 10};
    public static int money;
    public static int coins;
    public static int rating;
    public static int luck;
    public static int colorIndex;
    public static int characterVariant;
    public static int characterIndex;

    // Sent to the server.
    public static int sessionTime;
    public static int statusA;
    public static int statusB;
    public static int statusC;
    public static boolean initFlag;
    public static boolean loadedFlag;
    public static boolean moveQueued;
    public static boolean attackQueued;
    public static int argA;
    public static int argB;
    public static int argC;
    public static int argD;
    public static boolean pendingMenu;

    // Shows the background slot id, sliding in from the given side (1 or -1).
    public static void switchScreen(int screenId, int direction) {
        Display.backgroundId = screenId;
        ScreenRenderer.cursorY = direction;
        Display.slideOffset = 176;
    }

    // Sets the game mode, shows the slot and opens the renderer's screen with its row count.
    public static void startTransition(int mode, int screenId, int action, int itemCount, boolean forward) {
        gameMode = mode;
        switchScreen(screenId, forward ? 1 : -1);
        ScreenRenderer.changeScreen(action, itemCount);
    }

    public static void returnTo(int screenId, int mode, int direction, int view) {
        gameMode = mode;
        viewMode = view;
        if (viewMode == 0) {
            overlayShown = false;
        }
        switchScreen(screenId, direction);
    }

    // Moves the client to a network state: 15 status, 18 login, 200 handshake.
    public static void showScreen(int state) {
        GameClient.setState(state);
    }

    // After a failed exchange: the server result screen, returning to the screen it came from.
    public static void resolveState() {
        ScreenRenderer.savedScreen = ScreenRenderer.currentAction;
        Display.renderer.enterScreenEx(26, 0, 0, 0, 0, 0, 0, 0, 0, 152, 153, false);
        switchScreen(74, 1);
        viewMode = 1;
    }

    // The tile record of a map position (plan and land flags are kept per tile).
    public static int tileAt(int tileX, int tileY) {
        return tileY * 25 + tileX;
    }

    public static int tileOffset(int tileX, int tileY) {
        return tileY * 25 + tileX;
    }

    // The index of the player's land at the tile, or -1.
    public static int tileIndex(int tileX, int tileY) {
        for (int i = 0; i < locationCount; i++) {
            if (locations[i * 10] == tileX && locations[i * 10 + 1] == tileY) {
                return i;
            }
        }
        return -1;
    }

    // The land under the map cursor.
    public static int getTile() {
        return tileIndex(playerPosition[0] / 25, playerPosition[1] / 25);
    }

    public static int ownerIndexAt(int cell) {
        return tiles[cell * 6];
    }

    public static boolean isWalkable(int cell) {
        return (tiles[cell * 6 + 5] >> 4 & 1) == 0;
    }

    // The units the player already has on the home land.
    public static int findPlayer() {
        int home = tileIndex(homePos[0] / 25, homePos[1] / 25);
        int sum = 0;
        for (int i = 0; home >= 0 && i < 4; i++) {
            sum += statTable[home * 6 + 2 + i];
        }
        return sum;
    }

    public static int entryCount() {
        return locationCount;
    }

    // Big-endian 32-bit value.
    public static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8
                | data[offset + 3] & 0xff;
    }

    public static byte[] encodeValue(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    // The first building record of the land being viewed (three per land).
    public static int freeUnitBase() {
        return currentTile * 33;
    }

    public static int baseCost(int base) {
        return base - rating / 4;
    }

    public static void addToCell(int amount, int locationIndex) {
        statTable[locationIndex * 6 + 2] += amount;
    }

    public static void chargeBlock(int delta, int locationIndex) {
        money += delta;
    }

    // Moves the main menu carousel: the labels slide 106 px in 300 ms.
    public static void update() {
        ScreenRenderer menu = Display.renderer;
        if (menu.isBusy) {
            menu.blinkIndex = (int) ((nowTime - menu.animStartTime) * 106 / 300);
            if (menu.blinkIndex >= 106) {
                menu.blinkIndex = 0;
                menu.isBusy = false;
            }
        }
    }

    public static void refresh() {
        rating = 0;
        for (int i = 0; i < locationCount; i++) {
            rating += locations[i * 10 + 2];
        }
        rating = locationCount == 0 ? 0 : rating / locationCount;
    }

    public static void reset() {
        Display.tab = 0;
    }

    public static void clearWorld() {
        moveQueued = false;
        attackQueued = false;
    }

    public static void resetSession() {
        session = new Session();
    }
}
