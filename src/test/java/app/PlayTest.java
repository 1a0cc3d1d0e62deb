package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Scanner;

import javax.microedition.lcdui.Alert;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {
    private GameHost game;
    private StartMidlet midlet;
    private GameCanvas play;

    @Before
    public void startAtTheMainMenu() {
        game = GameHost.start();
        midlet = game.midlet;
        play = midlet.playScreen;
    }

    /**
     * From the main menu (Play, past the tutorial) or the mode screen: a group (0 to 2) and its
     * first or second mode.
     */
    private void openLevelSelect(int group, int second) {
        if (midlet.gameView.currentScreen == midlet.gameView.screenNames[0]) {
            game.tap(120, 270);
        }
        if (midlet.gameView.currentScreen == midlet.gameView.screenNames[2]) {
            game.tap(57, 320);
        }
        game.tap(120, 144 + 56 * group);
        game.tap(120, second == 0 ? 162 : 238);
        assertSame(play.screenNames[2], play.currentScreen);
    }

    /** Taps a tile of the first rows of level select, then Tap To Play. */
    private void openLevel(int index) {
        game.tap(27 + 45 * (index % 5), 60 + 45 * (index / 5));
        assertSame(play.screenNames[4], play.currentScreen);
        game.tap(120, 200);
        assertSame(play.screenNames[5], play.currentScreen);
    }

    private int[] walk(int mode, int level) {
        InputStream in = getClass().getResourceAsStream("/data.txt");
        Scanner lines = new Scanner(in, "ISO-8859-1");
        while (lines.hasNextLine()) {
            String[] parts = lines.nextLine().replace("#", "").split(">");
            if (parts[0].equals(mode + "-" + level)) {
                int[] nodes = new int[parts.length - 1];
                for (int i = 0; i < nodes.length; i++) {
                    nodes[i] = Integer.parseInt(parts[i + 1]);
                }
                return nodes;
            }
        }
        throw new IllegalArgumentException("no walk for " + mode + "-" + level);
    }

    /** Puts the finger on the first dot and drags it through the others, without lifting it. */
    private void draw(int[] nodes, int count) {
        for (int i = 0; i < count; i++) {
            int x = midlet.optionsScreen.pieceFill[nodes[i]] + 7;
            int y = midlet.optionsScreen.pieceStroke[nodes[i]] + 7;
            if (i == 0) {
                game.press(x, y);
            } else {
                game.drag(x, y);
            }
        }
    }

    @Test
    public void everyLevelIsWonByItsHintWalkAndTheLastOneMovesToTheNextMode() {
        // Warm Up, Dots To Dots and Double Trouble hold the three level sets; after each the
        // congratulation moves on to Warm Up Timer, Double Trouble and Deadly Dots.
        int[][] modes = {{0, 0, 0, 5}, {1, 0, 1, 2}, {2, 0, 2, 3}};
        for (int m = 0; m < modes.length; m++) {
            int mode = modes[m][2];
            openLevelSelect(modes[m][0], modes[m][1]);
            assertEquals(mode, midlet.currentLevel);
            openLevel(0);
            for (int level = 0; level < midlet.levelSizes[mode]; level++) {
                if (level > 0) {
                    play.currentLevel = level;
                    game.tap(60, 200);
                    assertSame(play.screenNames[5], play.currentScreen);
                }
                assertEquals(level, midlet.optionsScreen.levelIndex);
                int[] nodes = walk(mode, level);
                draw(nodes, nodes.length);
                assertSame("mode " + mode + " level " + level, play.screenNames[0], play.currentScreen);
                game.release(0, 0);
            }
            assertEquals("Congratulation", ((Alert) game.current()).getTitle());
            game.command("Ok");
            assertEquals(modes[m][3], midlet.currentLevel);
            assertSame(midlet.gameView, game.current());
            assertSame(midlet.gameView.screenNames[4], midlet.gameView.currentScreen);
        }
    }

    @Test
    public void aWonLevelIsSavedAndUnlocksTheNextTile() {
        openLevelSelect(0, 0);
        openLevel(0);
        int[] nodes = walk(0, 0);
        draw(nodes, nodes.length);
        game.release(0, 0);
        assertSame(play.screenNames[0], play.currentScreen);
        assertEquals(2, midlet.levelProgress[0]);
        midlet.levelStore.loadLevel(0);
        assertEquals(1, midlet.levelStore.levels.length);
        assertEquals(0, midlet.levelStore.levels[0]);

        game.tap(20, 60);
        assertSame(play.screenNames[2], play.currentScreen);
        game.tap(27 + 90, 60);
        assertSame("the third tile stays locked", play.screenNames[2], play.currentScreen);
        game.tap(27 + 45, 60);
        assertSame(play.screenNames[4], play.currentScreen);
        assertEquals(1, midlet.optionsScreen.levelIndex);
    }

    @Test
    public void liftingTheFingerEarlyFailsTheLevelAndCountsAnAttempt() {
        openLevelSelect(0, 0);
        openLevel(0);
        int[] nodes = walk(0, 0);
        draw(nodes, 2);
        assertSame(play.screenNames[5], play.currentScreen);
        game.release(0, 0);
        game.paint();
        assertSame(play.screenNames[1], play.currentScreen);
        assertEquals(2, midlet.levelScores[0][0]);
        assertEquals(1, midlet.levelProgress[0]);
    }

    @Test
    public void aDoubleLineMustBeWalkedTwice() {
        openLevelSelect(2, 0);
        openLevel(0);
        int[] nodes = walk(2, 0);
        // The walk ends on the second pass of the level's double line.
        int[] line = midlet.optionsScreen.extraLevels[0];
        assertTrue(nodes[nodes.length - 1] + nodes[nodes.length - 2] == line[0] + line[1]);
        draw(nodes, nodes.length - 1);
        assertSame(play.screenNames[5], play.currentScreen);
        draw(new int[] {nodes[nodes.length - 1]}, 1);
        assertSame(play.screenNames[0], play.currentScreen);
    }

    @Test
    public void aTimedLevelIsLostWhenTheCountdownRunsOut() throws Exception {
        openLevelSelect(0, 1);
        assertEquals(5, midlet.currentLevel);
        openLevel(0);
        for (int i = 0; i < 30 && midlet.paused; i++) {
            Thread.sleep(100);
        }
        assertEquals(midlet.stepSize, midlet.lastPointerY);
        // The last second of the countdown.
        midlet.lastPointerY = 0;
        for (int i = 0; i < 30 && play.currentScreen != play.screenNames[1]; i++) {
            Thread.sleep(100);
            game.paint();
        }
        assertSame(play.screenNames[1], play.currentScreen);
        assertEquals(-1, midlet.lastPointerY);
    }

    @Test
    public void hintPlaysTheWalkBackAndReturnsToPlay() throws Exception {
        openLevelSelect(0, 0);
        openLevel(0);
        game.tap(20, 20);
        assertSame(play.screenNames[6], play.currentScreen);
        assertEquals(9, play.hintsLeft);
        int[] nodes = walk(0, 0);
        assertEquals(nodes.length, midlet.levelScreen.levelPath.length);
        for (int i = 0; i < nodes.length; i++) {
            assertEquals(nodes[i], midlet.levelScreen.levelPath[i]);
        }
        for (int i = 0; i < 100 && play.currentScreen == play.screenNames[6]; i++) {
            Thread.sleep(100);
            game.paint();
        }
        assertSame(play.screenNames[5], play.currentScreen);
        assertEquals(-1, midlet.levelScreen.pathIndex);
    }
}
