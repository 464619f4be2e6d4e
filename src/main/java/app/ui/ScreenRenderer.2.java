package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import zm.Assets;

/**
 * Paints the menu and status screens. Every full-screen clip reset uses 176x208, so layouts assume
 * that screen size. Many fields are static and shared between all instances.
 */
public final class ScreenRenderer {
	/**
	 * Assets.font must be loaded before this class initialises, because the row offset is fixed
	 * from its line height at that point.
	 */
	public static final int ROW_OFFSET = 9 + Assets.font.lineHeight;

	public static final int[] highlightColors;
	public static final int[] accentColors;

	public int cursorColumn = 0;

	public static int currentMode;

	public int menuState = 0;

	public int cursor = 0;

	public int selectedIndex = 0;

	public static int level;

	public int gameState = 0;

	public Image arrowImage;

	public static int currentAction;

	public static int cursorY;

	public int dialogOffset;

	public int dialogState = 0;

	public char[] buttonLabel = new char[4];

	public char[] digitBuf5 = new char[5];

	public char[] bannerText;

	public int animFrame;

	public int animOffset;

	public static char[][] textPages;

	public static final short[] clipSizes;

	public static final short[] clipPositions;

	public static int animFrame2;

	public static int cameraX;

	public static int clipWidth;

	public static int clipHeight;

	public static int imageX;

	public static int cameraY;

	public static boolean panelVisible;

	public static int itemCount2;

	public static int headerKey;

	public long animStartTime;

	public static int heroIndex;

	public static long startTime;

	public long flashStartTime = 0L;

	public int blinkIndex;

	public static int elapsedTime;

	public byte[] barHeights = new byte[6];

	public int arrowBaseY = 0;

	public int barMaxValue = 0;

	public static int frameCounter;

	public final void paintStats(Graphics g) {
		drawTitle(g, Assets.texts[115]);
		drawFrame(g, 34, 65, 108, 29);
		drawFrame(g, 34, 100, 108, 11);
		drawFrame(g, 34, 117, 108, 11);
		drawFrame(g, 34, 134, 108, 11);
		g.setColor(Assets.palette[Assets.paletteBase + 1]);
		g.fillRect(34, 65, 108, 29);
		g.fillRect(34, 100, 108, 11);
		g.fillRect(34, 117, 108, 11);
		g.fillRect(34, 134, 108, 11);

		g.setClip(35, 66, clipWidth, clipHeight);
		g.drawImage(Display.viewImage, 35 - imageX, 66 - cameraY, 0);
		g.setClip(66, 68, 9, 12);
		g.drawImage(Display.iconImage, 66, 68, 0);

		Assets.font.drawText(g, Assets.texts[28], 60, 66, 81, 15, 3);

		drawBar(g, 71, 82, GameState.unitStats[GameState.unitOffset + 10]);
		// The stat at offset 8 is 1-based and picks a block of six texts; the stat at offset 6
		// picks within the block. For example, 2 and 3 give text 80.
		Assets.font.drawText(g, Assets.texts[71 + (GameState.unitStats[GameState.unitOffset + 8] - 1) * 6
				+ GameState.unitStats[GameState.unitOffset + 6]], 89, 101, 55, 9, 3);

		// costTable holds 18 entries per stage and 6 per group within a stage. Display.stage must
		// be at least 1, or the index goes below the first row.
		int i = Display.stage - 1;

		Assets.font.drawText(g, Assets.texts[348], 34, 101, 45, 9, 6);
		Assets.font.drawText(g, Assets.texts[349], 34, 118, 55, 9, 6);
		Assets.font.drawText(g, ("$" + String.valueOf(
				Assets.costTable[i * 18 + GameState.unitStats[GameState.unitOffset + 7] * 6 + 3])).toCharArray(),
				122, 117, 15, 9, 3);

		Assets.font.drawText(g, Assets.texts[350], 34, 135, 55, 9, 6);

		int j;
		// The value is price × stat 10 minus cost × 10, floored at 0, and shown multiplied by 60.
		// For example, price 5, stat 20 and cost 3 give 100 - 30 = 70, shown as $4200.
		if ((j = Assets.costTable[i * 18 + GameState.unitStats[GameState.unitOffset + 7] * 6 + 3]
				* GameState.unitStats[GameState.unitOffset + 10]
				- Assets.costTable[i * 18 + GameState.unitStats[GameState.unitOffset + 6] * 6 + 2] * 10) < 0)
			j = 0;
		Assets.font.drawText(g, ("$" + String.valueOf(j * 60)).toCharArray(), 107, 135, 30, 9, 3);
	}

