package app.ui;

import javax.microedition.lcdui.Graphics;

import res.Assets;

public final class ScreenRenderer {

   public static final int     ROW_OFFSET      = 9 + Assets.font.height;
   public static final byte[]  digitSlots      = {11, 6, 13, 12, 7};
   public static int[]         frameCoords;
   public static byte[]        iconCodes;
   public static byte[]        rectCoords;
   public static int[]         lineColors;
   public static int[]         highlightColors;
   public static int[]         accentColors;
   public static long          frameTicks;
   public static int           selectedOption;
   public int                  cursor          = 0;
   public static int           level;
   public int                  scrollOffset    = 0;
   public static int           itemCount;
   public int                  anchorIndex     = 0;
   public static int           labelY;
   public int                  focusIndex      = -1;
   public static int           fadeLevel;
   public static int           cursorHeight;
   public static int           currentAction;
   // Slide direction of the background, 1 or -1
   public static int           cursorY;
   public int                  dialogOffset;
   public char[]               buttonLabel     = new char[4];
   public char[]               bannerText;
   public char[]               editText;
   public static byte[]        bitmapBytes;
   public static boolean       confirmed;
   public static int           headerKey;
   public static int           itemLimitCopy;
   public int                  lastPressed     = 0;
   public boolean              altMode         = false;
   public int                  retryCount      = 0;
   public static int           rowCount;
   public static int           itemsPerRow;
   public static int           activeIndex;
   public static char[][]      labelPages;
   public static long          startTime;
   public static int           activeIndex2;
   public static int           activeSlot;
   public int                  iconX           = 0;
   public int                  iconY           = 0;
   public int                  arrowX          = 0;
   public int                  arrowBaseY      = 0;
   public int                  arrowEndY       = 0;
   public int                  menuTopY        = 0;
   public int                  contentTop      = 0;
   public int                  barMaxValue     = 0;
   public static boolean       isFirstFrame;
   public int                  altCount        = 0;

   public static void drawScrollBackground(Graphics graphics) {
      int clipEnd = 0;
      int clipStart = 176;
      if (cursorY == -1) {
         clipEnd = 176;
         clipStart = -176;
      }

      graphics.setClip(0, 0, 176, 208);

      for (int l = clipEnd; cursorY * l <= cursorY * clipStart; l += 176 * cursorY) {
         Assets.backgroundSprite.paint(graphics, 0, 26 - l + Display.slideOffset * cursorY, 36, (byte) 0);
      }
   }

   public static void drawFooter(Graphics graphics) {
      int clipEnd = 0;
      if (cursorY == -1) {
         clipEnd = 146;
      }

      int realY = clipEnd + Display.slideOffset * cursorY;
      graphics.setClip(0, 0, 176, 208);
      Assets.backgroundSprite.paint(graphics, 0, 26 + realY, 36, (byte) 0);
      graphics.setClip(0, 0, 176, 208);
   }

   public final void drawHeader(Graphics graphics) {
      drawTextPanel(graphics, 0, 0, Assets.strings[headerKey], Assets.strings[itemLimitCopy]);
   }

   public final void drawConfirmBox(Graphics graphics) {
      if (Assets.textInput.text.length() > 15) {
         Assets.textInput.text.delete(15, Assets.textInput.text.length());
      }

      if (currentAction == 46) {
         drawTitle(graphics, Assets.strings[305]);
         itemLimitCopy = 306;
      } else if (currentAction == 27) {
         if (Assets.textInput.text.length() >= 8) {
            Assets.textInput.text.delete(8, Assets.textInput.text.length());
         }

         drawTitle(graphics, Assets.strings[155]);
         itemLimitCopy = 156;
      } else {
         drawTitle(graphics, Assets.strings[142]);
         itemLimitCopy = 143;
      }

      drawFrame(graphics, 34, 82, 108, 47);
      graphics.setColor(Assets.palette[Assets.paletteBase + 2]);
      graphics.fillRect(34, 82, 108, 47);
      graphics.setColor(Assets.palette[Assets.paletteBase + 5]);
      graphics.fillRect(46, 111, 83, 9);
      graphics.setColor(Assets.palette[Assets.paletteBase + 4]);
      graphics.drawRect(46, 111, 83, 9);
      char[] inputChars = GameState.inputField.text.toString().toCharArray();
      if (GameState.currentTime - startTime < 500L) {
         graphics.fillRect(46 + Assets.font.charsWidth(inputChars) + 2, 111 + 6, 5, 2);
      } else if (GameState.currentTime - startTime > 1000L) {
         startTime = GameState.currentTime;
      }

      Assets.font.drawText(graphics, Assets.strings[itemLimitCopy], 42, 88, 100 - 9, 16, 3);
      Assets.font.drawText(graphics, inputChars, 48, 112, 100 - 17, 9, 6);
   }

