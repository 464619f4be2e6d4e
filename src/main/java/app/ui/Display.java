package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.res.Assets;

/**
 * The game's screen (176x208, full screen): runs the game loop, paints the current screen through
 * the renderer or its own map and land views, and turns the phone's keys into the key chars of the
 * handlers.
 */
public final class Display extends Canvas implements Runnable {
    public static ScreenRenderer renderer;
    // The background slot: 12 world map, 29 land view, others the renderer's screens.
    public static int backgroundId;
    public static int slideOffset;
    public static int transitionStep = 2;
    public static int frameTick;
    public static boolean running;
    public static int themeColor;

    // Wrapped text: line starts and lengths, pages, and the scroll position.
    public static short[][] layoutCache;
    public static int pageCount;
    public static int scrollPosition;
    public static int scrollTotal;
    public static int scrollVisible;
    public static int selectedItem;
    public static int itemCount;

    // Map and land view state.
    public static boolean pickIsMove;
    public static boolean pickingUnitsTarget;
    public static boolean pickingSpyTarget;
    public static boolean pickingSabotageTarget;
    public static int cursorX;
    public static int cursorY;
    public static int selectedLocation;
    public static int selectedCell;
    public static int targetIndex;
    public static int tileOffset;
    public static int iconIndex;
    public static int subState;
    public static int bonusType;
    public static int tab;
    public static long tabTime;
    // Building type + 1 per plot of the land view: areas of 3x2 plots, two areas per row.
    public static byte[] cells = new byte[4 * 6];

    public static Image headerImage;
    public static Image arrowSheet;
    public static Image tierIcons;
    public static Image portraitImage;
    public static Image barImage;
    public static Image viewImage;
    public static Image iconImage;
    public static Image pictureFrame;
    public static Image badgeImage;
    public static Image portraitBackground;
    public static Image iconSheet;
    public static Image panelIcons;
    public static Image panelImage;
    public static Image itemIcons;
    public static Image characterImage;
    public static Image alertIcon;
    public static Image lockIcons;

    public Display() {
        setFullScreenMode(true);
        arrowSheet = Assets.images[14];
        tierIcons = ImageLoader.load("tiers.png");
        portraitImage = ImageLoader.load("portrait.png");
        barImage = ImageLoader.load("bar.png");
        viewImage = ImageLoader.load("view.png");
        iconImage = ImageLoader.load("icons.png");
        pictureFrame = ImageLoader.load("frame.png");
        badgeImage = ImageLoader.load("badge.png");
        portraitBackground = ImageLoader.load("face.png");
        iconSheet = ImageLoader.load("sheet.png");
        panelIcons = ImageLoader.load("panels.png");
        panelImage = ImageLoader.load("panel.png");
        itemIcons = ImageLoader.load("items.png");
        characterImage = ImageLoader.load("character.png");
        alertIcon = ImageLoader.load("alert.png");
        lockIcons = ImageLoader.load("locks.png");
    }

    public void start() {
        running = true;
        new Thread(this).start();
    }

    // The game loop: clock, slide, queued work, then a repaint, every 50 ms until the game quits.
    public void run() {
        while (running) {
            synchronized (Display.class) {
                tick();
            }
            repaint();
            try {
                Thread.sleep(50L);
            } catch (InterruptedException ex) {
                running = false;
            }
        }
        if (Assets.nextState == 6) {
            Assets.midlet.destroyApp(true);
            Assets.midlet.notifyDestroyed();
        }
    }

    private static void tick() {
        GameState.nowTime = System.currentTimeMillis();
        GameState.sceneFrame++;
        frameTick++;
        if (GameState.lastMove[3] > 0) {
            GameState.lastMove[3]--;
        }
        if (slideOffset > 0) {
            slideOffset = Math.max(0, slideOffset - (176 >> transitionStep));
        }
        // Lists show three rows from scrollX; the highlight bar glides to the selected row.
        int level = ScreenRenderer.level;
        if (level < renderer.scrollX) {
            renderer.scrollX = level;
        } else if (level >= renderer.scrollX + 3) {
            renderer.scrollX = level - 2;
        }
        GameState.targetScrollY = level * ScreenRenderer.ROW_OFFSET;
        GameState.scrollY += (GameState.targetScrollY - GameState.scrollY) / 2;
        if (Math.abs(GameState.targetScrollY - GameState.scrollY) < 2) {
            GameState.scrollY = GameState.targetScrollY;
        }
        if (backgroundId == 15) {
            enterMap();
        } else if (backgroundId == 19) {
            enterLand();
        }
        // A command held for the player's answer (waitingForInput) holds the ones behind it, but
        // not the syncs, which the client queues first.
        if (!GameState.pendingTasks.isEmpty() && (!GameState.waitingForInput
                || ((Command) GameState.pendingTasks.elementAt(0)).action == 1)) {
            Command command = (Command) GameState.pendingTasks.elementAt(0);
            GameState.pendingTasks.removeElementAt(0);
            GameState.pendingCommand = command;
            stageReturn(command.action);
            renderer.runPendingAction();
        }
        readReplies();
    }

