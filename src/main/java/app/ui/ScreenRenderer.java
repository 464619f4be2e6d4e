package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.res.Assets;

// Screen state, screen changes and drawing for the menu, shop, help and dialog screens.
public final class ScreenRenderer {
    /**
     * Assets.font must already be loaded when this class is first used, because this static field
     * reads its height. Each row is the font height plus 9 pixels.
     */
    public static final int ROW_OFFSET = 9 + Assets.font.height;
    public static final byte[] digitSlots = {
            11, 6, 13, 12, 7
    };
    public static final int[] frameCoords;
    public static final int panelTop;
    public static final int[] colors;
    public static final byte[] iconCodes;
    public static final byte[] rectCoords;
    public static final int[] lineColors;
    public static final int[] highlightColors;
    public static final int[] accentColors;
    public int animFrame = 0;
    public int animOffset = 0;
    public static long startTime;
    public static int savedGameMode;
    public int returnGameMode = 0;
    public static int savedBackground;
    public int returnBackground = 0;
    public static int savedScreen;
    public int returnScreen = 0;
    public static int savedItemCount;
    public int returnItemCount = 0;
    public int scrollOffset = 0;
    public static int level;
    public int focusIndex = 0;
    public static int pageIndex;
    public int menuStage = 0;
    public static int digitIndex;
    public static int menuTimer;
    public static int blinkTimer;
    public static int scrollTimer;
    public static int scrollSpeed;
    public static int scrollLimit;
    public static int listOffset;
    public static int prevScrollOffset;
    public int scrollX = 0;
    public static int itemCount;
    public int iconX = 0;
    public static int labelY;
    public int dialogState = -1;
    public Image arrowImage;
    public static int savedViewMode;
    public static int returnViewMode;
    public static int currentAction;
    public static int pageCount;
    public int dialogOffset;
    public int iconY = 0;
    public char[] digitBuf1 = new char[1];
    public char[] digitBuf2 = new char[2];
    public char[] digitBuf4 = new char[4];
    public char[] digitBuf5 = new char[5];
    public char[] bannerText;
    public char[] editText;
    public int arrowX;
    public int arrowBaseY;
    public static char[][] lineCache;
    public static final short[] clipSizes;
    public static final short[] clipPositions;
    public static byte[] bitmapBytes;
    public static byte[] savedBytes;
    public static int maxValue;
    public static int backupMode;
    public static int backupScroll;
    public static int backupCursor;
    public static int backupDigit;
    public static int backupImageX;
    public static int backupFlag;
    public static boolean resetPending;
    public static int animFrame2;
    public static int cameraX;
    public static int clipWidth;
    public static int clipHeight;
    public static int imageX;
    public static int cameraY;
    public static boolean panelVisible;
    public static int nextCount;
    public static int cursorIndex;
    public static boolean confirmed;
    public static int itemCount2;
    public static int headerKey;
    public static int itemLimitCopy;
    public long animStartTime;
    public int arrowEndY = 0;
    public boolean isBusy = false;
    public int blinkIndex = 0;
    public int menuTopY;
    public static int animTick;
    public static int animStep;
    public static int animLimit;
    public static char[][] wrappedLines;
    public boolean altMode = false;
    public static int heroIndex;
    public static long pauseTime;
    public long lastTick = 0L;
    public int contentTop;
    public static int elapsedTime;
    public static boolean gameOver;
    public byte[] keyStates = new byte[6];
    public int swayOffset = 0;
    public int swayCycle = 0;
    public int barValue = 0;
    public int swayDirection = 1;
    public static int pressedIndex;
    public static int keyRepeat;
    public int barMaxValue = 0;
    public int altCount = 0;
    public int panelX = 0;
    public int panelY = 0;
    public int panelWidth = 0;
    public int panelHeight = 0;
    public int textX = 0;
    public int textY = 0;
    public static boolean isFirstFrame;
    public static int frameCounter;
    public int markerX = 0;
    public int markerY = 0;

