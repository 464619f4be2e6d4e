package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static app.ui.Phone.*;

import org.junit.Test;

public class OfflineNoticeTest {
    @Test
    public void failedSyncShowsTheOfflineNoticeWhoseBackKeyOpensTheMainMenu() throws Exception {
        Phone.start("--sync", "1500");
        register("Hal");
        newGame();
        // Waiting for the process to exit ensures the next sync finds no server.
        server.destroy();
        server.waitFor();
        assertScreen(61);
        assertTrue(GameState.offlineNotice);
        assertEquals(8, GameClient.lastResult);
        paint();
        press(SOFT_RIGHT);
        assertScreen(-18);
        assertEquals(false, GameState.offlineNotice);
        // These are the arrow positions toMainMenu sets.
        assertArrayEquals(MAIN_MENU_ARROWS, ScreenRenderer.arrowPositions);
    }
}