    /**
     * Sets where openMenu goes once the client is done with the command: on to the character
     * choice after a name or account code is registered, and after the player's own commands to the
     * main menu when they came from the menus, else to the game view (world map or land view). The
     * account check (17) returns to the screen staged before it; a sync (1) leaves the player on the
     * screen of the moment, as the client does not return after a sync alone.
     */
    private static void stageReturn(int action) {
        int mode = GameState.gameMode;
        if (action == 1 || action == 17) {
            return;
        } else if (action == 3 || action == 5) {
            stage(1000, 72, -27, 8, 0);
        } else if (!GameState.started && (mode == 7 || mode == 3)) {
            stage(mode, mode == 7 ? 12 : 29, ScreenRenderer.currentAction, ScreenRenderer.itemCount, 0);
        } else {
            stage(1000, 24, -18, 8, 0);
        }
    }

    // The target of openMenu; the return targets (goBack, returnTo) stay as they are.
    private static void stage(int mode, int slot, int action, int count, int view) {
        ScreenRenderer r = renderer;
        r.saveState(view, ScreenRenderer.returnViewMode, mode, r.returnGameMode, slot, r.returnBackground, action,
                r.returnScreen, count, r.returnItemCount);
    }

    // The world map at the player's position (slot 15, after the welcome screen); the client logs in.
    private static void enterMap() {
        GameState.pendingTasks.addElement(new Command(null, null, null, 4));
        GameState.refresh();
        GameState.gameMode = 7;
        cursorX = GameState.playerPosition[0];
        cursorY = GameState.playerPosition[1];
        GameState.switchScreen(12, 1);
    }

    // Slot 19: the land view of the player's land chosen on the map, with the cursor on its first
    // lot. Other lands cannot be entered: the map comes back.
    private static void enterLand() {
        if (GameState.currentTile < 0 || GameState.currentTile >= GameState.entryCount()) {
            leaveLand();
            return;
        }
        GameState.gameMode = 3;
        GameState.playerPosition[0] = 0;
        GameState.playerPosition[1] = 0;
        tab = 0;
        GameState.switchScreen(29, 1);
    }

    private static void leaveLand() {
        GameState.inGame = true;
        GameState.gameMode = 7;
        GameState.playerPosition[0] = GameState.targetPos[0];
        GameState.playerPosition[1] = GameState.targetPos[1];
        GameState.switchScreen(12, -1);
    }

    /**
     * Acts on the items of the server's replies that the client keeps: 20 a message for the
     * player (a pop-up notice), 87 and 86 a friend added or removed, 89 the ranking, 78 and 79 units
     * that reached a tile, 77 the units bought for the home land, 81 the product levels, 85 the
     * notes of a land.
     */
    private static void readReplies() {
        while (!Connection.pendingPackets.isEmpty()) {
            byte[] item = (byte[]) Connection.pendingPackets.elementAt(0);
            if (item[0] == 20 && (ScreenRenderer.currentAction == 28 || GameState.waitingForInput
                    || GameClient.sendPending)) {
                // One message at a time: the next waits until its pop-up is closed. A message also
                // waits while a warning holds a command, and while a command is out: the client's
                // return from it would close the pop-up.
                return;
            }
            Connection.pendingPackets.removeElementAt(0);
            switch (item[0]) {
                case 20:
                    renderer.startDialog(new String(item, 1, item.length - 1).toCharArray(), null, 8);
                    break;
                case 87:
                    GameState.addFriend(new String(item, 1, item.length - 1));
                    break;
                case 86:
                    GameState.removeFriend(new String(item, 1, item.length - 1));
                    break;
                case 89:
                    showRanking(item);
                    break;
                case 78:
                case 79:
                    GameState.unitsArrived(item);
                    break;
                case 77:
                    GameState.unitsBought(item);
                    break;
                case 81:
                    GameState.productsBought(item);
                    break;
                case 85:
                    showNotes(item);
                    break;
                default:
                    break;
            }
        }
    }