    static {
        int[] altFrameCoords = {
                124, 114, 0, 25, 11, 6, 135, 120,
                15, 25, 6, 11, 124, 131, 0, 30, 11, 6, 118, 120,
                10, 25, 6, 11
        };
        frameCoords = new int[]{
                83, 116, 0, 25, 11, 6, 119, 88,
                15, 25, 6, 11, 88, 129, 0, 30, 11, 6, 52, 88,
                10, 25, 6, 11
        };
        // This centres three rows on y = 121, because the shift applies to (ROW_OFFSET * 3 - 9).
        // With a font height of 12, ROW_OFFSET is 21 and panelTop is 121 - 27 = 94.
        panelTop = 121 - (ROW_OFFSET * 3 - 9 >> 1);
        // Graphics.setColor(int) uses only the low 24 bits, so the negative values behave as plain
        // RGB.
        colors = new int[]{
                -6736999, -10053274, -3368704, 26265
        };
        iconCodes = new byte[]{
                0, 10, 114, 10, 0, 10, 0, 29, 115, 11, 115, 30, 1, 30,
                115, 30, 0, 9, 115, 9, 0, 31, 115, 31
        };
        rectCoords = new byte[]{
                1, 11, 31, 19, 32, 11, 83, 10, 32, 21, 83, 9
        };
        lineColors = new int[]{
                -1579296, -10658467, -16777216
        };
        highlightColors = new int[]{
                -1059997, -1072541, -1
        };
        accentColors = new int[]{
                -6099101, -10758045, -1
        };
        startTime = 0L;
        savedGameMode = 0;
        savedBackground = 0;
        savedScreen = 0;
        savedItemCount = 0;
        level = 0;
        pageIndex = 0;
        digitIndex = 0;
        menuTimer = 0;
        blinkTimer = 0;
        scrollTimer = 0;
        scrollSpeed = 0;
        scrollLimit = 0;
        listOffset = 0;
        prevScrollOffset = 0;
        itemCount = 0;
        labelY = 0;
        savedViewMode = 0;
        returnViewMode = 0;
        currentAction = -1;
        pageCount = 1;
        lineCache = new char[3][];
        clipSizes = new short[]{
                0, 0, 11, 6, 15, 0, 6, 11, 0, 5, 11, 6, 10, 0, 6, 11
        };
        clipPositions = new short[]{
                -1, -1, -1, -1, -1, -1, -1, -1
        };
        short[] altClipPositions = {
                -1, -1, -1, -1, -1, -1, -1, -1
        };
        bitmapBytes = new byte[4];
        savedBytes = new byte[4];
        backupMode = 0;
        backupScroll = 0;
        backupCursor = 0;
        backupDigit = 0;
        backupImageX = 0;
        backupFlag = 0;
        resetPending = false;
        animFrame2 = 0;
        cameraX = 0;
        clipWidth = 0;
        clipHeight = 0;
        imageX = 0;
        cameraY = 0;
        panelVisible = false;
        nextCount = 0;
        cursorIndex = 0;
        // The flag starts true. changeScreen and enterScreenEx later set it to count > 3.
        confirmed = true;
        itemCount2 = 0;
        headerKey = 0;
        itemLimitCopy = 0;
        animTick = 0;
        animStep = 0;
        animLimit = 0;
        wrappedLines = null;
        heroIndex = 0;
        pauseTime = 0L;
        elapsedTime = 0;
        gameOver = false;
        pressedIndex = -1;
        keyRepeat = 0;
        isFirstFrame = true;
    }

    /**
     * Assets.images must be loaded before a renderer is constructed.
     */
    public ScreenRenderer() {
        arrowImage = Assets.images[14];
    }

    // Backs up the current screen layout and stores the screens to return to.
    public final void restoreState(int newFade, int newBanner, int newCursorHeight, int newCursorColumn,
            int newCursorWidth, int newCursorY, int newMode, int newMenuState, int newLevel, int newCursor) {
        backupMode = animFrame2;
        backupScroll = cameraX;
        backupImageX = imageX;
        backupFlag = cameraY;
        backupCursor = clipWidth;
        backupDigit = clipHeight;
        nextCount = itemCount2;
        resetPending = panelVisible;
        savedGameMode = newCursorHeight;
        this.returnGameMode = newCursorColumn;
        savedBackground = newCursorWidth;
        this.returnBackground = newCursorY;
        returnViewMode = newBanner;
        savedViewMode = newFade;
        savedScreen = newMode;
        this.returnScreen = newMenuState;
        savedItemCount = newLevel;
        returnItemCount = newCursor;
        GameState.scrollableList = false;
    }

