package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static app.ui.Phone.*;

import org.junit.Test;

import app.res.Assets;

public class ResetTest {
    @Test
    public void resetForgetsTheGameAndTheAccountAndTellsTheServerWithTheNextLogin() throws Exception {
        Phone.start("--sync", "1000");
        register("Kim");
        newGame();
        synchronized (Display.class) {
            GameState.money = 100;
        }
        enterGame();
        press(SOFT_RIGHT, DOWN, DOWN, DOWN, DOWN, FIRE);
        assertScreen(-18);
        press(RIGHT);
        int syncs = receivedLines("item=31").size();
        waitFor("a sync", () -> receivedLines("item=31").size() > syncs);
        press(FIRE);
        assertScreen(57);
        assertEquals(328, ScreenRenderer.itemLimitCopy);
        press(SOFT_LEFT);
        assertScreen(-18);
        assertTrue(Account.deleteRequested);
        assertEquals(false, Assets.hasSaveKey);
        assertEquals(0, GameClient.keyPart);
        assertEquals(5000, GameState.money);

        int exchanges = receivedLines("RECV /login").size();
        Thread.sleep(3000L);
        assertEquals(exchanges, receivedLines("RECV /login").size());
        String[] records = {"iDp", "names", "timeServer", "game"};
        for (String record : records) {
            assertNull(record, Assets.readRecord(record));
        }
        press(RIGHT);
        waitFor("the slide", () -> !Display.renderer.isBusy);
        press(FIRE);
        assertScreen(51);
        assertEquals(328, ScreenRenderer.itemLimitCopy);

        register("Lea");
        newGame();
        awaitLine("type=88", "key=000000");
    }
}
