package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.Assets;

public final class ScreenRenderer {
  public static final int LINE_OFFSET = 9 + Assets.metrics.height;
  public static final byte[] digitSlots = new byte[] {11, 6, 13, 12, 7};
  // The blank final tables are filled in by the class's static initializer.
  public static final int[] colors;
  public static final int[] highlightColors;
  public static final int[] accentColors;

  public int cursorCol = 0;

  public int cursorRow = 0;

  public static long frameTicks;

  public static int cursorHeight;

  public int cursorColumn = 0;

  public static int cursorWidth;

  public int cursorY2 = 0;

  public static int currentMode;

  public int menuState = 0;

  public int cursor = 0;

  public int selectedIndex = 0;

  public static int level;

  public int pageIndex = 0;

  public static int cursorMode;

  public int gameState = 0;

  public static int digitIndex;

  public static int menuTimer;

  public static int playerTileX;

  public static int hitCount;

  public static int scoreBase;

  public static int bonusPoints;

  public static int itemCount;

  public int anchorIndex = 0;

  public int focusIndex = -1;

  public Image arrowImage;

  public static int fadeLevel;

  public static int bannerHeight;

  public static int currentAction;

  public int dialogState = 0;

  public char[] buttonLabel = new char[4];

  public char[] editText;

  public static final short[] layoutTable;

  public static byte[] bitmapBytes;

  public static byte[] cursorCell;

  public static int backupLevel;

  public static int itemCount2;

  public static int headerImageIndex;

  public static int itemLimitCopy;

  public long flashStartTime = 0L;

  public static int elapsedTime;

  public static boolean gameOver;

  public int menuStage = 0;