    // Goes back to the saved screen and restores the backed-up layout.
    public static void openMenu() {
        GameState.scrollableList = false;
        GameState.screenChanged = false;
        Display.layoutCache = null;
        GameState.gameplayActive = true;
        GameState.gameMode = savedGameMode;
        Display.backgroundId = savedBackground;
        GameState.viewMode = savedViewMode;
        // Only view mode 0 hides the overlay. Other modes keep whatever overlay state they had.
        if (GameState.viewMode == 0) {
            GameState.overlayShown = false;
        }
        currentAction = savedScreen;
        itemCount = savedItemCount;
        if (currentAction == -14) {
            labelY = 103;
        } else {
            // This centres at most three rows on y = 104, and longer lists scroll instead. With
            // ROW_OFFSET 21, a font height of 12 and two items, labelY = 104 - 21 + 12 = 95.
            labelY = 104 - (ROW_OFFSET * (itemCount > 3 ? 3 : itemCount) >> 1) + Assets.font.height;
        }
        // Actions 23 and 27 open text entry with an empty buffer. Every other action turns input
        // off.
        if (currentAction == 23 || currentAction == 27) {
            Assets.textInput.setActive(true);
            if (currentAction == 23) {
                SaveData.editingName = true;
            } else {
                SaveData.editingCode = true;
            }
            Assets.textInput.buffer.delete(0, Assets.textInput.buffer.length());
        } else {
            Assets.textInput.setActive(false);
        }
        // The transition step is chosen from the saved view mode, before returnPending can force
        // mode 1 below.
        if (GameState.viewMode != 1) {
            Display.transitionStep = 2;
        }
        GameState.resumed = false;
        GameState.redrawPending = false;
        setAnimFrames(83, 66, -1, -1, 83, 137, -1, -1);
        // On action -27, a pending return is not consumed and stays set.
        if (currentAction == -27) {
            setAnimFrames(-1, -1, 116, 100, -1, -1, 53, 100);
        } else if (Session.returnPending) {
            Session.returnPending = false;
            GameState.viewMode = 1;
        }
        animFrame2 = backupMode;
        cameraX = backupScroll;
        imageX = backupImageX;
        cameraY = backupFlag;
        clipWidth = backupCursor;
        clipHeight = backupDigit;
        panelVisible = resetPending;
        itemCount2 = nextCount;
        itemLimitCopy = nextCount;
        // The header key comes back from cursorIndex, which enterScreenEx stores when it enters
        // screen 20.
        headerKey = cursorIndex;
        if (currentAction == -18) {
            setAnimFrames(-1, -1, 141, 178, -1, -1, 29, 178);
        }
        if (currentAction == -32) {
            setAnimFrames(83, 95, -1, -1, 83, 141, -1, -1);
        }
        if (currentAction == -27) {
            GameState.cancelAllowed = false;
        }
        GameState.showSoftkeys = true;
    }

    // Goes back to the return screen stored by restoreState.
    private void resumeScreen() {
        GameState.screenChanged = false;
        Display.layoutCache = null;
        GameState.gameMode = returnGameMode;
        Display.backgroundId = returnBackground;
        GameState.viewMode = returnViewMode;
        currentAction = returnScreen;
        itemCount = returnItemCount;
        if (GameState.viewMode != 1) {
            Display.transitionStep = 2;
        }
        GameState.redrawPending = false;
        GameState.resumed = true;
    }

    /**
     * Values are narrowed to short, so anything outside -32768..32767 wraps. This also sets
     * confirmed to true, so callers that need another value must set it afterwards.
     */
    public static void setAnimFrames(int pos0, int pos1, int pos2, int pos3, int pos4, int pos5, int pos6, int pos7) {
        clipPositions[0] = (short) pos0;
        clipPositions[1] = (short) pos1;
        clipPositions[2] = (short) pos2;
        clipPositions[3] = (short) pos3;
        clipPositions[4] = (short) pos4;
        clipPositions[5] = (short) pos5;
        clipPositions[6] = (short) pos6;
        clipPositions[7] = (short) pos7;
        confirmed = true;
    }

    public final void setText(char[] text) {
        Display.layoutCache = null;
        bannerText = text;
    }

