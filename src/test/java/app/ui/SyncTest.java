package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static app.ui.Phone.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.res.Assets;

public class SyncTest {
    @BeforeClass
    public static void startGame() throws Exception {
        Phone.start("--sync", "400");
        register("Emil");
        newGame();
    }

    private static void awaitSyncs(int count) throws Exception {
        int before = receivedLines("item=31").size();
        waitFor(count + " status packets", () -> receivedLines("item=31").size() >= before + count);
    }

    @Test
    public void clientSyncsAtTheServersDelayAndLeavesThePlayerOnTheScreen() throws Exception {
        assertTrue(GameClient.syncScheduled);
        toMainMenu();
        press(RIGHT);
        awaitSyncs(2);
        String status = receivedLines("item=31").get(0);
        assertTrue(status, status.contains("class=2") && status.contains("echo=ok") && status.contains("item=29"));
        assertNotNull(Assets.readRecord("names"));
        assertNotNull(Assets.readRecord("timeServer"));
        assertEquals(-18, ScreenRenderer.currentAction);
        assertEquals(1, ScreenRenderer.level);

        press(FIRE);
        assertScreen(57);
        awaitSyncs(2);
        assertEquals(57, ScreenRenderer.currentAction);
        assertEquals(253, ScreenRenderer.titleText);
        assertEquals(328, ScreenRenderer.messageText);
        press(SOFT_RIGHT);
        assertScreen(-18);

        int key = registerOther("other-phone-00000000000000000000004", "Ivo");
        post("/login", command(key, 20, "\u0004Emilhi".getBytes("ISO-8859-1")));
        assertScreen(28);
        awaitSyncs(2);
        press(FIRE);
        assertScreen(-18);
    }

    @Test
    public void syncsRunAgainWhenThePlayerGoesBackIntoTheGameAfterOptions() throws Exception {
        enterGame();
        toMainMenu();
        synchronized (Display.class) {
            ScreenRenderer.level = 2;
        }
        press(FIRE);
        assertScreen(-40);
        assertTrue(GameState.paused);
        press(SOFT_RIGHT);
        enterGame();
        assertEquals(false, GameState.paused);
        awaitSyncs(2);
    }
}
