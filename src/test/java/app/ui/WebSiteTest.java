/*
 * Moves the carousel two steps left and presses FIRE; the game must leave with state 6 and report
 * an address built from the server URL and the exported data.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static app.ui.Phone.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.app.ui.Message;

import app.res.Assets;

public class WebSiteTest {
    @Test
    public void webSiteOpensTheExportAddressAndCloses() throws Exception {
        Phone.start();
        final List<String> messages = new ArrayList<String>();
        // Collects the text of each emulator message so that the test can wait for the first one.
        Message.addListener((level, title, text, error) -> messages.add(text));
        press(LEFT);
        waitFor("the slide", () -> !Display.renderer.carouselSliding);
        press(LEFT);
        waitFor("the slide", () -> !Display.renderer.carouselSliding);
        press(FIRE);
        assertEquals(6, Assets.nextState);
        waitFor("the address", () -> !messages.isEmpty());
        // The address must end with serverUrl, then "?dat=", then exportData(true).
        assertTrue(messages.get(0), messages.get(0).endsWith(Config.serverUrl + "?dat=" + Assets.exportData(true)));
    }
}