    /**
     * When the background is 1000, the current screen is not kept as the return target. The dialog
     * instead returns to background 12, game mode 7 and view mode 0.
     */
    public final void startDialog(char[] text, byte[] bytes, int offset) {
        if (Display.backgroundId != 1000) {
            savedViewMode = GameState.viewMode;
            savedScreen = currentAction;
            savedItemCount = itemCount;
            savedBackground = Display.backgroundId;
            savedGameMode = GameState.gameMode;
        } else {
            savedViewMode = 0;
            savedScreen = currentAction;
            savedItemCount = itemCount;
            savedBackground = 12;
            savedGameMode = 7;
            GameState.gameMode = 1000;
        }
        GameState.viewMode = 1;
        currentAction = 28;
        Display.layoutCache = null;
        Display.backgroundId = 42;
        bannerText = text;
        dialogOffset = offset;
        GameState.gameplayActive = false;
        // A null array keeps the previous bitmapBytes. Otherwise bytes must hold at least
        // bitmapBytes.length (4) entries, or the copy throws.
        if (bytes == null) {
            return;
        }
        for (int i = 0; i < bitmapBytes.length; i++) {
            bitmapBytes[i] = bytes[i];
        }
    }

    public static void changeScreen(int screen, int count) {
        GameState.keyPressed = false;
        if (screen == -26) {
            // The player position divided by 25 gives the cell passed to tileAt. For example, 130
            // becomes 5.
            heroIndex = GameState.tileAt(GameState.playerPosition[0] / 25, GameState.playerPosition[1] / 25);
        }
        Display.frameTick = 0;
        isFirstFrame = true;
        frameCounter = 0;
        if (screen == 11) {
            elapsedTime = 0;
        }
        Display.renderer.blinkIndex = 0;
        Display.renderer.isBusy = false;
        menuTimer = 0;
        if (currentAction == 9 || currentAction == 17 || currentAction == 19 || currentAction == 20 || currentAction == 22
                || currentAction == 24) {
            GameState.scrollableList = true;
        }
        if (screen == 37) {
            itemCount2 = 25;
            itemLimitCopy = 25;
            headerKey = 253;
        }
        setAnimFrames(83, 66, -1, -1, 83, 137, -1, -1);
        pressedIndex = -1;
        currentAction = screen;
        itemCount = count;
        Display.layoutCache = null;
        // The previous selection is kept in prevScrollOffset before level and every scroll
        // position reset to 0.
        prevScrollOffset = level;
        level = 0;
        GameState.scrollY = level;
        GameState.targetScrollY = level;
        Display.renderer.scrollX = level;
        if (currentAction == -14) {
            labelY = 103;
        } else {
            labelY = 104 - (ROW_OFFSET * (count > 3 ? 3 : count) >> 1) + Assets.font.height;
        }
        GameState.scrollableList = false;
        // Only lists with more than three entries are flagged, which matches the three-row
        // centring above.
        confirmed = count > 3;
        // Screens 7, 8 and 16 start digit entry from all zeros at the first digit.
        if (screen == 7 || screen == 8 || screen == 16) {
            for (int k = 0; k < bitmapBytes.length; k++) {
                bitmapBytes[k] = 0;
            }
            digitIndex = 0;
        }
        if (currentAction == 9 || currentAction == 17 || currentAction == 19 || currentAction == 20 || currentAction == 22
                || currentAction == 24) {
            GameState.scrollableList = true;
        }
        // changeScreen only ever clears cancelAllowed. It stays false until enterScreenEx or other
        // code sets it again.
        if (screen == 62 || screen == -27) {
            GameState.cancelAllowed = false;
        }
        GameState.showSoftkeys = true;
        if (screen == 38 || screen == 21 || screen == 51 || screen == 58) {
            GameState.showSoftkeys = false;
        }
        GameState.screenChanged = true;
        // For -20, the list starts on row 1 when the option is off and is pre-scrolled by one
        // ROW_OFFSET to match.
        if (screen == -20) {
            level = !Assets.optionEnabled ? 1 : 0;
            GameState.scrollY = level * ROW_OFFSET;
            GameState.targetScrollY = GameState.scrollY;
        }
        if (bitmapBytes == null) {
            return;
        }
        for (int k = 0; k < bitmapBytes.length; k++) {
            bitmapBytes[k] = bitmapBytes[k];
        }
    }

