package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import core.Assets;

public final class ScreenRenderer {
    public static final int LINE_STEP = 9 + Assets.font.height;
    public static final byte[] SOFT_SIZES = {11, 6, 13, 12, 7};
    public static final int[] BORDER_TINTS;
    public static final int[] BORDER_DARK_TINTS;
    public static final byte[] CODE_TABLE;
    public static final int[] VALUE_TABLE;
    public static final int[] POSITION_TABLE;
    public static final int[] OFFSET_TABLE;
    public int originalSlot0 = 0;
    public int originalSlot1 = 0;
    public static long timestamp;
    public static int savedMode;
    public int confirmMode = 0;
    public static int savedScreen;
    public int confirmScreen = 0;
    public static int savedScreenKind;
    public static int savedItemCount;
    public int listOffset = 0;
    public int settingValue = 0;
    public static int cursor;
    public int selectedEntry = 0;
    public static int selectedPlan;
    public int moneySnapshot = 0;
    public static int unitCount;
    public static int totalCost;
    public static int paidCost;
    public static int tileX;
    public static int tileY;
    public static int targetX;
    public static int targetY;
    public static int buildType;
    public static int itemCount;
    public int settingKind = 0;
    public int reservedUnits = -1;
    public Image image;
    public static int savedOverlayMode;
    public static int returnFlag;
    public static int screenKind;
    public int selectedProduct = 0;
    public char[] singleChar = new char[1];
    public char[] shortText = new char[4];
    public char[] numberText = new char[5];
    public char[] nameText;
    public static final short[] WIDTH_TABLE;
    public static final short[] HEIGHT_TABLE;
    public static byte[] transferCounts;
    public static byte[] reserveCounts;
    public static boolean busy;
    public static int pendingAction;
    public static int scrollY;
    public static boolean redrawNeeded;
    public static boolean inputLocked;
    public static int dialogTitleId;
    public static int dialogHintId;
    public static int dialogMessageId;
    public long moveStartTime;
    public int moveDirection = 0;
    public boolean moving = false;
    public int slotIndex;
    public static int pageCount;
    public static int lineCount;
    public static char[][] lines;
    public boolean hasChoice = false;
    public static int selectedTileId;
    public static long lastTick;
    public long keyTime = 0L;
    public int keyDirection;
    public static int depositAmount;
    public static boolean alertShown;
    public byte[] scratchBytes = new byte[6];
    public static int depositUnits;
    public int previousCursor = 0;

