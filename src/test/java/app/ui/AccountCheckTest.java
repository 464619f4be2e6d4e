/*
 * Runs the account check three times in one game. It asserts which screen follows each server
 * answer: 25, then 17, then 13 after the login.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import static app.ui.Phone.*;

import org.junit.Test;

public class AccountCheckTest {
    // Play, Account (37), OK: the account check (command 17, client state 21).
    private static void checkAccount(String answer) throws Exception {
        toMainMenu();
        press(FIRE, DOWN, FIRE);
        assertScreen(37);
        press(SOFT_LEFT);
        // Only the newest check line counts, because earlier checks in the same run leave their
        // answers in the log.
        waitFor(answer, () -> receivedLines("RECV /reg check").size() > 0
                && receivedLines("RECV /reg check").get(receivedLines("RECV /reg check").size() - 1).contains(answer));
    }

    @Test
    public void accountCheckAnswersNewRegisteredAndKnownAccounts() throws Exception {
        Phone.start();
        checkAccount("-> 25");
        assertScreen(23);
        waitFor("slot 70", () -> Display.backgroundId == 70 || Display.backgroundId == 1000);
        // Multi-tap: two 2s give b, three 6s give o, and two 2s give b again, hence "bob".
        press('2', '2', '6', '6', '6', '2', '2');
        assertEquals("bob", app.res.Assets.textInput.buffer.toString());
        press(SOFT_LEFT);
        assertScreen(-27);

        checkAccount("-> 17");
        assertScreen(-18);
        assertEquals(24, Display.backgroundId);

        enterGame();
        waitFor("the login", () -> GameClient.state == 6);
        checkAccount("-> 13");
        assertScreen(-27);
    }
}