	private static void paintSlots(Graphics g) {
		// Each slot uses two clipPositions entries (screen x, y) and four clipSizes entries
		// (source x, source y, width, height). The image is shifted so only that source rectangle
		// shows at the clip.
		for (int i = 0; i < 4; i++) {
			// A position of -1 marks an empty slot.
			if (clipPositions[i << 1] == -1)
				continue;
			g.setClip(clipPositions[i << 1], clipPositions[(i << 1) + 1], clipSizes[(i << 2) + 2],
					clipSizes[(i << 2) + 3]);
			g.drawImage(Display.cursorImage, clipPositions[i << 1] - clipSizes[i << 2],
					clipPositions[(i << 1) + 1] - clipSizes[(i << 2) + 1], 0);
		}
	}

	private void paintHighlight(Graphics g) {
		// The highlight shows only during the first 500 ms after flashStartTime.
		if (GameState.now - flashStartTime >= 500L)
			return;
		if (clipPositions[blinkIndex << 1] == -1)
			return;
		g.setClip(clipPositions[blinkIndex << 1], clipPositions[(blinkIndex << 1) + 1],
				clipSizes[(blinkIndex << 2) + 2], clipSizes[(blinkIndex << 2) + 3]);
		// Drawing 25 pixels higher shows the frame that lies 25 pixels lower in cursorImage.
		g.drawImage(Display.cursorImage, clipPositions[blinkIndex << 1] - clipSizes[blinkIndex << 2],
				clipPositions[(blinkIndex << 1) + 1] - clipSizes[(blinkIndex << 2) + 1] - 25, 0);
	}

	public final void paintLevelPicker(Graphics g) {
		drawTitle(g, Assets.texts[149]);

		drawFrame(g, 34, 69, 108, 72);
		g.setColor(Assets.palette[Assets.paletteBase + 2]);
		g.fillRect(34, 69, 108, 72);
		g.setClip(59, 78, 54, 54);
		g.drawImage(Display.pictureFrame, 59, 78, 0);
		Assets.portraitSheet.drawSprite(g, level, 61, 80, (byte) 0);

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
		g.setColor(Assets.palette[Assets.paletteBase + 1]);
		g.fillRect(34, 67, 108, 74);
		Assets.font.drawText(g, Assets.texts[150], 38, 67, 100, 9, 3);

		for (int i = 0, k = 0; i < 3; k += 15, ++i) {
			g.setColor(-16777216);
			// This shadow sits 2 pixels below its row, and rows are 15 pixels apart. level must be
			// 0 to 2 to mark one of the three rows.
			g.fillRect(44, 89 + k + 2, 85, 9);

			g.setColor(Assets.palette[Assets.paletteBase + 1]);
			g.fillRect(46, 89 + k, 84, 9);
			g.setColor(Assets.palette[Assets.paletteBase]);
			g.drawRect(46, 89 + k, 84, 9);
		}

		g.setColor(Assets.palette[Assets.paletteBase + 5]);
		g.fillRect(46, 89 + 15 * level, 84, 9);
		g.setColor(Assets.palette[Assets.paletteBase + 4]);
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
		drawTitle(g, Assets.texts[54 + dialogState]);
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
		// durations/24 must stay between 0 and 9 for the character to be a digit.
		Assets.texts[345][1] = (char) (GameState.durations[dialogState] / 24 + '0');

		Assets.smallFont.drawText(g, Assets.texts[345], 93, 64, 105, 9, 2);

		drawRowBackgrounds(g, 35, 109 - ROW_OFFSET, 30 + ROW_OFFSET);
		drawRowTexts(g, 40, 111 - ROW_OFFSET, 30 + ROW_OFFSET, 4, 89);

		for (int i = 0; i < 3; ++i) {
			// The first character of texts 95 to 97 is overwritten on every paint, so each rating
			// digit must be 0 to 9.
			Assets.texts[95 + i][0] = (char)(Assets.ratingDigits[dialogState * 3 + i] + '0');
		}

		drawRowTexts(g, 136, 111 - ROW_OFFSET, 30 + ROW_OFFSET, 4, 95);
	}

