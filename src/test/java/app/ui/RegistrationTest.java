package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static app.ui.Phone.*;

import org.junit.Test;

import app.res.Assets;

public class RegistrationTest {
    @Test
    public void nameIsRegisteredAndTheNewGameLogsIn() throws Exception {
        Phone.start();
        toMainMenu();
        // Ranking, Top players before there is an account: the request waits for the new game.
        synchronized (Display.class) {
            ScreenRenderer.level = 4;
        }
        press(FIRE);
        assertScreen(-39);
        press(FIRE, SOFT_RIGHT);
        assertScreen(-18);
        synchronized (Display.class) {
            ScreenRenderer.level = 0;
        }
        press(FIRE, FIRE);
        assertScreen(23);
        type("Al");
        press(SOFT_LEFT);
        assertEquals(23, ScreenRenderer.currentAction);
        type("ice");
        press(SOFT_LEFT);
        waitFor("the character choice", () -> ScreenRenderer.currentAction == -27);
        assertEquals(1, receivedLines("RECV /regzed").size());
        assertTrue(receivedLines("name=Alice -> 13").size() == 1);
        assertTrue(Assets.hasSaveKey);
        // The character choice stays until it is chosen: nothing logs in before the colour.
        Thread.sleep(3000L);
        assertEquals(-27, ScreenRenderer.currentAction);
        assertEquals(0, receivedLines("RECV /login").size());
        press(LEFT, LEFT, FIRE);
        assertEquals(1, GameState.characterIndex);
        assertEquals(1, GameState.characterVariant);
        assertEquals(5, Assets.tilePainter.data[0]);
        assertScreen(-28);
        press(FIRE);
        // The login goes out with the ranking request, and the table shows in place of the main menu.
        assertScreen(58);
        String login = receivedLines("RECV /login").get(0);
        assertTrue(login, login.contains("class=3") && login.contains("item=18") && login.contains("item=21"));
        assertTrue(receivedLines("RECV /login").get(1).contains("type=89"));
        assertEquals("Alice", new String(ScreenRenderer.rankLabels[0]));
        assertEquals(1, GameState.characterIndex);
    }
}
