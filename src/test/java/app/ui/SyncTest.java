package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static app.ui.Phone.*;

import org.junit.Test;

import app.res.Assets;

public class SyncTest {
    @Test
    public void clientSyncsAtTheServersDelayAndReturnsToTheScreen() throws Exception {
        Phone.start("--sync", "400");
        register("Emil");
        newGame();
        assertTrue(GameClient.timeSet);
        toMainMenu();
        press(RIGHT);
        waitFor("two status packets", () -> receivedLines("item=31").size() >= 2);
        String status = receivedLines("item=31").get(0);
        assertTrue(status, status.contains("class=2") && status.contains("echo=ok") && status.contains("item=29"));
        assertNotNull(Assets.readRecord("names"));
        assertNotNull(Assets.readRecord("timeServer"));
        waitFor("the client to be online", () -> GameClient.state == 6);
        assertEquals(-18, ScreenRenderer.currentAction);
        assertEquals(1, ScreenRenderer.level);
    }
}
