package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import res.Assets;

public final class ScreenRenderer {
    public static final int ROW_OFFSET = 9 + Assets.smallFont.height;
    public static final int[] frameCoords;
    public static final int[] colors;
    public static final int[] highlightColors;
    public static final int[] accentColors;
    public int cursor = 0;
    public int selectedIndex = 0;
    public static int level = 0;
    public int pageIndex = 0;
    public static int cursorMode = 0;
    public int gameState = 0;
    public static int digitIndex;
    public static int menuTimer;
    public static int fadeLevel2 = 0;
    public static int playerTileX;
    public static int hitCount;
    public static int scoreBase;
    public static int bonusPoints;
    public static int prevScrollOffset;
    public int scrollOffset = 0;
    public static int itemCount;
    public int anchorIndex = 0;
    public Image arrowImage;
    public static int cursorY;
    public int dialogOffset;
    public int dialogState = 0;
    public char[] digitBuf2 = new char[2];
    public char[] buttonLabel = new char[4];
    public char[] digitBuf5 = new char[5];
    public char[] bannerText;
    public int animFrame;
    public static boolean resetPending;
    public static int animFrame2;
    public static int cursorIndex;
    public static int itemCount2;
    public static int headerKey;
    public long animStartTime;
    public static long startTime;
    public long flashStartTime = 0;
    public int blinkIndex;
    public static boolean gameOver;
    public byte[] barHeights = new byte[6];
    public int swayOffset = 0;
    public int scrollX = 0;
    public int swayCycle = 0;
    public int swayDirection = 1;

    private void paintSlider(Graphics g) {
        g.setClip(0, 0, 176, 208);
        drawTitle(g, Assets.texts[headerKey]);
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
        // The flashing arrow is drawn only within 500 ms of flashStartTime.
        if (GameState.currentTime - flashStartTime < 500) {
            if (blinkIndex == 2) {
                sweep = level * 13;
            }
            // frameCoords holds six ints per arrow: clip x, clip y, the arrow's x and y inside
            // arrowSheet, then clip width and height. Arrow 2 follows the level marker, so it gets
            // the same level*13 shift.
            g.setClip(frameCoords[blinkIndex * 6] + sweep, frameCoords[(blinkIndex * 6) + 1], frameCoords[(blinkIndex * 6) + 4], frameCoords[(blinkIndex * 6) + 5]);
            // Offsetting the sheet by the arrow's position inside it lines that arrow up with the
            // clip window, so only that arrow shows.
            g.drawImage(Display.arrowSheet, (sweep + frameCoords[blinkIndex * 6]) - frameCoords[(blinkIndex * 6) + 2], frameCoords[(blinkIndex * 6) + 1] - frameCoords[(blinkIndex * 6) + 3], 0);
            if (GameState.currentTime - flashStartTime > 500) {
                flashStartTime = GameState.currentTime;
            }
        }
    }

