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
    public static final byte[] PRODUCT_FRAMES = {
            11, 6, 13, 12, 7
    };
    public static final int[] frameCoords;
    public static final int panelTop;
    public static final int[] colors;
    public static final byte[] gridLineCoords;
    public static final byte[] rectCoords;
    public static final int[] lineColors;
    public static final int[] highlightColors;
    public static final int[] accentColors;
    public int originalSlot0 = 0;
    public int originalSlot1 = 0;
    public static long frameTicks;
    public static int savedGameMode;
    public int returnGameMode = 0;
    public static int savedBackground;
    public int returnBackground = 0;
    public static int savedScreen;
    public int returnScreen = 0;
    public static int savedItemCount;
    public int returnItemCount = 0;
    public int selectedIndex = 0;
    public static int level;
    public int selectedEntry = 0;
    public static int planIndex;
    public int moneySnapshot = 0;
    public static int unitsPicked;
    public static int unitsCost;
    public static int paidCost;
    public static int playerTileX;
    public static int playerTileY;
    public static int targetTileX;
    public static int targetTileY;
    public static int previousSelection;
    public int scrollX = 0;
    public static int itemCount;
    public int choiceCount = 0;
    public static int labelY;
    public int homeUnits = -1;
    public Image arrowImage;
    public static int savedViewMode;
    public static int returnViewMode;
    public static int currentAction;
    public static int slideDirection;
    public int dialogOffset;
    public int productIndex = 0;
    public char[] digitBuf1 = new char[1];
    public char[] digitBuf2 = new char[2];
    public char[] digitBuf4 = new char[4];
    public char[] digitBuf5 = new char[5];
    public char[] bannerText;
    public char[] nameText;
    public int animFrame;
    public int animOffset;
    public static char[][] textPages;
    public static final short[] arrowRects;
    public static final short[] arrowPositions;
    public static byte[] unitCounts;
    public static byte[] cursorCell;
    public static int backupLevel;
    public static int savedPictureX;
    public static int savedPictureY;
    public static int savedPictureWidth;
    public static int savedPictureHeight;
    public static int savedPictureSourceX;
    public static int savedPictureSourceY;
    public static boolean savedPanelVisible;
    public static int pictureX;
    public static int pictureY;
    public static int pictureWidth;
    public static int pictureHeight;
    public static int pictureSourceX;
    public static int pictureSourceY;
    public static boolean panelVisible;
    public static int savedBodyText;
    public static int savedTitleText;
    public static boolean listArrowsShown;
    public static int bodyText;
    public static int titleText;
    public static int messageText;
    public long animStartTime;
    public int carouselDirection = 0;
    public boolean carouselSliding = false;
    public int carouselOffset = 0;
    public int slotIndex;
    public static int rankRows;
    public static int labelsPerRank;
    public static int playerRank;
    public static char[][] rankLabels;
    public boolean hasChoice = false;
    public static int landCell;
    public static long startTime;
    public long keyTime = 0L;
    public int keyDirection;
    public static int investAmount;
    public static boolean showLandUnits;
    public byte[] barHeights = new byte[6];
    public int swayOffset = 0;
    public int barValue = 0;
    public int swayCycle = 0;
    public int swayDirection = 1;
    public static int downArrowX;
    public static int downArrowY;
    public int upArrowX = 0;
    public int upArrowY = 0;
    public int sliderX = 0;
    public int sliderTop = 0;
    public int trackBottom = 0;
    public int trackX = 0;
    public int trackTop = 0;
    public int trackLength = 0;
    public static boolean isFirstFrame;
    public static int investLevels;
    public int previousCursor = 0;
    public int rankingMode = 0;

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
        gridLineCoords = new byte[]{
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
        frameTicks = 0L;
        savedGameMode = 0;
        savedBackground = 0;
        savedScreen = 0;
        savedItemCount = 0;
        level = 0;
        planIndex = 0;
        unitsPicked = 0;
        unitsCost = 0;
        paidCost = 0;
        playerTileX = 0;
        playerTileY = 0;
        targetTileX = 0;
        targetTileY = 0;
        previousSelection = 0;
        itemCount = 0;
        labelY = 0;
        savedViewMode = 0;
        returnViewMode = 0;
        currentAction = -1;
        slideDirection = 1;
        textPages = new char[3][];
        arrowRects = new short[]{
                0, 0, 11, 6, 15, 0, 6, 11, 0, 5, 11, 6, 10, 0, 6, 11
        };
        arrowPositions = new short[]{
                -1, -1, -1, -1, -1, -1, -1, -1
        };
        short[] altClipPositions = {
                -1, -1, -1, -1, -1, -1, -1, -1
        };
        unitCounts = new byte[4];
        cursorCell = new byte[4];
        savedPictureX = 0;
        savedPictureY = 0;
        savedPictureWidth = 0;
        savedPictureHeight = 0;
        savedPictureSourceX = 0;
        savedPictureSourceY = 0;
        savedPanelVisible = false;
        pictureX = 0;
        pictureY = 0;
        pictureWidth = 0;
        pictureHeight = 0;
        pictureSourceX = 0;
        pictureSourceY = 0;
        panelVisible = false;
        savedBodyText = 0;
        savedTitleText = 0;
        // The flag starts true. changeScreen and enterScreenEx later set it to count > 3.
        listArrowsShown = true;
        bodyText = 0;
        titleText = 0;
        messageText = 0;
        rankRows = 0;
        labelsPerRank = 0;
        playerRank = 0;
        rankLabels = null;
        landCell = 0;
        startTime = 0L;
        investAmount = 0;
        showLandUnits = false;
        downArrowX = -1;
        downArrowY = 0;
        isFirstFrame = true;
    }

    /**
     * Assets.images must be loaded before a renderer is constructed.
     */
    public ScreenRenderer() {
        arrowImage = Assets.images[14];
    }

    // Backs up the current screen layout and stores the screens to return to.
    public final void saveState(int menuViewMode, int backViewMode, int menuGameMode, int backGameMode,
            int menuBackground, int backBackground, int menuScreen, int backScreen, int menuCount, int backCount) {
        savedPictureX = pictureX;
        savedPictureY = pictureY;
        savedPictureSourceX = pictureSourceX;
        savedPictureSourceY = pictureSourceY;
        savedPictureWidth = pictureWidth;
        savedPictureHeight = pictureHeight;
        savedBodyText = bodyText;
        savedPanelVisible = panelVisible;
        savedGameMode = menuGameMode;
        this.returnGameMode = backGameMode;
        savedBackground = menuBackground;
        this.returnBackground = backBackground;
        returnViewMode = backViewMode;
        savedViewMode = menuViewMode;
        savedScreen = menuScreen;
        this.returnScreen = backScreen;
        savedItemCount = menuCount;
        returnItemCount = backCount;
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
        setArrowPositions(83, 66, -1, -1, 83, 137, -1, -1);
        // On action -27, a pending return is not consumed and stays set.
        if (currentAction == -27) {
            setArrowPositions(-1, -1, 116, 100, -1, -1, 53, 100);
        } else if (Session.returnPending) {
            Session.returnPending = false;
            GameState.viewMode = 1;
        }
        pictureX = savedPictureX;
        pictureY = savedPictureY;
        pictureSourceX = savedPictureSourceX;
        pictureSourceY = savedPictureSourceY;
        pictureWidth = savedPictureWidth;
        pictureHeight = savedPictureHeight;
        panelVisible = savedPanelVisible;
        bodyText = savedBodyText;
        messageText = savedBodyText;
        // The title text comes back from savedTitleText, which enterScreenEx stores when it enters
        // screen 20.
        titleText = savedTitleText;
        if (currentAction == -18) {
            setArrowPositions(-1, -1, 141, 178, -1, -1, 29, 178);
        }
        if (currentAction == -32) {
            setArrowPositions(83, 95, -1, -1, 83, 141, -1, -1);
        }
        if (currentAction == -27) {
            GameState.cancelAllowed = false;
        }
        GameState.showSoftkeys = true;
    }

    // Goes back to the return screen stored by saveState.
    private void goBack() {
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
     * listArrowsShown to true, so callers that need another value must set it afterwards.
     */
    public static void setArrowPositions(int pos0, int pos1, int pos2, int pos3, int pos4, int pos5, int pos6, int pos7) {
        arrowPositions[0] = (short) pos0;
        arrowPositions[1] = (short) pos1;
        arrowPositions[2] = (short) pos2;
        arrowPositions[3] = (short) pos3;
        arrowPositions[4] = (short) pos4;
        arrowPositions[5] = (short) pos5;
        arrowPositions[6] = (short) pos6;
        arrowPositions[7] = (short) pos7;
        listArrowsShown = true;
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
        // A null array keeps the previous unitCounts. Otherwise bytes must hold at least
        // unitCounts.length (4) entries, or the copy throws.
        if (bytes == null) {
            return;
        }
        for (int i = 0; i < unitCounts.length; i++) {
            unitCounts[i] = bytes[i];
        }
    }

    public static void changeScreen(int screen, int count) {
        GameState.keyPressed = false;
        if (screen == -26) {
            // The player position divided by 25 gives the cell passed to tileAt. For example, 130
            // becomes 5.
            landCell = GameState.tileAt(GameState.playerPosition[0] / 25, GameState.playerPosition[1] / 25);
        }
        Display.frameTick = 0;
        isFirstFrame = true;
        investLevels = 0;
        if (screen == 11) {
            investAmount = 0;
        }
        Display.renderer.carouselOffset = 0;
        Display.renderer.carouselSliding = false;
        unitsCost = 0;
        if (currentAction == 9 || currentAction == 17 || currentAction == 19 || currentAction == 20 || currentAction == 22
                || currentAction == 24) {
            GameState.scrollableList = true;
        }
        if (screen == 37) {
            bodyText = 25;
            messageText = 25;
            titleText = 253;
        }
        setArrowPositions(83, 66, -1, -1, 83, 137, -1, -1);
        downArrowX = -1;
        currentAction = screen;
        itemCount = count;
        Display.layoutCache = null;
        // The previous selection is kept in previousSelection before level and every scroll
        // position reset to 0.
        previousSelection = level;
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
        listArrowsShown = count > 3;
        // Screens 7, 8 and 16 start digit entry from all zeros at the first digit.
        if (screen == 7 || screen == 8 || screen == 16) {
            for (int k = 0; k < unitCounts.length; k++) {
                unitCounts[k] = 0;
            }
            unitsPicked = 0;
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
            level = !Assets.soundOn ? 1 : 0;
            GameState.scrollY = level * ROW_OFFSET;
            GameState.targetScrollY = GameState.scrollY;
        }
        if (unitCounts == null) {
            return;
        }
        for (int k = 0; k < unitCounts.length; k++) {
            unitCounts[k] = unitCounts[k];
        }
    }

    public final void enterScreenEx(int screen, int count, int frame2, int camX, int clipW, int clipH, int imgX,
            int camY, int extra, int limit, int header, boolean visible) {
        investLevels = 0;
        isFirstFrame = true;
        Display.frameTick = 0;
        GameState.keyPressed = false;
        if (screen == -26) {
            landCell = GameState.tileAt(GameState.playerPosition[0] / 25, GameState.playerPosition[1] / 25);
        }
        if (screen == 11) {
            investAmount = 0;
        }
        Display.renderer.carouselOffset = 0;
        Display.renderer.carouselSliding = false;
        if (screen == 20) {
            Display.transitionStep = 3;
        }
        // The current count and header are saved before the assignments below overwrite them, so
        // openMenu can return to them.
        if (screen == 20) {
            savedBodyText = bodyText;
            savedTitleText = titleText;
        }
        if (screen == 37) {
            bodyText = 25;
            messageText = 253;
            titleText = 253;
        }
        animStartTime = 0L;
        unitsCost = 0;
        downArrowX = -1;
        currentAction = screen;
        itemCount = count;
        pictureX = frame2;
        pictureY = camX;
        pictureSourceX = imgX;
        pictureSourceY = camY;
        pictureWidth = clipW;
        pictureHeight = clipH;
        bodyText = limit;
        messageText = limit;
        titleText = header;
        panelVisible = visible;
        previousSelection = level;
        level = 0;
        GameState.scrollY = level;
        GameState.targetScrollY = level;
        Display.renderer.scrollX = level;
        // Unlike changeScreen, the count is not capped here. With ROW_OFFSET 21 and four items,
        // labelY = 104 - ((28 + 42) >> 1) = 69.
        labelY = 104 - (7 * count + ROW_OFFSET * 2 >> 1);
        Display.layoutCache = null;
        GameState.scrollableList = false;
        listArrowsShown = count > 3;
        if (screen == 7 || screen == 8 || screen == 16) {
            for (int k = 0; k < unitCounts.length; k++) {
                unitCounts[k] = 0;
            }
            unitsPicked = 0;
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
        if (screen == 62 || screen == 63 || screen == 26 || messageText == 300 || screen == -27) {
            GameState.cancelAllowed = false;
        }
        GameState.showSoftkeys = true;
        if (screen == 38 || screen == 21 || screen == 51 || screen == 58) {
            GameState.showSoftkeys = false;
        }
        if (screen == -20) {
            // Here level becomes 1 when the option is enabled, and scrollY is left at 0.
            level = !Assets.soundOn ? 0 : 1;
        }
        if (unitCounts == null) {
            return;
        }
        for (int k = 0; k < unitCounts.length; k++) {
            unitCounts[k] = unitCounts[k];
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
     * matching unitCounts entry is added to each. setDigits only handles sums from 0 to 99.
     */
    private void drawDigitRow(Graphics graphics, int x, int y, int index) {
        for (int i = 0; i < 4; i++) {
            setDigits(GameState.statTable[index * 6 + 2 + i] + unitCounts[i]);
            Assets.font.drawText(graphics, digitBuf2, x + 13 * i, y, 13, 11, 3);
        }
    }

    private void drawDigits(Graphics graphics, int x, int y) {
        for (int i = 0; i < 4; i++) {
            setDigits(unitCounts[i]);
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
        drawTitle(graphics, Assets.texts[titleText]);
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
        // The arrowRects pairs are x/y offsets into arrowSheet. Pair 12/13 shows sheet columns
        // 10..15 and pair 4/5 shows columns 15..20.
        graphics.drawImage(Display.arrowSheet, 32 - arrowRects[12], 88 - arrowRects[13], 0);
        graphics.setClip(32, 131, 6, 11);
        graphics.drawImage(Display.arrowSheet, 32 - arrowRects[12], 131 - arrowRects[13], 0);
        graphics.setClip(138, 88, 6, 11);
        graphics.drawImage(Display.arrowSheet, 138 - arrowRects[4], 88 - arrowRects[5], 0);
        graphics.setClip(138, 131, 6, 11);
        graphics.drawImage(Display.arrowSheet, 138 - arrowRects[4], 131 - arrowRects[5], 0);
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
                new StringBuffer().append("$").append(String.valueOf(price * 10)).toString().toCharArray(),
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
        if (value <= 9) {
            digitBuf2[0] = ' ';
            digitBuf2[1] = (char) (48 + value);
        } else {
            digitBuf2[0] = (char) (48 + value / 10);
            digitBuf2[1] = (char) (48 + value % 10);
        }
    }

    public final void paintStats(Graphics g) {
        drawTitle(g, Assets.texts[115]);
        drawFrame(g, 34, 65, 108, 29);
        drawFrame(g, 34, 100, 108, 11);
        drawFrame(g, 34, 117, 108, 11);
        drawFrame(g, 34, 134, 108, 11);
        g.setColor(Assets.palette[Assets.paletteOffset + 1]);
        g.fillRect(34, 65, 108, 29);
        g.fillRect(34, 100, 108, 11);
        g.fillRect(34, 117, 108, 11);
        g.fillRect(34, 134, 108, 11);

        g.setClip(35, 66, pictureWidth, pictureHeight);
        g.drawImage(Display.viewImage, 35 - pictureSourceX, 66 - pictureSourceY, 0);
        g.setClip(66, 68, 9, 12);
        g.drawImage(Display.iconImage, 66, 68, 0);

        Assets.font.drawText(g, Assets.texts[28], 60, 66, 81, 15, 3);

        drawBar(g, 71, 82, GameState.itemSlots[GameState.slotBase + 10]);
        // The stat at offset 8 is 1-based and picks a block of six texts; the stat at offset 6
        // picks within the block. For example, 2 and 3 give text 80.
        Assets.font.drawText(g, Assets.texts[71 + (GameState.itemSlots[GameState.slotBase + 8] - 1) * 6
                + GameState.itemSlots[GameState.slotBase + 6]], 89, 101, 55, 9, 3);

        // itemData holds 18 entries per tier and 6 per group within a tier. Display.iconIndex must
        // be at least 1, or the index goes below the first row.
        int tier = Display.iconIndex - 1;

        Assets.font.drawText(g, Assets.texts[348], 34, 101, 45, 9, 6);
        Assets.font.drawText(g, Assets.texts[349], 34, 118, 55, 9, 6);
        Assets.font.drawText(g, ("$" + String.valueOf(
                Assets.itemData[tier * 18 + GameState.itemSlots[GameState.slotBase + 7] * 6 + 3])).toCharArray(),
                122, 117, 15, 9, 3);

        Assets.font.drawText(g, Assets.texts[350], 34, 135, 55, 9, 6);

        // The value is price × stat 10 minus cost × 10, floored at 0, and shown multiplied by 60.
        // For example, price 5, stat 20 and cost 3 give 100 - 30 = 70, shown as $4200.
        int j = Assets.itemData[tier * 18 + GameState.itemSlots[GameState.slotBase + 7] * 6 + 3]
                * GameState.itemSlots[GameState.slotBase + 10]
                - Assets.itemData[tier * 18 + GameState.itemSlots[GameState.slotBase + 6] * 6 + 2] * 10;
        if (j < 0)
            j = 0;
        Assets.font.drawText(g, ("$" + String.valueOf(j * 60)).toCharArray(), 107, 135, 30, 9, 3);
    }

    private static void paintSlots(Graphics g) {
        // Each slot uses two arrowPositions entries (screen x, y) and four arrowRects entries
        // (source x, source y, width, height). The image is shifted so only that source rectangle
        // shows at the clip.
        for (int i = 0; i < 4; i++) {
            // A position of -1 marks an empty slot.
            if (arrowPositions[i << 1] == -1)
                continue;
            g.setClip(arrowPositions[i << 1], arrowPositions[(i << 1) + 1], arrowRects[(i << 2) + 2],
                    arrowRects[(i << 2) + 3]);
            g.drawImage(Display.arrowSheet, arrowPositions[i << 1] - arrowRects[i << 2],
                    arrowPositions[(i << 1) + 1] - arrowRects[(i << 2) + 1], 0);
        }
    }

    private void paintHighlight(Graphics g) {
        // The highlight shows only during the first 500 ms after keyTime.
        if (GameState.nowTime - keyTime >= 500L)
            return;
        if (arrowPositions[keyDirection << 1] == -1)
            return;
        g.setClip(arrowPositions[keyDirection << 1], arrowPositions[(keyDirection << 1) + 1],
                arrowRects[(keyDirection << 2) + 2], arrowRects[(keyDirection << 2) + 3]);
        // Drawing 25 pixels higher shows the frame that lies 25 pixels lower in arrowSheet.
        g.drawImage(Display.arrowSheet, arrowPositions[keyDirection << 1] - arrowRects[keyDirection << 2],
                arrowPositions[(keyDirection << 1) + 1] - arrowRects[(keyDirection << 2) + 1] - 25, 0);
    }

    public final void paintLevelPicker(Graphics g) {
        drawTitle(g, Assets.texts[149]);

        drawFrame(g, 34, 69, 108, 72);
        g.setColor(Assets.palette[Assets.paletteOffset + 2]);
        g.fillRect(34, 69, 108, 72);
        g.setClip(59, 78, 54, 54);
        g.drawImage(Display.pictureFrame, 59, 78, 0);
        Assets.portraitSheet.draw(g, level, 61, 80, (byte) 0);

        // Restores the full-screen clip, which paintSlots and later drawing expect.
        g.setClip(0, 0, 176, 208);
        g.setColor(-16777216);
        g.drawRect(61, 80, 50, 50);

        paintSlots(g);
        paintHighlight(g);

        // Each pair of levels shares one name text, and level % 2 picks one of two captions.
        Assets.font.drawText(g, Assets.texts[255 + level / 2], 34, 69, 108, 7, 3);
        Assets.font.drawText(g, Assets.texts[147 + level % 2], 34, 132, 108, 7, 3);
    }

    public final void paintRowPicker(Graphics g) {
        drawTitle(g, Assets.texts[11]);

        drawFrame(g, 34, 67, 108, 74);
        g.setColor(Assets.palette[Assets.paletteOffset + 1]);
        g.fillRect(34, 67, 108, 74);
        Assets.font.drawText(g, Assets.texts[150], 38, 67, 100, 9, 3);

        for (int i = 0, k = 0; i < 3; k += 15, ++i) {
            g.setColor(-16777216);
            // This shadow sits 2 pixels below its row, and rows are 15 pixels apart. level must be
            // 0 to 2 to mark one of the three rows.
            g.fillRect(44, 89 + k + 2, 85, 9);

            g.setColor(Assets.palette[Assets.paletteOffset + 1]);
            g.fillRect(46, 89 + k, 84, 9);
            g.setColor(Assets.palette[Assets.paletteOffset]);
            g.drawRect(46, 89 + k, 84, 9);
        }

        g.setColor(Assets.palette[Assets.paletteOffset + 5]);
        g.fillRect(46, 89 + 15 * level, 84, 9);
        g.setColor(Assets.palette[Assets.paletteOffset + 4]);
        g.drawRect(46, 89 + 15 * level, 84, 9);

        for (int i = 0, j = 0; i < 3; j += 15, ++i) {
            g.setColor(Assets.palette[i * 6]);
            g.fillRect(77, 91 + j, 23, 5);
        }

        paintSlots(g);
        paintHighlight(g);
    }

    private static void paintPanelFrame(Graphics g) {
        g.setColor(-16777216);
        g.fillRect(33, 63, 111, 85);
        g.setColor(-2567763);
        g.fillRect(32, 62, 104, 85);
        g.fillRect(134, 62, 9, 78);
        // The clip is 9 pixels right of the image origin, so only the part of iconImage from x = 9
        // shows.
        g.setClip(132, 140, 10, 7);
        g.drawImage(Display.iconImage, 123, 140, 0);
    }

    public final void paintTitle(Graphics g) {
        drawTitle(g, Assets.texts[131]);
        paintPanelFrame(g);
    }

    public final void paintSettings(Graphics g) {
        drawTitle(g, Assets.texts[54 + productIndex]);
        paintPanelFrame(g);
        g.setColor(-16777216);
        g.setClip(0, 0, 176, 208);
        g.setColor(-2236963);
        g.fillRect(35, 64, 106, 11);
        g.setColor(-16777216);
        g.drawRect(34, 63, 107, 12);

        Assets.smallFont.drawText(g, Assets.texts[321], 33, 79, 110, 7, 3);

        Assets.smallFont.drawText(g, Assets.texts[347], 44, 64, 105, 9, 2);
        // texts[345] is changed in place and shared with paintResultScreen. Each screen rewrites
        // it before drawing.
        Assets.texts[345][0] = ' ';
        // productStock/24 must stay between 0 and 9 for the character to be a digit.
        Assets.texts[345][1] = (char) (GameState.productStock[productIndex] / 24 + '0');

        Assets.smallFont.drawText(g, Assets.texts[345], 93, 64, 105, 9, 2);

        drawRowBackgrounds(g, 35, 109 - ROW_OFFSET, 30 + ROW_OFFSET);
        drawRowTexts(g, 40, 111 - ROW_OFFSET, 30 + ROW_OFFSET, 4, 89);

        for (int i = 0; i < 3; ++i) {
            // The first character of texts 95 to 97 is overwritten on every paint, so each rating
            // digit must be 0 to 9.
            Assets.texts[95 + i][0] = (char)(Assets.ratingDigits[productIndex * 3 + i] + '0');
        }

        drawRowTexts(g, 136, 111 - ROW_OFFSET, 30 + ROW_OFFSET, 4, 95);
    }

    // Right-aligns v into digitBuf4, optionally prefixed with '$'.
    private void formatLeftNumber(int v, boolean dollar) {
        // The buffer is cleared first, so shorter numbers leave no stale digits. Every position is
        // a digit or '$' only for v from 0 to 999. For example, 42 with a dollar sign gives "
        // $42".
        this.digitBuf4[0] = ' ';
        this.digitBuf4[1] = ' ';
        this.digitBuf4[2] = ' ';
        this.digitBuf4[3] = ' ';
        if (v <= 9) {
            this.digitBuf4[0] = ' ';
            this.digitBuf4[1] = ' ';
            if (dollar)
                this.digitBuf4[2] = '$';
            this.digitBuf4[3] = (char) ('0' + v);
        } else if (v <= 99) {
            this.digitBuf4[0] = ' ';
            this.digitBuf4[1] = ' ';
            if (dollar)
                this.digitBuf4[1] = '$';
            this.digitBuf4[2] = (char) ('0' + v / 10);
            this.digitBuf4[3] = (char) ('0' + v % 10);
        } else if (v > 99) {
            this.digitBuf4[0] = ' ';
            if (dollar)
                this.digitBuf4[0] = '$';
            this.digitBuf4[1] = (char) ('0' + v / 100);
            this.digitBuf4[2] = (char) ('0' + v % 100 / 10);
            this.digitBuf4[3] = (char) ('0' + v % 100 % 10);
        }
    }

    // Right-aligns v into digitBuf5, optionally prefixed with '$'.
    private void formatRightNumber(int v, boolean dollar) {
        // Unlike formatLeftNumber, nothing is cleared first. Index 4 is written only above 999,
        // and index 2 only when a branch sets it, so other positions keep earlier characters. Four
        // digits cover values up to 9999.
        if (v <= 9) {
            this.digitBuf5[0] = ' ';
            this.digitBuf5[1] = ' ';
            if (dollar)
                this.digitBuf5[2] = '$';
            this.digitBuf5[3] = (char) ('0' + v);
        } else if (v <= 99) {
            this.digitBuf5[0] = ' ';
            this.digitBuf5[1] = ' ';
            if (dollar)
                this.digitBuf5[1] = '$';
            this.digitBuf5[2] = (char) ('0' + v / 10);
            this.digitBuf5[3] = (char) ('0' + v % 10);
        } else if (v <= 999) {
            this.digitBuf5[0] = ' ';
            if (dollar)
                this.digitBuf5[0] = '$';
            this.digitBuf5[1] = (char) ('0' + v / 100);
            this.digitBuf5[2] = (char) ('0' + v % 100 / 10);
            this.digitBuf5[3] = (char) ('0' + v % 100 % 10);
        } else if (v > 999) {
            this.digitBuf5[0] = ' ';
            if (dollar)
                this.digitBuf5[0] = '$';
            this.digitBuf5[1] = (char) ('0' + v / 1000);
            this.digitBuf5[2] = (char) ('0' + v % 1000 / 100);
            this.digitBuf5[3] = (char) ('0' + v % 1000 % 100 / 10);
            this.digitBuf5[4] = (char) ('0' + v % 1000 % 100 % 10);
        }
    }

    public final void paintResultScreen(Graphics g, int nameIndex, int characterIndex) {
        drawTitle(g, Assets.texts[54 + productIndex]);
        paintPanelFrame(g);
        g.setColor(-1);
        g.setClip(0, 0, 176, 208);

        g.fillRect(35, 82, 106, 11);
        g.fillRect(35, 114, 106, 11);
        g.setColor(-16777216);
        g.drawRect(35, 82, 105, 11);
        g.drawRect(35, 114, 105, 11);

        Assets.smallFont.drawText(g, Assets.texts[64], 35, 85, 61, 7, 3);

        // investLevels is added to the base value, and the sum must stay below 10 to print as one
        // digit.
        int stateIndex = GameState.productStock[productIndex] / 24 + investLevels;
        Assets.texts[345][0] = ' ';
        Assets.texts[345][1] = (char) (stateIndex + '0');

        Assets.smallFont.drawText(g, Assets.texts[345], 90, 83, 33, 11, 3);

        Assets.smallFont.drawText(g, Assets.texts[346], 35, 115, 54, 11, 3);
        Assets.smallFont.drawText(g, String.valueOf(investAmount).toCharArray(), 88, 115, 53, 11, 3);

        paintSlots(g);
        paintHighlight(g);
    }

    public final void paintPlayer(Graphics g) {
        drawTitle(g, Assets.texts[132]);
        drawFrame(g, 34, 70, 108, 38);
        drawFrame(g, 34, 115, 108, 27);
        g.setColor(Assets.palette[Assets.paletteOffset + 2]);
        g.fillRect(35, 71, 106, 36);
        g.fillRect(35, 116, 106, 25);
        g.setColor(Assets.palette[Assets.paletteOffset + 5]);
        g.fillRect(63, 81, 50, 9);
        g.setColor(Assets.palette[Assets.paletteOffset + 4]);
        g.drawRect(63, 81, 50, 9);

        g.setClip(48, 82, 6, 11);
        g.drawImage(Display.arrowSheet, 38, 82, 0);

        g.setClip(122, 82, 6, 11);
        g.drawImage(Display.arrowSheet, 107, 82, 0);

        g.setClip(70, 77, 18, 18);
        g.drawImage(Display.badgeImage, 70, 77, 0);

        g.setClip(38, 121, 23, 12);
        g.drawImage(Display.iconImage, 33, 98, 0);

        Assets.font.drawText(g, Assets.texts[136], 81, 118, 60, 11, 6);
        // Grid coordinate shown as a letter, a comma and a two-digit number.
        Assets.font.drawText(g, (String.valueOf((char) (GameState.locations[level * 10 + 0] + 65)) + ","
                        + String.valueOf(
                                (char) (((GameState.locations[level * 10 + 1] + 1) / 10 + 48)) + String
                                        .valueOf((char) (((GameState.locations[level * 10 + 1] + 1) % 10) + 48)))
                ).toCharArray(), 90, 81, 23, 9, 3);
        // landFlags at offset 3 is 1-based, so value 1 selects text 260.
        Assets.font.drawText(g, Assets.texts[GameState.landFlags[landCell * 6 + 3] + 260 - 1], 48, 97, 84, 9, 3);
        Assets.font.drawText(g, ("$" + String.valueOf(GameState.money)).toCharArray(), 81, 129, 60, 9, 6);
    }

    public final void paintBanner(Graphics g) {
        drawTitle(g, Assets.texts[titleText]);

        if (panelVisible) {
            drawFrame(g, 34, 65, 108, 43);
            g.setColor(Assets.palette[Assets.paletteOffset + 1]);
            g.fillRect(34, 65, 108, 43);
            g.setClip(pictureX, pictureY, pictureWidth, pictureHeight);
            g.drawImage(Display.viewImage, pictureX - pictureSourceX, pictureY - pictureSourceY, 0);
        } else if (!panelVisible && currentAction == -16) {
            g.setClip(0, 0, 176, 208);

            g.setColor(-1);
            g.drawLine(32, 70, 143, 70);
            g.drawLine(32, 105, 143, 105);
            g.fillRect(32, 73, 112, 30);

            Assets.iconSheet.draw(g, pictureSourceX, 63, pictureY, (byte) 0);
        } else {
            g.setClip(0, 0, 176, 208);

            g.setColor(-1);
            g.drawLine(32, 70, 143, 70);
            g.drawLine(32, 105, 143, 105);
            g.fillRect(32, 73, 112, 30);

            g.setClip(52, 80, 15, 16);
            g.drawImage(Display.alertIcon, 52, 80, 0);

            g.setClip(pictureX, pictureY, pictureWidth, pictureHeight);
            Assets.iconSheet.draw(g, pictureSourceX, pictureX, pictureY, (byte) 0);
        }
        g.setClip(0, 0, 176, 208);
        drawHighlightBar(g, 122);
        drawRowLabels(g, 30, 122, 116, 7, bodyText);
    }

    public final void paintPageThumb(Graphics g) {
        drawTitle(g, Assets.texts[317]);

        g.setClip(0, 0, 176, 208);
        g.setClip(0, 0, 176, 208);
        g.setColor(-16777216);
        g.fillRect(33, 65, 112, 63);
        g.setColor(-2567763);
        g.fillRect(33, 65, 104, 61);
        g.fillRect(133, 65, 10, 54);
        g.fillRect(32, 129, 112, 17);
        g.setColor(-2567763);
        g.fillRect(33, 130, 110, 15);

        g.setColor(-1);
        g.fillRect(45, 132, 86, 11);
        g.setColor(-16777216);
        g.drawRect(44, 131, 87, 12);

        // The last character holds the 1-based page number, so selectedIndex must be 0 to 8.
        Assets.texts[322][Assets.texts[322].length - 1] = (char) (selectedIndex + '1');
        Assets.smallFont.drawText(g, Assets.texts[322], 45, 132, 86, 11, 3);

        g.setClip(133, 118, 10, 7);
        g.drawImage(Display.iconImage, 124, 118, 0);

        if (textPages[selectedIndex] != null)
            Assets.bodyFont.drawText(g, textPages[selectedIndex], 34, 66, 105, 59, 3);

        paintSlots(g);
        paintHighlight(g);
    }

    public final void paintMessageBox(Graphics g) {
        drawTitle(g, Assets.texts[317]);
        paintPanelFrame(g);
        g.setClip(0, 0, 176, 208);

        char[] ar = " ".toCharArray();
        // The buffer is trimmed to 43 characters, so with the cursor character at most 44 are
        // drawn. For example, a length of 50 becomes 43.
        if (Assets.textInput.buffer.length() >= 44)
            Assets.textInput.buffer.delete(43, Assets.textInput.buffer.length());
        // Blinking cursor after the typed text.
        if (GameState.nowTime - startTime < 500L) {
            ar = (Assets.textInput.buffer.toString() + " ").toCharArray();
        } else if (GameState.nowTime - startTime > 1000L) {
            ar = (Assets.textInput.buffer.toString() + " ").toCharArray();
            startTime = GameState.nowTime;
        } else {
            ar = (Assets.textInput.buffer.toString() + "-").toCharArray();
        }

        Assets.bodyFont.drawText(g, ar, 35, 65, 100, 79, 20);
    }

    public final void paintProgress(Graphics g) {
        int l;
        // A start time of 0 marks the first paint. It seeds the offsets 1, 3 and 5, each moving
        // upward with direction +1.
        if (animStartTime == 0L) {
            this.barHeights[0] = 1;
            this.barHeights[1] = 1;
            this.barHeights[2] = 3;
            this.barHeights[3] = 1;
            this.barHeights[4] = 5;
            this.barHeights[5] = 1;
        }
        // Each line bounces between 0 and 6 pixels: even entries hold the offset, odd ones the direction.
        if (GameState.nowTime - this.animStartTime > 100L) {
            this.animStartTime = GameState.nowTime;
            for (l = 0; l < 3; l++) {
                // The offset moves first and the direction flips at the bounds. For example, an
                // offset of 5 moving +1 reaches 6 and turns to -1.
                this.barHeights[l << 1] = (byte) (this.barHeights[l << 1] + this.barHeights[(l << 1) + 1]);
                if (this.barHeights[l << 1] <= 0)
                    this.barHeights[(l << 1) + 1] = 1;
                if (this.barHeights[l << 1] >= 6)
                    this.barHeights[(l << 1) + 1] = -1;
            }
        }
        g.setClip(0, 0, 176, 208);
        g.setColor(-1);
        g.fillRect(0, 167, 176, 41);

        for (l = 0; l < 3; l++) {
            // Offsets count upward from the top edge of the strip at y = 167.
            g.drawLine(0, 167 - this.barHeights[l << 1], 176, 167 - this.barHeights[l << 1]);
        }

        // An odd animFrame shifts the sprite 2 pixels right, and each pair of frames moves it down
        // 1 pixel.
        Assets.portraitSheet.draw(g, pictureX, 126 + (animFrame % 2 << 1) + animOffset, 158 + animFrame / 2, (byte) 0);

        layoutScrollBar(20, 172, 105, 31);
        // The scroll marker appears only when the text spans two or more pages.
        if (Display.pageCount >= 2) {
            g.setClip(0, 0, 176, 208);
            paintSlots(g);
            paintHighlight(g);
            // The marker position scales scrollPosition into trackLength, and scrollTotal must be
            // non-zero. For example, position 2, range 4 and maximum 20 give 10.
            l = Display.scrollPosition * this.trackLength / Display.scrollTotal;
            g.setClip(6, this.sliderTop + l, 7, 5);
            g.drawImage(Display.arrowSheet, -7, this.sliderTop - 11 + l, 0);
        }
        Display.drawWrappedText(g, this.bannerText, 20, 172, 105, 31, 3, true);
    }

    public final void paintDialog(Graphics g) {
        paintTitle(g);

        g.setClip(0, 0, 176, 208);

        char[] ar = " ".toCharArray();
        // The same cursor cycle applies here, with the buffer trimmed to 49 characters and '.' as
        // the cursor.
        if (Assets.textInput.buffer.length() >= 50)
            Assets.textInput.buffer.delete(49, Assets.textInput.buffer.length());
        if (GameState.nowTime - startTime < 500L) {
            ar = (Assets.textInput.buffer.toString() + " ").toCharArray();
        } else if (GameState.nowTime - startTime > 1000L) {
            ar = (Assets.textInput.buffer.toString() + " ").toCharArray();
            startTime = GameState.nowTime;
        } else {
            ar = (Assets.textInput.buffer.toString() + ".").toCharArray();
        }

        Assets.smallFont.drawText(g, ar, 35, 65, 105, 79, 20);
    }

    private static void paintBox(Graphics g, int x, int y, int w, int h) {
        g.setColor(-1);
        g.fillRect(x, y, w, h);
        g.setColor(-16777216);
        g.drawRect(x, y, w, h);
    }

    private void paintSlider(Graphics g) {
        g.setClip(0, 0, 176, 208);
        drawTitle(g, Assets.texts[titleText]);
        drawFrame(g, 34, 64, 108, 52);
        drawFrame(g, 34, 132, 108, 13);
        g.fillRect(34, 64, 108, 52);
        g.fillRect(34, 132, 108, 13);
        g.setColor(-16711920);
        g.drawLine(88, 122, 88, 125);
        // Each swatch is 13 px wide. This connector runs from the fixed point at x=88 down to the
        // swatch for the current level.
        g.drawLine(93 + (level * 13), 129, 93 + (level * 13), 125);
        g.drawLine(88, 125, 93 + (level * 13), 125);
        drawColorSwatches(g, 87, 133);
        g.setColor(-1);
        // The outline starts one pixel left of the selected swatch so it frames the whole 12 px
        // cell.
        g.drawRect(87 + (level * 13) - 1, 133, 12, 10);
        g.setClip(63, 65, 50, 50);
        Assets.previewSprites.draw(g, level, 63, 65, (byte) 0);
        // Each arrow is drawn by clipping to its 11x6 or 6x11 window and shifting arrowSheet so
        // the wanted arrow falls inside. At x=119 the sheet sits at 104, which shows sheet columns
        // 15..20.
        g.setClip(83, 116, 11, 6);
        g.drawImage(Display.arrowSheet, 83, 116, 0);
        g.setClip(119, 88, 6, 11);
        g.drawImage(Display.arrowSheet, 104, 88, 0);
        g.setClip(88 + (level * 13), 129, 11, 6);
        g.drawImage(Display.arrowSheet, 88 + (level * 13), 124, 0);
        g.setClip(52, 88, 6, 11);
        g.drawImage(Display.arrowSheet, 42, 88, 0);
        // Restore the full clip, or the following text would be cut to the last arrow window.
        g.setClip(0, 0, 176, 208);
        g.setColor(Assets.palette[Assets.paletteOffset + 1]);
        g.fillRect(50, 109, 76, 7);
        Assets.smallFont.drawText(g, Assets.texts[137 + level], 34, 108, 107, 7, 3);
        int sweep = 0;
        // The flashing arrow is drawn only within 500 ms of keyTime.
        if (GameState.nowTime - keyTime < 500) {
            if (keyDirection == 2) {
                sweep = level * 13;
            }
            // frameCoords holds six ints per arrow: clip x, clip y, the arrow's x and y inside
            // arrowSheet, then clip width and height. Arrow 2 follows the level marker, so it gets
            // the same level*13 shift.
            g.setClip(frameCoords[keyDirection * 6] + sweep, frameCoords[(keyDirection * 6) + 1], frameCoords[(keyDirection * 6) + 4], frameCoords[(keyDirection * 6) + 5]);
            // Offsetting the sheet by the arrow's position inside it lines that arrow up with the
            // clip window, so only that arrow shows.
            g.drawImage(Display.arrowSheet, (sweep + frameCoords[keyDirection * 6]) - frameCoords[(keyDirection * 6) + 2], frameCoords[(keyDirection * 6) + 1] - frameCoords[(keyDirection * 6) + 3], 0);
            if (GameState.nowTime - keyTime > 500) {
                keyTime = GameState.nowTime;
            }
        }
    }

    public final void paintMain(Graphics g) {
        drawTitle(g, Assets.texts[253]);
        paintPanelFrame(g);
        g.setClip(0, 0, 176, 208);
        g.setColor(-16777216);
        g.drawLine(87, 93, 139, 93);
        if (showLandUnits) {
            drawColorSwatches(g, 88, 97);
            drawDigits(g, 88, 97);
        }
        paintBox(g, 34, 66, 106, 22);
        g.setClip(34, 93, 50, 50);
        g.drawImage(Display.portraitBackground, 34, 93, 0);
        // High nibble selects the face, low nibble the frame within it
        int faceIndex = GameState.slotData[((GameState.currentSlot - 1) << 1) + 1] >> 4 & 15;
        // Two bytes per slot, with slots counted from 1. Byte 0 is the rating and byte 1 the
        // portrait. For example, face 2 with low nibble 1 gives frame 5, which is drawn as frame 4
        // below.
        int portraitFrame = (faceIndex << 1) + (GameState.slotData[((GameState.currentSlot - 1) << 1) + 1] & 15);
        Assets.portraitSheet.draw(g, portraitFrame - 1, 34, 93, (byte) 0);
        g.setClip(0, 0, 176, 208);
        g.setColor(-16777216);
        g.drawRect(34, 93, 50, 50);
        Assets.textFont.drawText(g, Assets.texts[255 + faceIndex], 34, 69, 106, 7, 3);
        Assets.textFont.drawText(g, new StringBuffer().append("\"").append(GameState.ownerNames[GameState.currentSlot]).append("\"").toString().toCharArray(), 34, 78, 106, 7, 3);
        Assets.textFont.drawText(g, Assets.texts[254], 87, 113, 62, 10, 3);
        // While pendingByte names this slot, the live rating is shown instead of the stored byte.
        int rating = GameClient.pendingByte == GameState.currentSlot ? GameState.rating : GameState.slotData[((GameState.currentSlot - 1) << 1)];
        formatLeftNumber(rating, false);
        Assets.textFont.drawText(g, this.digitBuf4, 111, 126, 23, 7, 3);
        g.setClip(93, 122, 15, 16);
        // Star frames are 15 px apart and each covers 34 rating points: 0..33 is frame 0, 34..67
        // is frame 1 and 68..101 is frame 2.
        g.drawImage(Display.tierIcons, 93 - (rating / 34 * 15), 122, 0);
        g.setClip(40, 61, 7, 16);
        // A negative x shifts the sheet left so the clip window shows an icon further into the
        // sheet.
        g.drawImage(Display.iconSheet, -54, 61, 0);
        g.setClip(31, 89, 18, 18);
        g.drawImage(Display.iconSheet, -70, 89, 0);
    }

    public final void paintCounter(Graphics g) {
        paintSlider(g);
        drawDigits(g, 87, 133);
        g.setClip(37, 130, 18, 18);
        g.drawImage(Display.iconSheet, 37, 130, 0);
        g.setClip(0, 0, 176, 208);
        g.setColor(colors[level]);
        g.fillRect(99, 66, 13, 11);
        // statTable holds six values per record, and level picks one of the four from offset 2
        // on.
        setDigits(GameState.statTable[(Display.selectedLocation * 6) + 2 + level]);
        Assets.smallFont.drawText(g, this.digitBuf2, 99, 66, 13, 11, 3);
        setDigits(unitsPicked);
        Assets.smallFont.drawText(g, this.digitBuf2, 63, 135, 31, 7, 6);
    }

    public final void paintItemList(Graphics g) {
        drawTitle(g, Assets.texts[39]);
        paintPanelFrame(g);
        int slotOffset = 0;
        // At most four rows are shown, starting at level. The index wraps modulo itemCount so the
        // list scrolls round. With itemCount 0 the loop body never runs, so the modulo never
        // divides by zero.
        for (int i = level; i < level + (itemCount > 4 ? 4 : itemCount); i++) {
            // The first visible row is the selected one.
            g.setColor(i == level ? -5331290 : -1);
            g.setClip(0, 0, 176, 208);
            g.fillRect(35, 73 + slotOffset, 105, 11);
            g.setColor(-16777216);
            g.drawRect(35, 73 + slotOffset, 105, 11);
            if (GameState.savedNames[i % itemCount] != null) {
                Assets.textFont.drawText(g, GameState.savedNames[i % itemCount].toCharArray(), 34, 75 + slotOffset, 105, 7, 3);
            }
            slotOffset += 17;
        }
        paintSlots(g);
        paintHighlight(g);
    }

    public final void paintPriceList(Graphics g) {
        drawTitle(g, Assets.texts[272]);
        paintPanelFrame(g);
        int slotOffset = 0;
        for (int i = level; i < level + (itemCount > 4 ? 4 : itemCount); i++) {
            // Stripes follow the absolute index, so they move with the list as it scrolls.
            g.setColor(i % 2 == 0 ? -2236963 : -1);
            g.setClip(0, 0, 176, 208);
            g.fillRect(35, 73 + slotOffset, 105, 11);
            g.setColor(-16777216);
            g.drawRect(35, 73 + slotOffset, 105, 11);
            // Names and prices wrap modulo itemCount+1, while only up to four rows are drawn.
            Assets.textFont.drawText(g, Assets.texts[260 + (i % (itemCount + 1))], 34, 75 + slotOffset, 52, 7, 3);
            Assets.textFont.drawText(g, new StringBuffer().append("$").append(String.valueOf(GameState.planPrices[i % (itemCount + 1)] * 100)).toString().toCharArray(), 90, 74 + slotOffset, 28, 9, 10);
            slotOffset += 17;
        }
        paintSlots(g);
        paintHighlight(g);
    }

    public static void paintStatusBox(Graphics g) {
        drawFrame(g, 34, 82, 108, 43);
        g.setColor(Assets.palette[Assets.paletteOffset + 2]);
        g.fillRect(34, 82, 108, 43);
        Assets.smallFont.drawText(g, Assets.texts[260 + planIndex], 34, 88, 108, 7, 3);
        Assets.smallFont.drawText(g, Assets.texts[275], 34, 98, 108, 7, 3);
        Assets.smallFont.drawText(g, Assets.texts[274], 34, 108, 108, 7, 3);
    }

    public final void paintInfoPanel(Graphics g) {
        drawTitle(g, Assets.texts[270]);
        drawFrame(g, 34, 67, 108, 39);
        drawFrame(g, 34, 120, 108, 23);
        g.setColor(Assets.palette[Assets.paletteOffset + 2]);
        g.fillRect(34, 67, 108, 39);
        g.fillRect(34, 120, 108, 23);
        g.setColor(-4914983);
        g.fillRect(37, 90, 51, 12);
        g.setColor(-10640595);
        g.fillRect(89, 90, 50, 12);
        g.setColor(-16777216);
        g.drawRect(37, 90, 51, 12);
        g.drawRect(89, 90, 50, 12);
        g.setClip(89, 91, 6, 11);
        g.drawImage(Display.arrowSheet, 74, 91, 0);
        // landFlags holds six bytes per tile. Byte 3 is a price type counted from 1, and bytes 4
        // onward hold the player's price as an int. The table price is scaled by 100 to match it.
        int userPrice = GameState.planPrices[GameState.landFlags[(GameState.currentNpc * 6) + 3] - 1] * 100;
        int playerPrice = GameState.readInt(GameState.landFlags, (GameState.currentNpc * 6) + 4);
        // Frame 1 means the prices are equal, 2 means the player is cheaper and 0 means dearer.
        int starFrame = playerPrice == userPrice ? 1 : playerPrice < userPrice ? 2 : 0;
        g.setClip(129, 65, 15, 16);
        g.drawImage(Display.tierIcons, 129 - (starFrame * 15), 65, 0);
        Assets.smallFont.drawText(g, Assets.texts[260 + GameState.landFlags[(GameState.currentNpc * 6) + 3] - 1], 34, 75, 108, 8, 3);
        Assets.smallFont.drawText(g, Assets.texts[273], 34, 120, 108, 23, 3);
        Assets.smallFont.drawText(g, new StringBuffer().append("$").append(String.valueOf(playerPrice)).append("$").toString().toCharArray(), 37, 91, 51, 12, 3);
        Assets.smallFont.drawText(g, new StringBuffer().append("$").append(String.valueOf(userPrice)).append("$").toString().toCharArray(), 89, 91, 50, 12, 3);
    }

    public final void paintPageDetail(Graphics g) {
        drawTitle(g, Assets.texts[158]);
        drawFrame(g, 34, 65, 108, 29);
        g.setColor(Assets.palette[Assets.paletteOffset + 2]);
        g.fillRect(34, 65, 108, 29);
        g.setColor(Assets.palette[Assets.paletteOffset + 4]);
        g.drawRect(45, 78, 83, 8);
        g.setColor(Assets.palette[Assets.paletteOffset + 5]);
        g.fillRect(46, 79, 82, 7);
        paintSlots(g);
        paintHighlight(g);
        Assets.smallFont.drawText(g, Assets.texts[276], 60, 67, 82, 7, 3);
        g.setClip(53, 73, 18, 18);
        g.drawImage(Display.iconSheet, 53, 73, 0);
        // The slot just before choiceCount is the summary, which lists every entry. Any other slot
        // shows details of selectedIndex.
        if (selectedIndex == choiceCount - 1) {
            Assets.smallFont.drawText(g, Assets.texts[277], 74, 79, 54, 7, 3);
            int pageCount = GameState.entryCount();
            int gridCol = 0;
            int gridRow = 0;
            for (int pp = 0; pp < pageCount; pp++) {
                drawFrame(g, 34 + (gridCol * 23), 114 + (gridRow * 18), 16, 7);
                g.setColor(Assets.palette[Assets.paletteOffset + 2]);
                g.fillRect(34 + (gridCol * 23), 114 + (gridRow * 18), 16, 7);
                formatLeftNumber(GameState.locations[(pp * 10) + 1] * 25 + GameState.locations[pp * 10] + 1, false);
                // Each entry is ten bytes. Byte 0 becomes a letter from 'A' and byte 1 a two-digit
                // number of row+1, so column 2, row 8 reads "C,09". Only row+1 up to 99 fits in
                // the two digits.
                this.digitBuf4[0] = (char) (GameState.locations[pp * 10] + 65);
                this.digitBuf4[2] = (char) (((GameState.locations[(pp * 10) + 1] + 1) / 10) + 48);
                this.digitBuf4[3] = (char) (((GameState.locations[(pp * 10) + 1] + 1) % 10) + 48);
                this.digitBuf4[1] = ',';
                Assets.smallFont.drawText(g, this.digitBuf4, 34 + (gridCol * 23), 114 + (gridRow * 18), 16, 7, 3);
                // Five cells per row at a 23 px pitch. After the fifth cell the rest go on the
                // second row, 18 px lower.
                if (++gridCol == 5) {
                    gridCol = 0;
                    gridRow = 1;
                }
            }
            return;
        }
        this.digitBuf4[0] = (char) (GameState.locations[(selectedIndex * 10) + 0] + 65);
        this.digitBuf4[2] = (char) (((GameState.locations[(selectedIndex * 10) + 1] + 1) / 10) + 48);
        this.digitBuf4[3] = (char) (((GameState.locations[(selectedIndex * 10) + 1] + 1) % 10) + 48);
        this.digitBuf4[1] = ',';
        Assets.smallFont.drawText(g, this.digitBuf4, 74, 79, 54, 7, 3);
        drawFrame(g, 34, 109, 108, 29);
        g.setColor(Assets.palette[Assets.paletteOffset + 2]);
        g.fillRect(34, 109, 108, 29);
        g.setClip(36, 110, 27, 27);
        // Only the last three list positions pick a detail panel. Other positions leave the box
        // empty.
        switch (level - (itemCount - 3)) {
            case 0:
                g.drawImage(Display.panelIcons, -72, 83, 0);
                byte compliance = GameState.locations[(selectedIndex * 10) + 2];
                Assets.smallFont.drawText(g, Assets.texts[278], 60, 114, 80, 7, 3);
                g.setClip(0, 0, 176, 208);
                drawBar(g, 76, 125, compliance);
                int remapStars = compliance / 34 > 2 ? 2 : compliance / 34;
                g.setClip(129, 124, 15, 16);
                g.drawImage(Display.tierIcons, 129 - (remapStars * 15), 124, 0);
                return;
            case 1:
                g.drawImage(Display.panelIcons, -72, 110, 0);
                Assets.smallFont.drawText(g, Assets.texts[270], 60, 114, 80, 7, 3);
                int npcForPriceType = GameState.tileAt(GameState.locations[(selectedIndex * 10) + 0], GameState.locations[(selectedIndex * 10) + 1]);
                Assets.smallFont.drawText(g, Assets.texts[260 + GameState.landFlags[(npcForPriceType * 6) + 3] - 1], 60, 124, 80, 7, 3);
                return;
            case 2:
                g.drawImage(Display.panelIcons, 9, 83, 0);
                Assets.smallFont.drawText(g, Assets.texts[159], 60, 114, 80, 7, 3);
                g.setClip(0, 0, 176, 208);
                drawColorSwatches(g, 78, 125);
                drawDigitRowPlain(g, 78, 125, selectedIndex);
                return;
            default:
                return;
        }
    }

    public final void paintWaves(Graphics g) {
        // animStartTime of 0 marks the first call. It seeds the three lines at offsets 1, 3 and 5,
        // all stepping +1, so they start out of phase.
        if (this.animStartTime == 0) {
            this.barHeights[0] = 1;
            this.barHeights[1] = 1;
            this.barHeights[2] = 3;
            this.barHeights[3] = 1;
            this.barHeights[4] = 5;
            this.barHeights[5] = 1;
        }
        // Each line holds an offset and a step; the step flips at 0 and 6
        if (GameState.nowTime - this.animStartTime > 100) {
            this.animStartTime = GameState.nowTime;
            for (int i = 0; i < 3; i++) {
                this.barHeights[i << 1] = (byte) (this.barHeights[i << 1] + this.barHeights[(i << 1) + 1]);
                // Each offset bounces between 0 and 6. Both checks run after the add, so the step
                // turns on the tick that reaches a bound.
                if (this.barHeights[i << 1] <= 0) {
                    this.barHeights[(i << 1) + 1] = 1;
                }
                if (this.barHeights[i << 1] >= 6) {
                    this.barHeights[(i << 1) + 1] = -1;
                }
            }
        }
        g.setClip(0, 0, 176, 208);
        g.setColor(-16777216);
        g.fillRect(0, 167, 176, 41);
        for (int i = 0; i < 3; i++) {
            // Each line is drawn its offset in pixels above the top of the black band at y=167.
            g.drawLine(0, 167 - this.barHeights[i << 1], 176, 167 - this.barHeights[i << 1]);
        }
        Assets.portraitSheet.draw(g, pictureX, 126, 158, (byte) 0);
        drawSelection(g, 20, 172, 105, 31);
        Display.drawWrappedText(g, Assets.texts[bodyText], 20, 172, 105, 31, 3, true);
    }

    public final void paintWaveText(Graphics g) {
        // This repeats the seeding and stepping of paintWaves. The two share barHeights and
        // animStartTime, so switching between them keeps the motion going.
        if (this.animStartTime == 0) {
            this.barHeights[0] = 1;
            this.barHeights[1] = 1;
            this.barHeights[2] = 3;
            this.barHeights[3] = 1;
            this.barHeights[4] = 5;
            this.barHeights[5] = 1;
        }
        if (GameState.nowTime - this.animStartTime > 100) {
            this.animStartTime = GameState.nowTime;
            for (int i = 0; i < 3; i++) {
                this.barHeights[i << 1] = (byte) (this.barHeights[i << 1] + this.barHeights[(i << 1) + 1]);
                if (this.barHeights[i << 1] <= 0) {
                    this.barHeights[(i << 1) + 1] = 1;
                }
                if (this.barHeights[i << 1] >= 6) {
                    this.barHeights[(i << 1) + 1] = -1;
                }
            }
        }
        g.setClip(0, 0, 176, 208);
        g.setColor(-16777216);
        g.fillRect(0, 167, 176, 41);
        for (int i = 0; i < 3; i++) {
            g.drawLine(0, 167 - this.barHeights[i << 1], 176, 167 - this.barHeights[i << 1]);
        }
        Assets.portraitSheet.draw(g, pictureX, 126, 158, (byte) 0);
        drawSelection(g, 20, 172, 105, 31);
        Display.drawWrappedText(g, this.bannerText, 20, 172, 105, 31, 3, true);
    }

    public final void paintRowList(Graphics g) {
        drawTitle(g, Assets.texts[270]);
        drawFrame(g, 34, 65, 108, 27);
        g.setColor(Assets.palette[Assets.paletteOffset + 2]);
        g.fillRect(34, 65, 108, 27);
        Assets.smallFont.drawText(g, Assets.texts[271], 61, 64, 81, 27, 3);
        g.setClip(34, 65, 27, 27);
        g.drawImage(Display.panelIcons, -74, 65, 0);
        int slotY = 104;
        // Three rows are visible from scrollX, wrapping modulo itemCount. The row equal to
        // level gets the highlight colours.
        for (int i = scrollX; i < scrollX + (itemCount > 3 ? 3 : itemCount); i++) {
            g.setClip(0, 0, 176, 208);
            if (i % itemCount != level) {
                g.setColor(Assets.palette[Assets.paletteOffset + 2]);
                g.fillRect(32, slotY, 111, 9);
                g.setColor(Assets.palette[Assets.paletteOffset + 1]);
            } else {
                g.setColor(Assets.palette[Assets.paletteOffset + 5]);
                g.fillRect(32, slotY, 111, 9);
                g.setColor(Assets.palette[Assets.paletteOffset + 4]);
            }
            g.drawRect(32, slotY, 111, 9);
            Assets.smallFont.drawText(g, Assets.texts[260 + (i % itemCount)], 32, slotY, 111, 9, 3);
            // Locked while the rating is below the entry's requirement
            if (GameState.rating < Assets.requiredRatings[i % itemCount]) {
                g.setClip(125, slotY, 9, 9);
                g.drawImage(Display.lockIcons, 106, slotY, 0);
            }
            slotY += 12;
        }
        paintSlots(g);
        paintHighlight(g);
    }

    public final void paintMoney(Graphics g) {
        // homePos is in pixels, and dividing by 25 gives the tile that is priced: units are bought for
        // the home land, as the fire key of screen 7 does.
        int price = GameState.tileIndex(GameState.homePos[0] / 25, GameState.homePos[1] / 25);
        paintSlider(g);
        drawDigitRow(g, 87, 133, price);
        g.setColor(colors[level]);
        g.fillRect(104, 71, 32, 11);
        g.setColor(-16777216);
        g.drawRect(104, 71, 32, 11);
        Assets.smallFont.drawText(g, new StringBuffer().append("$").append(String.valueOf(unitsCost)).toString().toCharArray(), 50, 135, 36, 8, 6);
        // unitPrices is read in reverse order of level (level 0 uses index 3), so level must stay
        // within 0..3.
        formatRightNumber(Assets.unitPrices[3 - level] * 100, true);
        Assets.smallFont.drawText(g, this.digitBuf5, 106, 71, 32, 11, 6);
        // Up to three lock icons are drawn 3 px apart and overlap, whatever unitsPicked goes above
        // 3.
        for (int i = 0; i < (unitsPicked < 3 ? unitsPicked : 3); i++) {
            g.setClip(32 + (i * 3), 133, 9, 12);
            g.drawImage(Display.lockIcons, 32 + (i * 3), 133, 0);
        }
    }

    /**
     * Bevelled border drawn just outside the given box, with a light top and left, a dark bottom
     * and right, and an outline two pixels out. Callers fill the interior afterwards. The clip is
     * reset first so the caller's clip does not cut the border.
     */
    public static void drawFrame(Graphics g, int x, int y, int w, int h) {
        g.setClip(0, 0, 176, 208);
        g.setColor(Assets.palette[Assets.paletteOffset + 2]);
        g.drawLine(x - 1, y - 1, (x + w) - 1, y - 1);
        g.drawLine(x - 1, y - 1, x - 1, (y + h) - 1);
        g.setColor(Assets.palette[Assets.paletteOffset + 0]);
        g.drawLine(x - 1, y + h, x + w, y + h);
        g.drawLine(x + w, y - 1, x + w, (y + h) - 1);
        g.setColor(Assets.palette[Assets.paletteOffset + 1]);
        g.drawRect(x - 2, y - 2, w + 3, h + 3);
    }

    private static void drawTitle(Graphics g, char[] title) {
        g.setClip(0, 0, 176, 208);
        Assets.titleBackground.draw(g, 0, 26, 36, (byte) 0);
        // A null title draws only the background.
        if (title != null) {
            Assets.titleFont.drawText(g, title, 28, 40, 120, 19, 3);
        }
    }

    public final void paintBusyScreen(Graphics g) {
        drawTitle(g, Assets.texts[141]);
        drawFrame(g, 34, 64, 108, 34);
        drawFrame(g, 34, 104, 108, 41);
        g.setColor(-2567763);
        g.fillRect(34, 64, 108, 34);
        g.setColor(Assets.palette[Assets.paletteOffset + 2]);
        g.fillRect(34, 104, 108, 41);
        int advance = 11;
        // Every 150 ms swayOffset bounces between 0 and 3, swayCycle cycles through 0..2 to pick a
        // frame 17 px apart, and barValue runs 0..5.
        if (GameState.nowTime - startTime > 150) {
            startTime = GameState.nowTime;
            this.swayOffset += this.swayDirection;
            this.swayCycle = (this.swayCycle + 1) % 3;
            this.barValue = (this.barValue + 1) % 6;
            if (this.swayOffset == 3) {
                this.swayDirection = -1;
            } else if (this.swayOffset == 0) {
                this.swayDirection = 1;
            }
        }
        int offset = 0;
        // Eleven 11 px tiles make 121 px starting at x=28. With a shift of up to 5 px they still
        // cover the 108 px strip from 34 to 142, and setClip keeps them inside that strip.
        for (int i = 0; i < 11; i++) {
            g.setClip(34, 76, 108, 7);
            g.clipRect(28 + this.barValue + offset, 76, advance, 7);
            g.drawImage(Display.iconSheet, (-91 + offset) + this.barValue, 67, 0);
            offset += advance;
        }
        g.setClip(52, 69 - this.swayOffset, 8, 18);
        g.drawImage(Display.iconSheet, -34, 69 - this.swayOffset, 0);
        g.setClip(52, 88 + this.swayOffset, 8, 3);
        g.drawImage(Display.iconSheet, -67, 82 + this.swayOffset, 0);
        g.setClip(113, 69, 18, 18);
        g.drawImage(Display.iconSheet, 79 - (this.swayCycle * 17), 69, 0);
        g.setClip(118, 89, 8, 3);
        g.drawImage(Display.iconSheet, -1, 83, 0);
        Display.drawWrappedText(g, Assets.texts[141], 34, 104, 93, 41, 3, true);
        drawScrollIndicator(g, 34, 104, 108, 41);
    }

    public static void drawScrollBackground(Graphics graphics) {
        int firstOffset = 0;
        int lastOffset = 176;
        if (slideDirection == -1) {
            firstOffset = 176;
            lastOffset = -176;
        }

        graphics.setClip(0, 0, 176, 208);

        for (int l = firstOffset; slideDirection * l <= slideDirection * lastOffset; l += 176 * slideDirection) {
            Assets.titleBackground.draw(graphics, 0, 26 - l + Display.slideOffset * slideDirection, 36, (byte) 0);
        }
    }

    public static void drawFooter(Graphics graphics) {
        int baseY = 0;
        if (slideDirection == -1) {
            baseY = 146;
        }

        int realY = baseY + Display.slideOffset * slideDirection;
        graphics.setClip(0, 0, 176, 208);
        Assets.titleBackground.draw(graphics, 0, 26 + realY, 36, (byte) 0);
        graphics.setClip(0, 0, 176, 208);
    }

    public final void drawHeader(Graphics graphics) {
        drawTextPanel(graphics, 0, 0, Assets.texts[titleText], Assets.texts[messageText]);
    }

    public final void drawConfirmBox(Graphics graphics) {
        if (Assets.textInput.buffer.length() > 15) {
            Assets.textInput.buffer.delete(15, Assets.textInput.buffer.length());
        }

        if (currentAction == 46) {
            drawTitle(graphics, Assets.texts[305]);
            messageText = 306;
        } else if (currentAction == 27) {
            if (Assets.textInput.buffer.length() >= 8) {
                Assets.textInput.buffer.delete(8, Assets.textInput.buffer.length());
            }

            drawTitle(graphics, Assets.texts[155]);
            messageText = 156;
        } else {
            drawTitle(graphics, Assets.texts[142]);
            messageText = 143;
        }

        drawFrame(graphics, 34, 82, 108, 47);
        graphics.setColor(Assets.palette[Assets.paletteOffset + 2]);
        graphics.fillRect(34, 82, 108, 47);
        graphics.setColor(Assets.palette[Assets.paletteOffset + 5]);
        graphics.fillRect(46, 111, 83, 9);
        graphics.setColor(Assets.palette[Assets.paletteOffset + 4]);
        graphics.drawRect(46, 111, 83, 9);
        char[] inputChars = Assets.textInput.buffer.toString().toCharArray();
        if (GameState.nowTime - startTime < 500L) {
            graphics.fillRect(46 + Assets.font.charsWidth(inputChars) + 2, 111 + 6, 5, 2);
        } else if (GameState.nowTime - startTime > 1000L) {
            startTime = GameState.nowTime;
        }

        Assets.font.drawText(graphics, Assets.texts[messageText], 42, 88, 100 - 9, 16, 3);
        Assets.font.drawText(graphics, inputChars, 48, 112, 100 - 17, 9, 6);
    }

    // Lays out the scroll bar once, until downArrowX is reset to -1
    private void layoutScrollBar(int x, int y, int width, int height) {
        if (downArrowX == -1) {
            downArrowX = x + width - 2 - 11;
            upArrowX = downArrowX;
            upArrowY = y + 2;
            downArrowY = y + height - 6 - 2;
            trackX = downArrowX + 5 - 2;
            trackTop = upArrowY + 6 + 2;
            trackLength = downArrowY - trackTop - 2;
            sliderX = trackX + 2 - 3;
            sliderTop = trackTop;
            trackBottom = trackTop + trackLength;
        }
    }

    public final void drawPreview(Graphics graphics) {
        graphics.setColor(-2110550);
        int boxWidth = 120;
        int boxHeight = 55;
        graphics.fillRect(30, 82, 120, 55);
        graphics.setClip(30, 60, 120, 22);
        graphics.drawImage(Display.panelImage, 30, 60, 0);
        graphics.setClip(30, 137, 120, 34);
        graphics.drawImage(Display.panelImage, 30, 103, 0);
        if (dialogOffset == 8) {
            boxWidth = 120;
            boxHeight = 55;
        } else {
            boxWidth = 108;
            boxHeight = 39;
        }

        int innerHeight = boxHeight - 12;
        Display.drawWrappedText(graphics, bannerText, 33, 88, boxWidth - 5 - 15, innerHeight, 1, false);
        if (dialogOffset == 9) {
            drawColorSwatches(graphics, 64, 123);
            drawDigits(graphics, 64, 123);
        }

        downArrowX = -1;
        drawArrows(graphics, 30, 82, boxWidth, boxHeight);
    }

    private void drawArrows(Graphics g, int x, int y, int w, int h) {
        this.layoutScrollBar(x, y, w, h);

        if (Display.pageCount >= 2) {
            // Track
            g.setClip(0, 0, 176, 208);
            g.setColor(-16777216);
            g.drawLine(trackX + 2, trackTop, trackX + 2, trackTop + trackLength);
            g.drawLine(trackX - 1 + 5, trackTop, trackX - 1 + 5, trackTop + trackLength);

            g.drawLine(trackX + 3, trackTop - 5, trackX + 5, trackTop - 3);
            g.drawLine(trackX + 1, trackTop - 3, trackX + 3, trackTop - 5);

            g.drawLine(trackX + 3, trackTop + trackLength + 5, trackX + 5, trackTop + trackLength + 3);
            g.drawLine(trackX + 1, trackTop + trackLength + 3, trackX + 3, trackTop + trackLength + 5);
        }
    }

    private void drawSelection(Graphics g, int x, int y, int w, int h) {
        this.layoutScrollBar(x, y, w, h);
        if (Display.pageCount >= 2) {
            g.setClip(0, 0, 176, 208);
            g.setColor(-16777216);
            g.fillRect(trackX, trackTop, 5, trackLength);

            paintSlots(g);
            paintHighlight(g);
        }
    }

    private void drawScrollIndicator(Graphics g, int x, int y, int w, int h) {
        this.layoutScrollBar(x, y, w, h);
        if (Display.pageCount >= 2) {
            // Track
            g.setClip(0, 0, 176, 208);
            g.setColor(Assets.palette[Assets.paletteOffset + 2]);
            g.fillRect(trackX, trackTop, 5, trackLength);

            // Up arrow
            g.setClip(upArrowX, upArrowY, 11, 6);
            g.drawImage(Display.arrowSheet, upArrowX - 0, upArrowY - 0, 0);
            // Down arrow
            g.setClip(downArrowX, downArrowY, 11, 6);
            g.drawImage(Display.arrowSheet, downArrowX - 0, downArrowY - 5, 0);

            // Slider
            int arrowOffset = Display.scrollPosition * trackLength / Display.scrollTotal;
            if (Display.scrollPosition == Display.scrollTotal - Display.scrollVisible) {
                arrowOffset = trackBottom - sliderTop - 5;
            }

            g.setClip(sliderX, sliderTop + arrowOffset, 7, 5);
            g.drawImage(Display.arrowSheet, sliderX - 13, sliderTop + arrowOffset - 11, 0);
        }
    }

    private static boolean isVisibleY(int y) {
        return y >= 60 && y < 60 + 81;
    }

    public final void drawNumberGrid(Graphics graphics) {
        drawTitle(graphics, Assets.texts[45]);
        int value = level;
        int col = 0;
        int highlightValue = 0;
        int idx = 0;
        int total = rankRows * 24;

        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(-1);
        graphics.fillRect(30, 60 + 3, 116, 83);

        for (int y = 0; y < total; y += 24) {
            int rowIdx = idx / labelsPerRank;
            int rawNum = rowIdx + 1;
            int baseX = 30;
            int baseY = 60;
            ++col;

            graphics.setClip(30, 60 + 9, 116, 71);
            if (playerRank > 6 && col == 6) {
                y += 12;
            }

            int r;
            for (r = 0; r < rectCoords.length >> 2; ++r) {
                if (playerRank - 1 == rowIdx || rowIdx == 5 && highlightValue == 0) {
                    rawNum = playerRank;
                    highlightValue = 1;
                    if (y / 24 % 2 == 0) {
                        graphics.setColor(accentColors[1 - r >= 0 ? 1 - r : r]);
                    } else {
                        graphics.setColor(accentColors[r]);
                    }
                } else if (y / 24 % 2 == 0) {
                    graphics.setColor(highlightColors[1 - r >= 0 ? 1 - r : r]);
                } else {
                    graphics.setColor(highlightColors[r]);
                }

                graphics.fillRect(baseX + rectCoords[r << 2], baseY + rectCoords[(r << 2) + 1] + y - value, rectCoords[(r << 2) + 2], rectCoords[(r << 2) + 3]);
            }

            for (r = 0; r < 6; ++r) {
                graphics.setColor(lineColors[r >> 1]);
                graphics.drawLine(baseX + gridLineCoords[r << 2], baseY + gridLineCoords[(r << 2) + 1] + y - value, baseX + gridLineCoords[(r << 2) + 2], baseY + gridLineCoords[(r << 2) + 3] + y - value);
            }

            if (playerRank == rawNum && playerRank > 6) {
                y -= 12;
                graphics.setColor(-16777216);
                graphics.drawLine(baseX + gridLineCoords[0] + 6, baseY + gridLineCoords[1] + y - value + 6, baseX + gridLineCoords[2] - 12, baseY + gridLineCoords[1] + y - value + 6);
                y += 12;
            }

            if (isVisibleY(60 + 11 + y - value)) {
                Assets.smallFont.drawText(graphics, String.valueOf(rawNum).toCharArray(), baseX + 1, baseY + 11 + y - value, 31, 10, 3);
            }

            if (isVisibleY(60 + 11 + y - value)) {
                Assets.smallFont.drawText(graphics, rankLabels[idx], baseX + 32, baseY + 11 + y - value, 61, 10, 3);
            }

            if (isVisibleY(60 + 11 + y - value) && isVisibleY(60 + 22 + y - value)) {
                Assets.smallFont.drawText(graphics, rankLabels[idx + 1], baseX + 1, baseY + 22 + y - value, 31, 8, 3);
            }

            if (isVisibleY(60 + 22 + y - value)) {
                Assets.smallFont.drawText(graphics, rankLabels[idx + 5], baseX + 32, baseY + 22 + y - value, 60, 8, 6);
            }

            if (isVisibleY(60 + 22 + y - value)) {
                Assets.smallFont.drawText(graphics, rankLabels[idx + 6], baseX + 96, baseY + 22 + y - value, 19, 8, 3);
            }

            idx += labelsPerRank;
        }

        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(-1);
        graphics.fillRect(33, 60, 110, 1);
        graphics.fillRect(31, 60 + 1, 114, 2);
        graphics.fillRect(31, 60 + 86, 114, 2);
        graphics.fillRect(33, 60 + 88, 110, 1);
        graphics.fillRect(30, 60 + 3, 116, 6);
        graphics.fillRect(30, 60 + 80, 116, 6);
        paintSlots(graphics);
        paintHighlight(graphics);
    }

    public final void drawTextPanel(Graphics graphics, int x, int y, char[] title, char[] body) {
        drawTitle(graphics, title);
        drawFrame(graphics, 33, 75, 108 + 2, 55 + 4);
        graphics.setColor(Assets.palette[Assets.paletteOffset + 1]);
        graphics.fillRect(33, 75, 108 + 2, 55 + 4);
        if (Display.pageCount < 2 && isFirstFrame) {
            Display.layoutCache = null;
            Display.drawPagedText(graphics, body, 38, 77, 108 - 10, 55, 3, true);
        } else {
            if (isFirstFrame) {
                Display.layoutCache = null;
                isFirstFrame = false;
            }

            Display.drawPagedText(graphics, body, 33, 78, 108 - 10, 55, 3, true);
        }

        this.drawScrollIndicator(graphics, 33, 75, 110, 59);
    }

    private void drawHighlightBar(Graphics graphics, int offset) {
        graphics.setColor(Assets.palette[Assets.paletteOffset + 5]);
        int yPos = GameState.scrollY + (offset - scrollX * ROW_OFFSET);
        graphics.fillRect(38, yPos, 100, 7);
        graphics.setColor(Assets.palette[Assets.paletteOffset + 4]);
        graphics.drawRect(37, yPos - 1, 101, 8);
    }

    public final void drawDetailPanel(Graphics graphics) {
        drawTitle(graphics, Assets.texts[253]);
        drawFrame(graphics, 34, 71, 108, 27);
        drawFrame(graphics, 34, 108, 108, 27);
        graphics.setColor(Assets.palette[Assets.paletteOffset + 1]);
        graphics.fillRect(34, 71, 108, 27);
        graphics.fillRect(34, 108, 108, 27);
        Assets.font.drawText(graphics, Assets.texts[292], 65, 112, 81 - 4, 7, 3);
        Assets.font.drawText(graphics, String.valueOf(GameState.money).toCharArray(), 61, 123, 81, 7, 3);
        drawColorSwatches(graphics, 77, 86);
        drawDigits(graphics, 77, 86);
        Assets.font.drawText(graphics, Assets.texts[364], 64, 72, 81 - 6, 18 - 4, 3);
        graphics.setClip(34, 71, 27, 27);
        graphics.drawImage(Display.itemIcons, 7, 44, 0);
        graphics.setClip(34 + 2, 108 + 2, 20, 26);
        graphics.drawImage(Display.characterImage, -38, 110, 0);
    }

    public final void drawStatusLabel(Graphics graphics, int panelX, int panelY, char[] statusText) {
        if (currentAction != -18) {
            drawTitle(graphics, statusText);
            drawHighlightBar(graphics, labelY);
            if (listArrowsShown) {
                paintSlots(graphics);
                paintHighlight(graphics);
            }
        }

        switch (currentAction) {
            case -41:
                this.drawRowLabels(graphics, panelX + 38, panelY + labelY, 100, 7, 359);
                break;
            case -40:
                this.drawRowLabels(graphics, panelX + 38, panelY + labelY, 100, 7, 49);
                break;
            case -39:
                this.drawRowLabels(graphics, panelX + 38, panelY + labelY, 100, 7, 315);
                break;
            case -38:
                this.drawRowLabels(graphics, panelX + 38, panelY + labelY, 100, 7, 318);
                break;
            case -37:
                this.drawRowLabels(graphics, panelX + 38, panelY + labelY, 100, 7, 307);
                break;
            case -35:
                this.drawRowLabels(graphics, panelX + 38, panelY + labelY, 100, 7, 303);
                break;
            case -29:
                this.drawRowLabels(graphics, panelX + 38, panelY + labelY, 100, 7, 157);
                break;
            case -25:
                this.drawRowLabels(graphics, panelX + 38, panelY + labelY, 100, 7, 132);
                break;
            case -20:
                this.drawRowLabels(graphics, panelX + 38, panelY + labelY, 100, 7, 51);
                break;
            case -18:
                int currentLevel = 0;
                GameState.update();
                currentLevel = level;
                if (carouselSliding) {
                    currentLevel = previousCursor;
                }

                int startLevel = currentLevel;
                if (startLevel - 1 < 0) {
                    startLevel = itemCount;
                }

                currentLevel = startLevel - 1;
                graphics.setClip(0, 0, 176, 208);
                graphics.setColor(-16777216);
                graphics.fillRect(0, 158, 176, 50);

                for (int slot = -1; slot < 2; ++slot) {
                    int textY = 158 + 2;
                    int halfWidth = 106;
                    Assets.largeFont.drawText(graphics, Assets.texts[41 + currentLevel], 35 + halfWidth * slot + carouselDirection * carouselOffset, textY, halfWidth, 50, 3);
                    currentLevel = (currentLevel + 1) % itemCount;
                }

                graphics.setColor(-16777216);
                graphics.fillRect(0, 158, 35, 50);
                graphics.fillRect(141, 158, 35, 50);
                graphics.setColor(-16777216);
                graphics.fillRect(0, 0, 176, 50);
                paintSlots(graphics);
                paintHighlight(graphics);
                return;
            case -14:
                drawFrame(graphics, 34, 65, 108, 27);
                graphics.setColor(Assets.palette[Assets.paletteOffset + 2]);
                graphics.fillRect(34, 65, 108, 27);
                Assets.font.drawText(graphics, ("$" + String.valueOf(100 * Assets.buildPrices[level])).toCharArray(), 61, 64, 81, 27, 3);
                graphics.setClip(34, 65, 27, 27);
                graphics.drawImage(Display.itemIcons, 34 - 27 * level - 27, 65, 0);
                this.drawRowLabels(graphics, panelX + 38, panelY + labelY, 100, 7, 117);
                break;
            case -5:
                this.drawRowLabels(graphics, panelX + 38, panelY + labelY, 100, 7, 54);
                break;
            case -3:
                return;
            case -2:
                this.drawRowLabels(graphics, panelX + 38, panelY + labelY, 100, 7, 109);
                break;
            case 0:
                this.drawRowLabels(graphics, panelX + 38, panelY + labelY, 100, 7, 33);
                break;
            case 1:
                this.drawRowLabels(graphics, panelX + 38, panelY + labelY, 100, 7, 49);
        }

    }

    private void drawRowBackgrounds(Graphics graphics, int x, int y, int idx) {
        int drawY = y + (idx >> 1) - 22;
        graphics.setClip(0, 0, 176, 208);

        for (int i = scrollX; i < scrollX + (itemCount > 3 ? 3 : itemCount); ++i) {
            if (i % 2 == 0) {
                graphics.setColor(-2236963);
            } else {
                graphics.setColor(-1);
            }

            graphics.fillRect(x, drawY, 106, 11);
            graphics.setColor(-16777216);
            graphics.drawRect(x - 1, drawY - 1, 107, 12);
            drawY += ROW_OFFSET;
        }
    }

    private void drawRowTexts(Graphics graphics, int x, int y, int idx, int fontId, int baseIdx) {
        int yPos = y + (idx >> 1) - 22;

        for (int i = scrollX; i < scrollX + (itemCount > 3 ? 3 : itemCount); ++i) {
            Assets.smallFont.drawText(graphics, Assets.texts[baseIdx + i % itemCount], x, yPos, 100, 7, fontId);
            yPos += ROW_OFFSET;
        }
    }

    private void drawRowLabels(Graphics graphics, int x, int y, int w, int h, int baseIdx) {
        int yPos = y;

        for (int i = scrollX; i < scrollX + (itemCount > 3 ? 3 : itemCount); ++i) {
            Assets.font.drawText(graphics, Assets.texts[baseIdx + i % itemCount], x, yPos, w, h, 3);
            yPos += ROW_OFFSET;
        }
    }

    private static int countUnitsPicked() {
        int sum = 0;

        for (int i = 0; i < unitCounts.length; ++i) {
            sum += unitCounts[i];
        }

        return sum;
    }

    private static int countUnitsOnLand() {
        int sum = 0;

        for (int i = 0; i < 3 + 1; ++i) {
            sum += GameState.statTable[2 + Display.selectedLocation * 6 + i];
        }

        return sum;
    }

    private static int moveSelection(int count, int current, char key) {
        int result = current;
        if (count == 0) {
            return 0;
        } else {
            switch (key) {
                case '\u0003':
                    result = Assets.moveCursor(count, current, 5, true);
                    break;
                case '\u0004':
                    result = Assets.moveCursor(count, current, 6, true);
                default:
            }
            return result;
        }
    }

    private static boolean isNameValid() {
        for (int i = 0; i < Assets.textInput.buffer.length(); ++i) {
            if ((Assets.textInput.buffer.charAt(i) < 'A' || Assets.textInput.buffer.charAt(i) > 'Z') && (Assets.textInput.buffer.charAt(i) < '0' || Assets.textInput.buffer.charAt(i) > '9')) {
                return false;
            }
        }

        return true;
    }

    // Handles a key press on the current screen.
    public final void handleKey(char key) {
        handled: {
            closeDialog: {
                backToMap: {
                    editUnit: {
                        listKeys: {
                            switch (currentAction) {
                                case -41:
                                    if (key == '\u0001') {
                                        if (!GameState.inGame) {
                                            GameState.gameMode = 3;
                                            GameState.switchScreen(29, -1);
                                            break closeDialog;
                                        }
                                        GameState.gameMode = 7;
                                        GameState.switchScreen(12, -1);
                                        GameState.overlayShown = false;
                                        Display.pickIsMove = false;
                                        Display.pickingUnitsTarget = false;
                                        GameState.waitingForInput = false;
                                    }
                                    break handled;
                                case -40:
                                    switch (key) {
                                        case '\u0001':
                                            if (!GameState.started) {
                                                if (GameState.inGame) {
                                                    GameState.gameMode = 7;
                                                    GameState.switchScreen(12, -1);
                                                    return;
                                                }
                                                GameState.confirmPending = false;
                                            }
                                            GameState.startTransition(1000, 24, -18, 8, false);
                                            setArrowPositions(-1, -1, 141, 178, -1, -1, 29, 178);
                                            return;
                                        default:
                                            break backToMap;
                                    }
                                case -39:
                                    if (key == '\u0001') {
                                        if (GameState.started) {
                                            GameState.startTransition(1000, 24, -18, 8, false);
                                            setArrowPositions(-1, -1, 141, 178, -1, -1, 29, 178);
                                            GameState.waitingForInput = false;
                                        } else {
                                            changeScreen(-41, 5);
                                            titleText = 109;
                                            GameState.switchScreen(24, -1);
                                        }
                                    }
                                    break handled;
                                case -38:
                                    if (key == '\u0001') {
                                        Assets.textInput.setActive(false);
                                        GameState.switchScreen(29, -1);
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
                                            GameState.viewMode = 1;
                                            GameState.switchScreen(12, -1);
                                            return;
                                        }
                                        break handled;
                                    }
                                    if (GameState.savedNames[level] == null) {
                                        return;
                                    }
                                    this.selectedEntry = level;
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
                                            if (GameState.started) {
                                                changeScreen(-40, 2);
                                                GameState.switchScreen(23, -1);
                                                return;
                                            }
                                            if (GameState.inGame) {
                                                GameState.gameMode = 7;
                                                GameState.switchScreen(12, -1);
                                                return;
                                            }
                                            GameState.confirmPending = false;
                                            GameState.startTransition(1000, 24, -18, 8, false);
                                            setArrowPositions(-1, -1, 141, 178, -1, -1, 29, 178);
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
                                            selectedIndex = moveSelection(choiceCount, selectedIndex, '\u0003');
                                            return;
                                        case '\u0004':
                                        case '6':
                                            selectedIndex = moveSelection(choiceCount, selectedIndex, '\u0004');
                                            return;
                                        default:
                                            break;
                                    }
                                    break handled;
                                case -32:
                                    {
                                        if (key == '\u0001') {
                                            GameState.gameMode = 3;
                                            GameState.switchScreen(29, -1);
                                            break closeDialog;
                                        }
                                        if (key != '\u0002' && key != '\0' && key != '5') {
                                            break handled;
                                        }
                                        moneySnapshot = GameState.money;
                                        int index = level;
                                        int plan = index > Assets.requiredRatings.length - 1 ? Assets.requiredRatings.length - 1 : index;
                                        int nextScreen;
                                        if (GameState.rating >= Assets.requiredRatings[plan]) {
                                            if (moneySnapshot >= GameState.planPrices[plan] * 100) {
                                                planIndex = plan;
                                                if (GameState.planPrices[plan] > 99) {
                                                    Assets.texts[275][1] = (char) (GameState.planPrices[plan] * 10 % 10000 / 1000 + 48);
                                                } else {
                                                    Assets.texts[275][1] = ' ';
                                                }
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
                                        int current = level;
                                        switch (key) {
                                            case '\0':
                                            case '\u0001':
                                            case '\u0002':
                                            case '5':
                                                GameState.gameMode = 3;
                                                GameState.switchScreen(29, -1);
                                                GameState.overlayShown = false;
                                                break;
                                            case '\u0005':
                                            case '2':
                                                keyTime = GameState.nowTime;
                                                keyDirection = 0;
                                                if (current - 1 >= 0) {
                                                    level--;
                                                    return;
                                                }
                                                break;
                                            case '\u0006':
                                            case '8':
                                                keyTime = GameState.nowTime;
                                                keyDirection = 2;
                                                if (current + 1 < itemCount - 3) {
                                                    level = current + 1;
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
                                        GameState.gameMode = 3;
                                        GameState.switchScreen(29, -1);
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
                                                Assets.paletteOffset = level * 6;
                                                GameState.colorIndex = level;
                                                Assets.theme.select(GameState.colorIndex);
                                                Assets.colorTheme = level;
                                                Display.themeColor = Assets.palette[19 + Assets.colorTheme];
                                                setArrowPositions(-1, -1, 141, 178, -1, -1, 29, 178);
                                                Graphics graphics = Assets.buffer.getGraphics();
                                                drawFrame(graphics, 2, 2, 78, 79);
                                                GameState.pendingTasks.addElement(new Command(null, null, null, 4));
                                                // The new game is saved at once: Options may have paused the syncs.
                                                Assets.saveGame();
                                                String avatarFile;
                                                switch (level) {
                                                    case 0:
                                                        {
                                                            avatarFile = "28.png";
                                                            break;
                                                        }
                                                    case 1:
                                                        {
                                                            avatarFile = "34.png";
                                                            break;
                                                        }
                                                    case 2:
                                                        {
                                                            avatarFile = "33.png";
                                                            break;
                                                        }
                                                    default:
                                                        break handled;
                                                }
                                                Display.headerImage = ImageLoader.load(avatarFile);
                                                break;
                                            }
                                        case '\u0001':
                                            if (Assets.skipSelection) {
                                                changeScreen(-18, 8);
                                                setArrowPositions(-1, -1, 141, 178, -1, -1, 29, 178);
                                                GameState.switchScreen(23, -1);
                                                break;
                                            }
                                            changeScreen(-27, 8);
                                            setArrowPositions(-1, -1, 116, 100, -1, -1, 53, 100);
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
                                            GameState.characterVariant = level % 2 + 1;
                                            GameState.characterIndex = level / 2;
                                            Assets.tilePainter = new Painter(ImageLoader.getInstance()
                                                    .readBytes(new StringBuffer().append(String.valueOf(4 + GameState.characterIndex))
                                                    .append(".aej").toString()), new int[]{0}, false, 5000);
                                            GameState.switchScreen(73, 1);
                                            changeScreen(-28, 3);
                                            setArrowPositions(83, 81, -1, -1, 83, 133, -1, -1);
                                            break;
                                        case '\u0001':
                                            Display.renderer.enterScreenEx(24, 0, 0, 0, 0, 0, 0, 0, 0, 144, 145, false);
                                            GameState.pendingScreen = -27;
                                            savedBackground = 72;
                                            savedItemCount = 8;
                                            GameState.switchScreen(74, 1);
                                            GameState.viewMode = 1;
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
                                    if (currentAction == -26) {
                                        int step;
                                        switch (key) {
                                            case '\u0003':
                                            case '4':
                                                step = 5;
                                                break;
                                            case '\u0004':
                                            case '6':
                                                step = 6;
                                                break;
                                            default:
                                                return;
                                        }
                                        level = Assets.moveCursor(itemCount, level, step, true);
                                        landCell = GameState.tileAt(GameState.locations[level * 10 + 0], GameState.locations[level * 10 + 1]);
                                    }
                                    return;
                                case -25:
                                case -5:
                                case -2:
                                    switch (key) {
                                        case '\u0001':
                                            GameState.gameMode = 3;
                                            GameState.switchScreen(29, -1);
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
                                                byte unitType = GameState.itemSlots[GameState.slotBase + 8];
                                                byte oldCost = Assets.itemData[(unitType - 1) * 18 + GameState.itemSlots[GameState.slotBase + 6 + slotIndex] * 6
                                                        + (slotIndex == 0 ? 0 : 4)];
                                                byte newCost = Assets.itemData[(unitType - 1) * 18 + level * 6 + (slotIndex == 0 ? 0 : 4)];
                                                byte remaining = (byte) (GameState.itemSlots[GameState.slotBase + 10] - oldCost + newCost);
                                                if (remaining < 0) {
                                                    GameState.itemSlots[GameState.slotBase + 10] = 0;
                                                }
                                                GameState.itemSlots[GameState.slotBase + 6 + slotIndex] = (byte) level;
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
                                        GameState.gameMode = 7;
                                        GameState.switchScreen(12, -1);
                                        break closeDialog;
                                    }
                                    if (key != '\0' && key != '5' && key != '\u0002') {
                                        break handled;
                                    }
                                    targetTileX = GameState.locations[level * 10 + 0];
                                    targetTileY = GameState.locations[level * 10 + 1];
                                    Display.selectedLocation = level;
                                    for (int type = 0; type < 4; type++) {
                                        GameState.savedStock[type] = GameState.statTable[GameState.selectedSlot * 6 + 2 + type];
                                    }
                                    changeScreen(16, 0);
                                    GameState.switchScreen(45, 1);
                                    playerTileX = GameState.playerPosition[0] / 25;
                                    playerTileY = GameState.playerPosition[1] / 25;
                                    itemCount = 0;
                                    break handled;
                                case -22:
                                    break backToMap;
                                case -20:
                                    if (key == '\u0001') {
                                        if (GameState.started) {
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
                                        GameState.gameMode = 3;
                                        GameState.switchScreen(29, -1);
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
                                        GameState.gameMode = 7;
                                        GameState.switchScreen(12, -1);
                                        break closeDialog;
                                    }
                                    if (key != '\0' && key != '5' && key != '\u0002') {
                                        break handled;
                                    }
                                    targetTileX = GameState.locations[level * 10 + 0];
                                    targetTileY = GameState.locations[level * 10 + 1];
                                    Display.selectedLocation = level;
                                    enterScreenEx(8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 104, false);
                                    GameState.switchScreen(45, 1);
                                    playerTileX = GameState.playerPosition[0] / 25;
                                    playerTileY = GameState.playerPosition[1] / 25;
                                    itemCount = 0;
                                    break handled;
                                case 0:
                                    switch (key) {
                                        case '\u0001':
                                            GameState.overlayShown = false;
                                            GameState.gameMode = 7;
                                            GameState.switchScreen(12, -1);
                                            Display.tab = 1;
                                            Display.tabTime = GameState.nowTime;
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
                                            if (currentAction == 7) {
                                                int funds = GameState.money;
                                                int selected = 0;
                                                for (int type = 0; type < 4; type++) {
                                                    selected += unitCounts[type];
                                                }
                                                if (selected > 0) {
                                                    if (funds >= unitsCost) {
                                                        targetTileX = GameState.homePos[0] / 25;
                                                        targetTileY = GameState.homePos[1] / 25;
                                                        int block = GameState.tileIndex(targetTileX, targetTileY);
                                                        for (int type = 0; type < 4; type++) {
                                                            unitCounts[type] += GameState.statTable[block * 6 + 2 + type];
                                                        }
                                                        GameState.pendingTasks.addElement(new Command(null, null, null, 6));
                                                        GameState.chargeBlock(-unitsCost, block);
                                                        paidCost = unitsCost;
                                                    } else {
                                                        changeScreen(66, 0);
                                                        GameState.switchScreen(86, 1);
                                                        GameState.redraw = false;
                                                    }
                                                }
                                                Assets.saveRecord("money", GameState.encodeValue(GameState.money), 0);
                                                break;
                                            }
                                            if (currentAction == 8) {
                                                if (countUnitsOnLand() <= 0) {
                                                    enterScreenEx(38, 0, 0, 0, 0, 0, 0, 0, 0, 330, 253, false);
                                                    GameState.switchScreen(74, 1);
                                                    GameState.pendingTasks.addElement(new Command(null, null, null, 0));
                                                    GameState.redraw = true;
                                                    GameState.waitingForInput = true;
                                                    Display.pickingUnitsTarget = false;
                                                    break;
                                                }
                                                if (countUnitsPicked() >= 1) {
                                                    GameState.pendingTasks.addElement(new Command(null, null, null, 0));
                                                    GameState.waitingForInput = false;
                                                    Display.pickingUnitsTarget = false;
                                                }
                                                break;
                                            }
                                            if (currentAction == 16) {
                                                int cell = GameState.playerPosition[1] / 25 * 25 + GameState.playerPosition[0] / 25;
                                                if ((GameState.tiles[cell * 6 + 5] >> 4 & 1) == 1) {
                                                    enterScreenEx(38, 0, 0, 0, 0, 0, 0, 0, 0, 291, 253, false);
                                                    GameState.switchScreen(74, 1);
                                                } else if (countUnitsOnLand() <= 0) {
                                                    enterScreenEx(38, 0, 0, 0, 0, 0, 0, 0, 0, 330, 253, false);
                                                    GameState.switchScreen(74, 1);
                                                    GameState.waitingForInput = true;
                                                    Display.pickingUnitsTarget = false;
                                                    GameState.redraw = true;
                                                    GameState.jumpMode = true;
                                                    GameState.pendingTasks.addElement(new Command(null, null, null, 7));
                                                } else if (countUnitsPicked() >= 1) {
                                                    GameState.waitingForInput = false;
                                                    GameState.pendingTasks.addElement(new Command(null, null, null, 7));
                                                    Display.pickingUnitsTarget = false;
                                                } else {
                                                    enterScreenEx(50, 0, 0, 0, 0, 0, 0, 0, 0, 365, 253, false);
                                                    GameState.switchScreen(74, 1);
                                                }
                                            }
                                            break;
                                        case '\u0001':
                                            if (currentAction != 7) {
                                                for (int type = 0; type < unitCounts.length; type++) {
                                                    GameState.statTable[Display.selectedLocation * 6 + 2 + type] += unitCounts[type];
                                                }
                                            }
                                            if (currentAction == 8) {
                                                GameState.overlayShown = false;
                                                GameState.switchScreen(12, -1);
                                                return;
                                            }
                                            if (currentAction == 16) {
                                                GameState.overlayShown = false;
                                                GameState.switchScreen(12, -1);
                                                return;
                                            }
                                            switch (currentAction) {
                                                case 7:
                                                    GameState.gameMode = 3;
                                                    GameState.switchScreen(29, -1);
                                                    GameState.overlayShown = false;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            break;
                                        case '\u0003':
                                        case '4':
                                            if (level - 1 >= 0) {
                                                level--;
                                            }
                                            break;
                                        case '\u0004':
                                        case '6':
                                            if (level + 1 < 4) {
                                                level++;
                                            }
                                            break;
                                        case '\u0005':
                                        case '2':
                                            if (currentAction == 7) {
                                                if (unitCounts[level] - 1 >= 0) {
                                                    unitCounts[level]--;
                                                    unitsPicked--;
                                                    unitsCost -= Assets.unitPrices[3 - level] * 100;
                                                }
                                                break;
                                            }
                                            if (currentAction == 8) {
                                                if (unitCounts[level] - 1 >= 0) {
                                                    GameState.statTable[Display.selectedLocation * 6 + 2 + level]++;
                                                    unitCounts[level]--;
                                                    unitsPicked--;
                                                }
                                                break;
                                            }
                                            if (currentAction == 16 && unitCounts[level] - 1 >= 0) {
                                                GameState.statTable[Display.selectedLocation * 6 + 2 + level]++;
                                                unitCounts[level]--;
                                                unitsPicked--;
                                            }
                                            break;
                                        case '\u0006':
                                        case '8':
                                            if (currentAction == 7) {
                                                if (unitsPicked + homeUnits < 50) {
                                                    unitCounts[level]++;
                                                    unitsPicked++;
                                                    unitsCost += Assets.unitPrices[3 - level] * 100;
                                                    break;
                                                }
                                                currentAction = 33;
                                                bodyText = 279;
                                                messageText = 279;
                                                titleText = 274;
                                                GameState.switchScreen(74, 1);
                                                GameState.redraw = false;
                                                return;
                                            }
                                            if (currentAction == 8) {
                                                if (GameState.statTable[Display.selectedLocation * 6 + 2 + level] - 1 >= 0) {
                                                    GameState.statTable[Display.selectedLocation * 6 + 2 + level]--;
                                                    unitCounts[level]++;
                                                    unitsPicked++;
                                                }
                                                break;
                                            }
                                            if (currentAction == 16 && GameState.statTable[Display.selectedLocation * 6 + 2 + level] - 1 >= 0) {
                                                GameState.statTable[Display.selectedLocation * 6 + 2 + level]--;
                                                unitCounts[level]++;
                                                unitsPicked++;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break handled;
                                case 9:
                                case 17:
                                    if (key != '\u0006' && key != '\u0005' && key != '2' && key != '8') {
                                        GameState.gameMode = 7;
                                        GameState.overlayShown = false;
                                        GameState.switchScreen(12, -1);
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
                                            GameState.switchScreen(29, -1);
                                            break closeDialog;
                                    }
                                case 11:
                                    switch (key) {
                                        case '\0':
                                        case '\u0002':
                                        case '5':
                                            GameState.gameMode = 3;
                                            Display.backgroundId = 29;
                                            GameState.viewMode = 0;
                                            GameState.overlayShown = false;
                                            GameState.pendingTasks.addElement(new Command(null, null, null, 19));
                                            break;
                                        case '\u0001':
                                            enterScreenEx(-4, 2, 94, 61, 50, 50, PRODUCT_FRAMES[productIndex], PRODUCT_FRAMES[productIndex] / 8 * 50, 1, 111, 116, false);
                                            GameState.switchScreen(48, -1);
                                            break;
                                        case '\u0005':
                                        case '2':
                                            if (investLevels + GameState.productStock[productIndex] / 24 >= 4) {
                                                return;
                                            }
                                            if (investAmount + 500 <= 100000 && investAmount + 500 <= GameState.money) {
                                                investAmount += 500;
                                            } else {
                                                enterScreenEx(63, 0, 0, 0, 0, 0, 0, 0, 0, 352, 253, false);
                                                GameState.switchScreen(74, 1);
                                            }
                                            investLevels = investAmount / (Assets.productPrices[productIndex] * 1000);
                                            break;
                                        case '\u0006':
                                        case '8':
                                            if (investAmount > 0) {
                                                investAmount -= 500;
                                            }
                                            investLevels = investAmount / (Assets.productPrices[productIndex] * 1000);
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
                                                    if (GameState.tileIndex(GameState.itemSlots[unit * 11 + 0], GameState.itemSlots[unit * 11 + 1]) == -1) {
                                                        GameState.itemSlots[unit * 11 + 0] = -1;
                                                        GameState.itemSlots[unit * 11 + 1] = -1;
                                                        GameState.itemSlots[unit * 11 + 9] = 0;
                                                    }
                                                }
                                                GameState.gameMode = 3;
                                                GameState.switchScreen(29, -1);
                                                GameState.overlayShown = false;
                                                int found = 0;
                                                int base = GameState.buildingBase();
                                                int checked = 0;
                                                for (int slot = 0; slot < 3; slot++) {
                                                    int offset = base + slot * 11;
                                                    if (GameState.itemSlots[offset + 9] == 0) {
                                                        int blockX = GameState.playerPosition[0] / 77;
                                                        int blockY = GameState.playerPosition[1] / 97;
                                                        GameState.itemSlots[offset + 2] = (byte) blockX;
                                                        GameState.itemSlots[offset + 3] = (byte) blockY;
                                                        int areaX = GameState.playerPosition[0] / 231;
                                                        int areaY = GameState.playerPosition[1] / 194;
                                                        int cellX = blockX % 3;
                                                        int cellY = blockY % 2;
                                                        int row = Display.selectedCell / 6 / 25;
                                                        int column = Display.selectedCell / 6 % 25;
                                                        GameState.itemSlots[offset + 0] = (byte) column;
                                                        GameState.itemSlots[offset + 1] = (byte) row;
                                                        GameState.itemSlots[offset + 6] = 1;
                                                        GameState.itemSlots[offset + 7] = 1;
                                                        GameState.itemSlots[offset + 10] = (byte) (Assets.itemData[previousSelection * 18 + GameState.itemSlots[offset + 6] * 6 + 0]
                                                                + Assets.itemData[previousSelection * 18 + GameState.itemSlots[offset + 6] * 6 + 4]);
                                                        GameState.itemSlots[offset + 1] = (byte) row;
                                                        GameState.itemSlots[offset + 9] = 1;
                                                        GameState.itemSlots[offset + 8] = (byte) (previousSelection + 1);
                                                        Display.cells[(areaY * 2 + areaX) * 6 + (cellY * 3 + cellX)] = (byte) (Display.cells[(areaY
                                                                * 2 + areaX) * 6 + (cellY * 3 + cellX)] & 0xe0 | previousSelection + 1 & 0x1f);
                                                        slot = 3;
                                                        GameState.money -= Assets.buildPrices[previousSelection] * 100;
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
                                            GameState.returnTo(returnBackground, returnGameMode, -1, returnViewMode);
                                            return;
                                        case '\u0001':
                                            GameState.returnTo(savedBackground, savedGameMode, -1, returnViewMode);
                                            return;
                                        default:
                                            if (!hasChoice && (key == '\u0001' || key == '\0')) {
                                                GameState.returnTo(savedBackground, savedGameMode, -1, returnViewMode);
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
                                            switch (currentAction) {
                                                case 20:
                                                    if (GameState.session.status == 1) {
                                                        GameState.resetSession();
                                                    }
                                                    changeScreen(21, 0);
                                                    setText(Assets.texts[24]);
                                                    GameState.switchScreen(76, 1);
                                                    GameState.overlayShown = true;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            return;
                                        case '\u0001':
                                        case '\t':
                                            if (GameState.started) {
                                                Display.renderer.enterScreenEx(24, 0, 0, 0, 0, 0, 0, 0, 0, 144, 145, false);
                                                GameState.switchScreen(74, 1);
                                                GameState.viewMode = 1;
                                                return;
                                            }
                                            // Back into the game: the syncs that Options paused run again.
                                            GameState.paused = false;
                                            if (GameState.inGame) {
                                                GameState.overlayShown = false;
                                                Assets.midlet.menuShown = false;
                                                GameState.gameMode = 7;
                                                GameState.switchScreen(12, -1);
                                                return;
                                            }
                                            if (GameState.pendingCount == 0) {
                                                Display.backgroundId = 15;
                                                GameState.viewMode = 0;
                                                GameState.overlayShown = false;
                                                Assets.midlet.menuShown = false;
                                                GameState.inGame = true;
                                                GameState.playerPosition[0] = GameState.homePos[0];
                                                GameState.playerPosition[1] = GameState.homePos[1];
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
                                    openMenu();
                                    return;
                                case 23:
                                    SaveData.editingName = true;
                                    switch (key) {
                                        case '\0':
                                            if (Assets.textInput.buffer.length() >= 3) {
                                                GameState.viewMode = 1;
                                                savedItemCount = 8;
                                                Assets.textInput.setActive(false);
                                                GameState.pendingScreen = -27;
                                                GameState.pendingTasks.addElement(new Command(null, null, null, 3));
                                                GameState.started = true;
                                                GameState.waitingForInput = false;
                                            }
                                            break;
                                        case '\u0001':
                                            {
                                                if (Assets.textInput.buffer.length() == 0) {
                                                    Assets.textInput.setActive(false);
                                                    Display.renderer.enterScreenEx(24, 0, 0, 0, 0, 0, 0, 0, 0, 357, 145, false);
                                                    GameState.pendingScreen = 23;
                                                    savedBackground = 70;
                                                    GameState.switchScreen(74, 1);
                                                    GameState.viewMode = 1;
                                                    break;
                                                }
                                                Assets.textInput.buffer.deleteCharAt(Assets.textInput.buffer.length() - 1);
                                                break;
                                            }
                                        case '\t':
                                            if (Assets.textInput.buffer.length() >= 1) {
                                                Assets.textInput.buffer.deleteCharAt(Assets.textInput.buffer.length() - 1);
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
                                                Assets.textInput.setActive(GameState.pendingScreen == 23 || GameState.pendingScreen == 27);
                                                GameState.switchScreen(savedBackground, -1);
                                                changeScreen(GameState.pendingScreen, savedItemCount);
                                                break;
                                            }
                                            Assets.textInput.setActive(false);
                                            Display.renderer.enterScreenEx(20, 0, 0, 0, 0, 0, 0, 0, 0, 24, 153, false);
                                            GameState.viewMode = 1;
                                            GameState.switchScreen(76, 1);
                                            break;
                                        case '\u0001':
                                            if (GameState.started) {
                                                Display.running = false;
                                                Assets.nextState = 6;
                                                break;
                                            }
                                            if (GameState.inGame) {
                                                openMenu();
                                                break;
                                            }
                                            openMenu();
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
                                            if (GameState.started) {
                                                if (savedScreen == -27) {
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
                                                        Assets.textInput.buffer = Account.name;
                                                        GameState.viewMode = 1;
                                                        Display.renderer.saveState(1, 1, 1000, 1000, 70, 74, 23, 24, 0, 0);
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
                                                    if (savedScreen == 23) {
                                                        Assets.textInput.setActive(true);
                                                        GameState.pendingScreen = 27;
                                                        savedBackground = 70;
                                                    } else if (savedScreen == -27) {
                                                        Assets.textInput.setActive(true);
                                                        GameState.pendingScreen = 24;
                                                        savedBackground = 74;
                                                    }
                                                }
                                                GameState.switchScreen(74, 1);
                                                GameState.viewMode = 1;
                                                break;
                                            }
                                            if (savedScreen == 27) {
                                                GameState.pendingScreen = 24;
                                                savedBackground = 74;
                                                break;
                                            }
                                            changeScreen(21, 0);
                                            GameState.switchScreen(76, 1);
                                            break;
                                        case '\u0001':
                                            if (GameState.started) {
                                                if (savedScreen == -27) {
                                                    Assets.textInput.setActive(true);
                                                    changeScreen(23, 0);
                                                    GameState.switchScreen(70, 1);
                                                    return;
                                                }
                                                Assets.textInput.setActive(false);
                                                Display.renderer.enterScreenEx(24, 0, 0, 0, 0, 0, 0, 0, 0, 144, 145, false);
                                                if (savedScreen == 23) {
                                                    GameState.pendingScreen = 27;
                                                    savedBackground = 70;
                                                } else if (savedScreen == -28) {
                                                    GameState.pendingScreen = 23;
                                                    savedBackground = 70;
                                                } else if (savedScreen == -27) {
                                                    GameState.pendingScreen = 23;
                                                    savedBackground = 70;
                                                } else if (savedScreen == 27) {
                                                    GameState.pendingScreen = 24;
                                                    savedBackground = 74;
                                                }
                                                GameState.switchScreen(74, 1);
                                                GameState.viewMode = 1;
                                                break;
                                            }
                                            goBack();
                                            break;
                                        default:
                                            break;
                                    }
                                    break handled;
                                case 27:
                                    SaveData.editingCode = true;
                                    switch (key) {
                                        case '\0':
                                            if (Assets.textInput.buffer.length() >= 3 && isNameValid()) {
                                                GameState.viewMode = 1;
                                                GameState.pendingTasks.addElement(new Command(null, null, null, 5));
                                                GameState.waitingForInput = false;
                                                Assets.textInput.setCharMap(" 0^.-\u00bf?\u00a1!\\:;/()1^ABC\u00c1\u00c42^DEF\u00c9\u00cb3^GHI\u00cd\u00cf4^JKL5^MNO\u00d1\u00d3\u00d66^PQRS7^TUV\u00da\u00dc8^WXYZ9^#^*");
                                                break;
                                            }
                                            enterScreenEx(62, 0, 0, 0, 0, 0, 0, 0, 0, 341, 253, false);
                                            GameState.switchScreen(74, 1);
                                            Assets.textInput.setActive(false);
                                            return;
                                        case '\u0001':
                                            {
                                                if (Assets.textInput.buffer.length() == 0) {
                                                    Assets.textInput.setActive(false);
                                                    Display.renderer.enterScreenEx(24, 0, 0, 0, 0, 0, 0, 0, 0, 144, 145, false);
                                                    GameState.pendingScreen = 27;
                                                    savedBackground = 70;
                                                    GameState.switchScreen(74, 1);
                                                    GameState.viewMode = 1;
                                                    break;
                                                }
                                                Assets.textInput.buffer.deleteCharAt(Assets.textInput.buffer.length() - 1);
                                                break;
                                            }
                                        case '\t':
                                            if (Assets.textInput.buffer.length() >= 1) {
                                                Assets.textInput.buffer.deleteCharAt(Assets.textInput.buffer.length() - 1);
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
                                            Display.backgroundId = 79;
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
                                    if (Display.backgroundId == 79) {
                                        if (key == '\u0002' || key == '\0' || key == '\u0001' || key == '5') {
                                            GameState.restored = true;
                                            GameState.viewMode = savedViewMode;
                                            currentAction = savedScreen;
                                            GameState.gameMode = savedGameMode;
                                            Display.backgroundId = savedBackground;
                                            itemCount = savedItemCount;
                                            GameState.waitingForInput = false;
                                        }
                                        return;
                                    }
                                    GameState.restored = true;
                                    GameState.viewMode = savedViewMode;
                                    currentAction = savedScreen;
                                    GameState.gameMode = savedGameMode;
                                    Display.backgroundId = savedBackground;
                                    itemCount = savedItemCount;
                                    GameState.waitingForInput = false;
                                    return;
                                case 29:
                                    if (key == '\u0001' || key == '\0') {
                                        showLandUnits = false;
                                        GameState.redraw = true;
                                        GameState.waitingForInput = false;
                                        GameState.switchScreen(12, -1);
                                    }
                                    return;
                                case 30:
                                    switch (key) {
                                        case '\0':
                                        case '\u0002':
                                        case '5':
                                            GameState.gameMode = 3;
                                            GameState.switchScreen(29, -1);
                                            GameState.overlayShown = false;
                                            GameState.pendingTasks.addElement(new Command(null, null, null, 15));
                                            break;
                                        case '\u0001':
                                            GameState.gameMode = 3;
                                            GameState.switchScreen(29, -1);
                                            GameState.overlayShown = false;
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
                                            if (GameState.planPrices[planIndex] * 100 <= GameState.money) {
                                                GameState.gameMode = 3;
                                                GameState.switchScreen(29, -1);
                                                GameState.overlayShown = false;
                                                GameState.pendingTasks.addElement(new Command(null, null, null, 14));
                                            } else {
                                                enterScreenEx(35, 0, 0, 0, 0, 0, 0, 0, 0, 352, 253, false);
                                                GameState.switchScreen(74, 1);
                                            }
                                            Assets.saveRecord("money", GameState.encodeValue(GameState.money), 0);
                                            return;
                                        case '\u0001':
                                            changeScreen(-32, 10);
                                            setArrowPositions(83, 95, -1, -1, 83, 141, -1, -1);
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
                                    setArrowPositions(83, 95, -1, -1, 83, 141, -1, -1);
                                    GameState.switchScreen(83, -1);
                                    break handled;
                                case 33:
                                    if (key == '\u0001' || key == '\0') {
                                        currentAction = 7;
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
                                    GameState.gameMode = 3;
                                    Display.backgroundId = 29;
                                    GameState.viewMode = 0;
                                    GameState.overlayShown = false;
                                    GameState.waitingForInput = false;
                                    return;
                                case 36:
                                case 50:
                                    if (key == '\u0001' || key == '\0' || key == '5' || key == '\u0002') {
                                        GameState.gameMode = 7;
                                        Display.backgroundId = 12;
                                        GameState.viewMode = 0;
                                        GameState.overlayShown = false;
                                        Display.pickIsMove = false;
                                        Display.pickingUnitsTarget = false;
                                        GameState.waitingForInput = false;
                                    }
                                    handleListKey(key);
                                    return;
                                case 37:
                                    switch (key) {
                                        case '\0':
                                            GameState.pendingTasks.addElement(new Command(null, null, null, 17));
                                            GameState.waitingForInput = false;
                                            break;
                                        case '\u0001':
                                            Display.renderer.enterScreenEx(24, 0, 0, 0, 0, 0, 0, 0, 0, 357, 145, false);
                                            GameState.pendingScreen = 37;
                                            savedBackground = 74;
                                            GameState.switchScreen(74, 1);
                                            GameState.viewMode = 1;
                                            break;
                                        default:
                                            break;
                                    }
                                    handleListKey(key);
                                    break handled;
                                case 38:
                                    if (key == '\u0001') {
                                        if (messageText == 330) {
                                            if (!GameState.jumpMode) {
                                                for (int type = 0; type < 4; type++) {
                                                    GameState.statTable[Display.selectedLocation * 6 + 2 + type] += unitCounts[type];
                                                }
                                                enterScreenEx(8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 104, false);
                                                GameState.switchScreen(45, -1);
                                                GameState.pendingTasks.removeElementAt(GameState.pendingTasks.size() - 1);
                                            } else {
                                                for (int type = 0; type < 4; type++) {
                                                    GameState.statTable[Display.selectedLocation * 6 + 2 + type] += unitCounts[type];
                                                }
                                                enterScreenEx(16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 104, false);
                                                GameState.switchScreen(45, -1);
                                                GameState.pendingTasks.removeElementAt(GameState.pendingTasks.size() - 1);
                                            }
                                            GameState.waitingForInput = false;
                                        } else {
                                            GameState.gameMode = 7;
                                            GameState.switchScreen(12, -1);
                                            GameState.waitingForInput = false;
                                            GameState.overlayShown = false;
                                            GameState.redraw = true;
                                        }
                                        itemCount = 0;
                                    } else if (key == '\0') {
                                        GameState.gameMode = 7;
                                        GameState.switchScreen(12, -1);
                                        GameState.waitingForInput = false;
                                        GameState.overlayShown = false;
                                        GameState.redraw = true;
                                    }
                                    handleListKey(key);
                                    break handled;
                                case 41:
                                    if (key != '\0' && key != '\u0002' && key != '5') {
                                        if (key == '\t' || key == '\u0001') {
                                            if (Assets.textInput.buffer.length() <= 0) {
                                                GameState.gameMode = 7;
                                                Display.backgroundId = 12;
                                                GameState.viewMode = 0;
                                                GameState.overlayShown = false;
                                                Display.pickIsMove = false;
                                                Display.pickingUnitsTarget = false;
                                                Assets.textInput.setActive(false);
                                                return;
                                            }
                                            Assets.textInput.buffer.deleteCharAt(Assets.textInput.buffer.length() - 1);
                                        }
                                    } else {
                                        if (Assets.textInput.buffer.length() <= 0) {
                                            enterScreenEx(38, 0, 0, 0, 0, 0, 0, 0, 0, 311, 253, false);
                                            GameState.switchScreen(74, 1);
                                            return;
                                        }
                                        int column = GameState.playerPosition[0] / 25;
                                        int row = GameState.playerPosition[1] / 25;
                                        int owner = GameState.ownerIndexAt(row * 25 + column);
                                        int found = 0;
                                        for (int slot = 0; slot < GameState.savedNames.length; slot++) {
                                            if (GameState.savedNames[slot] != null && GameState.ownerNames[owner].compareTo(GameState.savedNames[slot]) == 0) {
                                                found = 1;
                                            }
                                        }
                                        if (found != 0) {
                                            GameState.gameMode = 7;
                                            Display.backgroundId = 12;
                                            GameState.viewMode = 0;
                                            GameState.overlayShown = false;
                                            int ownerColumn = GameState.playerPosition[0] / 25;
                                            int ownerRow = GameState.playerPosition[1] / 25;
                                            int ownerIndex = GameState.ownerIndexAt(ownerRow * 25 + ownerColumn);
                                            nameText = GameState.ownerNames[ownerIndex].toCharArray();
                                            GameState.pendingTasks.addElement(new Command(null, null, null, 20));
                                            GameState.waitingForInput = false;
                                            return;
                                        }
                                        changeScreen(45, 0);
                                        GameState.confirmPending = true;
                                        setText(new StringBuffer().append(String.valueOf(Assets.texts[301])).append(GameState.ownerNames[owner])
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
                                        GameState.gameMode = 1000;
                                        Display.backgroundId = 23;
                                        changeScreen(-18, 8);
                                        setArrowPositions(-1, -1, 141, 178, -1, -1, 29, 178);
                                        GameState.startTransition(GameState.gameMode, 100, -18, 8, false);
                                        GameState.loading = false;
                                    }
                                    return;
                                case 44:
                                    if (key == '\0' || key == '\u0002' || key == '5' || key == '\u0001') {
                                        GameState.viewMode = 0;
                                        int nextScreen;
                                        if (GameState.inGame) {
                                            GameState.gameMode = 7;
                                            nextScreen = 12;
                                        } else {
                                            GameState.gameMode = 3;
                                            nextScreen = 29;
                                        }
                                        Display.backgroundId = nextScreen;
                                        GameState.viewMode = 0;
                                        GameState.overlayShown = false;
                                        GameState.waitingForInput = false;
                                    }
                                    handleListKey(key);
                                    break handled;
                                case 45:
                                    {
                                        if (key != '\0' && key != '\u0002' && key != '5') {
                                            int column = GameState.playerPosition[0] / 25;
                                            int row = GameState.playerPosition[1] / 25;
                                            int owner = GameState.ownerIndexAt(row * 25 + column);
                                            nameText = GameState.ownerNames[owner].toCharArray();
                                            GameState.gameMode = 7;
                                            Display.backgroundId = 12;
                                            GameState.viewMode = 0;
                                            GameState.pendingTasks.addElement(new Command(null, null, null, 20));
                                            GameState.overlayShown = false;
                                            return;
                                        }
                                        GameState.gameMode = 7;
                                        Display.backgroundId = 12;
                                        GameState.viewMode = 0;
                                        GameState.overlayShown = false;
                                        int column = GameState.playerPosition[0] / 25;
                                        int row = GameState.playerPosition[1] / 25;
                                        int owner = GameState.ownerIndexAt(row * 25 + column);
                                        nameText = GameState.ownerNames[owner].toCharArray();
                                        GameState.pendingTasks.addElement(new Command(null, null, null, 22));
                                        GameState.pendingTasks.addElement(new Command(null, null, null, 20));
                                        GameState.waitingForInput = false;
                                        return;
                                    }
                                case 46:
                                    if (key != '\0' && key != '\u0002' && key != '5') {
                                        if (key == '\t') {
                                            if (Assets.textInput.buffer.length() > 0) {
                                                Assets.textInput.buffer.deleteCharAt(Assets.textInput.buffer.length() - 1);
                                            }
                                            break handled;
                                        }
                                        if (key == '\u0001') {
                                            if (Assets.textInput.buffer.length() <= 0) {
                                                changeScreen(-35, 2);
                                                GameState.switchScreen(24, -1);
                                                Assets.textInput.setActive(false);
                                            } else {
                                                Assets.textInput.buffer.deleteCharAt(Assets.textInput.buffer.length() - 1);
                                            }
                                        }
                                        break handled;
                                    }
                                    nameText = Assets.textInput.buffer.toString().toCharArray();
                                    changeScreen(47, 0);
                                    GameState.confirmPending = true;
                                    setText(new StringBuffer().append(String.valueOf(Assets.texts[301]))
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
                                            GameState.overlayShown = false;
                                        }
                                        return;
                                    }
                                    nameText = Assets.textInput.buffer.toString().toCharArray();
                                    GameState.pendingTasks.addElement(new Command(null, null, null, 22));
                                    changeScreen(-35, 2);
                                    GameState.switchScreen(24, -1);
                                    Assets.textInput.setActive(false);
                                    GameState.waitingForInput = false;
                                    return;
                                case 48:
                                    if (key != '\0' && key != '\u0002' && key != '5') {
                                        if (key == '\t' || key == '\u0001') {
                                            if (Assets.textInput.buffer.length() <= 0) {
                                                GameState.gameMode = 7;
                                                Display.backgroundId = 12;
                                                GameState.viewMode = 0;
                                                GameState.overlayShown = false;
                                                Display.pickIsMove = false;
                                                Display.pickingUnitsTarget = false;
                                                Assets.textInput.setActive(false);
                                                return;
                                            }
                                            Assets.textInput.buffer.deleteCharAt(Assets.textInput.buffer.length() - 1);
                                        }
                                        return;
                                    }
                                    if (Assets.textInput.buffer.length() > 0) {
                                        if (GameState.savedNames[this.selectedEntry] != null) {
                                            nameText = GameState.savedNames[this.selectedEntry].toCharArray();
                                        }
                                        GameState.pendingTasks.addElement(new Command(null, null, null, 29));
                                        Assets.textInput.setActive(false);
                                        GameState.gameMode = 7;
                                        Display.backgroundId = 12;
                                        GameState.viewMode = 0;
                                        GameState.overlayShown = false;
                                        GameState.waitingForInput = false;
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
                                    GameState.pendingTasks.addElement(new Command(null, null, null, 23));
                                    return;
                                case 51:
                                    if (key == '\0' || key == '5' || key == '\u0002' || key == '\u0001') {
                                        GameState.startTransition(1000, 24, -18, 8, false);
                                        setArrowPositions(-1, -1, 141, 178, -1, -1, 29, 178);
                                    }
                                    handleListKey(key);
                                    return;
                                case 52:
                                    if (key == '\0' || key == '\u0001' || key == '5' || key == '\u0002') {
                                        GameState.viewMode = 0;
                                        int nextScreen;
                                        if (GameState.inGame) {
                                            GameState.gameMode = 7;
                                            nextScreen = 12;
                                        } else {
                                            GameState.gameMode = 3;
                                            nextScreen = 29;
                                        }
                                        GameState.switchScreen(nextScreen, -1);
                                    }
                                    handleListKey(key);
                                    return;
                                case 53:
                                    if (key != '\0' && key != '\u0002') {
                                        if (key != '\u0001' && key != '\t') {
                                            break handled;
                                        }
                                        if (Assets.textInput.buffer.length() >= 1) {
                                            Assets.textInput.buffer.deleteCharAt(Assets.textInput.buffer.length() - 1);
                                            break handled;
                                        }
                                        GameState.overlayShown = false;
                                        Assets.textInput.setActive(false);
                                        GameState.switchScreen(29, -1);
                                        break handled;
                                    }
                                    GameState.switchScreen(29, -1);
                                    GameState.overlayShown = false;
                                    GameState.pendingTasks.addElement(new Command(Assets.textInput.buffer.toString().toCharArray(), null, null, 24));
                                    Assets.textInput.setActive(false);
                                    return;
                                case 55:
                                    break;
                                case 56:
                                    if (key == '\u0001' || key == '\0' || key == '5' || key == '\u0002') {
                                        if (GameState.started) {
                                            GameState.startTransition(1000, 24, -18, 8, false);
                                            setArrowPositions(-1, -1, 141, 178, -1, -1, 29, 178);
                                            GameState.waitingForInput = false;
                                        } else {
                                            int nextScreen;
                                            if (GameState.inGame) {
                                                GameState.overlayShown = false;
                                                GameState.confirmPending = false;
                                                GameState.gameMode = 7;
                                                nextScreen = 12;
                                            } else {
                                                GameState.waitingForInput = false;
                                                GameState.overlayShown = false;
                                                GameState.gameMode = 3;
                                                nextScreen = 29;
                                            }
                                            GameState.switchScreen(nextScreen, -1);
                                        }
                                    }
                                    handleListKey(key);
                                    return;
                                case 57:
                                    if (key == '\u0001') {
                                        GameState.startTransition(1000, 24, -18, 8, false);
                                        setArrowPositions(-1, -1, 141, 178, -1, -1, 29, 178);
                                    } else if (key == '\0') {
                                        Account.deleteRequested = true;
                                        GameState.waitingForInput = false;
                                        GameState.pendingTasks.addElement(new Command(null, null, null, 26));
                                    }
                                    handleListKey(key);
                                    break handled;
                                case 58:
                                    {
                                        int target;
                                        switch (key) {
                                            case '\u0001':
                                                if (GameState.started) {
                                                    changeScreen(-39, 2);
                                                    GameState.switchScreen(24, -1);
                                                    return;
                                                }
                                                if (GameState.inGame) {
                                                    changeScreen(-39, 2);
                                                    GameState.switchScreen(24, -1);
                                                } else {
                                                    GameState.gameMode = 3;
                                                    Display.backgroundId = 29;
                                                    GameState.viewMode = 0;
                                                    GameState.overlayShown = false;
                                                }
                                                GameState.waitingForInput = false;
                                                return;
                                            case '\u0005':
                                            case '2':
                                                {
                                                    int up = level - 4;
                                                    if (up >= 0) {
                                                        target = up;
                                                        break;
                                                    }
                                                    break handled;
                                                }
                                            case '\u0006':
                                            case '8':
                                                {
                                                    int down = level + 4;
                                                    int margin;
                                                    if (playerRank <= 6) {
                                                        margin = 3;
                                                    } else {
                                                        margin = 2;
                                                    }
                                                    if (down <= (rankRows - margin) * 24) {
                                                        target = level + 4;
                                                        break;
                                                    }
                                                    break handled;
                                                }
                                            default:
                                                break handled;
                                        }
                                        level = target;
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
                                        Display.backgroundId = 101;
                                    }
                                    handleListKey(key);
                                    return;
                                case 61:
                                    if (key == '\u0001') {
                                        Display.backgroundId = 23;
                                        GameState.gameMode = 1000;
                                        currentAction = -18;
                                        changeScreen(-18, 8);
                                        setArrowPositions(-1, -1, 141, 178, -1, -1, 29, 178);
                                        GameState.started = true;
                                        GameState.startTransition(GameState.gameMode, 100, -18, 8, false);
                                        GameState.offlineNotice = false;
                                        System.out.println("BD ");
                                    } else if (key == '\0' || key == '5' || key == '\u0002') {
                                        Assets.midlet.openUrl(new StringBuffer().append(Config.serverUrl).append("?dat=").append(Assets.exportData(false))
                                                .toString());
                                        GameState.gameMode = 1000;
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
                                    setArrowPositions(82, 107, -1, -1, 82, 130, -1, -1);
                                    break handled;
                                case 64:
                                    if (key != '\u0001' && key != '\0') {
                                        break handled;
                                    }
                                    GameState.gameMode = 3;
                                    changeScreen(-14, 3);
                                    GameState.switchScreen(24, -1);
                                    return;
                                case 65:
                                    if (key != '\u0001' && key != '\0' && key != '5' && key != '\u0002') {
                                        handleListKey(key);
                                        break handled;
                                    }
                                    Display.backgroundId = 23;
                                    GameState.gameMode = 1000;
                                    GameState.waitingForInput = false;
                                    return;
                                case 66:
                                    if (key != '\u0001' && key != '\0') {
                                        break handled;
                                    }
                                    changeScreen(7, 0);
                                    titleText = 109;
                                    GameState.switchScreen(27, 1);
                                    break handled;
                                case 101:
                                    if (key != '\u0005' && key != '2' && key != '\u0006' && key != '8') {
                                        enterScreenEx(-4, 2, 94, 61, 50, 50, PRODUCT_FRAMES[productIndex], PRODUCT_FRAMES[productIndex] / 8 * 50, 1, 111, 124, false);
                                        GameState.switchScreen(48, -1);
                                    }
                                    return;
                                default:
                                    break handled;
                            }
                            if (key == '\u0001') {
                                Assets.textInput.setActive(false);
                                GameState.switchScreen(29, -1);
                                return;
                            }
                            if (key == '\u0003' || key == '\u0004') {
                                selectedIndex = moveSelection(choiceCount, selectedIndex, key);
                            }
                            return;
                        }
                        switch (key) {
                            case '\u0001':
                                {
                                    int nextScreen;
                                    if (GameState.inGame) {
                                        GameState.gameMode = 7;
                                        nextScreen = 12;
                                    } else {
                                        GameState.gameMode = 3;
                                        nextScreen = 29;
                                    }
                                    GameState.switchScreen(nextScreen, -1);
                                    GameState.overlayShown = false;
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
                                byte unitType = GameState.itemSlots[GameState.slotBase + 8];
                                byte oldCost0 = Assets.itemData[(unitType - 1) * 18 + originalSlot0 * 6 + 0];
                                byte newCost0 = Assets.itemData[(unitType - 1) * 18 + GameState.itemSlots[GameState.slotBase + 6 + 0] * 6 + 0];
                                byte oldCost1 = Assets.itemData[(unitType - 1) * 18 + originalSlot1 * 6 + 4];
                                byte newCost1 = Assets.itemData[(unitType - 1) * 18 + GameState.itemSlots[GameState.slotBase + 6 + 1] * 6 + 4];
                                byte remaining = (byte) (GameState.itemSlots[GameState.slotBase + 10] - oldCost0 + newCost0 - oldCost1 + newCost1);
                                if (remaining < 0) {
                                    GameState.itemSlots[GameState.slotBase + 10] = 0;
                                } else {
                                    GameState.itemSlots[GameState.slotBase + 10] = remaining;
                                }
                                Display.renderer.enterScreenEx(-16, 2, 93, 61, 50, 50, GameState.iconFrames[Display.iconIndex - 1], 0, 1, 115, 117 + Display.iconIndex - 1, false);
                                GameState.switchScreen(48, -1);
                                if (originalSlot0 != GameState.itemSlots[GameState.slotBase + 6]) {
                                    GameState.itemSlots[GameState.slotBase + 4] = 0;
                                }
                                if (originalSlot1 != GameState.itemSlots[GameState.slotBase + 7]) {
                                    GameState.itemSlots[GameState.slotBase + 5] = 0;
                                }
                                return;
                            }
                        case '\u0003':
                        case '4':
                            {
                                byte current = GameState.itemSlots[GameState.slotBase + 6 + level];
                                GameState.itemSlots[GameState.slotBase + 6 + level] = (byte) (current - 1 < 0 ? 2 : current - 1);
                                GameState.refresh();
                                return;
                            }
                        case '\u0004':
                        case '6':
                            GameState.itemSlots[GameState.slotBase + 6 + level] = (byte) ((GameState.itemSlots[GameState.slotBase + 6 + level] + 1) % 3);
                            GameState.refresh();
                            return;
                        default:
                            break handled;
                    }
                }
                switch (key) {
                    case '\u0001':
                        GameState.gameMode = 3;
                        GameState.switchScreen(29, -1);
                        break;
                    default:
                        break;
                }
                break handled;
            }
            GameState.overlayShown = false;
        }
        if (currentAction == -18) {
            if (carouselSliding && currentAction == -18 || Display.backgroundId != 24 && Display.backgroundId != 100) {
                return;
            }
            switch (key) {
                case '\0':
                case '\u0002':
                case '5':
                    selectItem(level);
                    break;
                case '\u0003':
                case '4':
                    keyDirection = 3;
                    keyTime = GameState.nowTime;
                    previousCursor = level;
                    level = Assets.moveCursor(itemCount, level, 5, true);
                    animStartTime = GameState.nowTime;
                    carouselSliding = true;
                    carouselDirection = 1;
                    return;
                case '\u0004':
                case '6':
                    keyDirection = 1;
                    keyTime = GameState.nowTime;
                    previousCursor = level;
                    level = Assets.moveCursor(itemCount, level, 6, true);
                    animStartTime = GameState.nowTime;
                    carouselSliding = true;
                    carouselDirection = -1;
                    return;
                default:
                    break;
            }
            return;
        }
        if (currentAction == -27) {
            switch (key) {
                case '\u0003':
                    keyDirection = 3;
                    keyTime = GameState.nowTime;
                    previousCursor = level;
                    level = Assets.moveCursor(itemCount, level, 6, true);
                    animStartTime = GameState.nowTime;
                    carouselSliding = true;
                    carouselDirection = -1;
                    break;
                case '\u0004':
                    keyDirection = 1;
                    keyTime = GameState.nowTime;
                    previousCursor = level;
                    level = Assets.moveCursor(itemCount, level, 5, true);
                    animStartTime = GameState.nowTime;
                    carouselSliding = true;
                    carouselDirection = 1;
                    break;
                default:
                    break;
            }
            return;
        }
        if (currentAction == -26) {
            switch (key) {
                case '\u0003':
                case '4':
                    level = Assets.moveCursor(itemCount, level, 5, true);
                    landCell = GameState.tileAt(GameState.locations[level * 10 + 0], GameState.locations[level * 10 + 1]);
                    break;
                case '\u0004':
                case '6':
                    level = Assets.moveCursor(itemCount, level, 6, true);
                    landCell = GameState.tileAt(GameState.locations[level * 10 + 0], GameState.locations[level * 10 + 1]);
                    break;
                default:
                    break;
            }
        } else if (currentAction < 4) {
            cursorMove: switch (key) {
                case '\0':
                case '\u0002':
                case '5':
                    selectItem(level);
                    break;
                default:
                    {
                        if (level * ROW_OFFSET == GameState.scrollY) {
                            GameState.scrollY = level * ROW_OFFSET;
                        }
                        level = Assets.moveCursor(itemCount, level, key, true);
                        int step;
                        switch (key) {
                            case '\u0003':
                                step = 5;
                                break;
                            case '\u0004':
                                step = 6;
                                break;
                            default:
                                break cursorMove;
                        }
                        level = Assets.moveCursor(itemCount, level, step, true);
                        break;
                    }
            }
        }
        switch (key) {
            case '\u0003':
                keyTime = GameState.nowTime;
                keyDirection = 3;
                break;
            case '\u0004':
                keyTime = GameState.nowTime;
                keyDirection = 1;
                break;
            case '\u0005':
                keyTime = GameState.nowTime;
                keyDirection = 0;
                break;
            case '\u0006':
                keyTime = GameState.nowTime;
                keyDirection = 2;
                break;
            default:
                break;
        }
    }

    private void selectItem(int action) {
        switch (currentAction) {
            case -41:
                handlePauseMenuCommand(action);
                break;
            case -40:
                handleOptionsCommand(action);
                break;
            case -39:
                switch (action) {
                    case 0:
                        rankingMode = 1;
                        GameState.waitingForInput = false;
                        if (Assets.hasSaveKey) {
                            GameState.pendingTasks.addElement(new Command(null, null, null, 30));
                            Assets.syncPending = true;
                        }
                        GameState.pendingTasks.addElement(new Command(null, null, null, 27));
                        break;
                    case 1:
                        if (Assets.hasSaveKey) {
                            GameState.pendingTasks.addElement(new Command(null, null, null, 30));
                        }
                        GameState.pendingTasks.addElement(new Command(null, null, null, 27));
                        GameState.waitingForInput = false;
                        rankingMode = 2;
                        break;
                    default:
                        break;
                }
                break;
            case -38:
                handleNotesCommand(action);
                break;
            case -37:
                handleFriendCommand(action);
                break;
            case -35:
                handleFriendsMenuCommand(action);
                break;
            case -34:
                handleColorCommand(action);
                break;
            case -29:
                handleReportsCommand(action);
                break;
            case -25:
                handleStatsCommand(action);
                break;
            case -23:
                if (level != Display.targetIndex) {
                    GameState.selectedSlot = level;
                    int slotOffset = GameState.selectedSlot * 6;
                    for (int i = 0; i < 4; i++) {
                        GameState.savedStock[i] = GameState.statTable[slotOffset + 2 + i];
                    }
                    changeScreen(16, 0);
                    GameState.switchScreen(45, 1);
                }
                break;
            case -22:
                handleAttackCommand(action);
                break;
            case -20:
                handleSoundToggle(action);
                break;
            case -18:
                handleMainMenuCommand(action);
                break;
            case -16:
                handleBuildingCommand(action);
                break;
            case -14:
                {
                            Assets.texts[61][29] = (char) ((Assets.buildPrices[action] / 100) + '0');
                            if (Assets.texts[61][29] == '0') {
                                    Assets.texts[61][29] = ' ';
                            }

                            Assets.texts[61][30] = (char) (((Assets.buildPrices[action] % 100) / 10) + '0');
                            Assets.texts[61][31] = (char) (((Assets.buildPrices[action] % 100) % 10) + '0');

                    if (GameState.money >= Assets.buildPrices[action] * 100) {
                                changeScreen(12, 0);
                                GameState.switchScreen(53, 1);
                                itemCount = 3;

                    } else {
                        changeScreen(64, 0);
                        GameState.switchScreen(86, 1);
                    }
                }
                break;
            case -12:
                handleFreeLotCommand(action);
                break;
            case -5:
                handleProductChoice(action);
                break;
            case -4:
                handleProductMenuCommand(action);
                break;
            case -2:
                handleUnitsMenuCommand(action);
                break;
            case -1:
                enterScreenEx(8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 104, false);
                GameState.switchScreen(45, 1);
                itemCount = 0;
                break;
            case 0:
                handleMapCommand(action);
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    public static void rememberPositions() {
        GameState.targetPos[0] = GameState.playerPosition[0];
        GameState.targetPos[1] = GameState.playerPosition[1];
        GameState.lastSpawn[0] = GameState.spawn[0];
        GameState.lastSpawn[1] = GameState.spawn[1];
        GameState.savedPos[0] = GameState.homePos[0];
        GameState.savedPos[1] = GameState.homePos[1];
    }

    private void handleReportsCommand(int action) {
        int nextScreen;
        switch (action) {
            case 0:
                changeScreen(-26, GameState.entryCount());
                nextScreen = 69;
                break;
            case 1:
                                    int tx = GameState.targetPos[0] / 25;
                    int ty = GameState.targetPos[1] / 25;
                    GameState.currentTile = GameState.tileIndex(tx, ty);
                changeScreen(-33, 3);
                choiceCount = GameState.entryCount() + 1;
                setArrowPositions(86, 99, 131, 77, 86, 142, 37, 77);
                nextScreen = 87;
                break;
            case 2:
                changeScreen(39, 0);
                setArrowPositions(-1, -1, -1, -1, -1, -1, -1, -1);
                sumUnitsOverLands();
                nextScreen = 89;
                break;
            default:
                return;
        }
        GameState.switchScreen(nextScreen, 1);
        GameState.pausing = false;
    }

    private static void sumUnitsOverLands() {
        for (int i = 0; i < 4; i++) {
            unitCounts[i] = 0;
        }
        int count = GameState.entryCount();
        for (int i = 0; i < count; i++) {
            for (int a = 0; a < 4; a++) {
                unitCounts[a] += GameState.statTable[i * 6 + 2 + a];
            }
        }
    }

    private static void handleFriendsMenuCommand(int action) {
        switch (action) {
            case 0:
                changeScreen(-36, 10);
                GameState.switchScreen(93, 1);
                break;
            case 1:
                changeScreen(46, 0);
                GameState.switchScreen(94, 1);
                Assets.textInput.setActive(true);
                break;
        }
    }

    private void handleFriendCommand(int action) {
        switch (action) {
            case 0:
                changeScreen(48, 0);
                GameState.loadPending = false;
                GameState.switchScreen(90, 1);
                Assets.textInput.setActive(true);
                break;
            case 1:
                enterScreenEx(49, 0, 0, 0, 0, 0,
                        0, 0, 0, 2, 253, false);
                GameState.switchScreen(74, 1);
                break;
        }
    }

    private static void handlePauseMenuCommand(int action) {
        switch (action) {
            case 0:
                if (GameState.inGame) {
                    GameState.gameMode = 7;
                    GameState.switchScreen(12, -1);
                    GameState.overlayShown = false;
                    Display.pickIsMove = false;
                    Display.pickingUnitsTarget = false;
                    GameState.waitingForInput = false;
                    break;
                }

                GameState.gameMode = 3;
                GameState.switchScreen(29, -1);
                GameState.overlayShown = false;
                break;
            case 1:
                changeScreen(42, 2);
                GameState.switchScreen(107, 1);
                GameState.paused = false;
                GameState.pausing = false;
                frameTicks = GameState.sceneFrame;

                                titleText = 253;
                bodyText = 299;
                messageText = 299;
                break;
            case 2:
                changeScreen(-39, 2);
                GameState.switchScreen(23, 1);
                break;
            case 3:
                changeScreen(-20, 2);
                GameState.switchScreen(23, 1);
                break;
            case 4:
                changeScreen(-18, 8);
                rememberPositions();

                                Display.subState = 3;
                GameState.overlayShown = true;
                GameState.started = true;
                setArrowPositions(-1, -1, 141, 178, -1, -1, 29, 178);
                if (Assets.soundOn) {

                                            AudioManager.getInstance().play(Assets.musicTrack, false, false);
                }
                GameState.selectionMode = 1;
                GameState.startTransition(GameState.gameMode, 100,
                        -18, 8, false);
                break;
        }
    }

    private static void handleOptionsCommand(int action) {
        switch (action) {
            case 0:
                GameState.startTransition(GameState.gameMode, 80,
                        -34, 3, true);
                break;
            case 1:
                level = Assets.soundOn ? 1 : 0;
                GameState.startTransition(GameState.gameMode, 23,
                        -20, 2, true);
                GameState.loadPending = true;
                break;
        }
    }

    private static void handleNotesCommand(int command) {
        switch (command) {
            case 0:
                GameState.overlayShown = true;
                changeScreen(53, 0);
                Assets.textInput.setActive(true);
                GameState.switchScreen(96, 1);
                break;
            case 1:
                GameState.pendingTasks
                        .addElement(new Command(null, null, null, 25));
                break;
        }
    }

    private void handleMapCommand(int action) {
        switch (action) {
            case 0:
                Display.selectedCell = GameState.playerPosition[1] / 25
                                                                        * 25
                                                                        + GameState.playerPosition[0] / 25;
                Display.selectedCell *= 6;
                GameState.currentTile = GameState.getTile();
                Display.tileOffset = GameState.currentTile;
                Display.backgroundId = 19;
                GameState.selectionMode = 0;
                GameState.overlayShown = false;
                GameState.reset();
                rememberPositions();
                Display.subState = 0;
                GameState.inGame = false;
                break;
            case 1:
                if (GameState.entryCount() <= 10) {
                    GameState.selectionMode = 0;
                    Display.cursorX = GameState.playerPosition[0];
                    Display.cursorY = GameState.playerPosition[1];
                    GameState.overlayShown = false;
                    Display.backgroundId = 12;
                    Display.pickingUnitsTarget = true;
                    Display.pickIsMove = true;
                }
                break;
            case 2:
                GameState.selectionMode = 0;
                Display.cursorX = GameState.playerPosition[0];
                Display.cursorY = GameState.playerPosition[1];
                Display.backgroundId = 12;
                Display.pickingUnitsTarget = true;
                Display.pickIsMove = false;
                break;
            case 3:
                if (GameState.coins > 0) {
                    GameState.waitingForInput = true;
                    GameState.selectionMode = 0;
                    Display.cursorX = GameState.playerPosition[0];
                    Display.cursorY = GameState.playerPosition[1];
                    Display.backgroundId = 12;
                    Display.pickingSpyTarget = true;
                    GameState.loadPending = true;
                    GameState.coins--;
                    Assets.texts[36][5] =
                            (char) (GameState.coins + '0');
                } else {
                    enterScreenEx(38, 0, 0, 0, 0, 0,
                            0, 0, 0, 290, 111, false);
                    GameState.switchScreen(74, 1);
                }
                break;
            case 4:
                {
                    int ptx = GameState.playerPosition[0] / 25;
                    int pty = GameState.playerPosition[1] / 25;
                    GameState.selectionMode = 1;
                    GameState.currentSlot = GameState.ownerIndexAt(pty
                                                                                    * 25 + ptx);
                    int index = GameState.tileIndex(ptx, pty);
                    int slotOffset = index * 6;
                    for (int i = 0; i < 4; i++) {
                        unitCounts[i] = GameState.statTable[slotOffset + 2 + i];
                    }
                    showLandUnits = true;
                    changeScreen(29, 0);
                    GameState.pausing = false;
                    GameState.switchScreen(81, 1);
                }
                break;
            case 5:
                GameState.selectionMode = 0;
                Display.cursorX = GameState.playerPosition[0];
                Display.cursorY = GameState.playerPosition[1];
                Display.backgroundId = 12;
                Display.pickingSabotageTarget = true;
                GameState.loadPending = true;
                GameState.coins--;
                break;
            case 6:
                changeScreen(-35, 2);
                GameState.switchScreen(24, 1);
                break;
            case 7:
                changeScreen(-29, 3);
                GameState.switchScreen(Display.backgroundId, 1);
                break;
            case 100:
                changeScreen(-23, GameState.lastCommand);
                GameState.overlayShown = true;
                GameState.selectionMode = 1;
                GameState.switchScreen(44, 1);
                break;
        }
    }

    private void handleProductChoice(int action) {
        productIndex = action;
        enterScreenEx(-4, 2, 94, 61, 50, 50, PRODUCT_FRAMES[productIndex],
                PRODUCT_FRAMES[productIndex] / 8 * 50, 1, 111, 124,
                false);
        level = 0;
        GameState.switchScreen(48, 1);
    }

    private static void handleProductMenuCommand(int action) {
        switch (action) {
            case 0:
                changeScreen(101, 5);
                GameState.switchScreen(51, 1);
                break;
            case 1:
                changeScreen(11, 0);
                GameState.switchScreen(50, 1);
                setArrowPositions(82, 107, -1, -1, 82, 130, -1, -1);
                break;
        }
    }

    private void handleFreeLotCommand(int action) {
        int nextScreen;
        switch (action) {
            case 0:
                savedBackground = 29;
                savedGameMode = 3;
                returnBackground = 29;
                returnGameMode = 3;
                savedViewMode = 0;
                returnViewMode = 0;
                enterScreenEx(19, 0, 0, 0, 0, 0, 0, 0,
                        0, 343, 253, false);
                GameState.loadPending = false;
                GameState.pausing = false;
                nextScreen = 74;
                break;
            case 1:
                changeScreen(-14, 3);
                nextScreen = 23;
                break;
            default:
                return;
        }
        GameState.switchScreen(nextScreen, 1);
    }

    private void handleMainMenuCommand(int action) {
        switch (action) {
            case 0:
                AudioManager.getInstance().stop();
                GameState.startTransition(GameState.gameMode, 23,
                        40, 2, true);
                GameState.loadPending = false;
                break;
            case 1:
                if (GameClient.keyPart != 0) {
                    titleText = 253;
                    messageText = 328;
                    GameState.startTransition(GameState.gameMode, 74, 57,
                            3, true);
                    Assets.locked = false;

                } else {
                    titleText = 253;
                    messageText = 328;
                    GameState.startTransition(GameState.gameMode, 74, 51,
                            3, true);
                    Assets.locked = false;
                }
                break;
            case 2:
                GameState.startTransition(GameState.gameMode, 23,
                        -40, 2, true);
                GameState.loadPending = false;
                GameState.paused = true;
                break;
            case 3:
                                titleText = 30;
                                bodyText = 338;
                messageText = bodyText;
                GameState.startTransition(GameState.gameMode, 74, 51,
                        0, true);
                break;
            case 4:
                GameState.isDirty = true;
                GameState.startTransition(GameState.gameMode, 23,
                        -39, 2, true);
                break;
            case 5:
                enterScreenEx(51, 0, 0, 0, 0, 0,
                        0, 0, 0, 313, 46, false);
                setText(new StringBuffer().append(String.valueOf(Assets.texts[313])).append(Assets.suffix)
                        .append(String.valueOf(Assets.texts[314])).toString().toCharArray());
                GameState.startTransition(GameState.gameMode, 97, 51,
                        0, true);
                break;
            case 6:
                Assets.midlet.openUrl(
                                                        Config.serverUrl
                                                                        + "?dat=" + Assets.exportData(true));
                Display.running = false;
                Assets.nextState = 6;
                break;
            case 7:
                GameState.paused = false;
                GameState.pausing = false;
                frameTicks = GameState.sceneFrame;

                                titleText = 253;
                                bodyText = 299;
                messageText = 299;
                GameState.startTransition(GameState.gameMode, 107,
                        42, 2, true);
                break;
            case 8:
                GameState.startTransition(GameState.gameMode, 80,
                        -34, 3, true);
                break;
        }
    }

    private static void handleColorCommand(int theme) {
        Assets.paletteOffset = theme * 6;
        GameState.colorIndex = theme;
        Assets.colorTheme = theme;
        Display.themeColor = Assets.palette[19 + Assets.colorTheme];
        changeScreen(-40, 2);
        GameState.switchScreen(23, -1);
        Graphics graphics = Assets.buffer.getGraphics();
        drawFrame(graphics, 2, 2, 78, 79);
        Assets.theme.select(theme);
        // the chosen colour offset is persisted as a one-byte record
        byte[] record = new byte[1];
        record[0] = (byte) Assets.paletteOffset;
        Assets.saveRecord("color", record, 0);
        switch (theme) {
            case 0:
                Display.headerImage = ImageLoader.load("28.png");
                break;
            case 1:
                Display.headerImage = ImageLoader.load("34.png");
                break;
            case 2:
                Display.headerImage = ImageLoader.load("33.png");
                break;
            default:
                break;
        }
        graphics.setClip(2, 1, 79, 20);
        graphics.drawImage(Display.headerImage, 2, 1, 0);
    }

    private static void handleStatsCommand(int action) {
        switch (action) {
            case 0:
                changeScreen(-26, GameState.entryCount());
                GameState.switchScreen(69, 1);
                break;
            default:
                break;
        }
    }

    private void handleAttackCommand(int action) {
        int ptx = GameState.playerPosition[0] / 77;
        int pty = GameState.playerPosition[1] / 97;
        Display.bonusType = 0;
        int toTile =
                GameState.tileIndex(
                        GameState.targetPos[0] / 25,
                        GameState.targetPos[1] / 25);
        int rand = Math.abs(100 - GameState.luck) % 101;
        int chance = GameState.baseCost(80) + action * 10;
        if (!GameState.isWalkable(pty * 25 + ptx))
            chance = 200;
        if (chance > rand) {
            //lost the battle
            int rnd = chance % 2;
            enterScreenEx(35, 0, 0, 0, 0, 0, 0,
                    0, 0, 280 + rnd, titleText, false);
            GameState.switchScreen(88, -1);
            setArrowPositions(4, 171, -1, -1, 4, 198, -1, -1);
            GameState.money -= GameState.money * (30 + GameState.luck / 10) / 100;
            if (GameState.money < 0)
                GameState.money = 0;
            GameState.lastMove[3] = 0;
        } else {
            //won the battle
            int winnings =
                    (Assets.rewards[action << 1] * GameState.locations
                            [toTile * 10 + 2] / 100) >> 1;
            winnings += Assets.rewards[action << 1] * 100;
            GameState.money += winnings;
            GameState.addToCell(
                    Assets.rewards[action << 1],
                    toTile);
            GameState.lastMove[0] = (short) (ptx * 77);
            GameState.lastMove[1] = (short) (pty * 97);
            GameState.lastMove[2] = (short) winnings;
            GameState.lastMove[3] = 120;
            GameState.gameMode = 3;
            GameState.switchScreen(29, -1);
            GameState.locations[toTile * 10 + 2] += Assets.rewards[(action << 1) + 1];
        }
        GameState.refresh();
    }

    private static void handleSoundToggle(int action) {
        switch (action) {
            case 0:
                Assets.soundOn = true;

                                if (GameState.started) {
                                            AudioManager.getInstance().play(Assets.musicTrack, false, false);
                }
                break;
            case 1:
                Assets.soundOn = false;

                                            AudioManager.getInstance().stop();
                break;
        }
        if (GameState.started) {
            setArrowPositions(-1, -1, 141, 178, -1, -1, 29, 178);
            GameState.startTransition(GameState.gameMode, 24,
                    -18, 8, false);
        } else {
            changeScreen(-41, 5);
            GameState.switchScreen(23, -1);
        }
    }

    private void handleBuildingCommand(int action) {
        int nextScreen;
        switch (action) {
            case 0:
                currentAction = 14;
                Display.renderer.enterScreenEx(14, 2, 75, 73, 27, 27, Display.iconIndex * 27, 0,
                        1, 115, 117 + Display.iconIndex - 1, true);
                nextScreen = 54;
                break;
            case 1:
                changeScreen(-17, 2);
                int index = findBuildingOffset(GameState.playerPosition[0]
                                                                                        / 77, GameState.playerPosition[1]
                                                                                                                                                 / 97, GameState.targetPos[0]
                                                                                                                                                                                                                     / 25, GameState.targetPos[1]
                                                                                                                                                                                                                                                                                        / 25);
                originalSlot0 = GameState.itemSlots[index + 6];
                originalSlot1 = GameState.itemSlots[index + 7];
                nextScreen = 55;
                break;
            default:
                return;
        }
        GameState.switchScreen(nextScreen, 1);
    }

    // Returns the offset of the entry linking both tiles, or -1 if there is none.
    private static int findBuildingOffset(int fromX, int fromY, int toX, int toY) {
        for (int i = 0; i < 30; i++) {
            if ((GameState.itemSlots[i * 11 + 2] == fromX) &&
                    (GameState.itemSlots[i * 11 + 3] == fromY) &&
                    (GameState.itemSlots[i * 11 + 0] == toX) &&
                    (GameState.itemSlots[i * 11 + 1] == toY)) {
                return i * 11;
            }
        }
        return -1;
    }

    private void handleUnitsMenuCommand(int action) {
        int nextScreen;
        switch (action) {
            case 0:
                Display.targetIndex =
                        GameState.tileIndex(
                                GameState.targetPos[0] / 25,
                                GameState.targetPos[1] / 25);

                homeUnits = GameState.homeUnits();
                changeScreen(7, 0);
                titleText = 109;

                nextScreen = 27;
                break;
            case 1:
                nextScreen = 23;
                break;
            default:
                return;
        }
        GameState.switchScreen(nextScreen, 1);
    }

    private static void handleListKey(char key) {
        int newSelected;
        switch (key) {
            case '\u0005':
            case '2':
                newSelected = Display.selectedItem - 1;
                if (newSelected < 0)
                    return;
                break;
            case '\u0006':
            case '8':
                newSelected = Display.selectedItem + 1;
                if (newSelected > Display.itemCount)
                    return;
                break;
            default:
                return;
        }
        Display.selectedItem = newSelected;
    }

    public final void runPendingAction() {
        GameState.busy = false;
        switch (GameState.pendingCommand.action) {
            case 0:
                GameClient.sendAttack(targetTileY
                                                                                 * 25
                                                                                 + targetTileX, playerTileY
                                                                                                                    * 25
                                                                                                                    + playerTileX, unitCounts);
                break;
            case 1:
                GameState.clearWorld();
                Assets.saveGame();
                GameState.showScreen(15);
                break;
            case 3:
                GameClient.startRegistration(Assets.textInput.buffer.toString(), 0);
                break;
            case 4:
                GameState.showScreen(18);
                break;
            case 5:
                GameClient.startRegistration(Assets.textInput.buffer.toString(), 1);
                break;
            case 6:
                GameClient.sendBuyUnits(targetTileY
                                                                                * 25
                                                                                + targetTileX, unitCounts);
                break;
            case 7:
                for (int i = 0; i < 4; i++) {
                    cursorCell[i] = unitCounts[i];
                }
                backupLevel = targetTileY
                                                    * 25
                                                    + targetTileX;
                GameClient.sendMoveUnits(targetTileY
                                                                                 * 25
                                                                                 + targetTileX, playerTileY
                                                                                                                    * 25
                                                                                                                    + playerTileX, unitCounts);
                break;
            case 14:
                {
                    int tx = GameState.targetPos[0] / 25;
                    int ty = GameState.targetPos[1] / 25;
                    int index = GameState.tileAt(tx, ty);
                    GameState.landFlags[index * 6 + 2] = 1;
                    GameState.landFlags[index * 6 + 3] = (byte) (planIndex + 1);
                    Assets.saveRecord("bm", GameState.landFlags, 0);
                    GameClient.sendStartPlan(ty
                                                                                * 25 + tx, planIndex);
                }
                break;
            case 15:
                {
                    int tx = GameState.targetPos[0] / 25;
                    int ty = GameState.targetPos[1] / 25;
                    int index = GameState.tileAt(tx, ty);
                    GameState.landFlags[index * 6 + 2] = 0;
                    planIndex = GameState.landFlags[GameState.currentSlot * 6 +
                            3] - 1;
                    Assets.saveRecord("bm", GameState.landFlags, 0);
                    GameClient.sendCancelPlan(ty
                                                                            * 25 + tx);
                }
                break;
            case 17:
                GameClient.startAccountCheck();
                break;
            case 18:
                {
                    int tx = GameState.playerPosition[0] / 25;
                    int ty = GameState.playerPosition[1] / 25;
                    GameClient.sendCoinAction(ty
                                                                                    * 25 + tx);
                }
                break;
            case 19:
                {
                    int[] stock = new int[5];
                    for (int i = 0; i < 5; i++) {
                        stock[i] = GameState.productStock[i];
                    }
                    stock[productIndex] = stock[productIndex] / 24 * 24;
                    stock[productIndex] += (investAmount / (Assets.productPrices[productIndex] * 1000)) *
                            24;
                    stock[productIndex] = stock[productIndex] % 101;
                    GameClient.sendProductLevels(stock);
                }
                break;
            case 20:
                GameClient.sendMessage(Assets.textInput.buffer.toString(), String.valueOf(nameText));
                break;
            case 22:
                GameClient.sendAddFriend(String.valueOf(nameText));
                GameState.needsRedraw = true;
                break;
            case 23:
                GameClient.sendRemoveFriend(String.valueOf(nameText));
                GameState.needsRedraw = true;
                break;
            case 24:
                {
                    int tx = GameState.targetPos[0] / 25;
                    int ty = GameState.targetPos[1] / 25;
                    GameClient.sendWriteNote(String.valueOf(GameState.pendingCommand.value),
                            ty
                                    * 25 + tx);
                }
                break;
            case 25:
                {
                    int tx = GameState.targetPos[0] / 25;
                    int ty = GameState.targetPos[1] / 25;
                    GameClient.sendReadNotes(ty
                                                                                         * 25 + tx);
                }
                break;
            case 26:
                GameState.isDirty = true;
                Assets.resetGame();
                GameClient.sendReset();
                break;
            case 27:
                GameClient.sendRankingRequest(rankingMode);
                break;
            case 28:
                GameState.showScreen(200);
                break;
            case 29:
                GameClient.sendMessage(Assets.textInput.buffer.toString(), String.valueOf(nameText));
                break;
            case 30:
                GameState.showScreen(18);
                break;
            default:
                return;
        }
        GameState.lastCommandTime = GameState.sceneFrame;
    }

    public final void selectTargetTile() {
        targetTileX = Display.cursorX / 25;
        targetTileY = Display.cursorY / 25;
        playerTileX = GameState.playerPosition[0] / 25;
        playerTileY = GameState.playerPosition[1] / 25;
        GameState.selectedSlot = GameState.tileIndex(targetTileX, targetTileY);

        Display.targetIndex =
                GameState.tileIndex(
                        targetTileX, targetTileY);

        int slotOffset =
                GameState.tileIndex(targetTileX,
                        targetTileY) * 6;

        for (int i = 0; i < 4; i++) {
            GameState.savedStock[i] = GameState.statTable[slotOffset + 2 + i];
        }

                titleText = 34;
        if (Display.pickIsMove) {
            homeUnits = GameState.homeUnits();
            changeScreen(16, 0);
        } else {
                        if (targetTileX != playerTileX || targetTileY != playerTileY) {
                homeUnits = GameState.homeUnits();
                changeScreen(8, 0);
            } else {
                return;
            }
        }
        GameState.selectionMode = 1;
        GameState.switchScreen(45, 1);
    }
}