	// Right-aligns v into buttonLabel, optionally prefixed with '$'.
	private void formatLeftNumber(int v, boolean dollar) {
		// The buffer is cleared first, so shorter numbers leave no stale digits. Every position is
		// a digit or '$' only for v from 0 to 999. For example, 42 with a dollar sign gives "
		// $42".
		this.buttonLabel[0] = ' ';
		this.buttonLabel[1] = ' ';
		this.buttonLabel[2] = ' ';
		this.buttonLabel[3] = ' ';
		if (v <= 9) {
			this.buttonLabel[0] = ' ';
			this.buttonLabel[1] = ' ';
			if (dollar)
				this.buttonLabel[2] = '$';
			this.buttonLabel[3] = (char) ('0' + v);
		} else if (v <= 99) {
			this.buttonLabel[0] = ' ';
			this.buttonLabel[1] = ' ';
			if (dollar)
				this.buttonLabel[1] = '$';
			this.buttonLabel[2] = (char) ('0' + v / 10);
			this.buttonLabel[3] = (char) ('0' + v % 10);
		} else if (v > 99) {
			this.buttonLabel[0] = ' ';
			if (dollar)
				this.buttonLabel[0] = '$';
			this.buttonLabel[1] = (char) ('0' + v / 100);
			this.buttonLabel[2] = (char) ('0' + v % 100 / 10);
			this.buttonLabel[3] = (char) ('0' + v % 100 % 10);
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
		drawTitle(g, Assets.texts[54 + dialogState]);
		paintPanelFrame(g);
		g.setColor(-1);
		g.setClip(0, 0, 176, 208);

		g.fillRect(35, 82, 106, 11);
		g.fillRect(35, 114, 106, 11);
		g.setColor(-16777216);
		g.drawRect(35, 82, 105, 11);
		g.drawRect(35, 114, 105, 11);

		Assets.smallFont.drawText(g, Assets.texts[64], 35, 85, 61, 7, 3);

		// frameCounter is added to the base value, and the sum must stay below 10 to print as one
		// digit.
		int stateIndex = GameState.durations[dialogState] / 24 + frameCounter;
		Assets.texts[345][0] = ' ';
		Assets.texts[345][1] = (char) (stateIndex + '0');

		Assets.smallFont.drawText(g, Assets.texts[345], 90, 83, 33, 11, 3);

		Assets.smallFont.drawText(g, Assets.texts[346], 35, 115, 54, 11, 3);
		Assets.smallFont.drawText(g, String.valueOf(elapsedTime).toCharArray(), 88, 115, 53, 11, 3);

		paintSlots(g);
		paintHighlight(g);
	}

	public final void paintPlayer(Graphics g) {
		drawTitle(g, Assets.texts[132]);
		drawFrame(g, 34, 70, 108, 38);
		drawFrame(g, 34, 115, 108, 27);
		g.setColor(Assets.palette[Assets.paletteBase + 2]);
		g.fillRect(35, 71, 106, 36);
		g.fillRect(35, 116, 106, 25);
		g.setColor(Assets.palette[Assets.paletteBase + 5]);
		g.fillRect(63, 81, 50, 9);
		g.setColor(Assets.palette[Assets.paletteBase + 4]);
		g.drawRect(63, 81, 50, 9);

		g.setClip(48, 82, 6, 11);
		g.drawImage(Display.cursorImage, 38, 82, 0);

		g.setClip(122, 82, 6, 11);
		g.drawImage(Display.cursorImage, 107, 82, 0);

		g.setClip(70, 77, 18, 18);
		g.drawImage(Display.badgeImage, 70, 77, 0);

		g.setClip(38, 121, 23, 12);
		g.drawImage(Display.iconImage, 33, 98, 0);

		Assets.font.drawText(g, Assets.texts[136], 81, 118, 60, 11, 6);
		// Grid coordinate shown as a letter, a comma and a two-digit number.
		Assets.font.drawText(g, (String.valueOf((char) (GameState.gridCoords[level * 10 + 0] + 65)) + ","
						+ String.valueOf(
								(char) (((GameState.gridCoords[level * 10 + 1] + 1) / 10 + 48)) + String
										.valueOf((char) (((GameState.gridCoords[level * 10 + 1] + 1) % 10) + 48)))
				).toCharArray(), 90, 81, 23, 9, 3);
		// heroStats at offset 3 is 1-based, so value 1 selects text 260.
		Assets.font.drawText(g, Assets.texts[GameState.heroStats[heroIndex * 6 + 3] + 260 - 1], 48, 97, 84, 9, 3);
		Assets.font.drawText(g, ("$" + String.valueOf(GameState.cash)).toCharArray(), 81, 129, 60, 9, 6);
	}

	public final void paintBanner(Graphics g) {
		drawTitle(g, Assets.texts[headerKey]);

		if (panelVisible) {
			drawFrame(g, 34, 65, 108, 43);
			g.setColor(Assets.palette[Assets.paletteBase + 1]);
			g.fillRect(34, 65, 108, 43);
			g.setClip(animFrame2, cameraX, clipWidth, clipHeight);
			g.drawImage(Display.viewImage, animFrame2 - imageX, cameraX - cameraY, 0);
		} else if (!panelVisible && currentAction == -16) {
			g.setClip(0, 0, 176, 208);

			g.setColor(-1);
			g.drawLine(32, 70, 143, 70);
			g.drawLine(32, 105, 143, 105);
			g.fillRect(32, 73, 112, 30);

			Assets.iconSheet.drawSprite(g, imageX, 63, cameraX, (byte) 0);
		} else {
			g.setClip(0, 0, 176, 208);

			g.setColor(-1);
			g.drawLine(32, 70, 143, 70);
			g.drawLine(32, 105, 143, 105);
			g.fillRect(32, 73, 112, 30);

			g.setClip(52, 80, 15, 16);
			g.drawImage(Display.alertIcon, 52, 80, 0);

			g.setClip(animFrame2, cameraX, clipWidth, clipHeight);
			Assets.iconSheet.drawSprite(g, imageX, animFrame2, cameraX, (byte) 0);
		}
		g.setClip(0, 0, 176, 208);
		drawHighlightBar(g, 122);
		drawRowLabels(g, 30, 122, 116, 7, itemCount2);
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
		if (GameState.now - startTime < 500L) {
			ar = (Assets.textInput.buffer.toString() + " ").toCharArray();
		} else if (GameState.now - startTime > 1000L) {
			ar = (Assets.textInput.buffer.toString() + " ").toCharArray();
			startTime = GameState.now;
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
		if (GameState.now - this.animStartTime > 100L) {
			this.animStartTime = GameState.now;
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
		Assets.portraitSheet.drawSprite(g, animFrame2, 126 + (animFrame % 2 << 1) + animOffset, 158 + animFrame / 2, (byte) 0);

		computeLayout(20, 172, 105, 31);
		// The scroll marker appears only when the text spans two or more pages.
		if (Display.pageCount >= 2) {
			g.setClip(0, 0, 176, 208);
			paintSlots(g);
			paintHighlight(g);
			// The marker position scales scrollPos into barMaxValue, and scrollRange must be
			// non-zero. For example, position 2, range 4 and maximum 20 give 10.
			l = Display.scrollPos * this.barMaxValue / Display.scrollRange;
			g.setClip(6, this.arrowBaseY + l, 7, 5);
			g.drawImage(Display.cursorImage, -7, this.arrowBaseY - 11 + l, 0);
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
		if (GameState.now - startTime < 500L) {
			ar = (Assets.textInput.buffer.toString() + " ").toCharArray();
		} else if (GameState.now - startTime > 1000L) {
			ar = (Assets.textInput.buffer.toString() + " ").toCharArray();
			startTime = GameState.now;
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
}
