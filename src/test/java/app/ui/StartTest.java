/*
 * Starts the phone and checks the first screen: action -18 with eight items, background 24, game
 * mode 1000 and a non-empty text 41.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.res.Assets;

public class StartTest {
    @Test
    public void startShowsTheMainMenuCarousel() throws Exception {
        Phone.start();
        assertEquals(-18, ScreenRenderer.currentAction);
        assertEquals(8, ScreenRenderer.itemCount);
        assertEquals(24, Display.backgroundId);
        assertEquals(1000, GameState.gameMode);
        assertTrue(new String(Assets.texts[41]).length() > 0);
        Phone.paint();
    }
}