    public final void enterScreenEx(int screen, int count, int frame2, int camX, int clipW, int clipH, int imgX,
            int camY, int extra, int limit, int header, boolean visible) {
        frameCounter = 0;
        isFirstFrame = true;
        Display.frameTick = 0;
        GameState.keyPressed = false;
        if (screen == -26) {
            heroIndex = GameState.tileAt(GameState.playerPosition[0] / 25, GameState.playerPosition[1] / 25);
        }
        if (screen == 11) {
            elapsedTime = 0;
        }
        Display.renderer.blinkIndex = 0;
        Display.renderer.isBusy = false;
        if (screen == 20) {
            Display.transitionStep = 3;
        }
        // The current count and header are saved before the assignments below overwrite them, so
        // openMenu can return to them.
        if (screen == 20) {
            nextCount = itemCount2;
            cursorIndex = headerKey;
        }
        if (screen == 37) {
            itemCount2 = 25;
            itemLimitCopy = 253;
            headerKey = 253;
        }
        animStartTime = 0L;
        menuTimer = 0;
        pressedIndex = -1;
        currentAction = screen;
        itemCount = count;
        animFrame2 = frame2;
        cameraX = camX;
        imageX = imgX;
        cameraY = camY;
        clipWidth = clipW;
        clipHeight = clipH;
        itemCount2 = limit;
        itemLimitCopy = limit;
        headerKey = header;
        panelVisible = visible;
        prevScrollOffset = level;
        level = 0;
        GameState.scrollY = level;
        GameState.targetScrollY = level;
        Display.renderer.scrollX = level;
        // Unlike changeScreen, the count is not capped here. With ROW_OFFSET 21 and four items,
        // labelY = 104 - ((28 + 42) >> 1) = 69.
        labelY = 104 - (7 * count + ROW_OFFSET * 2 >> 1);
        Display.layoutCache = null;
        GameState.scrollableList = false;
        confirmed = count > 3;
        if (screen == 7 || screen == 8 || screen == 16) {
            for (int k = 0; k < bitmapBytes.length; k++) {
                bitmapBytes[k] = 0;
            }
            digitIndex = 0;
        }
        GameState.scrollableList = false;
        if (currentAction == 9 || currentAction == 17 || currentAction == 19 || currentAction == 20 || currentAction == 22
                || currentAction == 24 || currentAction == 21) {
            GameState.scrollableList = true;
        }
        GameState.screenChanged = true;
        if (screen == 21) {
            GameState.scrollableList = true;
        }
        if (screen == 62) {
            GameState.cancelAllowed = false;
        }
        // cancelAllowed is reset to true on every entry and then cleared for screens 62, 63, 26,
        // -27 and for a limit of 300. The limit check reads the value stored just above.
        GameState.cancelAllowed = true;
        if (screen == 62 || screen == 63 || screen == 26 || itemLimitCopy == 300 || screen == -27) {
            GameState.cancelAllowed = false;
        }
        GameState.showSoftkeys = true;
        if (screen == 38 || screen == 21 || screen == 51 || screen == 58) {
            GameState.showSoftkeys = false;
        }
        if (screen == -20) {
            // Here level becomes 1 when the option is enabled, and scrollY is left at 0.
            level = !Assets.optionEnabled ? 0 : 1;
        }
        if (bitmapBytes == null) {
            return;
        }
        for (int k = 0; k < bitmapBytes.length; k++) {
            bitmapBytes[k] = bitmapBytes[k];
        }
    }

    /**
     * The graphics clip is left on the last portrait cell, so callers must reset it before drawing
     * elsewhere.
     */
    public final void drawCardFrame(Graphics graphics, int offsetX, int offsetY) {
        graphics.setColor(Assets.palette[Assets.paletteOffset + 0]);
        graphics.fillRect(30 + offsetX, 57 + offsetY, 116, 99);
        graphics.setColor(Assets.palette[Assets.paletteOffset + 3]);
        graphics.fillRect(28 + offsetX, 40 + offsetY, 116, 14);
        graphics.fillRect(30 + offsetX, 60 + offsetY, 116, 2);
        graphics.setColor(Assets.palette[Assets.paletteOffset + 1]);
        graphics.fillRect(34, 64, 112, 92);
        graphics.setClip(30, 60, 116, 89);
        // Rows are 28 pixels apart, and each text box starts 7 pixels into its row.
        for (int row = 0; row < 3; row++) {
            graphics.setColor(Assets.palette[Assets.paletteOffset + 0]);
            graphics.fillRect(37, 68 + row * 28 + 7, 106, 14);
            graphics.setColor(Assets.palette[Assets.paletteOffset + 2]);
            graphics.drawRect(37, 68 + row * 28 + 7, 106, 14);
            Assets.font.drawText(graphics, digitBuf1, 37, 68 + row * 28 + 7, 102, 14, 10);
        }
        for (int row = 0; row < 3; row++) {
            graphics.setClip(38, 68 + 28 * row, 27, 27);
            // Row r shifts the strip left by (r + 1) * 27. Row 0 draws at x = 11, so image columns
            // 27..53 show in the clip.
            graphics.drawImage(Assets.images[3], 38 - (row + 1) * 27, 68 + 28 * row, 0);
        }
    }

