/*
 * Enters the world from the welcome screen and checks the map, the home position and the login;
 * then it follows the welcome's wait text through to quitting.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static app.ui.Phone.*;

import org.junit.Test;

import app.res.Assets;

public class WelcomeTest {
    @Test
    public void welcomeEntersTheWorldAtHomeAndItsWaitTextLeadsToQuit() throws Exception {
        Phone.start();
        register("Dora");
        toMainMenu();
        press(FIRE, FIRE);
        assertScreen(20);
        press(SOFT_RIGHT);
        waitFor("the map", () -> Display.backgroundId == 12);
        assertTrue(GameState.inGame);
        assertEquals(7, GameState.gameMode);
        // The cursor starts on the home position held in homePos.
        assertEquals(GameState.homePos[0], Display.cursorX);
        assertEquals(GameState.homePos[1], Display.cursorY);
        waitFor("the login", () -> GameClient.state == 6);
        paint();

        toMainMenu();
        press(FIRE, FIRE);
        assertScreen(20);
        press(FIRE);
        assertScreen(21);
        // Screen 21 must show text 24 as its banner.
        assertEquals(new String(Assets.texts[24]), new String(Display.renderer.bannerText));
        paint();
        press(SOFT_RIGHT);
        assertScreen(59);
        assertEquals(331, ScreenRenderer.messageText);
        press(FIRE);
        // Confirming on screen 59 sets the next state to 6, as in the other tests that leave the
        // game.
        assertEquals(6, Assets.nextState);
    }
}
