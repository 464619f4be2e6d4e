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
        press(LEFT, LEFT, FIRE);
        assertEquals(1, GameState.characterIndex);
        assertEquals(1, GameState.characterVariant);
        assertEquals(5, Assets.tilePainter.data[0]);
        assertScreen(-28);
        // The registered name logs in at once, and the player stays on the colour choice.
        waitFor("the first login", () -> receivedLines("RECV /login").size() == 1 && GameClient.state == 6);
        assertEquals(-28, ScreenRenderer.currentAction);
        press(FIRE);
        waitFor("the login", () -> receivedLines("RECV /login").size() == 2 && ScreenRenderer.currentAction == -18
                && GameClient.state == 6);
        String login = receivedLines("RECV /login").get(0);
        assertTrue(login, login.contains("class=3") && login.contains("item=18") && login.contains("item=21"));
        assertEquals(-18, ScreenRenderer.currentAction);
    }
}