    public final void drawTitleScreen(Graphics graphics) {
        drawTitle(graphics, Assets.texts[126]);
        drawFrame(graphics, 34, 65, 108, 27);
        graphics.setColor(Assets.palette[Assets.paletteOffset + 1]);
        graphics.fillRect(34, 65, 108, 27);
        graphics.setClip(75, 65, 27, 27);
        graphics.drawImage(Display.portraitImage, -114, 38, 0);
        // The clip is reset to 176x208 before the highlight bar and labels are drawn.
        graphics.setClip(0, 0, 176, 208);
        drawHighlightBar(graphics, panelTop);
        drawRowLabels(graphics, 30, panelTop, 116, 7, 128);
    }

    public final void drawResultScreen(Graphics graphics) {
        drawFooter(graphics);
        drawFrame(graphics, 34, 64, 108, 66);
        graphics.setColor(Assets.palette[Assets.paletteOffset + 1]);
        graphics.fillRect(34, 64, 108, 66);
        graphics.setColor(Assets.palette[Assets.paletteOffset + 5]);
        graphics.fillRect(38, 136, 100, 9);
        graphics.setColor(Assets.palette[Assets.paletteOffset + 4]);
        graphics.drawRect(38, 136, 100, 9);
        drawScrollIndicator(graphics, 34, 64, 108, 66);
    }

    /**
     * The value is used in steps of 10, each worth 5 pixels of fill. For 70 or 79, fill = 3 and
     * the filled part is 34 pixels wide. The second draw shifts the image up 7 pixels, so its
     * lower 7 rows are shown. Values above 100 widen the clip past 49. The clip is left set.
     */
    public static void drawBar(Graphics graphics, int x, int y, int value) {
        int fill = 10 - value / 10;
        graphics.setClip(x, y, 49, 7);
        graphics.drawImage(Display.barImage, x, y, 0);
        graphics.setClip(x, y, 49 - 5 * fill, 7);
        graphics.drawImage(Display.barImage, x, y - 7, 0);
    }

    private static void drawColorSwatches(Graphics graphics, int x, int y) {
        for (int i = 0; i < 4; i++) {
            graphics.setColor(colors[i]);
            graphics.fillRect(x + 13 * i, y, 13, 11);
            graphics.setColor(0);
            // The outline starts one pixel left of its swatch, so neighbouring outlines overlap.
            graphics.drawRect(x + 13 * i - 1, y, 13, 10);
        }
    }

    public final void drawHelpScreen(Graphics graphics, int x, int y) {
        drawTitle(graphics, Assets.texts[109]);
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(255);
        Assets.sprites.draw(graphics, 1, 56, 64, (byte) 0);
        graphics.setClip(110, 64, 11, 6);
        graphics.drawImage(arrowImage, 110, 64, 0);
        // The image is drawn 5 pixels above the clip, so this arrow shows image rows 5..10 instead
        // of rows 0..5.
        graphics.setClip(110, 108, 11, 6);
        graphics.drawImage(arrowImage, 110, 103, 0);
    }

    /**
     * Each statTable record has 6 entries, and entries 2..5 are the four values shown. The
     * matching bitmapBytes entry is added to each. setDigits only handles sums from 0 to 99.
     */
    private void drawDigitRow(Graphics graphics, int x, int y, int index) {
        for (int i = 0; i < 4; i++) {
            setDigits(GameState.statTable[index * 6 + 2 + i] + bitmapBytes[i]);
            Assets.font.drawText(graphics, digitBuf2, x + 13 * i, y, 13, 11, 3);
        }
    }

    private void drawDigits(Graphics graphics, int x, int y) {
        for (int i = 0; i < 4; i++) {
            setDigits(bitmapBytes[i]);
            Assets.font.drawText(graphics, digitBuf2, x + 13 * i, y, 13, 11, 3);
        }
    }

    private void drawDigitRowPlain(Graphics graphics, int x, int y, int index) {
        for (int i = 0; i < 4; i++) {
            setDigits(GameState.statTable[index * 6 + 2 + i]);
            Assets.font.drawText(graphics, digitBuf2, x + 13 * i, y, 13, 11, 3);
        }
    }

