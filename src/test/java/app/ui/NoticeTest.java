package app.ui;

import static org.junit.Assert.assertEquals;

import static app.ui.Phone.*;

import org.junit.Test;

public class NoticeTest {
    @Test
    public void messagesFromAnotherPlayerPopUpOneAfterTheOtherAndAnyKeyRestoresTheScreen() throws Exception {
        Phone.start("--sync", "300");
        register("Fay");
        newGame();
        int key = registerOther("other-phone-00000000000000000000002", "Gus");
        toMainMenu();
        post("/login", command(key, 20, "\u0003Fayhello there".getBytes("ISO-8859-1")));
        post("/login", command(key, 20, "\u0003Faysee you".getBytes("ISO-8859-1")));
        assertScreen(28);
        assertEquals("Gus: hello there", new String(Display.renderer.bannerText));
        assertEquals(8, Display.renderer.dialogOffset);
        paint();
        press(FIRE);
        assertScreen(28);
        waitFor("the second message", () -> "Gus: see you".equals(new String(Display.renderer.bannerText)));
        press(FIRE);
        assertScreen(-18);
        assertEquals(24, Display.backgroundId);
        assertEquals(1000, GameState.gameMode);
    }
}
