package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static app.ui.Phone.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.res.Assets;

public class MapTest {
    // Home is the tile (13, 9); Carla owns (18, 6), (17, 7) and (18, 7); Dario (3, 11).
    private static final int HOME = 9 * 25 + 13;

    @BeforeClass
    public static void startGame() throws Exception {
        Phone.start("--sync", "2000");
        register("Olga");
        newGame();
    }

    @Test
    public void cursorMovesWithinTheMapAndOpensTheActionMenuOnLandsOnly() throws Exception {
        toMapAtHome();
        synchronized (Display.class) {
            Display.cursorX = 25;
            Display.cursorY = 600;
        }
        press(LEFT, LEFT, DOWN, RIGHT);
        assertEquals(25, Display.cursorX);
        assertEquals(600, Display.cursorY);
        press(FIRE);
        assertEquals(12, Display.backgroundId);
        pick(10, 0);
        assertEquals(12, Display.backgroundId);
        pick(2, 21);
        assertScreen(0);
        assertEquals(8, ScreenRenderer.itemCount);
        assertEquals(50, GameState.playerPosition[0]);
        assertEquals(525, GameState.playerPosition[1]);
        paint();
        press(SOFT_RIGHT);
        assertEquals(12, Display.backgroundId);
        assertEquals(1, Display.tab);
        paint();
    }

    @Test
    public void enterLandOpensTheLandViewOfOwnLandsOnly() throws Exception {
        menuRow(13, 9, 0);
        waitFor("the land view", () -> Display.backgroundId == 29);
        assertEquals(3, GameState.gameMode);
        assertEquals(home(), GameState.currentTile);
        assertEquals(13 * 25, GameState.targetPos[0]);
        paint();
        press(SOFT_RIGHT);
        assertEquals(12, Display.backgroundId);
        menuRow(3, 11, 0);
        waitFor("the map", () -> Display.backgroundId == 12);
        assertEquals(7, GameState.gameMode);
    }

    @Test
    public void occupyMovesChosenUnitsToTheTargetLand() throws Exception {
        menuRow(13, 9, 1);
        assertTrue(Display.pickingUnitsTarget && Display.pickIsMove);
        int lands = GameState.entryCount();
        int before = GameState.statTable[home() * 6 + 2];
        pick(14, 9);
        assertEquals(12, Display.backgroundId);
        pick(18, 6);
        assertScreen(16);
        press(FIRE);
        assertScreen(50);
        assertEquals(365, ScreenRenderer.messageText);
        press(SOFT_RIGHT);
        menuRow(13, 9, 1);
        pick(18, 6);
        press(DOWN, DOWN);
        assertEquals(before - 2, GameState.statTable[home() * 6 + 2]);
        paint();
        press(FIRE);
        awaitLine("type=79", String.format("payload=%04x%04x02000000", HOME, 6 * 25 + 18));
        waitFor("the units to arrive", () -> GameState.entryCount() == lands + 1);
        assertEquals(2, GameState.statTable[lands * 6 + 2]);
        assertEquals(1, GameState.ownerIndexAt(6 * 25 + 18));
    }

    // On 16 or 8: chooses every unit of the home land; returns the counts.
    private static int[] chooseEveryUnit() throws Exception {
        int[] counts = new int[4];
        for (int type = 0; type < 4; type++) {
            counts[type] = GameState.statTable[home() * 6 + 2 + type];
            for (int i = 0; i < counts[type]; i++) {
                press(DOWN);
            }
            press(RIGHT);
        }
        return counts;
    }

    @Test
    public void sendingEveryUnitWarnsAndHoldsTheMoveOrTheAttackUntilOkOrBack() throws Exception {
        // A message that comes while the warning is open waits for the answer and the move's return.
        menuRow(13, 9, 1);
        pick(17, 7);
        assertScreen(16);
        chooseEveryUnit();
        press(FIRE);
        assertScreen(38);
        int moves = receivedLines("type=79").size();
        int syncs = receivedLines("item=31").size();
        int key = registerOther("other-phone-00000000000000000000005", "Pia");
        post("/login", command(key, 20, "\u0004Olgahey".getBytes("ISO-8859-1")));
        waitFor("a sync while the warning is open", () -> receivedLines("item=31").size() > syncs + 1);
        assertScreen(38);
        assertTrue(GameState.waitingForInput);
        assertEquals(moves, receivedLines("type=79").size());
        press(SOFT_LEFT);
        waitFor("the move", () -> receivedLines("type=79").size() > moves);
        settle();
        assertScreen(28);
        assertEquals("Pia: hey", new String(Display.renderer.bannerText));
        press(FIRE);
        assertEquals(moves + 1, receivedLines("type=79").size());
        synchronized (Display.class) {
            GameState.loadWorld();
        }

        menuRow(13, 9, 2);
        pick(17, 7);
        assertScreen(8);
        int attacks = receivedLines("type=78").size();
        int[] counts = chooseEveryUnit();
        press(FIRE);
        assertScreen(38);
        assertEquals(330, ScreenRenderer.messageText);
        assertTrue(GameState.waitingForInput);
        int before = receivedLines("item=31").size();
        waitFor("a sync while the warning is open", () -> receivedLines("item=31").size() > before);
        assertScreen(38);
        press(SOFT_RIGHT);
        assertScreen(8);
        for (int type = 0; type < 4; type++) {
            assertEquals(counts[type], GameState.statTable[home() * 6 + 2 + type]);
        }
        int undone = receivedLines("item=31").size();
        waitFor("a sync after the undo", () -> receivedLines("item=31").size() > undone);
        press(DOWN, FIRE);
        awaitLine("type=78", String.format("payload=%04x%04x01000000", HOME, 7 * 25 + 17));
        settle();
        assertEquals(attacks + 1, receivedLines("type=78").size());
    }

