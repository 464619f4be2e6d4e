/*
 * Slides the main carousel left and waits for the slide to stop. Confirming must set action 42
 * with message 299, and accepting must set next state 6 and stop the display.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static app.ui.Phone.*;

import org.junit.Test;

import app.res.Assets;

public class ExitTest {
    @Test
    public void exitEntryAsksAndCloses() throws Exception {
        Phone.start();
        press(LEFT);
        waitFor("the slide", () -> !Display.renderer.carouselSliding);
        press(FIRE);
        assertEquals(42, ScreenRenderer.currentAction);
        assertEquals(299, ScreenRenderer.messageText);
        paint();
        press(SOFT_LEFT);
        assertEquals(6, Assets.nextState);
        assertFalse(Display.running);
    }
}
