/*
 * Starts the server with --busy 3 and registers Lea. The same answer 8 must be logged three times
 * before the client settles on screen 26 with state 0.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import static app.ui.Phone.*;

import org.junit.Test;

public class BusyRetryTest {
    @Test
    public void busyAnswerIsTriedThreeTimesThenTheServerScreenShows() throws Exception {
        Phone.start("--busy", "3");
        toMainMenu();
        press(FIRE, FIRE);
        type("Lea");
        press(SOFT_LEFT);
        assertScreen(26);
        assertEquals(3, receivedLines("name=Lea -> 8").size());
        assertEquals(8, GameClient.lastResult);
        assertEquals(0, GameClient.state);
    }
}
