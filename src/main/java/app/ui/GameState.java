package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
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

    // The map: 6 bytes per tile (owner slot at 0; byte 5 bit 4 = blocked), and per tile the plan:
    // 2 = bought, 3 = plan type counted from 1, 4.. = the player's price (a 32-bit value).
    public static byte[] tiles = new byte[625 * 6];
    public static byte[] landFlags = new byte[625 * 6 + 2];
    // Every land on the map has a record: the player's lands first (locationCount of them), then
    // the lands of other owners (to recordCount). 10 bytes each (column, row, compliance) and 6 bytes
    // each (unit counts of the four types at 2..5).
    public static byte[] locations = new byte[40 * 10];
    public static byte[] statTable = new byte[40 * 6];
    private static int locationCount;
    private static int recordCount;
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

    /**
     * Loads the world of a new game from the resource "world.txt": 25 rows of 25 tiles ('.' free,
     * '#' blocked, 'H' the player's home land, '2'..'9' lands of other owners), one line per other
     * owner (slot, name, rating, face, variant, the unit counts of the four types on each of its
     * lands) and the start line (money, coins, luck and the unit counts on the home land).
     */
    public static void loadWorld() {
        String[] lines = ImageLoader.getInstance().readLines("world.txt");
        locationCount = 0;
        recordCount = 0;
        clear(locations);
        clear(statTable);
        clear(itemSlots);
        clear(landFlags);
        savedNames = new String[10];
        productStock = new int[5];
        ownerNames[1] = "";
        for (int cell = 0; cell < 625; cell++) {
            char c = lines[cell / 25].charAt(cell % 25);
            tiles[cell * 6] = (byte) (c == 'H' ? 1 : c >= '2' && c <= '9' ? c - '0' : 0);
            tiles[cell * 6 + 5] = (byte) (c == '#' ? 0x10 : 0);
            if (c == 'H') {
                homePos[0] = cell % 25 * 25;
                homePos[1] = cell / 25 * 25;
            }
        }
        addLocation(homePos[0] / 25, homePos[1] / 25);
        for (int i = 25; i < lines.length; i++) {
            String[] words = ImageLoader.split(lines[i], ' ');
            boolean start = words[0].equals("start");
            int slot = start ? 1 : Integer.parseInt(words[0]);
            for (int cell = 0; cell < 625; cell++) {
                if (tiles[cell * 6] == slot) {
                    int land = tileIndex(cell % 25, cell / 25);
                    if (land < 0) {
                        land = newRecord(cell % 25, cell / 25);
                    }
                    for (int type = 0; type < 4; type++) {
                        statTable[land * 6 + 2 + type] = (byte) Integer.parseInt(words[words.length - 4 + type]);
                    }
                }
            }
            if (start) {
                money = Integer.parseInt(words[1]);
                coins = Integer.parseInt(words[2]);
                luck = Integer.parseInt(words[3]);
            } else {
                ownerNames[slot] = words[1];
                slotData[(slot - 1) * 2] = (byte) Integer.parseInt(words[2]);
                slotData[(slot - 1) * 2 + 1] = (byte) (Integer.parseInt(words[3]) << 4 | Integer.parseInt(words[4]));
            }
        }
        Assets.texts[36][5] = (char) ('0' + coins);
    }

    private static void clear(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] = 0;
        }
    }

    /**
     * Makes the tile a land of the player, without units: its record moves to the end of the
     * player's records. Returns its index, or -1 when the player already has 10 lands.
     */
    public static int addLocation(int tileX, int tileY) {
        if (locationCount == 10) {
            return -1;
        }
        int land = tileIndex(tileX, tileY);
        if (land < 0) {
            land = newRecord(tileX, tileY);
        }
        swap(locations, land, locationCount, 10);
        swap(statTable, land, locationCount, 6);
        for (int type = 0; type < 4; type++) {
            statTable[locationCount * 6 + 2 + type] = 0;
        }
        tiles[(tileY * 25 + tileX) * 6] = 1;
        return locationCount++;
    }

    private static int newRecord(int tileX, int tileY) {
        locations[recordCount * 10] = (byte) tileX;
        locations[recordCount * 10 + 1] = (byte) tileY;
        return recordCount++;
    }

    private static void swap(byte[] data, int a, int b, int size) {
        for (int i = 0; i < size; i++) {
            byte kept = data[a * size + i];
            data[a * size + i] = data[b * size + i];
            data[b * size + i] = kept;
        }
    }

    // Shows the background slot id, sliding in from the given side (1 or -1).
    public static void switchScreen(int screenId, int direction) {
        Display.backgroundId = screenId;
        ScreenRenderer.slideDirection = direction;
        Display.slideOffset = 176;
    }

    /**
     * Sets the game mode, shows the slot and opens the renderer's screen with its row count. The
     * main menu keeps the left and right arrows that its callers set, as openMenu gives it.
     */
    public static void startTransition(int mode, int screenId, int action, int itemCount, boolean forward) {
        gameMode = mode;
        switchScreen(screenId, forward ? 1 : -1);
        ScreenRenderer.changeScreen(action, itemCount);
        if (action == -18) {
            ScreenRenderer.setArrowPositions(-1, -1, 141, 178, -1, -1, 29, 178);
        }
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

    /**
     * After a failed exchange: the offline notice (61) when a login or sync failed, else the server
     * result screen (26), whose keys depend on the screen the request came from.
     */
    public static void resolveState() {
        if (GameClient.nextState == 16) {
            offlineNotice = true;
            Display.renderer.enterScreenEx(61, 0, 0, 0, 0, 0, 0, 0, 0, 27, 26, false);
        } else {
            ScreenRenderer.savedScreen = ScreenRenderer.currentAction;
            Display.renderer.enterScreenEx(26, 0, 0, 0, 0, 0, 0, 0, 0, 23, 22, false);
        }
        switchScreen(74, 1);
        viewMode = 1;
    }

    // The tile record of a map position (plans are kept per tile).
    public static int tileAt(int tileX, int tileY) {
        return tileY * 25 + tileX;
    }

    // The record of the land at the tile (the player's come first), or -1 for ground that is no land.
    public static int tileIndex(int tileX, int tileY) {
        for (int i = 0; i < recordCount; i++) {
            if (locations[i * 10] == tileX && locations[i * 10 + 1] == tileY) {
                return i;
            }
        }
        return -1;
    }

    // The land on the tile the player chose on the map.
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
    public static int homeUnits() {
        return units(tileIndex(homePos[0] / 25, homePos[1] / 25));
    }

    // The units of the four types on the land.
    private static int units(int land) {
        int sum = 0;
        for (int type = 0; type < 4; type++) {
            sum += statTable[land * 6 + 2 + type];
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
    public static int buildingBase() {
        return currentTile * 33;
    }

    // The risk of a battle on the land being viewed, in percent: lower with more units there.
    public static int baseCost(int base) {
        return Math.max(0, base - units(currentTile));
    }

    public static void addToCell(int amount, int locationIndex) {
        statTable[locationIndex * 6 + 2] += amount;
    }

    // The server's answer to units bought (77): payload [tile][the four new unit counts].
    public static void unitsBought(byte[] item) {
        int tile = Codec.readShort(item, 1);
        int land = tileIndex(tile % 25, tile / 25);
        for (int type = 0; land >= 0 && type < 4; type++) {
            statTable[land * 6 + 2 + type] = item[3 + type];
        }
    }

    /**
     * The server's answer to a deposit (81): the five product values (levels of 24). Each level
     * gained costs the product's price in thousands.
     */
    public static void productsBought(byte[] item) {
        for (int product = 0; product < 5; product++) {
            int value = readInt(item, 1 + product * 4);
            money -= (value / 24 - productStock[product] / 24) * Assets.productPrices[product] * 1000;
            productStock[product] = value;
        }
    }

    public static void chargeBlock(int delta, int locationIndex) {
        money += delta;
    }

    // Moves the main menu carousel: the labels slide 106 px in 300 ms.
    public static void update() {
        ScreenRenderer menu = Display.renderer;
        if (menu.carouselSliding) {
            menu.carouselOffset = (int) ((nowTime - menu.animStartTime) * 106 / 300);
            if (menu.carouselOffset >= 106) {
                menu.carouselOffset = 0;
                menu.carouselSliding = false;
            }
        }
    }

    /**
     * Recomputes the player's rating (the mean compliance of the player's lands) and the player's
     * owner slot: rating, portrait (character and variant) and the name the player registered.
     */
    public static void refresh() {
        if (GameClient.zedId != null) {
            ownerNames[1] = GameClient.zedId;
        }
        rating = 0;
        for (int i = 0; i < locationCount; i++) {
            rating += locations[i * 10 + 2];
        }
        rating = locationCount == 0 ? 0 : rating / locationCount;
        slotData[0] = (byte) rating;
        slotData[1] = (byte) (characterIndex << 4 | characterVariant);
    }

    // Shows the buildings of the land being entered (currentTile) on the lots of the land view.
    public static void reset() {
        clear(Display.cells);
        for (int unit = buildingBase(); currentTile >= 0 && currentTile < 10 && unit < buildingBase() + 33; unit += 11) {
            if (itemSlots[unit + 9] != 0) {
                int lotX = itemSlots[unit + 2];
                int lotY = itemSlots[unit + 3];
                Display.cells[(lotY / 2 * 2 + lotX / 3) * 6 + lotY % 2 * 3 + lotX % 3] = itemSlots[unit + 8];
            }
        }
    }

    // A friend's name from the server's answer to "add friend", in the first free slot.
    public static void addFriend(String name) {
        for (int i = 0; i < savedNames.length; i++) {
            if (savedNames[i] == null) {
                savedNames[i] = name;
                return;
            }
        }
    }

    public static void removeFriend(String name) {
        for (int i = 0; i < savedNames.length; i++) {
            if (name.equals(savedNames[i])) {
                savedNames[i] = null;
            }
        }
    }

    /**
     * The server's answer to a move (79) or an attack (78): payload [player tile][target tile][four
     * counts]. The units reach the target land, which becomes (or stays) the player's; when the
     * player already has 10 lands they go back to the player's tile.
     */
    public static void unitsArrived(byte[] item) {
        int from = Codec.readShort(item, 1);
        int to = Codec.readShort(item, 3);
        int land = tileIndex(to % 25, to / 25);
        if (land >= locationCount) {
            land = addLocation(to % 25, to / 25);
        }
        if (land < 0) {
            land = tileIndex(from % 25, from / 25);
        }
        for (int type = 0; land >= 0 && type < 4; type++) {
            statTable[land * 6 + 2 + type] += item[5 + type];
        }
    }

    /**
     * The player's game as one record: the map, the lands with their units, the buildings, then
     * the land counts, money, coins, luck, the character, the product levels and the player's name.
     */
    public static byte[] writeGame() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.write(tiles);
            out.write(locations);
            out.write(statTable);
            out.write(itemSlots);
            int[] values = {locationCount, recordCount, money, coins, luck, characterIndex, characterVariant};
            for (int i = 0; i < values.length; i++) {
                out.writeInt(values[i]);
            }
            for (int product = 0; product < 5; product++) {
                out.writeInt(productStock[product]);
            }
            out.writeUTF(ownerNames[1]);
        } catch (IOException ex) {
            // Writing to memory does not fail.
        }
        return bytes.toByteArray();
    }

    // Reads back the record of writeGame in place of the new world.
    public static void readGame(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            in.readFully(tiles);
            in.readFully(locations);
            in.readFully(statTable);
            in.readFully(itemSlots);
            locationCount = in.readInt();
            recordCount = in.readInt();
            money = in.readInt();
            coins = in.readInt();
            luck = in.readInt();
            characterIndex = in.readInt();
            characterVariant = in.readInt();
            for (int product = 0; product < 5; product++) {
                productStock[product] = in.readInt();
            }
            ownerNames[1] = in.readUTF();
        } catch (IOException ex) {
            // A shorter record keeps the rest of the new world.
        }
        Assets.texts[36][5] = (char) ('0' + coins);
    }

    public static void clearWorld() {
        moveQueued = false;
        attackQueued = false;
    }

    public static void resetSession() {
        session = new Session();
    }
}
