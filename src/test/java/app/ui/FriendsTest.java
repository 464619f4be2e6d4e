/*
 * Runs the friend list flows against one game started once for the class, with Rita registered
 * from another phone and Sam playing here. Every test reaches the friends menu through friendsRow.
 * addFriend waits for the name to appear in slot 0 of GameState.savedNames, and the removal test
 * waits for that slot to empty, so the tests share that slot.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static app.ui.Phone.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.res.Assets;

public class FriendsTest {
    @BeforeClass
    public static void startGame() throws Exception {
        Phone.start("--sync", "2000");
        registerOther("other-phone-00000000000000000000004", "Rita");
        register("Sam");
        newGame();
    }

    // The friends menu (-35) from the map's action menu (row 6), and its row.
    private static void friendsRow(int row) throws Exception {
        settle();
        enterGame();
        press(FIRE);
        // The level is forced to the action menu row while holding the Display.class lock, as
        // every direct state write in these tests is.
        synchronized (Display.class) {
            ScreenRenderer.level = 6;
        }
        press(FIRE);
        assertScreen(-35);
        if (row == 1) {
            press(DOWN);
        }
        press(FIRE);
    }

    private static void addFriend(String name) throws Exception {
        friendsRow(1);
        assertScreen(46);
        type(name);
        press(FIRE);
        assertScreen(47);
        assertEquals(new String(Assets.texts[301]) + name + new String(Assets.texts[302]),
                new String(Display.renderer.bannerText));
        press(FIRE);
        assertScreen(-35);
        // The add completes after the key press, so the test polls until slot 0 holds the name.
        waitFor(name + " in the friends list", () -> name.equals(GameState.savedNames[0]));
    }

    @Test
    public void friendIsAddedByNameAndChosenFromTheList() throws Exception {
        addFriend("Rita");
        awaitLine("type=87", "payload=52697461");
        friendsRow(0);
        assertScreen(-36);
        paint();
        press(DOWN, FIRE);
        assertScreen(-36);
        press(UP, FIRE);
        assertScreen(-37);
        assertEquals(0, Display.renderer.selectedEntry);
    }

    @Test
    public void addFriendQuestionShowsAfterTheProductsScreen() throws Exception {
        menuRow(13, 9, 0);
        waitFor("the land view", () -> Display.backgroundId == 29);
        press(SOFT_LEFT, SOFT_LEFT, FIRE, FIRE);
        assertScreen(-4);
        press(SOFT_RIGHT, SOFT_RIGHT);
        waitFor("the land view", () -> Display.backgroundId == 29);
        press(SOFT_RIGHT);
        pick(13, 9);
        synchronized (Display.class) {
            ScreenRenderer.level = 6;
        }
        press(FIRE, DOWN, FIRE);
        assertScreen(46);
        type("Rita");
        press(FIRE);
        assertScreen(47);
        paint();
        assertTrue(paintedText().contains(new String(Assets.texts[301]) + "Rita" + new String(Assets.texts[302])));
    }

    @Test
    public void friendGetsAMessageButNotAnEmptyOne() throws Exception {
        addFriend("Rita");
        friendsRow(0);
        press(FIRE, FIRE);
        assertScreen(48);
        // With nothing typed, confirming screen 48 ends on screen 38 with message 311 and sends
        // nothing. The second try types text and must produce a type 20 line.
        press(FIRE);
        assertScreen(38);
        assertEquals(311, ScreenRenderer.messageText);
        friendsRow(0);
        press(FIRE, FIRE);
        type("see you");
        paint();
        press(FIRE);
        awaitLine("type=20", "payload=045269746173656520796f75");
    }

    @Test
    public void friendIsRemovedAfterTheServerAnswers() throws Exception {
        addFriend("Rita");
        friendsRow(0);
        press(FIRE, DOWN, FIRE);
        assertScreen(49);
        press(FIRE);
        assertScreen(-36);
        awaitLine("type=86", "payload=52697461");
        waitFor("the empty slot", () -> GameState.savedNames[0] == null);
    }

    @Test
    public void friendNameIsCutAtFifteenAndTypedByMultiTap() throws Exception {
        friendsRow(1);
        assertScreen(46);
        // Multi-tap: four 7s cycle p, q, r, s; three 8s give v; five 7s reach the fifth character
        // of pqrs7PQRS, the digit 7. So the buffer is "sv7".
        press('7', '7', '7', '7', '8', '8', '8', '7', '7', '7', '7', '7');
        assertEquals("sv7", Assets.textInput.buffer.toString());
        press(CLEAR);
        assertEquals("sv", Assets.textInput.buffer.toString());
        // Seventeen more letters on top of "sv" still leave only fifteen characters.
        type("abcdefghijklmnopq");
        paint();
        assertEquals(15, Assets.textInput.buffer.length());
        // The right soft key deletes one character, and slot 9 stays empty.
        press(SOFT_RIGHT);
        assertEquals(14, Assets.textInput.buffer.length());
        assertNull(GameState.savedNames[9]);
    }
}