   // Lays out the scroll bar once, until activeIndex2 is reset to -1
   private void computeLayout(int x, int y, int width, int height) {
      if (activeIndex2 == -1) {
         activeIndex2 = x + width - 2 - 11;
         iconX = activeIndex2;
         iconY = y + 2;
         activeSlot = y + height - 6 - 2;
         menuTopY = activeIndex2 + 5 - 2;
         contentTop = iconY + 6 + 2;
         barMaxValue = activeSlot - contentTop - 2;
         arrowX = menuTopY + 2 - 3;
         arrowBaseY = contentTop;
         arrowEndY = contentTop + barMaxValue;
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

      activeIndex2 = -1;
      drawArrows(graphics, 30, 82, boxWidth, boxHeight);
   }

   private void drawArrows(Graphics g, int x, int y, int w, int h) {
      this.computeLayout(x, y, w, h);

      if (Display.pageCount >= 2) {
         // Track
         g.setClip(0, 0, 176, 208);
         g.setColor(-16777216);
         g.drawLine(menuTopY + 2, contentTop, menuTopY + 2, contentTop + barMaxValue);
         g.drawLine(menuTopY - 1 + 5, contentTop, menuTopY - 1 + 5, contentTop + barMaxValue);

         g.drawLine(menuTopY + 3, contentTop - 5, menuTopY + 5, contentTop - 3);
         g.drawLine(menuTopY + 1, contentTop - 3, menuTopY + 3, contentTop - 5);

         g.drawLine(menuTopY + 3, contentTop + barMaxValue + 5, menuTopY + 5, contentTop + barMaxValue + 3);
         g.drawLine(menuTopY + 1, contentTop + barMaxValue + 3, menuTopY + 3, contentTop + barMaxValue + 5);
      }
   }

   private void drawSelection(Graphics g, int x, int y, int w, int h) {
      this.computeLayout(x, y, w, h);
      if (Display.pageCount >= 2) {
         g.setClip(0, 0, 176, 208);
         g.setColor(-16777216);
         g.fillRect(menuTopY, contentTop, 5, barMaxValue);

         paintSlots(g);
         paintHighlight(g);
      }
   }

   private void drawScrollIndicator(Graphics g, int x, int y, int w, int h) {
      this.computeLayout(x, y, w, h);
      if (Display.pageCount >= 2) {
         // Track
         g.setClip(0, 0, 176, 208);
         g.setColor(Assets.palette[Assets.paletteBase + 2]);
         g.fillRect(menuTopY, contentTop, 5, barMaxValue);

         // Up arrow
         g.setClip(iconX, iconY, 11, 6);
         g.drawImage(Display.scrollBarImage, iconX - 0, iconY - 0, 0);
         // Down arrow
         g.setClip(activeIndex2, activeSlot, 11, 6);
         g.drawImage(Display.scrollBarImage, activeIndex2 - 0, activeSlot - 5, 0);

         // Slider
         int arrowOffset = Display.scrollPosition * barMaxValue / Display.scrollTotal;
         if (Display.scrollPosition == Display.scrollTotal - Display.scrollVisible) {
            arrowOffset = arrowEndY - arrowBaseY - 5;
         }

         g.setClip(arrowX, arrowBaseY + arrowOffset, 7, 5);
         g.drawImage(Display.scrollBarImage, arrowX - 13, arrowBaseY + arrowOffset - 11, 0);
      }
   }

   private static boolean isVisibleY(int y) {
      return y >= 60 && y < 60 + 81;
   }

   public final void drawNumberGrid(Graphics graphics) {
      drawTitle(graphics, Assets.strings[45]);
      int value = level;
      int col = 0;
      int highlightValue = 0;
      int idx = 0;
      int total = rowCount * 24;

      graphics.setClip(0, 0, 176, 208);
      graphics.setColor(-1);
      graphics.fillRect(30, 60 + 3, 116, 83);

      for (int y = 0; y < total; y += 24) {
         int rowIdx = idx / itemsPerRow;
         int rawNum = rowIdx + 1;
         int baseX = 30;
         int baseY = 60;
         ++col;

         graphics.setClip(30, 60 + 9, 116, 71);
         if (activeIndex > 6 && col == 6) {
            y += 12;
         }

         int r;
         for (r = 0; r < rectCoords.length >> 2; ++r) {
            if (activeIndex - 1 == rowIdx || rowIdx == 5 && highlightValue == 0) {
               rawNum = activeIndex;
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
            graphics.drawLine(baseX + iconCodes[r << 2], baseY + iconCodes[(r << 2) + 1] + y - value, baseX + iconCodes[(r << 2) + 2], baseY + iconCodes[(r << 2) + 3] + y - value);
         }

         if (activeIndex == rawNum && activeIndex > 6) {
            y -= 12;
            graphics.setColor(-16777216);
            graphics.drawLine(baseX + iconCodes[0] + 6, baseY + iconCodes[1] + y - value + 6, baseX + iconCodes[2] - 12, baseY + iconCodes[1] + y - value + 6);
            y += 12;
         }

         if (isVisibleY(60 + 11 + y - value)) {
            Assets.smallFont.drawText(graphics, String.valueOf(rawNum).toCharArray(), baseX + 1, baseY + 11 + y - value, 31, 10, 3);
         }

         if (isVisibleY(60 + 11 + y - value)) {
            Assets.smallFont.drawText(graphics, labelPages[idx], baseX + 32, baseY + 11 + y - value, 61, 10, 3);
         }

         if (isVisibleY(60 + 11 + y - value) && isVisibleY(60 + 22 + y - value)) {
            Assets.smallFont.drawText(graphics, labelPages[idx + 1], baseX + 1, baseY + 22 + y - value, 31, 8, 3);
         }

         if (isVisibleY(60 + 22 + y - value)) {
            Assets.smallFont.drawText(graphics, labelPages[idx + 5], baseX + 32, baseY + 22 + y - value, 60, 8, 6);
         }

         if (isVisibleY(60 + 22 + y - value)) {
            Assets.smallFont.drawText(graphics, labelPages[idx + 6], baseX + 96, baseY + 22 + y - value, 19, 8, 3);
         }

         idx += itemsPerRow;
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
      graphics.setColor(Assets.palette[Assets.paletteBase + 1]);
      graphics.fillRect(33, 75, 108 + 2, 55 + 4);
      if (Display.pageCount < 2 && isFirstFrame) {
         Display.lineCache = (short[][]) null;
         Display.drawPagedText(graphics, body, 38, 77, 108 - 10, 55, 3, true);
      } else {
         if (isFirstFrame) {
            Display.lineCache = (short[][]) null;
            isFirstFrame = false;
         }

         Display.drawPagedText(graphics, body, 33, 78, 108 - 10, 55, 3, true);
      }

      this.drawScrollIndicator(graphics, 33, 75, 110, 59);
   }

   private void drawHighlightBar(Graphics graphics, int offset) {
      graphics.setColor(Assets.palette[Assets.paletteBase + 5]);
      int yPos = GameState.menuTop + (offset - scrollOffset * ROW_OFFSET);
      graphics.fillRect(38, yPos, 100, 7);
      graphics.setColor(Assets.palette[Assets.paletteBase + 4]);
      graphics.drawRect(37, yPos - 1, 101, 8);
   }

   public final void drawDetailPanel(Graphics graphics) {
      drawTitle(graphics, Assets.strings[253]);
      drawFrame(graphics, 34, 71, 108, 27);
      drawFrame(graphics, 34, 108, 108, 27);
      graphics.setColor(Assets.palette[Assets.paletteBase + 1]);
      graphics.fillRect(34, 71, 108, 27);
      graphics.fillRect(34, 108, 108, 27);
      Assets.font.drawText(graphics, Assets.strings[292], 65, 112, 81 - 4, 7, 3);
      formatLeftNumber(GameState.money, false);
      Assets.font.drawText(graphics, buttonLabel, 61, 123, 81, 7, 3);
      drawColorSwatches(graphics, 77, 86);
      drawDigits(graphics, 77, 86);
      Assets.font.drawText(graphics, Assets.strings[364], 64, 72, 81 - 6, 18 - 4, 3);
      graphics.setClip(34, 71, 27, 27);
      graphics.drawImage(Display.itemIcons, 7, 44, 0);
      graphics.setClip(34 + 2, 108 + 2, 20, 26);
      graphics.drawImage(Display.characterImage, -38, 110, 0);
   }

   public final void drawStatusLabel(Graphics graphics, int panelX, int panelY, char[] statusText) {
      if (currentAction != -18) {
         drawTitle(graphics, statusText);
         drawHighlightBar(graphics, labelY);
         if (confirmed) {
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
            if (altMode) {
               currentLevel = altCount;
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
               Assets.largeFont.drawText(graphics, Assets.strings[41 + currentLevel], 35 + halfWidth * slot + lastPressed * retryCount, textY, halfWidth, 50, 3);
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
            graphics.setColor(Assets.palette[Assets.paletteBase + 2]);
            graphics.fillRect(34, 65, 108, 27);
            Assets.font.drawText(graphics, ("$" + String.valueOf(100 * Assets.prices[level])).toCharArray(), 61, 64, 81, 27, 3);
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

      for (int i = scrollOffset; i < scrollOffset + (itemCount > 3 ? 3 : itemCount); ++i) {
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

      for (int i = scrollOffset; i < scrollOffset + (itemCount > 3 ? 3 : itemCount); ++i) {
         Assets.smallFont.drawText(graphics, Assets.strings[baseIdx + i % itemCount], x, yPos, 100, 7, fontId);
         yPos += ROW_OFFSET;
      }
   }

   private void drawRowLabels(Graphics graphics, int x, int y, int w, int h, int baseIdx) {
      int yPos = y;

      for (int i = scrollOffset; i < scrollOffset + (itemCount > 3 ? 3 : itemCount); ++i) {
         Assets.font.drawText(graphics, Assets.strings[baseIdx + i % itemCount], x, yPos, w, h, 3);
         yPos += ROW_OFFSET;
      }
   }

   private static int sumImageBytes() {
      int sum = 0;

      for (int i = 0; i < bitmapBytes.length; ++i) {
         sum += bitmapBytes[i];
      }

      return sum;
   }

   private static int sumStats() {
      int sum = 0;

      for (int i = 0; i < 3 + 1; ++i) {
         sum += GameState.stats[2 + Display.selectedCharacter * 6 + i];
      }

      return sum;
   }

   private static int adjustByKind(int balance, int kind, char currency) {
      int result = kind;
      if (balance == 0) {
         return 0;
      } else {
         switch (currency) {
            case '\u0003':
               result = Assets.scaleValue(balance, kind, 5, true);
               break;
            case '\u0004':
               result = Assets.scaleValue(balance, kind, 6, true);
            default:
         }
         return result;
      }
   }

   private static boolean isUpperAlnum() {
      for (int i = 0; i < Assets.textInput.text.length(); ++i) {
         if ((Assets.textInput.text.charAt(i) < 'A' || Assets.textInput.text.charAt(i) > 'Z') && (Assets.textInput.text.charAt(i) < '0' || Assets.textInput.text.charAt(i) > '9')) {
            return false;
         }
      }

      return true;
   }
}