    public final void paintMain(Graphics g) {
        drawTitle(g, Assets.texts[253]);
        paintPanelFrame(g);
        g.setClip(0, 0, 176, 208);
        g.setColor(-16777216);
        g.drawLine(87, 93, 139, 93);
        if (gameOver) {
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
        Assets.portraits.draw(g, portraitFrame - 1, 34, 93, (byte) 0);
        g.setClip(0, 0, 176, 208);
        g.setColor(-16777216);
        g.drawRect(34, 93, 50, 50);
        Assets.textFont.drawText(g, Assets.texts[255 + faceIndex], 34, 69, 106, 7, 3);
        Assets.textFont.drawText(g, new StringBuffer().append("\"").append(GameState.slotNames[GameState.currentSlot]).append("\"").toString().toCharArray(), 34, 78, 106, 7, 3);
        Assets.textFont.drawText(g, Assets.texts[254], 87, 113, 62, 10, 3);
        // While pendingByte names this slot, the live rating is shown instead of the stored byte.
        int rating = GameClient.pendingByte == GameState.currentSlot ? GameState.rating : GameState.slotData[((GameState.currentSlot - 1) << 1)];
        formatLeftNumber(rating, false);
        Assets.textFont.drawText(g, this.buttonLabel, 111, 126, 23, 7, 3);
        g.setClip(93, 122, 15, 16);
        // Star frames are 15 px apart and each covers 34 rating points: 0..33 is frame 0, 34..67
        // is frame 1 and 68..101 is frame 2.
        g.drawImage(Display.starImage, 93 - (rating / 34 * 15), 122, 0);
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
        // recordValues holds six values per record, and level picks one of the four from offset 2
        // on.
        setDigits(GameState.recordValues[(Display.recordIndex * 6) + 2 + level]);
        Assets.smallFont.drawText(g, this.digitBuf2, 99, 66, 13, 11, 3);
        setDigits(digitIndex);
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
            if (GameState.entryNames[i % itemCount] != null) {
                Assets.textFont.drawText(g, GameState.entryNames[i % itemCount].toCharArray(), 34, 75 + slotOffset, 105, 7, 3);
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
            Assets.textFont.drawText(g, new StringBuffer().append("$").append(String.valueOf(GameState.priceTable[i % (itemCount + 1)] * 100)).toString().toCharArray(), 90, 74 + slotOffset, 28, 9, 10);
            slotOffset += 17;
        }
        paintSlots(g);
        paintHighlight(g);
    }

    public static void paintStatusBox(Graphics g) {
        drawFrame(g, 34, 82, 108, 43);
        g.setColor(Assets.palette[Assets.paletteOffset + 2]);
        g.fillRect(34, 82, 108, 43);
        Assets.smallFont.drawText(g, Assets.texts[260 + cursorMode], 34, 88, 108, 7, 3);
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
        // npcData holds six bytes per NPC. Byte 3 is a price type counted from 1, and bytes 4
        // onward hold the player's price as an int. The table price is scaled by 100 to match it.
        int userPrice = GameState.priceTable[GameState.npcData[(GameState.currentNpc * 6) + 3] - 1] * 100;
        int playerPrice = GameState.readInt(GameState.npcData, (GameState.currentNpc * 6) + 4);
        // Frame 1 means the prices are equal, 2 means the player is cheaper and 0 means dearer.
        int starFrame = playerPrice == userPrice ? 1 : playerPrice < userPrice ? 2 : 0;
        g.setClip(129, 65, 15, 16);
        g.drawImage(Display.starImage, 129 - (starFrame * 15), 65, 0);
        Assets.smallFont.drawText(g, Assets.texts[260 + GameState.npcData[(GameState.currentNpc * 6) + 3] - 1], 34, 75, 108, 8, 3);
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
        // The slot just before anchorIndex is the summary, which lists every entry. Any other slot
        // shows details of selectedIndex.
        if (selectedIndex == anchorIndex - 1) {
            Assets.smallFont.drawText(g, Assets.texts[277], 74, 79, 54, 7, 3);
            int pageCount = GameState.entryCount();
            int gridCol = 0;
            int gridRow = 0;
            for (int pp = 0; pp < pageCount; pp++) {
                drawFrame(g, 34 + (gridCol * 23), 114 + (gridRow * 18), 16, 7);
                g.setColor(Assets.palette[Assets.paletteOffset + 2]);
                g.fillRect(34 + (gridCol * 23), 114 + (gridRow * 18), 16, 7);
                formatLeftNumber(GameState.entryData[(pp * 10) + 1] * 25 + GameState.entryData[pp * 10] + 1, false);
                // Each entry is ten bytes. Byte 0 becomes a letter from 'A' and byte 1 a two-digit
                // number of row+1, so column 2, row 8 reads "C,09". Only row+1 up to 99 fits in
                // the two digits.
                this.buttonLabel[0] = (char) (GameState.entryData[pp * 10] + 65);
                this.buttonLabel[2] = (char) (((GameState.entryData[(pp * 10) + 1] + 1) / 10) + 48);
                this.buttonLabel[3] = (char) (((GameState.entryData[(pp * 10) + 1] + 1) % 10) + 48);
                this.buttonLabel[1] = ',';
                Assets.smallFont.drawText(g, this.buttonLabel, 34 + (gridCol * 23), 114 + (gridRow * 18), 16, 7, 3);
                // Five cells per row at a 23 px pitch. After the fifth cell the rest go on the
                // second row, 18 px lower.
                if (++gridCol == 5) {
                    gridCol = 0;
                    gridRow = 1;
                }
            }
            return;
        }
        this.buttonLabel[0] = (char) (GameState.entryData[(selectedIndex * 10) + 0] + 65);
        this.buttonLabel[2] = (char) (((GameState.entryData[(selectedIndex * 10) + 1] + 1) / 10) + 48);
        this.buttonLabel[3] = (char) (((GameState.entryData[(selectedIndex * 10) + 1] + 1) % 10) + 48);
        this.buttonLabel[1] = ',';
        Assets.smallFont.drawText(g, this.buttonLabel, 74, 79, 54, 7, 3);
        drawFrame(g, 34, 109, 108, 29);
        g.setColor(Assets.palette[Assets.paletteOffset + 2]);
        g.fillRect(34, 109, 108, 29);
        g.setClip(36, 110, 27, 27);
        // Only the last three list positions pick a detail panel. Other positions leave the box
        // empty.
        switch (level - (itemCount - 3)) {
            case 0:
                g.drawImage(Display.panelIcons, -72, 83, 0);
                byte compliance = GameState.entryData[(selectedIndex * 10) + 2];
                Assets.smallFont.drawText(g, Assets.texts[278], 60, 114, 80, 7, 3);
                g.setClip(0, 0, 176, 208);
                drawBar(g, 76, 125, compliance);
                int remapStars = compliance / 34 > 3 ? 2 : compliance / 34;
                g.setClip(129, 124, 15, 16);
                g.drawImage(Display.starImage, 129 - (remapStars * 15), 124, 0);
                return;
            case 1:
                g.drawImage(Display.panelIcons, -72, 110, 0);
                Assets.smallFont.drawText(g, Assets.texts[270], 60, 114, 80, 7, 3);
                int npcForPriceType = GameState.findNpc(GameState.entryData[(selectedIndex * 10) + 0], GameState.entryData[(selectedIndex * 10) + 1]);
                Assets.smallFont.drawText(g, Assets.texts[260 + GameState.npcData[(npcForPriceType * 6) + 3] - 1], 60, 124, 80, 7, 3);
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
        if (GameState.currentTime - this.animStartTime > 100) {
            this.animStartTime = GameState.currentTime;
            for (int i = 0; i < 3; i++) {
                byte[] heights = this.barHeights;
                int slot = i << 1;
                heights[slot] = (byte) (heights[slot] + this.barHeights[(i << 1) + 1]);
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
        for (int i3 = 0; i3 < 3; i3++) {
            // Each line is drawn its offset in pixels above the top of the black band at y=167.
            g.drawLine(0, 167 - this.barHeights[i3 << 1], 176, 167 - this.barHeights[i3 << 1]);
        }
        Assets.animSprites.draw(g, animFrame2, 126, 158, (byte) 0);
        drawSelection(g, 20, 172, 105, 31);
        Display.drawWrappedText(g, Assets.texts[itemCount2], 20, 172, 105, 31, 3, true);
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
        if (GameState.currentTime - this.animStartTime > 100) {
            this.animStartTime = GameState.currentTime;
            for (int i = 0; i < 3; i++) {
                byte[] heights = this.barHeights;
                int slot = i << 1;
                heights[slot] = (byte) (heights[slot] + this.barHeights[(i << 1) + 1]);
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
        for (int i3 = 0; i3 < 3; i3++) {
            g.drawLine(0, 167 - this.barHeights[i3 << 1], 176, 167 - this.barHeights[i3 << 1]);
        }
        Assets.animSprites.draw(g, animFrame2, 126, 158, (byte) 0);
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
        // Three rows are visible from scrollOffset, wrapping modulo itemCount. The row equal to
        // level gets the highlight colours.
        for (int i = scrollOffset; i < scrollOffset + (itemCount > 3 ? 3 : itemCount); i++) {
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
        // playerPosition is in pixels, and dividing by 25 gives the tile that is priced.
        int price = GameState.priceAt(GameState.playerPosition[0] / 25, GameState.playerPosition[1] / 25);
        paintSlider(g);
        drawDigitRow(g, 87, 133, price);
        g.setColor(colors[level]);
        g.fillRect(104, 71, 32, 11);
        g.setColor(-16777216);
        g.drawRect(104, 71, 32, 11);
        Assets.smallFont.drawText(g, new StringBuffer().append("$").append(String.valueOf(menuTimer)).toString().toCharArray(), 50, 135, 36, 8, 6);
        // basePrices is read in reverse order of level (level 0 uses index 3), so level must stay
        // within 0..3.
        formatRightNumber(Assets.basePrices[3 - level] * 100, true);
        Assets.smallFont.drawText(g, this.digitBuf5, 106, 71, 32, 11, 6);
        // Up to three lock icons are drawn 3 px apart and overlap, whatever digitIndex goes above
        // 3.
        for (int i = 0; i < (digitIndex < 3 ? digitIndex : 3); i++) {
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
        // frame 17 px apart, and scrollX runs 0..5.
        if (GameState.currentTime - startTime > 150) {
            startTime = GameState.currentTime;
            this.swayOffset += this.swayDirection;
            this.swayCycle = (this.swayCycle + 1) % 3;
            this.scrollX = (this.scrollX + 1) % 6;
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
            g.clipRect(28 + this.scrollX + offset, 76, advance, 7);
            g.drawImage(Display.iconSheet, (-91 + offset) + this.scrollX, 67, 0);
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
}
