/*
 * Starts the phone with --stop, registers Ned and waits for the client thread to stop; exactly one
 * reply must carry items 100 then 90.
 */
package app.ui;

import static org.junit.Assert.assertTrue;

import static app.ui.Phone.*;

import org.junit.Test;

public class RemoteStopTest {
    @Test
    public void replyItem90StopsTheClientThread() throws Exception {
        Phone.start("--stop");
        register("Ned");
        press(FIRE, FIRE);
        waitFor("the client to stop", () -> !GameClient.running);
        assertTrue(receivedLines("items=[100,90]").size() == 1);
    }
}
