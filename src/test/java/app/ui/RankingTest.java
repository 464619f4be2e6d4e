package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static app.ui.Phone.*;

import org.junit.Test;

public class RankingTest {
    @Test
    public void rankingRequestShowsTheTableThatComesBack() throws Exception {
        Phone.start();
        registerOther("other-phone-00000000000000000000003", "Ida");
        register("Jon");
        newGame();
        toMainMenu();
        synchronized (Display.class) {
            ScreenRenderer.level = 4;
        }
        press(FIRE);
        assertScreen(-39);
        press(DOWN, FIRE);
        assertScreen(58);
        String request = receivedLines("type=89").get(0);
        assertTrue(request, request.contains("payload=0205"));
        assertTrue(receivedLines("item=21").size() >= 2);
        assertEquals(2, ScreenRenderer.pageCount);
        assertEquals(1, ScreenRenderer.activeIndex);
        assertEquals("Jon", new String(ScreenRenderer.labelPages[0]));
        assertEquals("Ida", new String(ScreenRenderer.labelPages[7]));
        paint();
        press(SOFT_RIGHT);
        assertScreen(-39);
    }
}
