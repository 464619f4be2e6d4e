/*
 * Fills the player's list to ten lands and checks that an eleventh addLocation returns -1. It then
 * sends home units to tile (3, 11) and expects them back, with the list still at ten.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static app.ui.Phone.*;

import org.junit.Test;

public class LandLimitTest {
    private static final int HOME = 9 * 25 + 13;

    @Test
    public void unitsSentToAnEleventhLandComeBack() throws Exception {
        Phone.start("--sync", "2000");
        register("Pia");
        newGame();
        synchronized (Display.class) {
            for (int x = 0; GameState.entryCount() < 10; x++) {
                GameState.addLocation(x, 24);
            }
        }
        assertEquals(-1, GameState.addLocation(0, 23));
        int before = GameState.statTable[home() * 6 + 2];
        menuRow(13, 9, 1);
        assertTrue(Display.pickingUnitsTarget);
        pick(3, 11);
        press(DOWN, FIRE);
        // The payload is HOME as four hex digits, 00ee, then the target 11*25+3 = 278 as 0116,
        // then a fixed tail.
        awaitLine("type=79", String.format("payload=%04x%04x01000000", HOME, 11 * 25 + 3));
        waitFor("the units to come back", () -> GameState.statTable[home() * 6 + 2] == before);
        assertEquals(10, GameState.entryCount());
        assertEquals(5, GameState.ownerIndexAt(11 * 25 + 3));
    }

}
