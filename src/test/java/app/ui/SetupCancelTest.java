/*
 * Cancelling the name entry and going back must return to the name entry, and cancelling twice
 * must leave the game without sending any request.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import static app.ui.Phone.*;

import org.junit.Test;

import app.res.Assets;

public class SetupCancelTest {
    @Test
    public void cancelBoxGoesBackToTheNameEntryOrLeaves() throws Exception {
        Phone.start();
        toMainMenu();
        press(FIRE, FIRE);
        assertScreen(23);
        press(SOFT_RIGHT);
        assertScreen(24);
        assertEquals(357, ScreenRenderer.messageText);
        assertEquals(145, ScreenRenderer.titleText);
        press(SOFT_LEFT);
        assertScreen(23);
        // Pressing '2' twice enters "b", which CLEAR then deletes.
        press('2', '2');
        assertEquals("b", Assets.textInput.buffer.toString());
        press(CLEAR);
        press(SOFT_RIGHT, SOFT_RIGHT);
        assertEquals(6, Assets.nextState);
        // No RECV line at all means that no request reached the server.
        assertEquals(0, receivedLines("RECV").size());
    }
}