  private void dispatchCommand(int action) {
    switch (currentAction) {
      case -41:
        handleStartCommand(action);
        break;
      case -40:
        handleResumeCommand(action);
        break;
      case -39:
        switch (action) {
          case 0:
            menuStage = 1;
            GameState.waitingForInput = false;
            if (GameClient.isOnline) {
              GameState.messageQueue.addElement(new Command(null, null, null, 30));
              Assets.syncPending = true;
            }
            GameState.messageQueue.addElement(new Command(null, null, null, 27));
            break;
          case 1:
            if (GameClient.isOnline) {
              GameState.messageQueue.addElement(new Command(null, null, null, 30));
            }
            GameState.messageQueue.addElement(new Command(null, null, null, 27));
            GameState.waitingForInput = false;
            menuStage = 2;
            break;
          default:
            break;
        }
        break;
      case -38:
        handleQuitCommand(action);
        break;
      case -37:
        handleLoadCommand(action);
        break;
      case -35:
        handleSaveCommand(action);
        break;
      case -34:
        handleLanguageCommand(action);
        break;
      case -29:
        handleOrderCommand(action);
        break;
      case -25:
        handleStatsCommand(action);
        break;
      case -23:
        if (level != Display.targetIndex) {
          GameState.selectedSlot = level;
          int slotOffset = GameState.selectedSlot * 6;
          for (int i = 0; i < 4; i++) {
            GameState.ownerCode[i] = GameState.slotData[slotOffset + 2 + i];
          }
          changeScreen(16, 0);
          GameState.queueScreen(45, 0x1);
        }
        break;
      case -22:
        handleAttackCommand(action);
        break;
      case -20:
        handleSoundToggle(action);
        break;
      case -18:
        handleNavigateCommand(action);
        break;
      case -16:
        handleDetailCommand(action);
        break;
      case -14:
        {
              Assets.screenText[61][29] = (char) ((Assets.prices[action] / 100) + '0');
              if (Assets.screenText[61][29] == '0') {
                  Assets.screenText[61][29] = ' ';
              }

              Assets.screenText[61][30] = (char) (((Assets.prices[action] % 100) / 10) + '0');
              Assets.screenText[61][31] = (char) (((Assets.prices[action] % 100) % 10) + '0');

          if (GameState.money >= Assets.prices[action] * 100) {
                changeScreen(12, 0);
                GameState.queueScreen(53, 1);
                itemCount = 3;

          } else {
            changeScreen(64, 0);
            GameState.queueScreen(86, 1);
          }
        }
        break;
      case -12:
        handleBackCommand(action);
        break;
      case -5:
        handleSelectCommand(action);
        break;
      case -4:
        handleHelpCommand(action);
        break;
      case -2:
        handleConfirmCommand(action);
        break;
      case -1:
        enterScreenEx(8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 104, false);
        GameState.queueScreen(45, 1);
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

  public static void restoreColors() {
    GameState.targetPos[0] = GameState.playerPos[0];
    GameState.targetPos[1] = GameState.playerPos[1];
    GameState.lastSpawn[0] = GameState.spawn[0];
    GameState.lastSpawn[1] = GameState.spawn[1];
    GameState.savedPos[0] = GameState.homePos[0];
    GameState.savedPos[1] = GameState.homePos[1];
  }

  private void handleOrderCommand(int action) {
    int nextScreen;
    switch (action) {
      case 0:
        changeScreen(-26, GameState.getCount());
        nextScreen = 69;
        break;
      case 1:
                  int dx = GameState.targetPos[0] / 25;
          int dy = GameState.targetPos[1] / 25;
          GameState.currentTile = GameState.tileIndex(dx, dy);
        changeScreen(-33, 3);
        anchorIndex = GameState.getCount() + 1;
        setAnimFrames(86, 99, 131, 77, 86, 142, 37, 77);
        nextScreen = 87;
        break;
      case 2:
        changeScreen(39, 0);
        setAnimFrames(-1, -1, -1, -1, -1, -1, -1, -1);
        accumulateTileColors();
        nextScreen = 89;
        break;
      default:
        return;
    }
    GameState.queueScreen(nextScreen, 1);
    GameState.pausing = false;
  }

  private static void accumulateTileColors() {
    for (int i = 0; i < 4; i++) {
      bitmapBytes[i] = 0;
    }
    int count = GameState.getCount();
    for (int i = 0; i < count; i++) {
      for (int a = 0; a < 4; a++) {
        bitmapBytes[a] += GameState.slotData[i * 6 + 2 + a];
      }
    }
  }

  private static void handleSaveCommand(int action) {
    switch (action) {
      case 0:
        changeScreen(-36, 10);
        GameState.queueScreen(93, 1);
        break;
      case 1:
        changeScreen(46, 0);
        GameState.queueScreen(94, 1);
        Assets.inputBox.setActive(true);
        break;
    }
  }

  private void handleLoadCommand(int action) {
    switch (action) {
      case 0:
        changeScreen(48, 0);
        GameState.loadPending = false;
        GameState.queueScreen(90, 1);
        Assets.inputBox.setActive(true);
        break;
      case 1:
        enterScreenEx(49, 0, 0, 0, 0, 0,
            0, 0, 0, 2, 253, false);
        GameState.queueScreen(74, 1);
        break;
    }
  }

  private static void handleStartCommand(int action) {
    switch (action) {
      case 0:
        if (GameState.hasSave) {
          GameState.previousScreen = 7;
          GameState.pushScreenCmd(12, -1);
          GameState.bonusActive = false;
          Display.showConfirm = false;
          Display.animating = false;
          GameState.waitingForInput = false;
          break;
        }

        GameState.previousScreen = 3;
        GameState.pushScreenCmd(29, -1);
        GameState.bonusActive = false;
        break;
      case 1:
        changeScreen(42, 2);
        GameState.queueScreen(107, 1);
        GameState.isPaused = false;
        GameState.pausing = false;
        frameTicks = GameState.sceneFrame;

                headerImageIndex = 0xfd;
        itemCount2 = 299;
        itemLimitCopy = 299;
        break;
      case 2:
        changeScreen(-39, 2);
        GameState.queueScreen(23, 1);
        break;
      case 3:
        changeScreen(-20, 2);
        GameState.queueScreen(23, 1);
        break;
      case 4:
        changeScreen(-18, 8);
        restoreColors();

                Display.subState = 3;
        GameState.bonusActive = true;
        GameState.started = true;
        setAnimFrames(-1, -1, 141, 178, -1, -1, 29, 178);
        if (Assets.soundOn) {

                      AudioManager.getInstance().play(Assets.musicTrack, false, false);
        }
        GameState.selectionMode = 1;
        GameState.openScreen(GameState.previousScreen, 100,
            -18, 8, false);
        break;
    }
  }

  private static void handleResumeCommand(int action) {
    switch (action) {
      case 0:
        GameState.openScreen(GameState.previousScreen, 80,
            -34, 3, true);
        break;
      case 1:
        level = Assets.soundOn ? 1 : 0;
        GameState.openScreen(GameState.previousScreen, 23,
            -20, 2, true);
        GameState.loadPending = true;
        break;
    }
  }

  private static void handleQuitCommand(int command) {
    switch (command) {
      case 0:
        GameState.bonusActive = true;
        changeScreen(53, 0);
        Assets.inputBox.setActive(true);
        GameState.pushScreenCmd(96, 1);
        break;
      case 1:
        GameState.messageQueue
            .addElement(new Command(null, null, null, 25));
        break;
    }
  }

  private void handleMapCommand(int action) {
    switch (action) {
      case 0:
        Display.selectedCell = GameState.playerPos[1] / 25
                                    * 25
                                    + GameState.playerPos[0] / 25;
        Display.selectedCell *= 6;
        GameState.currentTile = GameState.getTile();
        Display.tileOffset = GameState.currentTile;
        Display.screenState = 19;
        GameState.selectionMode = 0;
        GameState.bonusActive = false;
        GameState.reset();
        restoreColors();
        Display.subState = 0;
        GameState.hasSave = false;
        break;
      case 1:
        if (GameState.getCount() <= 10) {
          GameState.selectionMode = 0;
          Display.cursorX = GameState.playerPos[0];
          Display.cursorY = GameState.playerPos[1];
          GameState.bonusActive = false;
          Display.screenState = 12;
          Display.animating = true;
          Display.showConfirm = true;
        }
        break;
      case 2:
        GameState.selectionMode = 0;
        Display.cursorX = GameState.playerPos[0];
        Display.cursorY = GameState.playerPos[1];
        Display.screenState = 12;
        Display.animating = true;
        Display.showConfirm = false;
        break;
      case 3:
        if (GameState.coins > 0) {
          GameState.waitingForInput = true;
          GameState.selectionMode = 0;
          Display.cursorX = GameState.playerPos[0];
          Display.cursorY = GameState.playerPos[1];
          Display.screenState = 12;
          Display.stopped = true;
          GameState.loadPending = true;
          GameState.coins--;
          Assets.screenText[36][5] =
              (char) (GameState.coins + '0');
        } else {
          enterScreenEx(38, 0, 0, 0, 0, 0,
              0, 0, 0, 290, 111, false);
          GameState.pushScreenCmd(74, 0x1);
        }
        break;
      case 4:
        {
          int ptx = GameState.playerPos[0] / 25;
          int pty = GameState.playerPos[1] / 25;
          GameState.selectionMode = 1;
          GameState.selectedTile = GameState.getCellAt(pty
                                          * 25 + ptx);
          int index = GameState.tileIndex(ptx, pty);
          int slotOffset = index * 6;
          for (int i = 0; i < 4; i++) {
            bitmapBytes[i] = GameState.slotData[slotOffset + 2 + i];
          }
          gameOver = true;
          changeScreen(29, 0);
          GameState.pausing = false;
          GameState.pushScreenCmd(81, 0x1);
        }
        break;
      case 5:
        GameState.selectionMode = 0;
        Display.cursorX = GameState.playerPos[0];
        Display.cursorY = GameState.playerPos[1];
        Display.screenState = 12;
        Display.isFinished = true;
        GameState.loadPending = true;
        GameState.coins--;
        break;
      case 6:
        changeScreen(-35, 2);
        GameState.queueScreen(24, 1);
        break;
      case 7:
        changeScreen(-29, 3);
        GameState.queueScreen(Display.screenState, 0x1);
        break;
      case 100:
        changeScreen(-23, GameState.lastCommand);
        GameState.bonusActive = true;
        GameState.selectionMode = 1;
        GameState.queueScreen(44, 0x1);
        break;
    }
  }

  private void handleSelectCommand(int action) {
    dialogState = action;
    enterScreenEx(-4, 2, 94, 61, 50, 50, digitSlots[dialogState],
        digitSlots[dialogState] / 8 * 50, 1, 111, 124,
        false);
    level = 0;
    GameState.queueScreen(48, 0x1);
  }

  private static void handleHelpCommand(int action) {
    switch (action) {
      case 0:
        changeScreen(101, 5);
        GameState.queueScreen(51, 0x1);
        break;
      case 1:
        changeScreen(11, 0);
        GameState.queueScreen(50, 0x1);
        setAnimFrames(82, 107, -1, -1, 82, 130, -1, -1);
        break;
    }
  }

  private void handleBackCommand(int action) {
    int nextScreen;
    switch (action) {
      case 0:
        cursorWidth = 29;
        cursorHeight = 3;
        cursorY2 = 29;
        cursorColumn = 3;
        fadeLevel = 0;
        bannerHeight = 0;
        enterScreenEx(19, 0, 0, 0, 0, 0, 0, 0,
            0, 343, 0xfd, false);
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
    GameState.queueScreen(nextScreen, 0x1);
  }

  private void handleNavigateCommand(int action) {
    switch (action) {
      case 0:
        AudioManager.getInstance().stop();
        GameState.openScreen(GameState.previousScreen, 23,
            40, 2, true);
        GameState.loadPending = false;
        break;
      case 1:
        if (GameClient.keyPart != 0) {
          headerImageIndex = 253;
          itemLimitCopy = 328;
          GameState.openScreen(GameState.previousScreen, 74, 57,
              3, true);
          Assets.locked = false;

        } else {
          headerImageIndex = 253;
          itemLimitCopy = 328;
          GameState.openScreen(GameState.previousScreen, 74, 51,
              3, true);
          Assets.locked = false;
        }
        break;
      case 2:
        GameState.openScreen(GameState.previousScreen, 23,
            -40, 2, true);
        GameState.loadPending = false;
        GameState.isPaused = true;
        break;
      case 3:
                headerImageIndex = 30;
                itemCount2 = 338;
        itemLimitCopy = itemCount2;
        GameState.openScreen(GameState.previousScreen, 74, 51,
            0, true);
        break;
      case 4:
        GameState.isDirty = true;
        GameState.openScreen(GameState.previousScreen, 23,
            -39, 2, true);
        break;
      case 5:
        enterScreenEx(51, 0, 0, 0, 0, 0,
            0, 0, 0, 313, 46, false);
        setText(new StringBuffer().append(String.valueOf(Assets.screenText[313])).append(Assets.suffix)
            .append(String.valueOf(Assets.screenText[314])).toString().toCharArray());
        GameState.openScreen(GameState.previousScreen, 97, 51,
            0, true);
        break;
      case 6:
        Assets.urlClient.open(
                            Config.serverUrl
                                    + "?dat=" + Assets.buildQuery(true));
        Display.hasPending = false;
        Assets.nextScreen = 6;
        break;
      case 7:
        GameState.isPaused = false;
        GameState.pausing = false;
        frameTicks = GameState.sceneFrame;

                headerImageIndex = 253;
                itemCount2 = 299;
        itemLimitCopy = 299;
        GameState.openScreen(GameState.previousScreen, 107,
            42, 2, true);
        break;
      case 8:
        GameState.openScreen(GameState.previousScreen, 80,
            -34, 3, true);
        break;
    }
  }

  private static void handleLanguageCommand(int theme) {
    Assets.colorOffset = theme * 6;
    GameState.colorIndex = theme;
    Assets.colorTheme = theme;
    Display.themeColor = Assets.palette[19 + Assets.colorTheme];
    changeScreen(-40, 2);
    GameState.queueScreen(23, -1);
    Graphics graphics = Assets.offscreen.getGraphics();
    drawPanel(graphics, 2, 2, 78, 79);
    Assets.theme.select(theme);
    // the chosen colour offset is persisted as a one-byte record
    byte[] record = new byte[1];
    record[0] = (byte) Assets.colorOffset;
    Assets.writeRecord("color", record, 0);
    switch (theme) {
      case 0:
        ImageLoader.prepare();
        Display.headerImage = ImageLoader.load("28.png");
        break;
      case 1:
        ImageLoader.prepare();
        Display.headerImage = ImageLoader.load("34.png");
        break;
      case 2:
        ImageLoader.prepare();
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
        changeScreen(-26, GameState.getCount());
        GameState.queueScreen(69, 1);
        break;
      default:
        break;
    }
  }

  private void handleAttackCommand(int action) {
    int ptx = GameState.playerPos[0] / 77;
    int pty = GameState.playerPos[1] / 97;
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
          0, 0, 280 + rnd, headerImageIndex, false);
      GameState.pushScreenCmd(88, -1);
      setAnimFrames(4, 171, -1, -1, 4, 198, -1, -1);
      GameState.money -= GameState.money * (30 + GameState.luck / 10) / 100;
      if (GameState.money < 0)
        GameState.money = 0;
      GameState.lastMove[3] = 0;
    } else {
      //won the battle
      int promotion =
          (Assets.rewards[action << 1] * GameState.unitCounts
              [toTile * 10 + 2] / 100) >> 1;
      promotion += Assets.rewards[action << 1] * 100;
      GameState.money += promotion;
      GameState.addToCell(
          Assets.rewards[action << 1],
          toTile);
      GameState.lastMove[0] = (short) (ptx * 77);
      GameState.lastMove[1] = (short) (pty * 97);
      GameState.lastMove[2] = (short) promotion;
      GameState.lastMove[3] = 120;
      GameState.previousScreen = 3;
      GameState.pushScreenCmd(29, -1);
      GameState.unitCounts[toTile * 10 + 2] += Assets.rewards[(action << 1) + 1];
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
      setAnimFrames(-1, -1, 141, 178, -1, -1, 29, 178);
      GameState.openScreen(GameState.previousScreen, 23,
          -18, 3, false);
    } else {
      changeScreen(-41, 5);
      GameState.queueScreen(23, -1);
    }
  }

  private void handleDetailCommand(int action) {
    int nextScreen;
    switch (action) {
      case 0:
        currentAction = 14;
        Display.effects.enterScreenEx(14, 2, 75, 73, 27, 27, Display.pageNumber * 27, 0,
            1, 115, 117 + Display.pageNumber - 1, true);
        nextScreen = 54;
        break;
      case 1:
        changeScreen(-17, 2);
        int index = findMarkerIndex(GameState.playerPos[0]
                                            / 77, GameState.playerPos[1]
                                                                         / 97, GameState.targetPos[0]
                                                                                                           / 25, GameState.targetPos[1]
                                                                                                                                            / 25);
        cursorCol = GameState.objectData[index + 6];
        cursorRow = GameState.objectData[index + 7];
        nextScreen = 55;
        break;
      default:
        return;
    }
    GameState.queueScreen(nextScreen, 0x1);
  }

  // Returns the offset of the entry linking both tiles, or -1 if there is none.
  private static int findMarkerIndex(int fromX, int fromY, int toX, int toY) {
    for (int i = 0; i < 30; i++) {
      if ((GameState.objectData[i * 11 + 2] == fromX) &&
          (GameState.objectData[i * 11 + 3] == fromY) &&
          (GameState.objectData[i * 11 + 0] == toX) &&
          (GameState.objectData[i * 11 + 1] == toY)) {
        return i * 11;
      }
    }
    return -1;
  }

  private void handleConfirmCommand(int action) {
    int nextScreen;
    switch (action) {
      case 0:
        Display.targetIndex =
            GameState.tileIndex(
                GameState.targetPos[0] / 25,
                GameState.targetPos[1] / 25);

        focusIndex = GameState.findPlayer();
        changeScreen(7, 0);
        headerImageIndex = 109;

        nextScreen = 27;
        break;
      case 1:
        nextScreen = 23;
        break;
      default:
        return;
    }
    GameState.queueScreen(nextScreen, 0x1);
  }

  private static void handleKeyInput(char key) {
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
        GameClient.sendPrefixedCmd78(bonusPoints
                                         * 25
                                         + scoreBase, hitCount
                                                          * 25
                                                          + playerTileX, bitmapBytes);
        break;
      case 1:
        GameState.clearWorld();
        Assets.saveGame();
        GameState.showScreen(15);
        break;
      case 3:
        GameClient.setPendingName(Assets.inputBox.text.toString(), 0);
        break;
      case 4:
        GameState.showScreen(18);
        break;
      case 5:
        GameClient.setPendingName(Assets.inputBox.text.toString(), 1);
        break;
      case 6:
        GameClient.sendWithBytesCmd(bonusPoints
                                        * 25
                                        + scoreBase, bitmapBytes);
        break;
      case 7:
        for (int i = 0; i < 4; i++) {
          cursorCell[i] = bitmapBytes[i];
        }
        backupLevel = bonusPoints
                          * 25
                          + scoreBase;
        GameClient.sendPrefixedCmd79(bonusPoints
                                         * 25
                                         + scoreBase, hitCount
                                                          * 25
                                                          + playerTileX, bitmapBytes);
        break;
      case 14:
        {
          int tx = GameState.targetPos[0] / 25;
          int ty = GameState.targetPos[1] / 25;
          int index = GameState.tileOffset(tx, ty);
          GameState.landFlags[index * 6 + 2] = 1;
          GameState.landFlags[index * 6 + 3] = (byte) cursorMode;
          Assets.writeRecord("bm", GameState.landFlags, 0);
          GameClient.sendIntPairCmd(ty
                                        * 25 + tx, cursorMode);
        }
        break;
      case 15:
        {
          int tx = GameState.targetPos[0] / 25;
          int ty = GameState.targetPos[1] / 25;
          int index = GameState.tileOffset(tx, ty);
          GameState.landFlags[index * 6 + 2] = 0;
          cursorMode = GameState.landFlags[GameState.currentSlot * 6 +
              3] - 1;
          Assets.writeRecord("bm", GameState.landFlags, 0);
          GameClient.sendShortCmd(ty
                                      * 25 + tx);
        }
        break;
      case 17:
        GameClient.resetState();
        break;
      case 18:
        {
          int tx = GameState.playerPos[0] / 25;
          int ty = GameState.playerPos[1] / 25;
          GameClient.sendShortCodeCmd(ty
                                          * 25 + tx);
        }
        break;
      case 19:
        {
          int[] temp = new int[5];
          for (int i = 0; i < 5; i++) {
            temp[i] = GameState.statValues[i];
          }
          temp[dialogState] = temp[dialogState] / 24 * 24;
          temp[dialogState] += (elapsedTime / (Assets.unitValues[dialogState] * 1000)) *
              24;
          temp[dialogState] = temp[dialogState] % 101;
          GameClient.sendIntArrayCmd(temp);
        }
        break;
      case 20:
        GameClient.sendTwoStrings(Assets.inputBox.text.toString(), String.valueOf(editText));
        break;
      case 22:
        GameClient.sendStringCmd(String.valueOf(editText));
        GameState.needsRedraw = true;
        break;
      case 23:
        GameClient.sendNamedCmd(String.valueOf(editText));
        GameState.needsRedraw = true;
        break;
      case 24:
        {
          int tx = GameState.targetPos[0] / 25;
          int ty = GameState.targetPos[1] / 25;
          GameClient.sendStringIntCmd(String.valueOf(GameState.pendingCommand.value),
              ty
                  * 25 + tx);
        }
        break;
      case 25:
        {
          int tx = GameState.targetPos[0] / 25;
          int ty = GameState.targetPos[1] / 25;
          GameClient.sendShortMessageCmd(ty
                                             * 25 + tx);
        }
        break;
      case 26:
        GameState.isDirty = true;
        Assets.resetGame();
        GameClient.sendEmptyCmd();
        break;
      case 27:
        GameClient.sendByteCmd(menuStage);
        break;
      case 28:
        GameState.showScreen(200);
        break;
      case 29:
        GameClient.sendTwoStrings(Assets.inputBox.text.toString(), String.valueOf(editText));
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
    scoreBase = Display.cursorX / 25;
    bonusPoints = Display.cursorY / 25;
    playerTileX = GameState.playerPos[0] / 25;
    hitCount = GameState.playerPos[1] / 25;
    GameState.selectedSlot = GameState.tileIndex(scoreBase, bonusPoints);

    Display.targetIndex =
        GameState.tileIndex(
            scoreBase, bonusPoints);

    int slotOffset =
        GameState.tileIndex(scoreBase,
            bonusPoints) * 6;

    for (int i = 0; i < 4; i++) {
      GameState.ownerCode[i] = GameState.slotData[slotOffset + 2 + i];
    }

        headerImageIndex = 0x22;
    if (Display.showConfirm) {
      focusIndex = GameState.findPlayer();
      changeScreen(16, 0);
    } else {
            if (scoreBase != playerTileX || bonusPoints != hitCount) {
        focusIndex = GameState.findPlayer();
        changeScreen(8, 0);
      } else {
        return;
      }
    }
    GameState.selectionMode = 1;
    GameState.pushScreenCmd(45, 0x1);
  }
}
