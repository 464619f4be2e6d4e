/*
 * Checks that a restart restores everything saved so far: first the registration records of a new
 * game, then the world, money and names after play and syncs.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static app.ui.Phone.*;

import org.junit.Test;

import app.res.Assets;

public class RestartTest {
    @Test
    public void savedRecordsAreReadBackWhenTheGameStartsAgain() throws Exception {
        Phone.start("--sync", "1000");
        // A new game made after a visit to Options, which holds the syncs, and a restart at once.
        visitOptions();
        register("Tom");
        press(RIGHT, FIRE, DOWN, FIRE);
        // Both conditions must hold, the screen and client state 6, before restarting.
        waitFor("the login", () -> ScreenRenderer.currentAction == -18 && GameClient.state == 6);
        int character = GameState.characterIndex;
        restart();
        assertEquals(6, Assets.paletteOffset);
        assertEquals(Assets.palette[20], Display.themeColor);
        assertEquals("Tom", GameState.ownerNames[1]);
        assertEquals(character, GameState.characterIndex);
        enterGame();

        // Tile at row 9, column 13 of a grid 25 tiles wide: 9 * 25 + 13 = 238, so its land flags
        // are bytes 1430 and 1431.
        int tile = 9 * 25 + 13;
        synchronized (Display.class) {
            GameState.money = 4321;
            // Money and the land flags are written straight to records, but savedNames only in
            // memory, so "Uma" can come back only through a later save.
            Assets.saveRecord("money", GameState.encodeValue(GameState.money), 0);
            GameState.landFlags[tile * 6 + 2] = 1;
            GameState.landFlags[tile * 6 + 3] = 4;
            Assets.saveRecord("bm", GameState.landFlags, 0);
            GameState.savedNames[2] = "Uma";
        }
        menuRow(13, 9, 0);
        waitFor("the land view", () -> Display.backgroundId == 29);
        press(FIRE, DOWN, FIRE, FIRE, FIRE);
        waitFor("the building", () -> GameState.itemSlots[home() * 33 + 9] != 0);
        menuRow(13, 9, 1);
        pick(18, 6);
        press(DOWN, FIRE);
        waitFor("the land taken", () -> GameState.ownerIndexAt(6 * 25 + 18) == 1);
        int syncs = receivedLines("item=31").size();
        // Requiring two new status packets after the count guarantees that at least one full sync
        // runs after the land is taken.
        waitFor("a sync to save the game", () -> receivedLines("item=31").size() > syncs + 1);
        byte[][] world;
        int[] values;
        synchronized (Display.class) {
            // Clones are taken under the Display lock so the snapshot is consistent while the game
            // thread runs.
            world = new byte[][]{GameState.tiles.clone(), GameState.locations.clone(), GameState.statTable.clone(),
                    GameState.itemSlots.clone()};
            values = new int[]{GameState.money, GameState.coins, GameState.entryCount(), GameState.characterIndex,
                    GameState.characterVariant};
        }
        int key = GameClient.keyPart;
        restart();
        assertArrayEquals(world, new byte[][]{GameState.tiles, GameState.locations, GameState.statTable,
                GameState.itemSlots});
        assertArrayEquals(values, new int[]{GameState.money, GameState.coins, GameState.entryCount(),
                GameState.characterIndex, GameState.characterVariant});
        assertEquals("Tom", GameState.ownerNames[1]);
        assertEquals(4, GameState.landFlags[tile * 6 + 3]);
        assertEquals("Uma", GameState.savedNames[2]);
        assertTrue(Assets.hasSaveKey);
        // The account key and a positive server time must both survive the restart.
        assertEquals(key, GameClient.keyPart);
        assertTrue(GameClient.readLong(GameClient.timeBytes, 0) > 0);
        enterGame();
        menuRow(13, 9, 4);
        assertScreen(29);
        paint();
    }
}
