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
    public static boolean menuOpen;
    public static boolean popupOpen;
    public static boolean stopped;
    public static boolean isFinished;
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
            Assets.midlet.notifyDestroyed();
        }
    }

    private static void tick() {
        GameState.nowTime = System.currentTimeMillis();
        GameState.sceneFrame++;
        frameTick++;
        if (slideOffset > 0) {
            slideOffset = Math.max(0, slideOffset - (176 >> transitionStep));
        }
        if (!GameState.waitingForInput && !GameState.pendingTasks.isEmpty()) {
            GameState.pendingCommand = (Command) GameState.pendingTasks.elementAt(0);
            GameState.pendingTasks.removeElementAt(0);
            renderer.runPendingAction();
        }
    }

    protected void paint(Graphics g) {
        synchronized (Display.class) {
            g.setClip(0, 0, 176, 208);
            g.setColor(themeColor);
            g.fillRect(0, 0, 176, 208);
            ScreenRenderer.drawScrollBackground(g);
            paintScreen(g);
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
                r.paintMain(g);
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
                r.paintWaveText(g);
                break;
            case 35:
            case 36:
            case 38:
            case 50:
                r.paintWaves(g);
                break;
            case 51:
                if (backgroundId == 97) {
                    r.paintWaveText(g);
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
            renderer.handleKey((char) key);
        }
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
        if (layoutCache == null) {
            int[] lines = Assets.font.wrap(text, w);
            layoutCache = new short[lines.length / 2][2];
            for (int i = 0; i < layoutCache.length; i++) {
                layoutCache[i][0] = (short) lines[i * 2];
                layoutCache[i][1] = (short) lines[i * 2 + 1];
            }
            selectedItem = 0;
        }
        scrollTotal = layoutCache.length;
        scrollVisible = Math.max(1, h / lineHeight);
        pageCount = (scrollTotal + scrollVisible - 1) / scrollVisible;
        itemCount = paged ? pageCount - 1 : Math.max(0, scrollTotal - scrollVisible);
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
            short[] line = layoutCache[scrollPosition + i];
            char[] chars = new char[line[1]];
            System.arraycopy(text, line[0], chars, 0, chars.length);
            Assets.font.drawText(g, chars, x, top + i * lineHeight, w, lineHeight, anchor & ~Graphics.VCENTER);
        }
        g.setClip(0, 0, 176, 208);
    }
}
