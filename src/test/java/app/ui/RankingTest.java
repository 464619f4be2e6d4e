/*
 * Registers another player and then this phone, and opens the ranking first from the main menu and
 * then from the pause menu. Each ranking request (type 89) must follow a login. The table lists
 * both players, with this phone ranked first.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static app.ui.Phone.*;

import java.util.List;

import org.junit.Test;

public class RankingTest {
    // The n-th ranking request (type 89) has the payload and went out right after a login.
    private static void assertSentAfterALogin(int n, String payload) throws Exception {
        waitFor("ranking request " + n, () -> receivedLines("type=89").size() > n);
        List<String> lines = receivedLines("RECV /login");
        String request = receivedLines("type=89").get(n);
        // The n-th ranking line is looked up among all logged /login requests in arrival order;
        // the line just before it must be a login (item=21).
        int at = lines.indexOf(request);
        assertTrue(request, request.contains(payload));
        assertTrue(lines.get(at - 1), lines.get(at - 1).contains("item=21"));
    }

    @Test
    public void rankingLogsInAndShowsTheTableFromTheMainMenuAndThePauseMenu() throws Exception {
        Phone.start("--sync", "3000");
        registerOther("other-phone-00000000000000000000003", "Ida");
        register("Jon");
        newGame();
        waitFor("a sync after the login", () -> receivedLines("item=31").size() > 0);
        toMainMenu();
        synchronized (Display.class) {
            ScreenRenderer.level = 4;
        }
        press(FIRE);
        assertScreen(-39);
        press(DOWN, FIRE);
        assertScreen(58);
        assertSentAfterALogin(0, "payload=0205");
        assertEquals(2, ScreenRenderer.rankRows);
        assertEquals(1, ScreenRenderer.playerRank);
        assertEquals("Jon", new String(ScreenRenderer.rankLabels[0]));
        assertEquals("Ida", new String(ScreenRenderer.rankLabels[7]));
        paint();
        press(SOFT_RIGHT);
        assertScreen(-39);

        enterGame();
        press(SOFT_RIGHT, DOWN, DOWN, FIRE);
        assertScreen(-39);
        press(FIRE);
        assertScreen(58);
        // The request from the pause menu carries payload 0105, while the one from the main menu
        // carries 0205.
        assertSentAfterALogin(1, "payload=0105");
    }
}
