/*
 * Another phone registers Carol first, so this phone's request for Carol is answered 3. The test
 * then goes from screen 26 to the code entry 27, where a wrong code leads to 62 and CAROL is
 * accepted with answer 13.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static app.ui.Phone.*;

import org.junit.Test;

public class CodeEntryTest {
    @Test
    public void takenNameLeadsToTheServerScreenAndTheAccountCode() throws Exception {
        Phone.start();
        registerOther("other-phone-00000000000000000000001", "Carol");
        toMainMenu();
        press(FIRE, FIRE);
        type("Carol");
        press(SOFT_LEFT);
        assertScreen(26);
        assertTrue(receivedLines("name=Carol -> 3").size() == 1);
        paint();
        press(SOFT_RIGHT);
        assertScreen(24);
        press(SOFT_LEFT);
        assertScreen(27);
        // Three presses of 2 step through a, b, c in its key group.
        press('2', '2', '2');
        assertEquals("c", app.res.Assets.textInput.buffer.toString());
        type("a");
        press(SOFT_LEFT);
        assertScreen(62);
        press(SOFT_LEFT);
        assertScreen(27);
        press(CLEAR, CLEAR);
        type("CAROL");
        press(SOFT_LEFT);
        assertScreen(-27);
        assertTrue(receivedLines("RECV /reg code").get(0).contains("name=CAROL -> 13"));
        assertEquals(0, GameClient.state);
    }
}
