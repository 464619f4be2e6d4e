/*
 * Drives the main menu carousel, the options, colour, sound, help and about screens, and the pause
 * menu, by pressing keys through Phone and checking the static fields of ScreenRenderer, Display,
 * GameState and Assets. One MIDlet runs for the whole class, so its statics carry over from test
 * to test. For that reason each test begins with toMainMenu or toMap. Tests that set game state
 * directly hold the Display class lock while doing it.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static app.ui.Phone.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.res.Assets;

public class MenuTest {
    @BeforeClass
    public static void startGame() throws Exception {
        Phone.start();
    }

    /**
     * LEFT on the first entry wraps to entry 7 with direction 1, and RIGHT comes back to 0 with
     * direction -1; each slide is waited out first. The final RIGHT, RIGHT ends on 1, not 2,
     * because the second press lands 120 ms into the first slide and is dropped.
     */
    @Test
    public void carouselSlidesBothWaysAndWraps() throws Exception {
        toMainMenu();
        press(LEFT);
        assertEquals(7, ScreenRenderer.level);
        assertEquals(1, Display.renderer.carouselDirection);
        assertEquals(0, Display.renderer.previousCursor);
        waitFor("the slide to end", () -> !Display.renderer.carouselSliding);
        press(RIGHT);
        assertEquals(0, ScreenRenderer.level);
        assertEquals(-1, Display.renderer.carouselDirection);
        waitFor("the slide to end", () -> !Display.renderer.carouselSliding);
        press(RIGHT, RIGHT);
        assertEquals(1, ScreenRenderer.level);
        paint();
    }

    @Test
    public void keysAreIgnoredWhileTheCarouselSlides() throws Exception {
        toMainMenu();
        press(RIGHT);
        // Calling keyPressed directly skips press's 120 ms pause, so this key surely arrives
        // mid-slide and must leave the level at 1.
        display().keyPressed(RIGHT);
        assertEquals(1, ScreenRenderer.level);
    }

    /**
     * The two waited slides reach entry 2, which opens Options (-40). Its first row opens colour
     * (-34) and DOWN then FIRE opens sound (-20). The back key returns to Options each time, and
     * once more to the main menu (-18).
     */
    @Test
    public void optionsOpenColourAndSound() throws Exception {
        toMainMenu();
        press(RIGHT);
        waitFor("the slide", () -> !Display.renderer.carouselSliding);
        press(RIGHT);
        waitFor("the slide", () -> !Display.renderer.carouselSliding);
        press(FIRE);
        assertEquals(-40, ScreenRenderer.currentAction);
        press(FIRE);
        assertEquals(-34, ScreenRenderer.currentAction);
        press(SOFT_RIGHT);
        assertEquals(-40, ScreenRenderer.currentAction);
        press(DOWN, FIRE);
        assertEquals(-20, ScreenRenderer.currentAction);
        press(SOFT_RIGHT);
        assertEquals(-40, ScreenRenderer.currentAction);
        press(SOFT_RIGHT);
        assertEquals(-18, ScreenRenderer.currentAction);
    }

    @Test
    public void colourThemeChangesPaletteHeaderAndRecord() throws Exception {
        toMainMenu();
        synchronized (Display.class) {
            // Opens the colour screen directly with three rows, so DOWN, DOWN, FIRE picks theme 2.
            // The test then expects offset 12 in the palette and as the single byte of the "color"
            // record.
            GameState.startTransition(1000, 80, -34, 3, true);
        }
        press(DOWN, DOWN, FIRE);
        assertEquals(12, Assets.paletteOffset);
        assertEquals(2, Assets.colorTheme);
        assertEquals(Assets.palette[21], Display.themeColor);
        assertNotNull(Display.headerImage);
        assertArrayEquals(new byte[]{12}, Assets.readRecord("color"));
        assertEquals(-40, ScreenRenderer.currentAction);
        paint();
    }

    @Test
    public void soundTogglesAndReturnsToTheFullMainMenu() throws Exception {
        toMainMenu();
        synchronized (Display.class) {
            // The sound screen opens on row 0 when sound is on and on row 1 when it is off. DOWN
            // then FIRE turns it off and returns to the full main menu. The second visit opens on
            // row 1, and UP then FIRE turns sound back on for later tests.
            GameState.startTransition(1000, 23, -20, 2, true);
        }
        assertEquals(Assets.soundOn ? 0 : 1, ScreenRenderer.level);
        press(DOWN, FIRE);
        assertFalse(Assets.soundOn);
        assertEquals(-18, ScreenRenderer.currentAction);
        assertArrayEquals(MAIN_MENU_ARROWS, ScreenRenderer.arrowPositions);
        assertEquals(8, ScreenRenderer.itemCount);
        assertEquals(24, Display.backgroundId);
        synchronized (Display.class) {
            GameState.startTransition(1000, 23, -20, 2, true);
        }
        assertEquals(1, ScreenRenderer.level);
        press(UP, FIRE);
        assertTrue(Assets.soundOn);
    }

    @Test
    public void helpPagesThroughItsText() throws Exception {
        toMainMenu();
        synchronized (Display.class) {
            ScreenRenderer.level = 3;
        }
        press(FIRE);
        assertEquals(51, ScreenRenderer.currentAction);
        assertEquals(30, ScreenRenderer.titleText);
        assertEquals(338, ScreenRenderer.messageText);
        paint();
        // The page count is checked only after a paint has run on the help text.
        assertTrue(Display.pageCount >= 2);
        press(DOWN);
        paint();
        assertEquals(1, Display.selectedItem);
        // One page down scrolls by exactly the visible height; UP goes back to the top at 0.
        assertEquals(Display.scrollVisible, Display.scrollPosition);
        press(UP);
        paint();
        assertEquals(0, Display.scrollPosition);
        press(SOFT_RIGHT);
        assertEquals(-18, ScreenRenderer.currentAction);
    }

    @Test
    public void textPanelsPaintWhileTheClientClearsTheirLayout() throws Exception {
        toMainMenu();
        synchronized (Display.class) {
            ScreenRenderer.level = 3;
        }
        press(FIRE);
        // Clears the layout cache in a tight loop while 300 paints run, so any paint that reads
        // the cache after it was cleared fails the test. The interrupt in finally stops the loop
        // even when a paint throws.
        Thread client = new Thread(() -> {
            while (!Thread.interrupted()) {
                Display.layoutCache = null;
            }
        });
        client.start();
        try {
            for (int i = 0; i < 300; i++) {
                paint();
            }
        } finally {
            client.interrupt();
        }
    }

    @Test
    public void aboutShowsTheVersionBetweenItsTexts() throws Exception {
        toMainMenu();
        synchronized (Display.class) {
            ScreenRenderer.level = 5;
        }
        press(FIRE);
        assertEquals(51, ScreenRenderer.currentAction);
        assertEquals(97, Display.backgroundId);
        // The banner is text 313, the version, then text 314, with nothing between them.
        assertEquals(new String(Assets.texts[313]) + "1.0.0" + new String(Assets.texts[314]),
                new String(Display.renderer.bannerText));
        paint();
        press(SOFT_LEFT);
        assertEquals(-18, ScreenRenderer.currentAction);
    }

    /**
     * From the map, the back key opens the pause menu (-41, five rows). Row 2 opens ranking (-39)
     * and row 3 opens sound (-20), and the back key returns to the pause menu from each. FIRE on
     * row 0 resumes the map in mode 7. UP from row 0 reaches the row that leaves for the main
     * menu, with started set and the main menu's arrows.
     */
    @Test
    public void pauseMenuOpensFromTheMapAndComesBackFromRankingAndSound() throws Exception {
        toMap();
        press(SOFT_RIGHT);
        assertEquals(-41, ScreenRenderer.currentAction);
        assertEquals(5, ScreenRenderer.itemCount);
        press(DOWN, DOWN, FIRE);
        assertEquals(-39, ScreenRenderer.currentAction);
        press(SOFT_RIGHT);
        assertEquals(-41, ScreenRenderer.currentAction);
        press(DOWN, DOWN, DOWN, FIRE);
        assertEquals(-20, ScreenRenderer.currentAction);
        press(SOFT_RIGHT);
        assertEquals(-41, ScreenRenderer.currentAction);
        paint();
        press(FIRE);
        assertEquals(12, Display.backgroundId);
        assertEquals(7, GameState.gameMode);
        press(SOFT_RIGHT, UP, FIRE);
        assertEquals(-18, ScreenRenderer.currentAction);
        assertTrue(GameState.started);
        assertArrayEquals(MAIN_MENU_ARROWS, ScreenRenderer.arrowPositions);
    }
}