    // Handles a key press on the current screen.
    public final void handleKey(char key) {
        handled: {
            closeDialog: {
                backToMap: {
                    editUnit: {
                        listKeys: {
                            switch (screenKind) {
                                case -41:
                                    if (key == '\u0001') {
                                        if (!GameState.inGame) {
                                            GameState.mode = 3;
                                            GameState.setScreen(29, -1);
                                            break closeDialog;
                                        }
                                        GameState.mode = 7;
                                        GameState.setScreen(12, -1);
                                        GameState.dialogOpen = false;
                                        Display.menuOpen = false;
                                        Display.popupOpen = false;
                                        GameState.blocked = false;
                                    }
                                    break handled;
                                case -40:
                                    switch (key) {
                                        case '\u0001':
                                            if (!GameState.onlineMode) {
                                                if (GameState.inGame) {
                                                    GameState.mode = 7;
                                                    GameState.setScreen(12, -1);
                                                    return;
                                                }
                                                GameState.confirmPending = false;
                                            }
                                            GameState.startTransition(1000, 24, -18, 8, false);
                                            setAnimFrames(-1, -1, 141, 178, -1, -1, 29, 178);
                                            return;
                                        default:
                                            break backToMap;
                                    }
                                case -39:
                                    if (key == '\u0001') {
                                        if (GameState.onlineMode) {
                                            GameState.startTransition(1000, 24, -18, 8, false);
                                            setAnimFrames(-1, -1, 141, 178, -1, -1, 29, 178);
                                            GameState.blocked = false;
                                        } else {
                                            changeScreen(-41, 5);
                                            dialogHintId = 109;
                                            GameState.switchScreen(24, -1);
                                        }
                                    }
                                    break handled;
                                case -38:
                                    if (key != '\0' && key != '\u0002' && key == '\u0001') {
                                        Assets.textInput.setActive(false);
                                        GameState.setScreen(29, -1);
                                    }
                                    break handled;
                                case -37:
                                    if (key == '\u0001') {
                                        changeScreen(-36, 10);
                                        GameState.switchScreen(93, -1);
                                        return;
                                    }
                                    break handled;
                                case -36:
                                    if (key != '\0' && key != '\u0002' && key != '5') {
                                        if (key == '\u0001') {
                                            GameState.overlayMode = 1;
                                            GameState.setScreen(12, -1);
                                            return;
                                        }
                                        break handled;
                                    }
                                    if (GameState.savedNames[cursor] == null) {
                                        return;
                                    }
                                    this.selectedEntry = cursor;
                                    changeScreen(-37, 2);
                                    GameState.switchScreen(24, 1);
                                    return;
                                case -35:
                                    if (key == '\u0001') {
                                        changeScreen(0, 8);
                                        GameState.switchScreen(24, -1);
                                    }
                                    break handled;
                                case -34:
                                    switch (key) {
                                        case '\u0001':
                                            if (GameState.onlineMode) {
                                                changeScreen(-40, 2);
                                                GameState.switchScreen(23, -1);
                                                return;
                                            }
                                            if (GameState.inGame) {
                                                GameState.mode = 7;
                                                GameState.setScreen(12, -1);
                                                return;
                                            }
                                            GameState.confirmPending = false;
                                            GameState.startTransition(1000, 24, -18, 8, false);
                                            setAnimFrames(-1, -1, 141, 178, -1, -1, 29, 178);
                                            return;
                                        default:
                                            break handled;
                                    }
                                case -33:
                                    switch (key) {
                                        case '\u0001':
                                            changeScreen(-29, 3);
                                            GameState.switchScreen(23, -1);
                                            break;
                                        case '\u0003':
                                        case '4':
                                            settingValue = adjustByKind(settingKind, settingValue, '\u0003');
                                            return;
                                        case '\u0004':
                                        case '6':
                                            settingValue = adjustByKind(settingKind, settingValue, '\u0004');
                                            return;
                                        default:
                                            break;
                                    }
                                    break handled;
                                case -32:
                                    {
                                        if (key == '\u0001') {
                                            GameState.mode = 3;
                                            GameState.setScreen(29, -1);
                                            break closeDialog;
                                        }
                                        if (key != '\u0002' && key != '\0' && key != '5') {
                                            break handled;
                                        }
                                        moneySnapshot = GameState.money;
                                        int index;
                                        int plan = (index = cursor) > Assets.planLevels.length - 1 ? Assets.planLevels.length - 1 : index;
                                        int nextScreen;
                                        if (GameState.level >= Assets.planLevels[plan]) {
                                            if (moneySnapshot >= GameState.planPrices[plan]) {
                                                selectedPlan = plan;
                                                char[] priceText;
                                                int digitPos;
                                                char digit;
                                                if (GameState.planPrices[plan] > 99) {
                                                    priceText = Assets.texts[275];
                                                    digitPos = 1;
                                                    digit = (char) (GameState.planPrices[plan] * 10 % 10000 / 1000 + 48);
                                                } else {
                                                    priceText = Assets.texts[275];
                                                    digitPos = 1;
                                                    digit = ' ';
                                                }
                                                priceText[digitPos] = digit;
                                                Assets.texts[275][2] = (char) (GameState.planPrices[plan] * 10 % 1000 / 100 + 48);
                                                Assets.texts[275][3] = (char) (GameState.planPrices[plan] * 10 % 100 / 10 + 48);
                                                Assets.texts[275][4] = (char) (GameState.planPrices[plan] * 10 % 10 + 48);
                                                changeScreen(31, 0);
                                                nextScreen = 85;
                                            } else {
                                                changeScreen(32, 0);
                                                nextScreen = 86;
                                            }
                                        } else {
                                            enterScreenEx(35, 0, 0, 0, 0, 0, 0, 0, 0, 358, 253, false);
                                            nextScreen = 74;
                                        }
                                        GameState.switchScreen(nextScreen, 1);
                                        break handled;
                                    }
                                case -31:
                                    {
                                        int current = cursor;
                                        switch (key) {
                                            case '\0':
                                            case '\u0001':
                                            case '\u0002':
                                            case '5':
                                                GameState.mode = 3;
                                                GameState.setScreen(29, -1);
                                                GameState.dialogOpen = false;
                                                break;
                                            case '\u0005':
                                            case '2':
                                                keyTime = GameState.now;
                                                keyDirection = 0;
                                                if (current - 1 >= 0) {
                                                    cursor--;
                                                    return;
                                                }
                                                break;
                                            case '\u0006':
                                            case '8':
                                                keyTime = GameState.now;
                                                keyDirection = 2;
                                                if (current + 1 < itemCount - 3) {
                                                    cursor = current + 1;
                                                    return;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        return;
                                    }
                                case -29:
                                    if (key == '\u0001') {
                                        if (GameState.inGame) {
                                            changeScreen(0, 8);
                                            GameState.switchScreen(23, -1);
                                            return;
                                        }
                                        GameState.mode = 3;
                                        GameState.setScreen(29, -1);
                                        return;
                                    }
                                    break handled;
                                case -28:
                                    switch (key) {
                                        case '\0':
                                        case '\u0002':
                                            {
                                                GameState.mapDragging = false;
                                                GameState.mapZoomed = false;
                                                Assets.regionBase = cursor * 6;
                                                GameState.region = cursor;
                                                Assets.world.select(GameState.region);
                                                Assets.regionIndex = cursor;
                                                Display.theme = Assets.themes[19 + Assets.regionIndex];
                                                setAnimFrames(-1, -1, 141, 178, -1, -1, 29, 178);
                                                Graphics graphics = Assets.buffer.getGraphics();
                                                Assets.buffer.getGraphics();
                                                drawFrame(graphics, 2, 2, 78, 79);
                                                GameState.requests.addElement(new Request(null, null, null, 4));
                                                String avatarFile;
                                                switch (cursor) {
                                                    case 0:
                                                        {
                                                            ImageLoader.getInstance();
                                                            avatarFile = "28.png";
                                                            break;
                                                        }
                                                    case 1:
                                                        {
                                                            ImageLoader.getInstance();
                                                            avatarFile = "34.png";
                                                            break;
                                                        }
                                                    case 2:
                                                        {
                                                            ImageLoader.getInstance();
                                                            avatarFile = "33.png";
                                                            break;
                                                        }
                                                    default:
                                                        break handled;
                                                }
                                                Display.avatar = ImageLoader.load(avatarFile);
                                                break;
                                            }
                                        case '\u0001':
                                            if (Assets.skipSelection) {
                                                changeScreen(-18, 8);
                                                setAnimFrames(-1, -1, 141, 178, -1, -1, 29, 178);
                                                GameState.setScreen(23, -1);
                                                break;
                                            }
                                            changeScreen(-27, 8);
                                            setAnimFrames(-1, -1, 116, 100, -1, -1, 53, 100);
                                            GameState.switchScreen(72, -1);
                                            break;
                                        default:
                                            break;
                                    }
                                    break handled;
                                case -27:
                                    switch (key) {
                                        case '\0':
                                        case '\u0002':
                                        case '5':
                                            GameState.characterVariant = cursor % 2 + 1;
                                            GameState.characterIndex = cursor / 2;
                                            Assets.tilePainter = new Painter(ImageLoader.getInstance()
                                                    .readBytes(new StringBuffer().append(String.valueOf(4 + GameState.characterIndex))
                                                    .append(".aej").toString()), new int[]{0}, false, 5000);
                                            GameState.switchScreen(73, 1);
                                            changeScreen(-28, 3);
                                            setAnimFrames(83, 81, -1, -1, 83, 133, -1, -1);
                                            break;
                                        case '\u0001':
                                            Display.renderer.enterScreenEx(24, 0, 0, 0, 0, 0, 0, 0, 0, 144, 145, false);
                                            GameState.pendingScreen = -27;
                                            savedScreen = 72;
                                            savedItemCount = 8;
                                            GameState.switchScreen(74, 1);
                                            GameState.overlayMode = 1;
                                            break;
                                        default:
                                            break;
                                    }
                                    break handled;
                                case -26:
                                case 39:
                                    if (key == '\u0001' || key == '5' || key == '\0' || key == '\u0002') {
                                        changeScreen(-29, 3);
                                        GameState.switchScreen(23, -1);
                                    }
                                    if (screenKind == -26) {
                                        int count;
                                        int from;
                                        int step;
                                        switch (key) {
                                            case '\u0003':
                                            case '4':
                                                count = itemCount;
                                                from = cursor;
                                                step = 5;
                                                break;
                                            case '\u0004':
                                            case '6':
                                                count = itemCount;
                                                from = cursor;
                                                step = 6;
                                                break;
                                            default:
                                                return;
                                        }
                                        cursor = Assets.moveCursor(count, from, step, true);
                                        selectedTileId = GameState.tileAt(GameState.locations[cursor * 10 + 0], GameState.locations[cursor * 10 + 1]);
                                    }
                                    return;
                                case -25:
                                case -5:
                                case -2:
                                    switch (key) {
                                        case '\u0001':
                                            GameState.mode = 3;
                                            GameState.setScreen(29, -1);
                                            Display.tab = 0;
                                            break closeDialog;
                                        default:
                                            break handled;
                                    }
                                case -24:
                                    switch (key) {
                                        case '\0':
                                        case '\u0002':
                                        case '5':
                                            {
                                                byte unitType = GameState.units[GameState.unitOffset + 8];
                                                byte oldCost = Assets.slotCosts[unitType * 18 + GameState.units[GameState.unitOffset + 6 + slotIndex] * 6
                                                        + (slotIndex == 0 ? 0 : 4)];
                                                byte newCost = Assets.slotCosts[unitType * 18 + cursor * 6 + (slotIndex == 0 ? 0 : 4)];
                                                byte remaining;
                                                if ((remaining = (byte) (GameState.units[GameState.unitOffset + 10] - oldCost + newCost)) < 0) {
                                                    GameState.units[GameState.unitOffset + 10] = 0;
                                                }
                                                GameState.units[GameState.unitOffset + 6 + slotIndex] = (byte) cursor;
                                                changeScreen(-17, 2);
                                                GameState.switchScreen(55, -1);
                                                return;
                                            }
                                        case '\u0001':
                                            changeScreen(-17, 2);
                                            GameState.switchScreen(55, -1);
                                            return;
                                        default:
                                            break editUnit;
                                    }
                                case -23:
                                    if (key == '\u0001') {
                                        GameState.mode = 7;
                                        GameState.setScreen(12, -1);
                                        break closeDialog;
                                    }
                                    if (key != '\0' && key != '5' && key != '\u0002') {
                                        break handled;
                                    }
                                    targetX = GameState.locations[cursor * 10 + 0];
                                    targetY = GameState.locations[cursor * 10 + 1];
                                    Display.selectedLocation = cursor;
                                    for (int type = 0; type < 4; type++) {
                                        GameState.savedStock[type] = GameState.blocks[GameState.blockIndex * 6 + 2 + type];
                                    }
                                    changeScreen(16, 0);
                                    GameState.switchScreen(45, 1);
                                    tileX = GameState.cursorPos[0] / 25;
                                    tileY = GameState.cursorPos[1] / 25;
                                    itemCount = 0;
                                    break handled;
                                case -22:
                                    break backToMap;
                                case -20:
                                    if (key == '\u0001') {
                                        if (GameState.onlineMode) {
                                            changeScreen(-40, 2);
                                            GameState.switchScreen(23, -1);
                                        } else {
                                            changeScreen(-41, 5);
                                            GameState.switchScreen(23, -1);
                                        }
                                    }
                                    break handled;
                                case -17:
                                    break editUnit;
                                case -16:
                                case -12:
                                case 6:
                                    break listKeys;
                                case -14:
                                    if (key == '\u0001') {
                                        GameState.mode = 3;
                                        GameState.setScreen(29, -1);
                                        break handled;
                                    }
                                    break listKeys;
                                case -4:
                                    switch (key) {
                                        case '\u0001':
                                            changeScreen(-5, 4);
                                            GameState.switchScreen(49, 1);
                                            break;
                                        default:
                                            break;
                                    }
                                    break handled;
                                case -3:
                                    {
                                        int nextScreen;
                                        int direction;
                                        switch (key) {
                                            case '\0':
                                            case '\u0002':
                                            case '5':
                                                changeScreen(10, 0);
                                                nextScreen = 47;
                                                direction = 1;
                                                break;
                                            case '\u0001':
                                                changeScreen(-2, 2);
                                                nextScreen = 23;
                                                direction = -1;
                                                break;
                                            default:
                                                break handled;
                                        }
                                        GameState.switchScreen(nextScreen, direction);
                                        break handled;
                                    }
                                case -1:
                                    if (key == '\u0001') {
                                        GameState.mode = 7;
                                        GameState.setScreen(12, -1);
                                        break closeDialog;
                                    }
                                    if (key != '\0' && key != '5' && key != '\u0002') {
                                        break handled;
                                    }
                                    targetX = GameState.locations[cursor * 10 + 0];
                                    targetY = GameState.locations[cursor * 10 + 1];
                                    Display.selectedLocation = cursor;
                                    enterScreenEx(8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 104, false);
                                    GameState.switchScreen(45, 1);
                                    tileX = GameState.cursorPos[0] / 25;
                                    tileY = GameState.cursorPos[1] / 25;
                                    itemCount = 0;
                                    break handled;
                                case 0:
                                    switch (key) {
                                        case '\u0001':
                                            GameState.dialogOpen = false;
                                            GameState.mode = 7;
                                            GameState.setScreen(12, -1);
                                            Display.tab = 1;
                                            Display.tabTime = GameState.now;
                                            break;
                                        default:
                                            break;
                                    }
                                    break handled;
                                case 4:
                                case 7:
                                case 8:
                                case 16:
                                    switch (key) {
                                        case '\0':
                                        case '\u0002':
                                        case '5':
                                            if (screenKind == 7) {
                                                int funds = GameState.money;
                                                int selected = 0;
                                                for (int type = 0; type < 4; type++) {
                                                    selected += transferCounts[type];
                                                }
                                                if (selected > 0) {
                                                    if (funds >= totalCost) {
                                                        targetX = GameState.homePos[0] / 25;
                                                        targetY = GameState.homePos[1] / 25;
                                                        int block = GameState.blockAt(targetX, targetY);
                                                        for (int type = 0; type < 4; type++) {
                                                            transferCounts[type] += GameState.blocks[block * 6 + 2 + type];
                                                        }
                                                        GameState.requests.addElement(new Request(null, null, null, 6));
                                                        GameState.chargeBlock(-totalCost, block);
                                                        paidCost = totalCost;
                                                    } else {
                                                        changeScreen(66, 0);
                                                        GameState.switchScreen(86, 1);
                                                        GameState.redraw = false;
                                                    }
                                                }
                                                Assets.storeRecord("money", GameState.encodeValue(GameState.money), 0);
                                                break;
                                            }
                                            if (screenKind == 8) {
                                                if (countPending() <= 0) {
                                                    enterScreenEx(38, 0, 0, 0, 0, 0, 0, 0, 0, 330, 253, false);
                                                    GameState.switchScreen(74, 1);
                                                    GameState.requests.addElement(new Request(null, null, null, 0));
                                                    GameState.redraw = true;
                                                    GameState.blocked = true;
                                                    Display.popupOpen = false;
                                                    break;
                                                }
                                                if (countAvailable() >= 1) {
                                                    GameState.requests.addElement(new Request(null, null, null, 0));
                                                    GameState.blocked = false;
                                                    Display.popupOpen = false;
                                                }
                                                break;
                                            }
                                            if (screenKind == 16) {
                                                int cell = GameState.cursorPos[1] / 25 * 25 + GameState.cursorPos[0] / 25;
                                                if ((GameState.tiles[cell * 6 + 5] >> 4 & 1) == 1) {
                                                    enterScreenEx(38, 0, 0, 0, 0, 0, 0, 0, 0, 291, 253, false);
                                                    GameState.setScreen(74, 1);
                                                } else if (countPending() <= 0) {
                                                    enterScreenEx(38, 0, 0, 0, 0, 0, 0, 0, 0, 330, 253, false);
                                                    GameState.switchScreen(74, 1);
                                                    GameState.blocked = true;
                                                    Display.popupOpen = false;
                                                    GameState.redraw = true;
                                                    GameState.jumpMode = true;
                                                    GameState.requests.addElement(new Request(null, null, null, 7));
                                                } else if (countAvailable() >= 1) {
                                                    GameState.blocked = false;
                                                    GameState.requests.addElement(new Request(null, null, null, 7));
                                                    Display.popupOpen = false;
                                                } else {
                                                    enterScreenEx(50, 0, 0, 0, 0, 0, 0, 0, 0, 365, 253, false);
                                                    GameState.switchScreen(74, 1);
                                                }
                                            }
                                            break;
                                        case '\u0001':
                                            if (screenKind != 7) {
                                                for (int type = 0; type < transferCounts.length; type++) {
                                                    GameState.blocks[Display.selectedLocation * 6 + 2 + type] += transferCounts[type];
                                                }
                                            }
                                            if (screenKind == 8) {
                                                GameState.dialogOpen = false;
                                                GameState.setScreen(12, -1);
                                                return;
                                            }
                                            if (screenKind == 16) {
                                                GameState.dialogOpen = false;
                                                GameState.setScreen(12, -1);
                                                return;
                                            }
                                            switch (screenKind) {
                                                case 7:
                                                    GameState.mode = 3;
                                                    GameState.setScreen(29, -1);
                                                    GameState.dialogOpen = false;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        case '\u0003':
                                        case '4':
                                            if (cursor - 1 >= 0) {
                                                cursor--;
                                            }
                                            break;
                                        case '\u0004':
                                        case '6':
                                            if (cursor + 1 < 4) {
                                                cursor++;
                                            }
                                            break;
                                        case '\u0005':
                                        case '2':
                                            if (screenKind == 7) {
                                                if (transferCounts[cursor] - 1 >= 0) {
                                                    transferCounts[cursor]--;
                                                    unitCount--;
                                                    totalCost -= Assets.unitPrices[3 - cursor] * 100;
                                                }
                                                break;
                                            }
                                            if (screenKind == 8) {
                                                if (transferCounts[cursor] - 1 >= 0) {
                                                    GameState.blocks[Display.selectedLocation * 6 + 2 + cursor]++;
                                                    transferCounts[cursor]--;
                                                    unitCount--;
                                                }
                                                break;
                                            }
                                            if (screenKind == 16 && transferCounts[cursor] - 1 >= 0) {
                                                GameState.blocks[Display.selectedLocation * 6 + 2 + cursor]++;
                                                transferCounts[cursor]--;
                                                unitCount--;
                                            }
                                            break;
                                        case '\u0006':
                                        case '8':
                                            if (screenKind == 7) {
                                                if (unitCount + reservedUnits < 50) {
                                                    transferCounts[cursor]++;
                                                    unitCount++;
                                                    totalCost += Assets.unitPrices[3 - cursor] * 100;
                                                    break;
                                                }
                                                screenKind = 33;
                                                dialogTitleId = 279;
                                                dialogMessageId = 279;
                                                dialogHintId = 274;
                                                GameState.switchScreen(74, 1);
                                                GameState.redraw = false;
                                                return;
                                            }
                                            if (screenKind == 8) {
                                                if (GameState.blocks[Display.selectedLocation * 6 + 2 + cursor] - 1 >= 0) {
                                                    GameState.blocks[Display.selectedLocation * 6 + 2 + cursor]--;
                                                    transferCounts[cursor]++;
                                                    unitCount++;
                                                }
                                                break;
                                            }
                                            if (screenKind == 16 && GameState.blocks[Display.selectedLocation * 6 + 2 + cursor] - 1 >= 0) {
                                                GameState.blocks[Display.selectedLocation * 6 + 2 + cursor]--;
                                                transferCounts[cursor]++;
                                                unitCount++;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break handled;
                                case 9:
                                case 17:
                                    if (key != '\u0006' && key != '\u0005' && key != '2' && key != '8') {
                                        GameState.mode = 7;
                                        GameState.dialogOpen = false;
                                        GameState.setScreen(12, -1);
                                        break handled;
                                    }
                                    handleListKey(key);
                                    break handled;
                                case 10:
                                    switch (key) {
                                        case '\u0005':
                                        case '\u0006':
                                        case '2':
                                        case '8':
                                            handleListKey(key);
                                            break handled;
                                        default:
                                            GameState.setScreen(29, -1);
                                            break closeDialog;
                                    }
                                case 11:
                                    switch (key) {
                                        case '\0':
                                        case '\u0002':
                                        case '5':
                                            GameState.mode = 3;
                                            Display.screen = 29;
                                            GameState.overlayMode = 0;
                                            GameState.dialogOpen = false;
                                            GameState.requests.addElement(new Request(null, null, null, 19));
                                            break;
                                        case '\u0001':
                                            enterScreenEx(-4, 2, 94, 61, 50, 50, SOFT_SIZES[selectedProduct], SOFT_SIZES[selectedProduct] / 8 * 50, 1, 111, 116, false);
                                            GameState.switchScreen(48, -1);
                                            break;
                                        case '\u0005':
                                        case '2':
                                            if (depositUnits + GameState.productStock[selectedProduct] / 24 >= 4) {
                                                return;
                                            }
                                            if (depositAmount + 500 <= 100000 && depositAmount + 500 <= GameState.money) {
                                                depositAmount += 500;
                                            } else {
                                                enterScreenEx(63, 0, 0, 0, 0, 0, 0, 0, 0, 352, 253, false);
                                                GameState.switchScreen(74, 1);
                                            }
                                            depositUnits = depositAmount / (Assets.productPrices[selectedProduct] * 1000);
                                            break;
                                        case '\u0006':
                                        case '8':
                                            if (depositAmount > 0) {
                                                depositAmount -= 500;
                                            }
                                            depositUnits = depositAmount / (Assets.productPrices[selectedProduct] * 1000);
                                            break;
                                        default:
                                            break;
                                    }
                                    break handled;
                                case 12:
                                    switch (key) {
                                        case '\0':
                                        case '\u0002':
                                        case '5':
                                            {
                                                for (int unit = 0; unit < 30; unit++) {
                                                    if (GameState.blockAt(GameState.units[unit * 11 + 0], GameState.units[unit * 11 + 1]) == -1) {
                                                        GameState.units[unit * 11 + 0] = -1;
                                                        GameState.units[unit * 11 + 1] = -1;
                                                        GameState.units[unit * 11 + 9] = 0;
                                                    }
                                                }
                                                GameState.mode = 3;
                                                GameState.setScreen(29, -1);
                                                GameState.dialogOpen = false;
                                                int found = 0;
                                                int base = GameState.freeUnitBase();
                                                int checked = 0;
                                                for (int slot = 0; slot < 3; slot++) {
                                                    int offset = base + slot * 11;
                                                    if (GameState.units[offset + 9] == 0) {
                                                        int blockX = GameState.cursorPos[0] / 77;
                                                        int blockY = GameState.cursorPos[1] / 97;
                                                        GameState.units[offset + 2] = (byte) blockX;
                                                        GameState.units[offset + 3] = (byte) blockY;
                                                        int areaX = GameState.cursorPos[0] / 231;
                                                        int areaY = GameState.cursorPos[1] / 194;
                                                        int cellX = blockX % 3;
                                                        int cellY = blockY % 2;
                                                        int row = Display.buildCell / 6 / 25;
                                                        int column = Display.buildCell / 6 % 25;
                                                        GameState.units[offset + 0] = (byte) column;
                                                        GameState.units[offset + 1] = (byte) row;
                                                        GameState.units[offset + 6] = 1;
                                                        GameState.units[offset + 7] = 1;
                                                        GameState.units[offset + 10] = (byte) (Assets.slotCosts[buildType * 18 + GameState.units[offset + 6] * 6 + 0]
                                                                + Assets.slotCosts[buildType * 18 + GameState.units[offset + 6] * 6 + 4]);
                                                        GameState.units[offset + 1] = (byte) row;
                                                        GameState.units[offset + 9] = 1;
                                                        GameState.units[offset + 8] = (byte) (buildType + 1);
                                                        Display.cells[(areaY * 2 + areaX) * 6 + (cellY * 3 + cellX)] = (byte) (Display.cells[(areaY
                                                                * 2 + areaX) * 6 + (cellY * 3 + cellX)] & 0xe0 | buildType + 1 & 0x1f);
                                                        slot = 3;
                                                        GameState.money -= Assets.buildPrices[buildType] * 100;
                                                    }
                                                }
                                                break;
                                            }
                                        case '\u0001':
                                            changeScreen(-14, 3);
                                            GameState.switchScreen(24, -1);
                                            break;
                                        default:
                                            break;
                                    }
                                    break handled;
                                case 14:
                                    switch (key) {
                                        case '\0':
                                        case '\u0001':
                                        case '\u0002':
                                        case '5':
                                            Display.renderer.enterScreenEx(-16, 2, 93, 61, 50, 50, GameState.iconFrames[Display.iconIndex - 1], 0, 1, 115, 117 + Display.iconIndex - 1,
                                                    false);
                                            GameState.switchScreen(48, -1);
                                            return;
                                        default:
                                            break handled;
                                    }
                                case 19:
                                    switch (key) {
                                        case '\0':
                                        case '\u0002':
                                        case '5':
                                            GameState.returnTo(confirmScreen, confirmMode, -1, returnFlag);
                                            return;
                                        case '\u0001':
                                            GameState.returnTo(savedScreen, savedMode, -1, returnFlag);
                                            return;
                                        default:
                                            if (!hasChoice && (key == '\u0001' || key == '\0')) {
                                                GameState.returnTo(savedScreen, savedMode, -1, returnFlag);
                                                return;
                                            }
                                            handleListKey(key);
                                            break handled;
                                    }
                                case 20:
                                    switch (key) {
                                        case '\0':
                                        case '\u0002':
                                        case '5':
                                            switch (screenKind) {
                                                case 20:
                                                    if (GameState.session.status == 1) {
                                                        GameState.resetSession();
                                                    }
                                                    changeScreen(21, 0);
                                                    setMessage(Assets.texts[24]);
                                                    GameState.switchScreen(76, 1);
                                                    GameState.dialogOpen = true;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            return;
                                        case '\u0001':
                                        case '\t':
                                            if (GameState.onlineMode) {
                                                Display.renderer.enterScreenEx(24, 0, 0, 0, 0, 0, 0, 0, 0, 144, 145, false);
                                                GameState.switchScreen(74, 1);
                                                GameState.overlayMode = 1;
                                                return;
                                            }
                                            if (GameState.inGame) {
                                                GameState.dialogOpen = false;
                                                Assets.midlet.menuShown = false;
                                                GameState.mode = 7;
                                                GameState.setScreen(12, -1);
                                                return;
                                            }
                                            if (GameState.pendingCount == 0) {
                                                Display.screen = 15;
                                                GameState.overlayMode = 0;
                                                GameState.dialogOpen = false;
                                                Assets.midlet.menuShown = false;
                                                GameState.inGame = true;
                                                GameState.cursorPos[0] = GameState.homePos[0];
                                                GameState.cursorPos[1] = GameState.homePos[1];
                                                GameState.viewPos[0] = GameState.homeView[0];
                                                GameState.viewPos[1] = GameState.homeView[1];
                                                GameState.scrollPos[0] = GameState.homeScroll[0];
                                                GameState.scrollPos[1] = GameState.homeScroll[1];
                                                return;
                                            }
                                            return;
                                        default:
                                            handleListKey(key);
                                            return;
                                    }
                                case 21:
                                    if (key == '\u0001') {
                                        enterScreenEx(59, 0, 0, 0, 0, 0, 0, 0, 0, 331, 253, false);
                                        GameState.switchScreen(74, 1);
                                        return;
                                    }
                                    break handled;
                                case 22:
                                    closeInput();
                                    return;
                                case 23:
                                    TextInput.nameMode = true;
                                    switch (key) {
                                        case '\0':
                                            if (Assets.textInput.text.length() >= 3) {
                                                GameState.overlayMode = 1;
                                                savedItemCount = 8;
                                                Assets.textInput.setActive(false);
                                                GameState.pendingScreen = -27;
                                                GameState.requests.addElement(new Request(null, null, null, 3));
                                                GameState.onlineMode = true;
                                                GameState.blocked = false;
                                            }
                                            break;
                                        case '\u0001':
                                            {
                                                if (Assets.textInput.text.length() == 0) {
                                                    Assets.textInput.setActive(false);
                                                    Display.renderer.enterScreenEx(24, 0, 0, 0, 0, 0, 0, 0, 0, 357, 145, false);
                                                    GameState.pendingScreen = 23;
                                                    savedScreen = 70;
                                                    GameState.switchScreen(74, 1);
                                                    GameState.overlayMode = 1;
                                                    break;
                                                }
                                                Assets.textInput.text.deleteCharAt(Assets.textInput.text.length() - 1);
                                                break;
                                            }
                                        case '\t':
                                            if (Assets.textInput.text.length() >= 1) {
                                                Assets.textInput.text.deleteCharAt(Assets.textInput.text.length() - 1);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break handled;
                                case 24:
                                    switch (key) {
                                        case '\0':
                                            if (!Assets.requestPending && !Assets.connectionFailed) {
                                                TextInput input;
                                                boolean active;
                                                if (GameState.pendingScreen == 23) {
                                                    input = Assets.textInput;
                                                    active = true;
                                                } else {
                                                    input = Assets.textInput;
                                                    active = false;
                                                }
                                                input.setActive(active);
                                                GameState.switchScreen(savedScreen, -1);
                                                changeScreen(GameState.pendingScreen, savedItemCount);
                                                break;
                                            }
                                            Assets.textInput.setActive(false);
                                            Display.renderer.enterScreenEx(20, 0, 0, 0, 0, 0, 0, 0, 0, 24, 153, false);
                                            GameState.overlayMode = 1;
                                            GameState.setScreen(76, 1);
                                            break;
                                        case '\u0001':
                                            if (GameState.onlineMode) {
                                                Display.running = false;
                                                Assets.nextState = 6;
                                                break;
                                            }
                                            if (GameState.inGame) {
                                                closeInput();
                                                break;
                                            }
                                            closeInput();
                                            break;
                                        default:
                                            break;
                                    }
                                    handleListKey(key);
                                    return;
                                case 26:
                                    switch (key) {
                                        case '\0':
                                        case '\u0002':
                                        case '5':
                                            if (GameState.onlineMode) {
                                                if (savedScreenKind == -27) {
                                                    Assets.textInput.setActive(true);
                                                    GameState.redraw = true;
                                                    GameState.registering = true;
                                                    changeScreen(23, 0);
                                                    GameState.switchScreen(70, 1);
                                                    return;
                                                }
                                                if (!Account.imported) {
                                                    Assets.textInput.setActive(false);
                                                    Display.renderer.enterScreenEx(24, 0, 0, 0, 0, 0, 0, 0, 0, 144, 145, false);
                                                } else {
                                                    if (Account.imported) {
                                                        Assets.textInput.setActive(true);
                                                        GameState.pendingScreen = 27;
                                                        Account.imported = false;
                                                        Assets.textInput.text = Account.name;
                                                        GameState.overlayMode = 1;
                                                        Display.renderer.setReturnTargets(1, 1, 1000, 1000, 70, 74, 23, 24, 0, 0);
                                                        if (GameState.pendingScreen == 27) {
                                                            changeScreen(27, 0);
                                                            GameState.redraw = true;
                                                            GameState.registering = true;
                                                        } else {
                                                            Display.renderer.enterScreenEx(20, 0, 0, 0, 0, 0, 0, 0, 0, 152, 153, false);
                                                        }
                                                        GameState.switchScreen(70, 1);
                                                        return;
                                                    }
                                                    int nextScreen;
                                                    if (savedScreenKind == 23) {
                                                        Assets.textInput.setActive(true);
                                                        GameState.pendingScreen = 27;
                                                        nextScreen = 70;
                                                        savedScreen = nextScreen;
                                                    } else if (savedScreenKind == -27) {
                                                        Assets.textInput.setActive(true);
                                                        GameState.pendingScreen = 24;
                                                        nextScreen = 74;
                                                        savedScreen = nextScreen;
                                                    }
                                                }
                                                GameState.switchScreen(74, 1);
                                                GameState.overlayMode = 1;
                                                break;
                                            }
                                            if (savedScreenKind == 27) {
                                                GameState.pendingScreen = 24;
                                                savedScreen = 74;
                                                break;
                                            }
                                            changeScreen(21, 0);
                                            GameState.switchScreen(76, 1);
                                            break;
                                        case '\u0001':
                                            if (GameState.onlineMode) {
                                                if (savedScreenKind == -27) {
                                                    Assets.textInput.setActive(true);
                                                    changeScreen(23, 0);
                                                    GameState.switchScreen(70, 1);
                                                    return;
                                                }
                                                Assets.textInput.setActive(false);
                                                Display.renderer.enterScreenEx(24, 0, 0, 0, 0, 0, 0, 0, 0, 144, 145, false);
                                                int nextScreen;
                                                if (savedScreenKind == 23) {
                                                    GameState.pendingScreen = 27;
                                                    nextScreen = 70;
                                                    savedScreen = nextScreen;
                                                } else if (savedScreenKind == -28) {
                                                    GameState.pendingScreen = 23;
                                                    nextScreen = 70;
                                                    savedScreen = nextScreen;
                                                } else if (savedScreenKind == -27) {
                                                    GameState.pendingScreen = 23;
                                                    nextScreen = 70;
                                                    savedScreen = nextScreen;
                                                } else if (savedScreenKind == 27) {
                                                    GameState.pendingScreen = 24;
                                                    nextScreen = 74;
                                                    savedScreen = nextScreen;
                                                }
                                                GameState.switchScreen(74, 1);
                                                GameState.overlayMode = 1;
                                                break;
                                            }
                                            goBack();
                                            break;
                                        default:
                                            break;
                                    }
                                    break handled;
                                case 27:
                                    TextInput.nicknameMode = true;
                                    switch (key) {
                                        case '\0':
                                            if (Assets.textInput.text.length() >= 3 && isNameValid()) {
                                                GameState.overlayMode = 1;
                                                GameState.requests.addElement(new Request(null, null, null, 5));
                                                GameState.blocked = false;
                                                Assets.textInput.setCharMap(" 0^.-\u00bf?\u00a1!\\:;/()1^ABC\u00c1\u00c42^DEF\u00c9\u00cb3^GHI\u00cd\u00cf4^JKL5^MNO\u00d1\u00d3\u00d66^PQRS7^TUV\u00da\u00dc8^WXYZ9^#^*");
                                                break;
                                            }
                                            enterScreenEx(62, 0, 0, 0, 0, 0, 0, 0, 0, 341, 253, false);
                                            GameState.setScreen(74, 1);
                                            Assets.textInput.setActive(false);
                                            return;
                                        case '\u0001':
                                            {
                                                if (Assets.textInput.text.length() == 0) {
                                                    Assets.textInput.setActive(false);
                                                    Display.renderer.enterScreenEx(24, 0, 0, 0, 0, 0, 0, 0, 0, 144, 145, false);
                                                    GameState.pendingScreen = 27;
                                                    savedScreen = 70;
                                                    GameState.switchScreen(74, 1);
                                                    GameState.overlayMode = 1;
                                                    break;
                                                }
                                                Assets.textInput.text.deleteCharAt(Assets.textInput.text.length() - 1);
                                                break;
                                            }
                                        case '\t':
                                            if (Assets.textInput.text.length() >= 1) {
                                                Assets.textInput.text.deleteCharAt(Assets.textInput.text.length() - 1);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break handled;
                                case 28:
                                    switch (key) {
                                        case '\0':
                                        case '\u0002':
                                        case '5':
                                            Display.screen = 79;
                                            break;
                                        case '\u0005':
                                        case '\u0006':
                                        case '2':
                                        case '8':
                                            handleListKey(key);
                                            return;
                                        default:
                                            break;
                                    }
                                    if (Display.screen == 79) {
                                        if (key == '\u0002' || key == '\0' || key == '\u0001' || key == '5') {
                                            GameState.restored = true;
                                            GameState.overlayMode = savedOverlayMode;
                                            screenKind = savedScreenKind;
                                            GameState.mode = savedMode;
                                            Display.screen = savedScreen;
                                            itemCount = savedItemCount;
                                            GameState.blocked = false;
                                        }
                                        return;
                                    }
                                    GameState.restored = true;
                                    GameState.overlayMode = savedOverlayMode;
                                    screenKind = savedScreenKind;
                                    GameState.mode = savedMode;
                                    Display.screen = savedScreen;
                                    itemCount = savedItemCount;
                                    GameState.blocked = false;
                                    return;
                                case 29:
                                    if (key == '\u0001' || key == '\0') {
                                        alertShown = false;
                                        GameState.redraw = true;
                                        GameState.blocked = false;
                                        GameState.setScreen(12, -1);
                                    }
                                    return;
                                case 30:
                                    switch (key) {
                                        case '\0':
                                        case '\u0002':
                                        case '5':
                                            GameState.mode = 3;
                                            GameState.setScreen(29, -1);
                                            GameState.dialogOpen = false;
                                            GameState.requests.addElement(new Request(null, null, null, 15));
                                            break;
                                        case '\u0001':
                                            GameState.mode = 3;
                                            GameState.setScreen(29, -1);
                                            GameState.dialogOpen = false;
                                            break;
                                        default:
                                            break;
                                    }
                                    break handled;
                                case 31:
                                    switch (key) {
                                        case '\0':
                                        case '\u0002':
                                        case '5':
                                            if (GameState.planPrices[selectedPlan] * 100 <= GameState.money) {
                                                GameState.mode = 3;
                                                GameState.setScreen(29, -1);
                                                GameState.dialogOpen = false;
                                                GameState.requests.addElement(new Request(null, null, null, 14));
                                            } else {
                                                enterScreenEx(35, 0, 0, 0, 0, 0, 0, 0, 0, 352, 253, false);
                                                GameState.switchScreen(74, 1);
                                            }
                                            Assets.storeRecord("money", GameState.encodeValue(GameState.money), 0);
                                            return;
                                        case '\u0001':
                                            changeScreen(-32, 10);
                                            setAnimFrames(83, 95, -1, -1, 83, 141, -1, -1);
                                            GameState.switchScreen(83, -1);
                                            break;
                                        default:
                                            break;
                                    }
                                    break handled;
                                case 32:
                                    if (key != '\u0001' && key != '\0') {
                                        break handled;
                                    }
                                    changeScreen(-32, 10);
                                    setAnimFrames(83, 95, -1, -1, 83, 141, -1, -1);
                                    GameState.switchScreen(83, -1);
                                    break handled;
                                case 33:
                                    if (key == '\u0001' || key == '\0') {
                                        screenKind = 7;
                                        GameState.redraw = true;
                                        GameState.switchScreen(27, -1);
                                    }
                                    return;
                                case 34:
                                    if (key != '\u0001' && key != '\0') {
                                        break handled;
                                    }
                                    changeScreen(7, 0);
                                    GameState.switchScreen(27, -1);
                                    break closeDialog;
                                case 35:
                                    if (key != '\u0001' && key != '\0' && key != '5' && key != '\u0002') {
                                        handleListKey(key);
                                        break handled;
                                    }
                                    GameState.mode = 3;
                                    Display.screen = 29;
                                    GameState.overlayMode = 0;
                                    GameState.dialogOpen = false;
                                    GameState.blocked = false;
                                    return;
                                case 36:
                                case 50:
                                    if (key == '\u0001' || key == '\0' || key == '5' || key == '\u0002') {
                                        GameState.mode = 7;
                                        Display.screen = 12;
                                        GameState.overlayMode = 0;
                                        GameState.dialogOpen = false;
                                        Display.menuOpen = false;
                                        Display.popupOpen = false;
                                        GameState.blocked = false;
                                    }
                                    handleListKey(key);
                                    return;
                                case 37:
                                    switch (key) {
                                        case '\0':
                                            GameState.requests.addElement(new Request(null, null, null, 17));
                                            GameState.blocked = false;
                                            break;
                                        case '\u0001':
                                            Display.renderer.enterScreenEx(24, 0, 0, 0, 0, 0, 0, 0, 0, 357, 145, false);
                                            GameState.pendingScreen = 37;
                                            savedScreen = 74;
                                            GameState.switchScreen(74, 1);
                                            GameState.overlayMode = 1;
                                            break;
                                        default:
                                            break;
                                    }
                                    handleListKey(key);
                                    break handled;
                                case 38:
                                    if (key == '\u0001') {
                                        if (dialogMessageId == 330) {
                                            if (!GameState.jumpMode) {
                                                for (int type = 0; type < 4; type++) {
                                                    GameState.blocks[Display.selectedLocation * 6 + 2 + type] += transferCounts[type];
                                                }
                                                enterScreenEx(8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 104, false);
                                                GameState.switchScreen(45, -1);
                                                GameState.requests.removeElementAt(GameState.requests.size() - 1);
                                            } else {
                                                for (int type = 0; type < 4; type++) {
                                                    GameState.blocks[Display.selectedLocation * 6 + 2 + type] += transferCounts[type];
                                                }
                                                enterScreenEx(16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 104, false);
                                                GameState.switchScreen(45, -1);
                                                GameState.requests.removeElementAt(GameState.requests.size() - 1);
                                            }
                                        } else {
                                            GameState.mode = 7;
                                            GameState.setScreen(12, -1);
                                            GameState.blocked = false;
                                            GameState.dialogOpen = false;
                                            GameState.redraw = true;
                                        }
                                        itemCount = 0;
                                    } else if (key == '\0') {
                                        GameState.mode = 7;
                                        GameState.setScreen(12, -1);
                                        GameState.blocked = false;
                                        GameState.dialogOpen = false;
                                        GameState.redraw = true;
                                    }
                                    handleListKey(key);
                                    break handled;
                                case 41:
                                    if (key != '\0' && key != '\u0002' && key != '5') {
                                        if (key == '\t' || key == '\u0001') {
                                            if (Assets.textInput.text.length() <= 0) {
                                                GameState.mode = 7;
                                                Display.screen = 12;
                                                GameState.overlayMode = 0;
                                                GameState.dialogOpen = false;
                                                Display.menuOpen = false;
                                                Display.popupOpen = false;
                                                Assets.textInput.setActive(false);
                                                return;
                                            }
                                            Assets.textInput.text.deleteCharAt(Assets.textInput.text.length() - 1);
                                        }
                                    } else {
                                        if (Assets.textInput.text.length() <= 0) {
                                            enterScreenEx(38, 0, 0, 0, 0, 0, 0, 0, 0, 311, 253, false);
                                            GameState.switchScreen(74, 1);
                                            return;
                                        }
                                        int column = GameState.cursorPos[0] / 25;
                                        int row;
                                        int owner = GameState.ownerIndexAt((row = GameState.cursorPos[1] / 25) * 25 + column);
                                        int found = 0;
                                        for (int slot = 0; slot < GameState.savedNames.length; slot++) {
                                            if (GameState.savedNames[slot] != null && GameState.ownerNames[owner].compareTo(GameState.savedNames[slot]) == 0) {
                                                found = 1;
                                            }
                                        }
                                        if (found != 0) {
                                            GameState.mode = 7;
                                            Display.screen = 12;
                                            GameState.overlayMode = 0;
                                            GameState.dialogOpen = false;
                                            int ownerColumn = GameState.cursorPos[0] / 25;
                                            int ownerRow;
                                            int ownerIndex = GameState.ownerIndexAt((ownerRow = GameState.cursorPos[1] / 25) * 25 + ownerColumn);
                                            nameText = GameState.ownerNames[ownerIndex].toCharArray();
                                            GameState.requests.addElement(new Request(null, null, null, 20));
                                            GameState.blocked = false;
                                            return;
                                        }
                                        changeScreen(45, 0);
                                        GameState.confirmPending = true;
                                        setMessage(new StringBuffer().append(String.valueOf(Assets.texts[301])).append(GameState.ownerNames[owner])
                                                .append(String.valueOf(Assets.texts[302])).toString().toCharArray());
                                        GameState.switchScreen(92, 1);
                                    }
                                    return;
                                case 42:
                                    if (key != '\u0001' && key != '\0') {
                                        break handled;
                                    }
                                    Display.running = false;
                                    Assets.nextState = 6;
                                    break handled;
                                case 43:
                                    if (key == '\u0001' || key == '\0') {
                                        GameState.mode = 1000;
                                        Display.screen = 23;
                                        changeScreen(-18, 8);
                                        setAnimFrames(-1, -1, 141, 178, -1, -1, 29, 178);
                                        GameState.startTransition(GameState.mode, 100, -18, 8, false);
                                        GameState.loading = false;
                                    }
                                    return;
                                case 44:
                                    if (key == '\0' || key == '\u0002' || key == '5' || key == '\u0001') {
                                        GameState.overlayMode = 0;
                                        int nextScreen;
                                        if (GameState.inGame) {
                                            GameState.mode = 7;
                                            nextScreen = 12;
                                        } else {
                                            GameState.mode = 3;
                                            nextScreen = 29;
                                        }
                                        Display.screen = nextScreen;
                                        GameState.overlayMode = 0;
                                        GameState.dialogOpen = false;
                                        GameState.blocked = false;
                                    }
                                    handleListKey(key);
                                    break handled;
                                case 45:
                                    {
                                        if (key != '\0' && key != '\u0002' && key != '5') {
                                            int column = GameState.cursorPos[0] / 25;
                                            int row;
                                            int owner = GameState.ownerIndexAt((row = GameState.cursorPos[1] / 25) * 25 + column);
                                            nameText = GameState.ownerNames[owner].toCharArray();
                                            GameState.mode = 7;
                                            Display.screen = 12;
                                            GameState.overlayMode = 0;
                                            GameState.requests.addElement(new Request(null, null, null, 20));
                                            GameState.dialogOpen = false;
                                            return;
                                        }
                                        GameState.mode = 7;
                                        Display.screen = 12;
                                        GameState.overlayMode = 0;
                                        GameState.dialogOpen = false;
                                        int column = GameState.cursorPos[0] / 25;
                                        int row;
                                        int owner = GameState.ownerIndexAt((row = GameState.cursorPos[1] / 25) * 25 + column);
                                        nameText = GameState.ownerNames[owner].toCharArray();
                                        GameState.requests.addElement(new Request(null, null, null, 22));
                                        GameState.requests.addElement(new Request(null, null, null, 20));
                                        GameState.blocked = false;
                                        return;
                                    }
                                case 46:
                                    if (key != '\0' && key != '\u0002' && key != '5') {
                                        if (key == '\t') {
                                            if (Assets.textInput.text.length() > 0) {
                                                Assets.textInput.text.deleteCharAt(Assets.textInput.text.length() - 1);
                                            }
                                            break handled;
                                        }
                                        if (key == '\u0001') {
                                            if (Assets.textInput.text.length() <= 0) {
                                                changeScreen(-35, 2);
                                                GameState.switchScreen(24, -1);
                                                Assets.textInput.setActive(false);
                                            } else {
                                                Assets.textInput.text.deleteCharAt(Assets.textInput.text.length() - 1);
                                            }
                                        }
                                        break handled;
                                    }
                                    nameText = Assets.textInput.text.toString().toCharArray();
                                    changeScreen(47, 0);
                                    GameState.confirmPending = true;
                                    setMessage(new StringBuffer().append(String.valueOf(Assets.texts[301]))
                                            .append(String.valueOf(nameText)).append(String.valueOf(Assets.texts[302])).toString()
                                            .toCharArray());
                                    GameState.switchScreen(92, 1);
                                    Assets.textInput.setActive(false);
                                    break handled;
                                case 47:
                                    if (key != '\0' && key != '\u0002' && key != '5') {
                                        if (key == '\u0001') {
                                            changeScreen(-35, 2);
                                            GameState.switchScreen(24, -1);
                                            Assets.textInput.setActive(false);
                                            GameState.dialogOpen = false;
                                        }
                                        return;
                                    }
                                    nameText = Assets.textInput.text.toString().toCharArray();
                                    GameState.requests.addElement(new Request(null, null, null, 22));
                                    changeScreen(-35, 2);
                                    GameState.switchScreen(24, -1);
                                    Assets.textInput.setActive(false);
                                    GameState.blocked = false;
                                    return;
                                case 48:
                                    if (key != '\0' && key != '\u0002' && key != '5') {
                                        if (key == '\t' || key == '\u0001') {
                                            if (Assets.textInput.text.length() <= 0) {
                                                GameState.mode = 7;
                                                Display.screen = 12;
                                                GameState.overlayMode = 0;
                                                GameState.dialogOpen = false;
                                                Display.menuOpen = false;
                                                Display.popupOpen = false;
                                                Assets.textInput.setActive(false);
                                                return;
                                            }
                                            Assets.textInput.text.deleteCharAt(Assets.textInput.text.length() - 1);
                                        }
                                        return;
                                    }
                                    if (Assets.textInput.text.length() > 0) {
                                        if (GameState.savedNames[this.selectedEntry] != null) {
                                            nameText = GameState.savedNames[this.selectedEntry].toCharArray();
                                        }
                                        GameState.requests.addElement(new Request(null, null, null, 29));
                                        Assets.textInput.setActive(false);
                                        GameState.mode = 7;
                                        Display.screen = 12;
                                        GameState.overlayMode = 0;
                                        GameState.dialogOpen = false;
                                        GameState.blocked = false;
                                        return;
                                    }
                                    enterScreenEx(38, 0, 0, 0, 0, 0, 0, 0, 0, 311, 253, false);
                                    GameState.switchScreen(74, 1);
                                    return;
                                case 49:
                                    if (key != '\0' && key != '\u0002' && key != '5') {
                                        if (key == '\u0001') {
                                            changeScreen(-36, 10);
                                            GameState.switchScreen(93, -1);
                                            return;
                                        }
                                        break;
                                    }
                                    changeScreen(-36, 10);
                                    GameState.switchScreen(93, -1);
                                    nameText = GameState.savedNames[this.selectedEntry].toCharArray();
                                    GameState.requests.addElement(new Request(null, null, null, 23));
                                    return;
                                case 51:
                                    if (key == '\0' || key == '5' || key == '\u0002' || key == '\u0001') {
                                        GameState.startTransition(1000, 24, -18, 8, false);
                                        setAnimFrames(-1, -1, 141, 178, -1, -1, 29, 178);
                                    }
                                    handleListKey(key);
                                    break handled;
                                case 52:
                                    if (key == '\0' || key == '\u0001' || key == '5' || key == '\u0002') {
                                        GameState.overlayMode = 0;
                                        int nextScreen;
                                        if (GameState.inGame) {
                                            GameState.mode = 7;
                                            nextScreen = 12;
                                        } else {
                                            GameState.mode = 3;
                                            nextScreen = 29;
                                        }
                                        GameState.setScreen(nextScreen, -1);
                                    }
                                    handleListKey(key);
                                    return;
                                case 53:
                                    if (key != '\0' && key != '\u0002') {
                                        if (key != '\u0001' && key != '\t') {
                                            break handled;
                                        }
                                        if (Assets.textInput.text.length() >= 1) {
                                            Assets.textInput.text.deleteCharAt(Assets.textInput.text.length() - 1);
                                            break handled;
                                        }
                                        GameState.dialogOpen = false;
                                        Assets.textInput.setActive(false);
                                        GameState.setScreen(29, -1);
                                        break handled;
                                    }
                                    GameState.setScreen(29, -1);
                                    GameState.dialogOpen = false;
                                    GameState.requests.addElement(new Request(Assets.textInput.text.toString().toCharArray(), null, null, 24));
                                    Assets.textInput.setActive(false);
                                    return;
                                case 55:
                                    break;
                                case 56:
                                    if (key == '\u0001' || key == '\0' || key == '5' || key == '\u0002') {
                                        if (GameState.onlineMode) {
                                            GameState.startTransition(1000, 24, -18, 8, false);
                                            setAnimFrames(-1, -1, 141, 178, -1, -1, 29, 178);
                                            GameState.blocked = false;
                                        } else {
                                            int nextScreen;
                                            if (GameState.inGame) {
                                                GameState.dialogOpen = false;
                                                GameState.confirmPending = false;
                                                GameState.mode = 7;
                                                nextScreen = 12;
                                            } else {
                                                GameState.blocked = false;
                                                GameState.dialogOpen = false;
                                                GameState.mode = 3;
                                                nextScreen = 29;
                                            }
                                            GameState.setScreen(nextScreen, -1);
                                        }
                                    }
                                    handleListKey(key);
                                    return;
                                case 57:
                                    if (key == '\u0001') {
                                        GameState.startTransition(1000, 24, -18, 8, false);
                                        setAnimFrames(-1, -1, 141, 178, -1, -1, 29, 178);
                                    } else if (key == '\0') {
                                        Account.deleteRequested = true;
                                        GameState.blocked = false;
                                        GameState.requests.addElement(new Request(null, null, null, 26));
                                    }
                                    handleListKey(key);
                                    break handled;
                                case 58:
                                    {
                                        int target;
                                        switch (key) {
                                            case '\u0001':
                                                if (GameState.onlineMode) {
                                                    changeScreen(-39, 2);
                                                    GameState.switchScreen(24, -1);
                                                    return;
                                                }
                                                if (GameState.inGame) {
                                                    changeScreen(-39, 2);
                                                    GameState.switchScreen(24, -1);
                                                } else {
                                                    GameState.mode = 3;
                                                    Display.screen = 29;
                                                    GameState.overlayMode = 0;
                                                    GameState.dialogOpen = false;
                                                }
                                                GameState.blocked = false;
                                                return;
                                            case '\u0005':
                                            case '2':
                                                {
                                                    int up;
                                                    if ((up = cursor - 4) >= 0) {
                                                        target = up;
                                                        break;
                                                    }
                                                    break handled;
                                                }
                                            case '\u0006':
                                            case '8':
                                                {
                                                    int down = cursor + 4;
                                                    int pages;
                                                    int margin;
                                                    if (lineCount <= 6) {
                                                        pages = pageCount;
                                                        margin = 3;
                                                    } else {
                                                        pages = pageCount;
                                                        margin = 2;
                                                    }
                                                    if (down <= (pages - margin) * 24) {
                                                        target = cursor + 4;
                                                        break;
                                                    }
                                                    break handled;
                                                }
                                            default:
                                                break handled;
                                        }
                                        cursor = target;
                                        break handled;
                                    }
                                case 59:
                                    if (key == '\u0001') {
                                        changeScreen(21, 0);
                                        GameState.switchScreen(76, -1);
                                        return;
                                    }
                                    if (key != '\0' && key != '\u0002' && key != '5') {
                                        break handled;
                                    }
                                    Display.running = false;
                                    Assets.nextState = 6;
                                    return;
                                case 60:
                                    if (key == '\u0001' || key == '5' || key == '\u0002' || key == '\0') {
                                        GameState.pendingAction = 2;
                                        Display.screen = 101;
                                    }
                                    handleListKey(key);
                                    return;
                                case 61:
                                    if (key == '\u0001') {
                                        Display.screen = 23;
                                        GameState.mode = 1000;
                                        screenKind = -18;
                                        changeScreen(-18, 8);
                                        setAnimFrames(-1, -1, 141, 178, -1, -1, 29, 178);
                                        GameState.onlineMode = true;
                                        GameState.startTransition(GameState.mode, 100, -18, 8, false);
                                        GameState.offlineNotice = false;
                                        System.out.println("BD ");
                                    } else if (key == '\0' || key == '5' || key == '\u0002') {
                                        Assets.midlet.openUrl(new StringBuffer().append(Config.serverUrl).append("?dat=").append(Assets.exportData(false))
                                                .toString());
                                        GameState.mode = 1000;
                                        Display.running = false;
                                        Assets.nextState = 6;
                                    }
                                    handleListKey(key);
                                    return;
                                case 62:
                                    if (key != '\u0001' && key != '\0') {
                                        break handled;
                                    }
                                    changeScreen(27, 0);
                                    GameState.switchScreen(70, -1);
                                    Assets.textInput.setActive(true);
                                    GameState.registering = true;
                                    return;
                                case 63:
                                    if (key != '\0' && key != '\u0002' && key != '5') {
                                        break handled;
                                    }
                                    changeScreen(11, 0);
                                    GameState.switchScreen(50, -1);
                                    setAnimFrames(82, 107, -1, -1, 82, 130, -1, -1);
                                    break handled;
                                case 64:
                                    if (key != '\u0001' && key != '\0') {
                                        break handled;
                                    }
                                    GameState.mode = 3;
                                    changeScreen(-14, 3);
                                    GameState.switchScreen(24, -1);
                                    return;
                                case 65:
                                    if (key != '\u0001' && key != '\0' && key != '5' && key != '\u0002') {
                                        handleListKey(key);
                                        break handled;
                                    }
                                    Display.screen = 23;
                                    GameState.mode = 1000;
                                    GameState.blocked = false;
                                    return;
                                case 66:
                                    if (key != '\u0001' && key != '\0') {
                                        break handled;
                                    }
                                    changeScreen(7, 0);
                                    dialogHintId = 109;
                                    GameState.switchScreen(27, 1);
                                    break handled;
                                case 101:
                                    if (key != '\u0005' && key != '2' && key != '\u0006' && key != '8') {
                                        enterScreenEx(-4, 2, 94, 61, 50, 50, SOFT_SIZES[selectedProduct], SOFT_SIZES[selectedProduct] / 8 * 50, 1, 111, 124, false);
                                        GameState.switchScreen(48, -1);
                                    }
                                    return;
                                default:
                                    break handled;
                            }
                            if (key == '\u0001') {
                                Assets.textInput.setActive(false);
                                GameState.setScreen(29, -1);
                                return;
                            }
                            if (key == '\u0003' || key == '\u0004') {
                                settingValue = adjustByKind(settingKind, settingValue, key);
                            }
                            return;
                        }
                        switch (key) {
                            case '\u0001':
                                {
                                    int nextScreen;
                                    if (GameState.inGame) {
                                        GameState.mode = 7;
                                        nextScreen = 12;
                                    } else {
                                        GameState.mode = 3;
                                        nextScreen = 29;
                                    }
                                    GameState.setScreen(nextScreen, -1);
                                    GameState.dialogOpen = false;
                                    break;
                                }
                            case '\u0005':
                            case '\u0006':
                            case '2':
                            case '8':
                                handleListKey(key);
                                break;
                            default:
                                break;
                        }
                        break handled;
                    }
                    switch (key) {
                        case '\0':
                        case '\u0001':
                        case '\u0002':
                        case '5':
                            {
                                byte unitType = GameState.units[GameState.unitOffset + 8];
                                byte oldCost0 = Assets.slotCosts[(unitType - 1) * 18 + originalSlot0 * 6 + 0];
                                byte newCost0 = Assets.slotCosts[(unitType - 1) * 18 + GameState.units[GameState.unitOffset + 6 + 0] * 6 + 0];
                                byte oldCost1 = Assets.slotCosts[(unitType - 1) * 18 + originalSlot1 * 6 + 4];
                                byte newCost1 = Assets.slotCosts[(unitType - 1) * 18 + GameState.units[GameState.unitOffset + 6 + 1] * 6 + 4];
                                byte remaining;
                                byte[] target;
                                int index;
                                byte value;
                                if ((remaining = (byte) (GameState.units[GameState.unitOffset + 10] - oldCost0 + newCost0 - oldCost1 + newCost1)) < 0) {
                                    target = GameState.units;
                                    index = GameState.unitOffset + 10;
                                    value = 0;
                                } else {
                                    target = GameState.units;
                                    index = GameState.unitOffset + 10;
                                    value = (byte) remaining;
                                }
                                target[index] = value;
                                Display.renderer.enterScreenEx(-16, 2, 93, 61, 50, 50, GameState.iconFrames[Display.iconIndex - 1], 0, 1, 115, 117 + Display.iconIndex - 1, false);
                                GameState.switchScreen(48, -1);
                                if (originalSlot0 != GameState.units[GameState.unitOffset + 6]) {
                                    GameState.units[GameState.unitOffset + 4] = 0;
                                }
                                if (originalSlot1 != GameState.units[GameState.unitOffset + 7]) {
                                    GameState.units[GameState.unitOffset + 5] = 0;
                                }
                                return;
                            }
                        case '\u0003':
                        case '4':
                            {
                                byte current = GameState.units[GameState.unitOffset + 6 + cursor];
                                GameState.units[GameState.unitOffset + 6 + cursor] = (byte) (current - 1 < 0 ? 2 : current - 1);
                                GameState.refresh();
                                return;
                            }
                        case '\u0004':
                        case '6':
                            GameState.units[GameState.unitOffset + 6 + cursor] = (byte) ((GameState.units[GameState.unitOffset + 6 + cursor] + 1) % 3);
                            GameState.refresh();
                            return;
                        default:
                            break handled;
                    }
                }
                switch (key) {
                    case '\u0001':
                        GameState.mode = 3;
                        GameState.setScreen(29, -1);
                        break;
                    default:
                        break;
                }
                break handled;
            }
            GameState.dialogOpen = false;
        }
        if (screenKind == -18) {
            if (moving && screenKind == -18 || Display.screen != 24 && Display.screen != 100) {
                return;
            }
            switch (key) {
                case '\0':
                case '\u0002':
                case '5':
                    selectItem(cursor);
                    break;
                case '\u0003':
                case '4':
                    keyDirection = 3;
                    keyTime = GameState.now;
                    previousCursor = cursor;
                    cursor = Assets.moveCursor(itemCount, cursor, 5, true);
                    moveStartTime = GameState.now;
                    moving = true;
                    moveDirection = 1;
                    return;
                case '\u0004':
                case '6':
                    keyDirection = 1;
                    keyTime = GameState.now;
                    previousCursor = cursor;
                    cursor = Assets.moveCursor(itemCount, cursor, 6, true);
                    moveStartTime = GameState.now;
                    moving = true;
                    moveDirection = -1;
                    return;
                default:
                    break;
            }
            return;
        }
        if (screenKind == -27) {
            ScreenRenderer target;
            int direction;
            switch (key) {
                case '\u0003':
                    keyDirection = 3;
                    keyTime = GameState.now;
                    previousCursor = cursor;
                    cursor = Assets.moveCursor(itemCount, cursor, 6, true);
                    moveStartTime = GameState.now;
                    moving = true;
                    target = this;
                    direction = -1;
                    break;
                case '\u0004':
                    keyDirection = 1;
                    keyTime = GameState.now;
                    previousCursor = cursor;
                    cursor = Assets.moveCursor(itemCount, cursor, 5, true);
                    moveStartTime = GameState.now;
                    moving = true;
                    target = this;
                    direction = 1;
                    break;
                default:
                    return;
            }
            target.moveDirection = direction;
            return;
        }
        if (screenKind == -26) {
            int count;
            int from;
            int step;
            switch (key) {
                case '\u0003':
                case '4':
                    count = itemCount;
                    from = cursor;
                    step = 5;
                    cursor = Assets.moveCursor(count, from, step, true);
                    selectedTileId = GameState.tileAt(GameState.locations[cursor * 10 + 0], GameState.locations[cursor * 10 + 1]);
                    break;
                case '\u0004':
                case '6':
                    count = itemCount;
                    from = cursor;
                    step = 6;
                    cursor = Assets.moveCursor(count, from, step, true);
                    selectedTileId = GameState.tileAt(GameState.locations[cursor * 10 + 0], GameState.locations[cursor * 10 + 1]);
                    break;
                default:
                    break;
            }
        } else if (screenKind < 4) {
            cursorMove: switch (key) {
                case '\0':
                case '\u0002':
                case '5':
                    selectItem(cursor);
                    break;
                default:
                    {
                        if (cursor * LINE_STEP == GameState.scrollY) {
                            GameState.scrollY = cursor * LINE_STEP;
                        }
                        cursor = Assets.moveCursor(itemCount, cursor, key, true);
                        int count;
                        int from;
                        int step;
                        switch (key) {
                            case '\u0003':
                                count = itemCount;
                                from = cursor;
                                step = 5;
                                break;
                            case '\u0004':
                                count = itemCount;
                                from = cursor;
                                step = 6;
                                break;
                            default:
                                break cursorMove;
                        }
                        cursor = Assets.moveCursor(count, from, step, true);
                        break;
                    }
            }
        }
        ScreenRenderer target;
        int direction;
        switch (key) {
            case '\u0003':
                keyTime = GameState.now;
                target = this;
                direction = 3;
                break;
            case '\u0004':
                keyTime = GameState.now;
                target = this;
                direction = 1;
                break;
            case '\u0005':
                keyTime = GameState.now;
                target = this;
                direction = 0;
                break;
            case '\u0006':
                keyTime = GameState.now;
                target = this;
                direction = 2;
                break;
            default:
                return;
        }
        target.keyDirection = direction;
    }
}
