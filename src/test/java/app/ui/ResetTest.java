package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static app.ui.Phone.*;

import org.junit.Test;

import app.res.Assets;

public class ResetTest {
    @Test
    public void resetAsksThenDeletesTheRecordsAndTellsTheServer() throws Exception {
        Phone.start("--sync", "500");
        register("Kim");
        newGame();
        synchronized (Display.class) {
            GameState.money = 100;
        }
        toMainMenu();
        press(RIGHT);
        waitFor("the slide", () -> !Display.renderer.isBusy);
        press(FIRE);
        assertScreen(57);
        assertEquals(328, ScreenRenderer.itemLimitCopy);
        press(SOFT_LEFT);
        waitFor("the reset packet", () -> receivedLines("type=88").size() == 1);
        assertTrue(Account.deleteRequested);
        assertNull(Assets.readRecord("iDp"));
        assertEquals(false, Assets.hasSaveKey);
        assertEquals(5000, GameState.money);
        assertScreen(-18);
    }
}