    public final void drawShopScreen(Graphics graphics) {
        drawTitle(graphics, Assets.texts[headerKey]);
        drawFrame(graphics, 33, 67, 110, 13);
        drawFrame(graphics, 41, 90, 94, 9);
        drawFrame(graphics, 33, 110, 110, 13);
        drawFrame(graphics, 41, 133, 94, 9);
        graphics.setColor(Assets.palette[Assets.paletteOffset + 1]);
        graphics.fillRect(33, 67, 110, 13);
        graphics.fillRect(41, 90, 94, 9);
        graphics.fillRect(33, 110, 110, 13);
        graphics.fillRect(41, 133, 94, 9);
        graphics.setColor(Assets.palette[Assets.paletteOffset + 5]);
        // level 0 highlights the line at y = 88 and level 1 the line at y = 131, which are 43
        // pixels apart.
        graphics.fillRect(39, 88 + level * 43, 97, 12);
        graphics.setColor(Assets.palette[Assets.paletteOffset + 4]);
        graphics.drawRect(39, 88 + level * 43, 97, 12);
        graphics.setClip(32, 88, 6, 11);
        // The clipSizes pairs are x/y offsets into arrowSheet. Pair 12/13 shows sheet columns
        // 10..15 and pair 4/5 shows columns 15..20.
        graphics.drawImage(Display.arrowSheet, 32 - clipSizes[12], 88 - clipSizes[13], 0);
        graphics.setClip(32, 131, 6, 11);
        graphics.drawImage(Display.arrowSheet, 32 - clipSizes[12], 131 - clipSizes[13], 0);
        graphics.setClip(138, 88, 6, 11);
        graphics.drawImage(Display.arrowSheet, 138 - clipSizes[4], 88 - clipSizes[5], 0);
        graphics.setClip(138, 131, 6, 11);
        graphics.drawImage(Display.arrowSheet, 138 - clipSizes[4], 131 - clipSizes[5], 0);
        // The tier is stored one-based, so slot 8 must be at least 1 or the lookups below go
        // negative.
        int tier = GameState.itemSlots[GameState.slotBase + 8] - 1;
        Assets.font.drawText(graphics, Assets.texts[351], 35, 67, 110, 13, 6);
        Assets.font.drawText(graphics, Assets.texts[66], 33, 110, 110, 13, 3);
        Assets.font.drawText(graphics, Assets.texts[71 + tier * 6 + GameState.itemSlots[GameState.slotBase + 6]], 42, 90,
                94, 9, 3);
        // itemData uses 18 bytes per tier and 6 per option, so slots 6 and 7 must be 0..2. The
        // byte is signed, so stored values above 127 show as negative prices.
        byte price = Assets.itemData[tier * 18 + GameState.itemSlots[GameState.slotBase + 6] * 6 + 2];
        Assets.font.drawText(graphics,
                (new StringBuffer()).append("$").append(String.valueOf(price * 10)).toString().toCharArray(),
                35, 67, 110, 13, 3);
        graphics.setClip(126, 66, 15, 16);
        graphics.drawImage(Display.tierIcons, 126 - GameState.itemSlots[GameState.slotBase + 6] * 15, 66, 0);
        graphics.setClip(126, 109, 15, 16);
        // Icons are 15 pixels wide. This strip is indexed in reverse, so slot value 0 shows icon
        // 2.
        graphics.drawImage(Display.tierIcons, 126 - (2 - GameState.itemSlots[GameState.slotBase + 7]) * 15, 109, 0);
        Assets.font.drawText(graphics,
                String.valueOf(Assets.itemData[tier * 18 + GameState.itemSlots[GameState.slotBase + 7] * 6 + 3])
                        .toCharArray(),
                42, 133, 94, 9, 3);
    }

    // Writes the value right-aligned into the two-character digit buffer.
    private void setDigits(int value) {
        digitBuf2[0] = ' ';
        digitBuf2[1] = ' ';
        char[] buf;
        int digit;
        if (value <= 9) {
            digitBuf2[0] = ' ';
            buf = digitBuf2;
            digit = value;
        } else {
            digitBuf2[0] = (char) (48 + value / 10);
            buf = digitBuf2;
            digit = value % 10;
        }
        buf[1] = (char) (48 + digit);
    }
}
