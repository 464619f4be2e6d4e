/*
 * Exercises the tabs of the home land view in one game started for the class. Every test opens the
 * view through landView, which resets money to 9000, so each money check is measured from that
 * value. Several tests end on a cost screen whose look assertNotEnoughMoney compares pixel for
 * pixel with screen 63. Server traffic is checked through awaitLine with the tile packed as four
 * hex digits, and stored records through Assets.readRecord.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static app.ui.Phone.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.res.Assets;

public class LandTest {
    // The home land is the tile (13, 9).
    private static final int TILE = 9 * 25 + 13;

    @BeforeClass
    public static void startGame() throws Exception {
        Phone.start("--sync", "2000");
        register("Quin");
        newGame();
    }

    // The land view of the home land, the cursor on the lot (x, y) and the entry (tab).
    private static void landView(int x, int y, int tab) throws Exception {
        menuRow(13, 9, 0);
        synchronized (Display.class) {
            GameState.money = 9000;
        }
        waitFor("the land view", () -> Display.backgroundId == 29);
        synchronized (Display.class) {
            // A lot step is 77 across and 97 down, so lot (2, 0) gives position (154, 0).
            GameState.playerPosition[0] = x * 77;
            GameState.playerPosition[1] = y * 97;
        }
        // Tab n is reached by n presses of the left soft key.
        for (int i = 0; i < tab; i++) {
            press(SOFT_LEFT);
        }
        paint();
    }

    // The screen shows the not-enough-money message, as 63 shows it.
    private static void assertNotEnoughMoney() throws Exception {
        // Waits out the slide so the captured frame is not mid-animation. It then renders the same
        // state as screen 63 with title 253 and message 352 and requires identical pixels; only
        // currentAction is put back afterwards.
        waitFor("the slide", () -> Display.slideOffset == 0);
        int[] shown = pixels();
        int action = ScreenRenderer.currentAction;
        synchronized (Display.class) {
            ScreenRenderer.currentAction = 63;
            ScreenRenderer.titleText = 253;
            ScreenRenderer.messageText = 352;
        }
        int[] expected = pixels();
        synchronized (Display.class) {
            ScreenRenderer.currentAction = action;
        }
        assertArrayEquals(expected, shown);
    }

    private static int[] pixels() {
        // One int per pixel of the 176 by 208 screen, read with a row stride of 176.
        int[] rgb = new int[176 * 208];
        paint().getRGB(rgb, 0, 176, 0, 0, 176, 208);
        return rgb;
    }

    private static int building(int x, int y) {
        // Each land owns 33 slots in itemSlots, read here as three units of 11 starting at
        // home()*33. A unit matches when its slot 9 is nonzero and its slots 2 and 3 equal the
        // lot.
        for (int unit = home() * 33; unit < home() * 33 + 33; unit += 11) {
            if (GameState.itemSlots[unit + 9] != 0 && GameState.itemSlots[unit + 2] == x && GameState.itemSlots[unit + 3] == y) {
                return unit;
            }
        }
        return -1;
    }

    @Test
    public void buildPlacesTheChosenBuildingOnTheLotWhenMoneyAllows() throws Exception {
        landView(1, 0, 0);
        press(FIRE);
        assertScreen(-12);
        press(FIRE);
        assertScreen(19);
        assertEquals(343, ScreenRenderer.messageText);
        press(SOFT_LEFT);
        waitFor("the land view", () -> Display.backgroundId == 29);
        press(FIRE, DOWN, FIRE);
        assertScreen(-14);
        press(DOWN, FIRE);
        assertScreen(12);
        assertEquals(" 35", new String(Assets.texts[61], 29, 3));
        paint();
        press(FIRE);
        waitFor("the land view", () -> Display.backgroundId == 29);
        int unit = building(1, 0);
        assertTrue(unit >= 0);
        assertEquals(2, GameState.itemSlots[unit + 8]);
        assertEquals(2, Display.cells[1]);
        assertEquals(9000 - 3500, GameState.money);
        paint();
        synchronized (Display.class) {
            GameState.money = 100;
            // Moves the cursor to lot (2, 0), 154 across, with too little money for the same
            // build.
            GameState.playerPosition[0] = 2 * 77;
        }
        press(FIRE, DOWN, FIRE, FIRE);
        assertScreen(64);
        assertNotEnoughMoney();
    }

    @Test
    public void buildingDetailsAndUpgradesChangeItsStat() throws Exception {
        landView(0, 1, 0);
        press(FIRE, DOWN, FIRE, FIRE, FIRE);
        waitFor("the land view", () -> Display.backgroundId == 29);
        int unit = building(0, 1);
        press(FIRE);
        assertScreen(-16);
        assertEquals(1, Display.iconIndex);
        paint();
        press(FIRE);
        assertScreen(14);
        paint();
        press(FIRE);
        assertScreen(-16);
        press(DOWN, FIRE);
        assertScreen(-17);
        paint();
        // RIGHT raises slot 6 of the unit to 2. After leaving, slot 10 must hold itemData[12] +
        // itemData[10].
        press(RIGHT);
        assertEquals(2, GameState.itemSlots[unit + 6]);
        press(SOFT_LEFT);
        assertScreen(-16);
        assertEquals(Assets.itemData[2 * 6] + Assets.itemData[6 + 4], GameState.itemSlots[unit + 10]);
        press(DOWN, FIRE, DOWN);
        press(FIRE);
        assertScreen(-24);
        assertEquals(1, Display.renderer.slotIndex);
        paint();
        press(FIRE);
        assertScreen(-17);
        assertEquals(0, GameState.itemSlots[unit + 7]);
    }

    @Test
    public void buyUnitsChargesMoneyWithinTheFiftyUnitLimit() throws Exception {
        landView(0, 0, 1);
        press(FIRE, FIRE);
        assertScreen(7);
        int before = GameState.statTable[home() * 6 + 2];
        press(DOWN, DOWN);
        // Each DOWN adds one unit at 200, so two give 400, which the money check below subtracts
        // from 9000.
        assertEquals(2 * 200, ScreenRenderer.unitsCost);
        paint();
        press(FIRE);
        // Payload: the tile as four hex digits, then the new count as two. For example, 00ee and
        // 07 if the count was 5.
        awaitLine("type=77", String.format("payload=%04x%02x", TILE, before + 2));
        assertEquals(9000 - 400, GameState.money);
        // The saved money record must match the encoding of the new total, 8600.
        assertArrayEquals(GameState.encodeValue(9000 - 400), Assets.readRecord("money"));
        waitFor("the units", () -> GameState.statTable[home() * 6 + 2] == before + 2);

        landView(0, 0, 1);
        press(FIRE, FIRE);
        synchronized (Display.class) {
            // With 49 units at home, two more pass the fifty limit, so screen 33 shows instead.
            Display.renderer.homeUnits = 49;
        }
        press(DOWN, DOWN);
        assertScreen(33);
        press(SOFT_LEFT);
        assertScreen(7);
        synchronized (Display.class) {
            GameState.money = 0;
        }
        press(FIRE);
        assertScreen(66);
        assertNotEnoughMoney();
    }

    @Test
    public void depositRaisesAProductLevelWithinItsCaps() throws Exception {
        landView(0, 0, 2);
        press(FIRE);
        assertScreen(-5);
        press(FIRE);
        assertScreen(-4);
        paint();
        press(FIRE);
        assertScreen(101);
        paint();
        press(FIRE);
        assertScreen(-4);
        press(DOWN, FIRE);
        assertScreen(11);
        press(UP, UP);
        assertEquals(1000, ScreenRenderer.investAmount);
        paint();
        press(FIRE);
        // The payload ends in 0x18, which is 24, the product level waited for next.
        awaitLine("type=81", "payload=00000018");
        waitFor("the product level", () -> GameState.productStock[0] == 24);
        assertEquals(9000 - 1000, GameState.money);

        landView(0, 0, 2);
        press(FIRE, FIRE, DOWN, FIRE);
        synchronized (Display.class) {
            GameState.money = 400;
        }
        press(UP);
        assertScreen(63);
        assertEquals(352, ScreenRenderer.messageText);
    }

    @Test
    public void plansNeedRatingAndMoneyAndCanBeCancelled() throws Exception {
        landView(0, 0, 3);
        press(FIRE);
        assertScreen(-32);
        paint();
        // The third plan row ends on screen 35 with message 358 instead of the plan screen.
        press(DOWN, DOWN, FIRE);
        assertScreen(35);
        assertEquals(358, ScreenRenderer.messageText);
        landView(0, 0, 3);
        synchronized (Display.class) {
            GameState.money = 100;
        }
        press(FIRE, FIRE);
        assertScreen(32);
        assertNotEnoughMoney();
        landView(0, 0, 3);
        press(FIRE, FIRE);
        assertScreen(31);
        assertEquals("$ 050", new String(Assets.texts[275]));
        paint();
        press(FIRE);
        awaitLine("type=82", String.format("payload=%04x00", TILE));
        // Flags sit in rows of six per tile, so TILE*6+2 is 1430. The plan sets that flag and the
        // next one to 1, and the bm record keeps the same index.
        assertEquals(1, GameState.landFlags[TILE * 6 + 2]);
        assertEquals(1, GameState.landFlags[TILE * 6 + 3]);
        assertEquals(1, Assets.readRecord("bm")[TILE * 6 + 2]);

        landView(0, 0, 3);
        press(FIRE);
        assertScreen(30);
        paint();
        press(FIRE);
        // Cancelling sends type 83 with only the tile and clears flag 2 again.
        awaitLine("type=83", String.format("payload=%04x", TILE));
        assertEquals(0, GameState.landFlags[TILE * 6 + 2]);

        landView(0, 0, 4);
        press(FIRE);
        assertScreen(-31);
        press(DOWN);
        assertEquals(1, ScreenRenderer.level);
        paint();
    }

    @Test
    public void notesAreWrittenAndReadBackPageByPage() throws Exception {
        landView(0, 0, 7);
        press(FIRE, FIRE);
        assertScreen(53);
        type("Open all night");
        paint();
        press(FIRE);
        awaitLine("type=84", "4f70656e20616c6c206e69676874");
        landView(0, 0, 7);
        press(FIRE, DOWN, FIRE);
        assertScreen(55);
        assertEquals("Open all night", new String(ScreenRenderer.textPages[0]));
        paint();
    }

    @Test
    public void battleIsWonOrLostAgainstTheRollOfLuck() throws Exception {
        landView(0, 0, 5);
        press(FIRE);
        assertScreen(-22);
        synchronized (Display.class) {
            // With luck 100 the battle costs 40 percent of the money: 9000 - 3600 = 5400.
            GameState.luck = 100;
        }
        press(FIRE);
        assertScreen(35);
        assertEquals(9000 - 9000 * 40 / 100, GameState.money);
        paint();

        landView(0, 0, 5);
        press(FIRE);
        int compliance = GameState.locations[home() * 10 + 2];
        synchronized (Display.class) {
            // With luck 0 the battle pays rewards[0] times 100 and adds rewards[1] to slot 2 of
            // the land's ten-entry row in locations.
            GameState.luck = 0;
        }
        press(FIRE);
        waitFor("the land view", () -> Display.backgroundId == 29);
        assertEquals(9000 + Assets.rewards[0] * 100, GameState.money);
        assertEquals(compliance + Assets.rewards[1], GameState.locations[home() * 10 + 2]);
        assertTrue(GameState.lastMove[3] > 0);
        paint();
    }

    @Test
    public void statsListsTheOwnLands() throws Exception {
        landView(0, 0, 6);
        press(FIRE);
        assertScreen(-25);
        press(FIRE);
        assertScreen(-26);
        // The stats list has one row per owned land.
        assertEquals(GameState.entryCount(), ScreenRenderer.itemCount);
        paint();
    }
}