    @Test
    public void aMoveFiredWhileASyncRunsIsSentOnceAndReturnsToTheMap() throws Exception {
        menuRow(13, 9, 1);
        pick(21, 12);
        assertScreen(16);
        press(DOWN);
        int moves = receivedLines("type=79").size();
        synchronized (Display.class) {
            GameState.pendingTasks.addElement(new Command(null, null, null, 1));
        }
        press(FIRE);
        awaitLine("type=79", String.format("payload=%04x%04x01000000", HOME, 12 * 25 + 21));
        waitFor("the map", () -> Display.backgroundId == 12);
        settle();
        press(FIRE);
        assertScreen(0);
        assertEquals(moves + 1, receivedLines("type=79").size());
    }

    @Test
    public void aMessageToAFriendOnTheLandCardLeavesAsTypedAndTheMapKeysMoveTheCursor() throws Exception {
        synchronized (Display.class) {
            GameState.savedNames[9] = "Gina";
        }
        menuRow(2, 20, 4);
        assertScreen(29);
        press(FIRE);
        assertScreen(41);
        press('4', '4', '3', '3');
        synchronized (Display.class) {
            GameState.pendingTasks.addElement(new Command(null, null, null, 1));
        }
        press(FIRE);
        awaitLine("type=20", "payload=0447696e616865");
        waitFor("the text entry to end", () -> !Assets.textInput.isActive());
        int x = Display.cursorX;
        press('6');
        assertEquals(x + 25, Display.cursorX);
    }

    @Test
    public void attackSendsTheUnitsToTheTarget() throws Exception {
        menuRow(13, 9, 2);
        pick(3, 11);
        press(DOWN, FIRE);
        awaitLine("type=78", String.format("payload=%04x%04x01000000", HOME, 11 * 25 + 3));
    }

    @Test
    public void blockedSourceRefusesToMoveUnits() throws Exception {
        GameState.tiles[HOME * 6 + 5] |= 0x10;
        try {
            menuRow(13, 9, 1);
            pick(17, 7);
            press(DOWN, FIRE);
            assertScreen(38);
            assertEquals(291, ScreenRenderer.messageText);
            press(SOFT_LEFT);
            assertEquals(12, Display.backgroundId);
        } finally {
            GameState.tiles[HOME * 6 + 5] &= ~0x10;
        }
    }

    @Test
    public void coinsPayForAnActionUntilNoneAreLeft() throws Exception {
        synchronized (Display.class) {
            GameState.coins = 1;
        }
        menuRow(13, 9, 3);
        assertEquals(0, GameState.coins);
        assertEquals('0', Assets.texts[36][5]);
        assertTrue(Display.pickingSpyTarget);
        pick(14, 8);
        awaitLine("type=80", String.format("payload=%04x", 8 * 25 + 14));
        menuRow(13, 9, 3);
        assertScreen(38);
        assertEquals(290, ScreenRenderer.messageText);
    }

    @Test
    public void landInfoShowsTheOwnersCardAndMessagesTheOwner() throws Exception {
        menuRow(13, 9, 4);
        assertScreen(29);
        assertEquals(1, GameState.currentSlot);
        paint();
        menuRow(18, 7, 4);
        assertScreen(29);
        assertEquals(4, GameState.currentSlot);
        assertEquals("Carla", GameState.ownerNames[GameState.currentSlot]);
        paint();
        press(FIRE);
        assertScreen(41);
        press(FIRE);
        assertScreen(38);
        assertEquals(311, ScreenRenderer.messageText);
        press(SOFT_LEFT);
        menuRow(18, 7, 4);
        press(FIRE);
        type("hi Carla");
        press(FIRE);
        assertScreen(45);
        paint();
        press(FIRE);
        awaitLine("type=87", "payload=4361726c61");
        awaitLine("type=20", "payload=054361726c6168692043");
    }

    @Test
    public void reportsListLandsPagesAndTotals() throws Exception {
        menuRow(13, 9, 7);
        assertScreen(-29);
        press(FIRE);
        assertScreen(-26);
        assertEquals(GameState.entryCount(), ScreenRenderer.itemCount);
        paint();
        press(SOFT_RIGHT, DOWN, FIRE);
        assertScreen(-33);
        assertEquals(GameState.entryCount() + 1, Display.renderer.choiceCount);
        paint();
        press(LEFT);
        assertEquals(GameState.entryCount(), Display.renderer.selectedIndex);
        paint();
        press(SOFT_RIGHT, DOWN, DOWN, FIRE);
        assertScreen(39);
        int units = 0;
        for (int i = 0; i < GameState.entryCount(); i++) {
            units += GameState.statTable[i * 6 + 2];
        }
        assertEquals(units, ScreenRenderer.unitCounts[0]);
        synchronized (Display.class) {
            GameState.money = 5000;
        }
        assertTrue(paintedText().contains("5000"));
        paint();
    }
}
