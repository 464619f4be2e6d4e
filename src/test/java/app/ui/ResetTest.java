/*
 * Resets the game from the main menu twice: once after play that changed money, and once after a
 * restart and a visit to Options.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static app.ui.Phone.*;

import org.junit.Test;

import app.res.Assets;

public class ResetTest {
    // On the main menu: Reset game, OK. The 88 goes at once with the account's key.
    private static void resetAndAwaitThePacket(int key) throws Exception {
        press(RIGHT);
        waitFor("the slide", () -> !Display.renderer.carouselSliding);
        press(FIRE);
        assertScreen(57);
        assertEquals(328, ScreenRenderer.messageText);
        press(SOFT_LEFT);
        // The type 88 line must show the account's key as six hex digits, the same format the
        // server log uses.
        awaitLine("type=88", String.format("key=%06x", key));
        assertScreen(-18);
        assertTrue(Account.deleteRequested);
        assertEquals(false, Assets.hasSaveKey);
        assertEquals(0, GameClient.keyPart);
    }

    @Test
    public void resetTellsTheServerWithTheAccountsKeyAndForgetsTheAccount() throws Exception {
        Phone.start("--sync", "1000");
        register("Kim");
        newGame();
        // Read before the reset, which sets keyPart back to 0.
        int kim = GameClient.keyPart;
        synchronized (Display.class) {
            GameState.money = 100;
        }
        enterGame();
        press(SOFT_RIGHT, DOWN, DOWN, DOWN, DOWN, FIRE);
        assertScreen(-18);
        resetAndAwaitThePacket(kim);
        // The reset puts money back to 5000, replacing the 100 set above.
        assertEquals(5000, GameState.money);

        // With syncs every 1000 ms, three quiet seconds prove that no login exchange goes out once
        // the account is forgotten.
        int exchanges = receivedLines("RECV /login").size();
        Thread.sleep(3000L);
        assertEquals(exchanges, receivedLines("RECV /login").size());
        String[] records = {"iDp", "names", "game", "color"};
        for (String record : records) {
            assertNull(record, Assets.readRecord(record));
        }
        // Without an account, the same menu entry leads to screen 51 instead of 57.
        press(RIGHT);
        waitFor("the slide", () -> !Display.renderer.carouselSliding);
        press(FIRE);
        assertScreen(51);
        assertEquals(328, ScreenRenderer.messageText);

        register("Lea");
        press(RIGHT);
        newGame();
        int lea = GameClient.keyPart;
        // The new account's first class 3 packet must carry Lea's key, not Kim's.
        awaitLine("class=3", String.format("key=%06x", lea));
        assertEquals(0, receivedLines("key=000000").size());
        // The new game's first map entry logs in and puts Lea's character on the home card.
        int character = GameState.characterIndex;
        assertTrue(character != 0);
        int logins = receivedLines("item=21").size();
        enterGame();
        waitFor("the first entry's login", () -> receivedLines("item=21").size() > logins);
        // The high four bits of slotData[1] must hold the character index after the first login.
        assertEquals(character, GameState.slotData[1] >> 4);

        // At a fresh start, after a visit to Options, which holds the syncs.
        restart();
        visitOptions();
        resetAndAwaitThePacket(lea);
    }
}