    // The notes of a land (55): up to three, one a line after the tile; one page each.
    private static void showNotes(byte[] item) {
        String[] notes = ImageLoader.split(new String(item, 3, item.length - 3), '\n');
        for (int i = 0; i < 3; i++) {
            ScreenRenderer.textPages[i] = i < notes.length ? notes[i].toCharArray() : null;
        }
        ScreenRenderer.changeScreen(55, 0);
        renderer.choiceCount = Math.max(1, Math.min(3, notes.length));
        renderer.selectedIndex = 0;
        GameState.switchScreen(96, 1);
        stage(GameState.gameMode, 96, 55, 0, 0);
    }

    /**
     * The ranking table (58): kind, the player's rank, the row count, then per row a name and a
     * score. Seven labels per row: the name, then the score at 5; the player's own row follows when
     * the player is not among the rows.
     */
    private static void showRanking(byte[] item) {
        int rank = item[2];
        int rows = item[3];
        char[][] labels = new char[(rows + 2) * 7][];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = new char[0];
        }
        int at = 4;
        for (int row = 0; row < rows; row++) {
            int length = item[at];
            labels[row * 7] = new String(item, at + 1, length).toCharArray();
            labels[row * 7 + 5] = String.valueOf(GameState.readInt(item, at + 1 + length)).toCharArray();
            at += length + 5;
        }
        if (rank > rows) {
            labels[rows * 7] = GameState.ownerNames[1].toCharArray();
            rows++;
        }
        ScreenRenderer.rankLabels = labels;
        ScreenRenderer.rankRows = rows;
        ScreenRenderer.labelsPerRank = 7;
        ScreenRenderer.playerRank = rank;
        ScreenRenderer.changeScreen(58, 0);
        GameState.switchScreen(24, 1);
        stage(GameState.gameMode, 24, 58, 0, 0);
    }

    protected void paint(Graphics g) {
        synchronized (Display.class) {
            g.setClip(0, 0, 176, 208);
            g.setColor(themeColor);
            g.fillRect(0, 0, 176, 208);
            if (backgroundId == 12) {
                paintMap(g);
            } else if (backgroundId == 29) {
                paintLand(g);
            } else {
                ScreenRenderer.drawScrollBackground(g);
                paintScreen(g);
            }
        }
    }

    // Paints the renderer's screen for the current action id.
    private static void paintScreen(Graphics g) {
        ScreenRenderer r = renderer;
        switch (ScreenRenderer.currentAction) {
            case -36:
                r.paintItemList(g);
                break;
            case -34:
            case -28:
                r.paintRowPicker(g);
                break;
            case -33:
                r.paintPageDetail(g);
                break;
            case -32:
                r.paintRowList(g);
                break;
            case -31:
                r.paintPriceList(g);
                break;
            case -27:
                r.paintLevelPicker(g);
                break;
            case -26:
                r.paintPlayer(g);
                break;
            case -24:
                r.drawCardFrame(g, 0, 0);
                break;
            case -17:
                r.drawShopScreen(g);
                break;
            case -16:
            case -4:
                r.paintBanner(g);
                break;
            case -12:
                r.drawTitleScreen(g);
                break;
            case 7:
                r.paintMoney(g);
                break;
            case 4:
            case 8:
            case 16:
                r.paintCounter(g);
                break;
            case 11:
                r.paintResultScreen(g, 0, 0);
                break;
            case 12:
                r.drawTextPanel(g, 0, 0, Assets.texts[117 + ScreenRenderer.previousSelection], Assets.texts[61]);
                break;
            case 32:
            case 64:
            case 66:
                // Entered without a text of their own: the not-enough-money message of 35 and 63.
                r.drawTextPanel(g, 0, 0, Assets.texts[253], Assets.texts[352]);
                break;
            case 14:
                r.paintStats(g);
                break;
            case 23:
            case 27:
            case 46:
                r.drawConfirmBox(g);
                break;
            case 28:
                r.drawPreview(g);
                break;
            case 29:
                if (GameState.currentSlot > 0) {
                    r.paintMain(g);
                }
                break;
            case 30:
                r.paintInfoPanel(g);
                break;
            case 31:
                ScreenRenderer.paintStatusBox(g);
                break;
            case 39:
                r.drawDetailPanel(g);
                break;
            case 41:
            case 48:
                r.paintDialog(g);
                break;
            case 53:
                r.paintMessageBox(g);
                break;
            case 55:
                r.paintPageThumb(g);
                break;
            case 58:
                r.drawNumberGrid(g);
                break;
            case 101:
                r.paintSettings(g);
                break;
            case 21:
            case 45:
            case 47:
                r.paintProgress(g);
                break;
            case 40:
                r.drawStatusLabel(g, 0, 0, Assets.texts[41]);
                for (int i = 0; i < 2; i++) {
                    Assets.font.drawText(g, Assets.texts[12 + i], 38, ScreenRenderer.labelY + i * ScreenRenderer.ROW_OFFSET,
                            100, 7, 3);
                }
                break;
            case 51:
                if (backgroundId == 97) {
                    r.paintProgress(g);
                } else {
                    r.drawHeader(g);
                }
                break;
            default:
                if (ScreenRenderer.currentAction <= 1) {
                    r.drawStatusLabel(g, 0, 0, null);
                } else {
                    r.drawHeader(g);
                }
                break;
        }
    }

    protected void keyPressed(int keyCode) {
        synchronized (Display.class) {
            int key = toKeyChar(keyCode);
            if (key < 0 || Assets.textInput.keyPressed((char) key, GameState.nowTime)) {
                return;
            }
            if (backgroundId == 12) {
                mapKey((char) key);
            } else if (backgroundId == 29) {
                landKey((char) key);
            } else if (ScreenRenderer.currentAction == 40) {
                playKey((char) key);
            } else if (ScreenRenderer.currentAction == -17 && (key == 2 || key == '5')) {
                // Fire on a building setting: its level from a list of three (-24).
                renderer.slotIndex = ScreenRenderer.level;
                ScreenRenderer.changeScreen(-24, 3);
                GameState.switchScreen(55, 1);
            } else if (ScreenRenderer.currentAction == 29 && (key == 2 || key == '5') && GameState.currentSlot > 1) {
                // Fire on another owner's land card: a message to the owner (41).
                ScreenRenderer.changeScreen(41, 0);
                Assets.textInput.setActive(true);
                GameState.switchScreen(90, 1);
            } else {
                renderer.handleKey((char) key);
            }
        }
    }

    private static boolean isFire(char key) {
        return key == 0 || key == 2 || key == '5';
    }

    // Moves a position by one step of the given size for the arrow keys (and 2, 4, 6, 8).
    private static void step(int[] pos, char key, int stepX, int stepY, int maxX, int maxY) {
        if (key == 3 || key == '4') {
            pos[0] = Math.max(0, pos[0] - stepX);
        } else if (key == 4 || key == '6') {
            pos[0] = Math.min(maxX, pos[0] + stepX);
        } else if (key == 5 || key == '2') {
            pos[1] = Math.max(0, pos[1] - stepY);
        } else if (key == 6 || key == '8') {
            pos[1] = Math.min(maxY, pos[1] + stepY);
        }
    }

    /**
     * The world map. Browsing: the arrows move the cursor, fire puts the player on the cursor's tile
     * and opens the action menu (0), back opens the pause menu (-41). Target mode (action menu rows
     * 1, 2, 3 and 5): the arrows move the cursor, fire picks the tile, back ends the mode.
     */
    private static void mapKey(char key) {
        int[] cursor = {cursorX, cursorY};
        step(cursor, key, 25, 25, 600, 600);
        cursorX = cursor[0];
        cursorY = cursor[1];
        boolean target = pickingUnitsTarget || pickingSpyTarget || pickingSabotageTarget;
        if (key == 1) {
            if (target) {
                pickingUnitsTarget = false;
                pickingSpyTarget = false;
                pickingSabotageTarget = false;
                GameState.waitingForInput = false;
                GameState.selectionMode = 1;
            } else {
                ScreenRenderer.changeScreen(-41, 5);
                GameState.switchScreen(23, 1);
            }
        } else if (isFire(key) && pickingUnitsTarget) {
            // Units leave the player's land on the chosen tile for another land (not bare ground).
            selectedLocation = GameState.tileIndex(GameState.playerPosition[0] / 25, GameState.playerPosition[1] / 25);
            if (selectedLocation < 0 || selectedLocation >= GameState.entryCount()) {
                pickingUnitsTarget = false;
            } else if (GameState.tileIndex(cursorX / 25, cursorY / 25) >= 0) {
                // A new pick: the undo of an earlier move's warning no longer applies.
                GameState.jumpMode = false;
                renderer.selectTargetTile();
            }
        } else if (isFire(key) && target) {
            // A coin action on the picked tile.
            pickingSpyTarget = false;
            pickingSabotageTarget = false;
            GameState.waitingForInput = false;
            GameState.playerPosition[0] = cursorX;
            GameState.playerPosition[1] = cursorY;
            GameState.pendingTasks.addElement(new Command(null, null, null, 18));
        } else if (isFire(key) && GameState.tileIndex(cursorX / 25, cursorY / 25) >= 0) {
            // The action menu serves lands only: its rows read the record of the land on the tile.
            GameState.playerPosition[0] = cursorX;
            GameState.playerPosition[1] = cursorY;
            GameState.overlayShown = true;
            ScreenRenderer.changeScreen(0, 8);
            GameState.switchScreen(24, 1);
        }
    }

    /**
     * The land view: lots of 77x97 px, three across and two down per area, two areas across and two
     * down. The arrows move the cursor over the lots, the left soft key steps through the entries
     * (Display.tab), fire opens the entry (on "Land": the building on the lot, or the free lot's
     * menu), back returns to the world map.
     */
    private static void landKey(char key) {
        step(GameState.playerPosition, key, 77, 97, 5 * 77, 3 * 97);
        if (key == 0) {
            tab = (tab + 1) % 8;
        } else if (key == 1) {
            leaveLand();
        } else if (key == 2 || key == '5') {
            openEntry();
        }
    }

    // The entries of the land view: the lot under the cursor, then the lists and their row counts.
    private static final int[] ENTRIES = {-12, -2, -5, -32, -31, -22, -25, -38};
    private static final int[] ENTRY_ROWS = {2, 2, 4, 10, 10, 3, 1, 2};

    private static void openEntry() {
        int action = ENTRIES[tab];
        int unit = unitOnLot();
        int tile = GameState.tileAt(GameState.targetPos[0] / 25, GameState.targetPos[1] / 25);
        if (action == -32 && GameState.landFlags[tile * 6 + 2] == 1) {
            // The land's plan (30), which can be cancelled.
            GameState.currentNpc = tile;
            ScreenRenderer.changeScreen(30, 0);
            GameState.switchScreen(85, 1);
            return;
        }
        if (action == -22) {
            // Each battle is a new roll of luck.
            GameState.luck = new java.util.Random().nextInt(101);
        }
        if (tab == 0 && unit >= 0) {
            GameState.slotBase = unit;
            iconIndex = GameState.itemSlots[unit + 8];
            renderer.enterScreenEx(-16, 2, 93, 61, 50, 50, GameState.iconFrames[iconIndex - 1], 0, 1, 115,
                    117 + iconIndex - 1, false);
            GameState.switchScreen(48, 1);
            return;
        }
        ScreenRenderer.changeScreen(action, ENTRY_ROWS[tab]);
        if (action == -32) {
            ScreenRenderer.setArrowPositions(83, 95, -1, -1, 83, 141, -1, -1);
        }
        GameState.switchScreen(action == -5 ? 49 : action == -32 ? 83 : 23, 1);
    }

    // The building record on the lot under the cursor, or -1.
    private static int unitOnLot() {
        int base = GameState.buildingBase();
        for (int unit = base; unit < base + 33; unit += 11) {
            if (GameState.itemSlots[unit + 9] != 0 && GameState.itemSlots[unit + 2] == GameState.playerPosition[0] / 77
                    && GameState.itemSlots[unit + 3] == GameState.playerPosition[1] / 97) {
                return unit;
            }
        }
        return -1;
    }

    // The Play screen (40): row 0 starts the game, row 1 checks the account (37).
    private static void playKey(char key) {
        if (key == 1) {
            GameState.startTransition(1000, 24, -18, 8, false);
            ScreenRenderer.setArrowPositions(-1, -1, 141, 178, -1, -1, 29, 178);
        } else if (key == 5 || key == 6 || key == '2' || key == '8') {
            ScreenRenderer.level = 1 - ScreenRenderer.level;
        } else if (isFire(key)) {
            if (ScreenRenderer.level == 0 && Assets.hasSaveKey) {
                // With an account: the welcome screen, whose back key enters the world.
                GameState.started = false;
                renderer.enterScreenEx(20, 0, 0, 0, 0, 0, 0, 0, 0, 152, 153, false);
                GameState.switchScreen(76, 1);
                return;
            }
            // Without one: after the account check (row 1) the new game goes on with the character choice.
            stage(1000, 72, -27, 8, 0);
            if (ScreenRenderer.level == 0) {
                ScreenRenderer.changeScreen(23, 0);
                Assets.textInput.setActive(true);
                GameState.switchScreen(70, 1);
            } else {
                ScreenRenderer.changeScreen(37, 0);
                GameState.switchScreen(74, 1);
            }
        }
    }

    // The world map: the tiles around the cursor, coloured by owner, with the home land and the
    // player's buildings marked; the cursor, and in target mode the player's tile.
    private static void paintMap(Graphics g) {
        int left = Math.max(0, Math.min(625 - 175, cursorX - 75));
        int top = Math.max(0, Math.min(625 - 200, cursorY - 100));
        GameState.scrollPos[0] = left;
        GameState.scrollPos[1] = top;
        int[] colors = {0xa8d080, Assets.palette[Assets.paletteOffset + 5], 0xc08060, 0x8090c0, 0xc0a040, 0x80b0b0,
                0xb080b0, 0xa0a0a0, 0x90c090, 0xd09090};
        for (int cell = 0; cell < 625; cell++) {
            int x = cell % 25 * 25 - left;
            int y = cell / 25 * 25 - top + 8;
            if (x < -25 || x > 176 || y < -25 || y > 208) {
                continue;
            }
            boolean blocked = !GameState.isWalkable(cell);
            g.setColor(blocked ? 0x406090 : colors[GameState.ownerIndexAt(cell)]);
            g.fillRect(x, y, 25, 25);
            g.setColor(0x607040);
            g.drawRect(x, y, 25, 25);
        }
        for (int unit = 0; unit < 30 * 11; unit += 11) {
            if (GameState.itemSlots[unit + 9] != 0) {
                g.setColor(0);
                g.fillRect(GameState.itemSlots[unit] * 25 - left + 9, GameState.itemSlots[unit + 1] * 25 - top + 17, 7, 7);
            }
        }
        g.setColor(0xffffff);
        g.drawRect(GameState.homePos[0] - left + 2, GameState.homePos[1] - top + 10, 20, 20);
        if (pickingUnitsTarget || pickingSpyTarget || pickingSabotageTarget) {
            g.setColor(0x0000ff);
            g.drawRect(GameState.playerPosition[0] - left, GameState.playerPosition[1] - top + 8, 24, 24);
        }
        g.setColor(0xff0000);
        g.drawRect(cursorX - left, cursorY - top + 8, 24, 24);
        g.drawRect(cursorX - left + 1, cursorY - top + 9, 22, 22);
        g.setColor(0);
        g.fillRect(0, 0, 176, 12);
        Assets.largeFont.drawText(g, ("$" + GameState.money + "  " + (char) ('A' + cursorX / 25) + ","
                + (cursorY / 25 + 1)).toCharArray(), 2, 0, 172, 12, 6);
    }

    // The land view: the lots around the cursor with their buildings, and the selected entry.
    private static void paintLand(Graphics g) {
        int left = Math.max(0, Math.min(6 * 77 - 176, GameState.playerPosition[0] - 50));
        int top = Math.max(0, Math.min(4 * 97 - 180, GameState.playerPosition[1] - 40));
        for (int lot = 0; lot < 24; lot++) {
            int lotX = lot % 6;
            int lotY = lot / 6;
            int x = lotX * 77 - left;
            int y = lotY * 97 - top + 14;
            int type = cells[(lotY / 2 * 2 + lotX / 3) * 6 + lotY % 2 * 3 + lotX % 3] & 0x1f;
            g.setColor(type == 0 ? 0xb8d890 : Assets.palette[Assets.paletteOffset + 2]);
            g.fillRect(x + 2, y + 2, 73, 93);
            g.setColor(Assets.palette[Assets.paletteOffset]);
            g.drawRect(x + 2, y + 2, 73, 93);
            if (type != 0) {
                Assets.font.drawText(g, Assets.texts[117 + type - 1], x + 2, y + 2, 73, 93, 3);
            }
        }
        g.setColor(0xff0000);
        g.drawRect(GameState.playerPosition[0] / 77 * 77 - left + 1, GameState.playerPosition[1] / 97 * 97 - top + 15, 75, 95);
        short[] move = GameState.lastMove;
        if (move[3] > 0) {
            // The money a won battle brought, rising from its lot.
            Assets.largeFont.drawText(g, ("+$" + move[2]).toCharArray(), move[0] - left, move[1] - top + 40 - (120 - move[3]) / 4,
                    77, 14, 3);
        }
        g.setColor(0);
        g.fillRect(0, 0, 176, 14);
        g.fillRect(0, 194, 176, 14);
        Assets.largeFont.drawText(g, ("$" + GameState.money).toCharArray(), 2, 0, 172, 14, 6);
        Assets.largeFont.drawText(g, Assets.texts[14 + tab], 0, 194, 176, 14, 3);
    }

    /**
     * The handlers' key chars: 0 left soft key, 1 right soft key, 2 fire, 3..6 left, right, up,
     * down, '\t' clear, and the digits, '*' and '#' as themselves. Returns -1 for other keys.
     */
    private int toKeyChar(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9' || keyCode == '*' || keyCode == '#') {
            return keyCode;
        }
        switch (keyCode) {
            case -6:
                return 0;
            case -7:
                return 1;
            case -8:
                return '\t';
            default:
                break;
        }
        switch (getGameAction(keyCode)) {
            case FIRE:
                return 2;
            case LEFT:
                return 3;
            case RIGHT:
                return 4;
            case UP:
                return 5;
            case DOWN:
                return 6;
            default:
                return -1;
        }
    }

    /**
     * Word-wraps the text into the box and draws the lines from the scroll position (Display.
     * selectedItem, moved by the renderer's list keys) on. The layout is kept in layoutCache until
     * the renderer clears it for a new text.
     */
    public static void drawWrappedText(Graphics g, char[] text, int x, int y, int w, int h, int anchor, boolean clip) {
        drawText(g, text, x, y, w, h, anchor, clip, false);
    }

    // As drawWrappedText, but the scroll position counts whole pages.
    public static void drawPagedText(Graphics g, char[] text, int x, int y, int w, int h, int anchor, boolean clip) {
        drawText(g, text, x, y, w, h, anchor, clip, true);
    }

    private static void drawText(Graphics g, char[] text, int x, int y, int w, int h, int anchor, boolean clip,
            boolean paged) {
        if (text == null) {
            return;
        }
        int lineHeight = Assets.font.height;
        // One read: the client thread's openMenu may clear layoutCache while this paints.
        short[][] layout = layoutCache;
        if (layout == null) {
            int[] lines = Assets.font.wrap(text, w);
            layout = new short[lines.length / 2][2];
            for (int i = 0; i < layout.length; i++) {
                layout[i][0] = (short) lines[i * 2];
                layout[i][1] = (short) lines[i * 2 + 1];
            }
            layoutCache = layout;
            selectedItem = 0;
        }
        scrollTotal = layout.length;
        scrollVisible = Math.max(1, h / lineHeight);
        pageCount = (scrollTotal + scrollVisible - 1) / scrollVisible;
        itemCount = Math.max(0, paged ? pageCount - 1 : scrollTotal - scrollVisible);
        selectedItem = Math.min(selectedItem, itemCount);
        scrollPosition = paged ? selectedItem * scrollVisible : selectedItem;
        int shown = Math.min(scrollVisible, scrollTotal - scrollPosition);
        int top = y;
        if ((anchor & Graphics.VCENTER) != 0) {
            top = y + (h - shown * lineHeight) / 2;
        }
        if (clip) {
            g.setClip(x, y, w, h);
        }
        for (int i = 0; i < shown; i++) {
            short[] line = layout[scrollPosition + i];
            char[] chars = new char[line[1]];
            System.arraycopy(text, line[0], chars, 0, chars.length);
            Assets.font.drawText(g, chars, x, top + i * lineHeight, w, lineHeight, anchor & ~Graphics.VCENTER);
        }
        g.setClip(0, 0, 176, 208);
    }
}
