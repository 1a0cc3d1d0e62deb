/*
 * JUnit tests of play, each starting at the main menu of a first start. They win levels with the
 * hint walks read from data.txt and fail them by lifting the finger early or letting the countdown
 * run out. They check progress, tries, saved levels, hints, timer pauses and the offer of the full
 * game. Moves go through GameHost as finger drags over node centres. Some tests set the play
 * screen's fields directly to skip ahead.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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

    @Test
    public void everyLevelIsWonByItsHintWalkAndTheLastOneMovesToTheNextMode() {
        // Warm Up, Dots To Dots and Double Trouble hold the three level sets; after each the
        // congratulation moves on to Warm Up Timer, Double Trouble and Deadly Dots.
        int[][] modes = {{0, 0, 0, 5}, {1, 0, 1, 2}, {2, 0, 2, 3}};
        // Each row holds the group and button to open, the mode they select, and the mode the
        // congratulation moves to.
        for (int m = 0; m < modes.length; m++) {
            int mode = modes[m][2];
            game.openLevelSelect(modes[m][0], modes[m][1]);
            assertEquals(mode, midlet.currentMode);
            game.openLevel(0);
            for (int level = 0; level < midlet.levelSizes[mode]; level++) {
                // A later level is reached by setting currentLevel and tapping 60,200, which
                // starts that level on screenNames[5].
                if (level > 0) {
                    play.currentLevel = level;
                    game.tap(60, 200);
                    assertSame(play.screenNames[5], play.currentScreen);
                }
                assertEquals(level, midlet.levelData.levelIndex);
                int[] nodes = game.walk(mode, level);
                game.draw(nodes, nodes.length);
                // The last drag alone, before any release, completes the level.
                assertSame("mode " + mode + " level " + level, play.screenNames[0], play.currentScreen);
                game.release(0, 0);
            }
            assertEquals("Congratulation", ((Alert) game.current()).getTitle());
            game.command("Ok");
            assertEquals(modes[m][3], midlet.currentMode);
            assertSame(midlet.menuCanvas, game.current());
            assertSame(midlet.menuCanvas.screenNames[4], midlet.menuCanvas.currentScreen);
        }
    }

    @Test
    public void aWonLevelIsSavedAndUnlocksTheNextTile() {
        game.openLevelSelect(0, 0);
        game.openLevel(0);
        game.win(0, 0);
        assertSame(play.screenNames[0], play.currentScreen);
        // Progress 2 means two tiles open: the won first one and the next.
        assertEquals(2, midlet.levelProgress[0]);
        midlet.levelStore.loadLevel(0);
        // The mode's store now lists one won level, index 0.
        assertEquals(1, midlet.levelStore.levels.length);
        assertEquals(0, midlet.levelStore.levels[0]);

        game.tap(20, 60);
        assertSame(play.screenNames[2], play.currentScreen);
        game.tap(27 + 90, 60);
        assertSame("the third tile stays locked", play.screenNames[2], play.currentScreen);
        game.tap(27 + 45, 60);
        assertSame(play.screenNames[4], play.currentScreen);
        assertEquals(1, midlet.levelData.levelIndex);
    }

    @Test
    public void liftingTheFingerEarlyFailsTheLevelAndCountsAnAttempt() {
        game.openLevelSelect(0, 0);
        game.openLevel(0);
        int[] nodes = game.walk(0, 0);
        // Only the first two dots are drawn, so the level is still in play.
        game.draw(nodes, 2);
        assertSame(play.screenNames[5], play.currentScreen);
        game.release(0, 0);
        // A further paint lets the failure screen, screenNames[1], take over after the release.
        game.paint();
        assertSame(play.screenNames[1], play.currentScreen);
        // levelTries counts 2 for level 0 after this failed try, and progress stays at 1.
        assertEquals(2, midlet.levelTries[0][0]);
        assertEquals(1, midlet.levelProgress[0]);
    }

    @Test
    public void aDoubleLineMustBeWalkedTwice() {
        game.openLevelSelect(2, 0);
        game.openLevel(0);
        int[] nodes = game.walk(2, 0);
        // The walk ends on the second pass of the level's double line.
        int[] line = midlet.levelData.doubleEdges[0];
        int last = nodes[nodes.length - 1];
        int before = nodes[nodes.length - 2];
        // The last two nodes match the double line's ends in either order.
        assertTrue(Math.min(last, before) == Math.min(line[0], line[1]) && Math.max(last, before) == Math.max(line[0], line[1]));
        // Stopping one node short leaves the second pass undone, so the level is not yet won.
        game.draw(nodes, nodes.length - 1);
        assertSame(play.screenNames[5], play.currentScreen);
        game.drag(midlet.levelData.nodeX[last] + 7, midlet.levelData.nodeY[last] + 7);
        assertSame(play.screenNames[0], play.currentScreen);
    }

    @Test
    public void aTimedLevelIsLostWhenTheCountdownRunsOut() throws Exception {
        // The second button of group 0 selects the timed mode 5.
        game.openLevelSelect(0, 1);
        assertEquals(5, midlet.currentMode);
        game.openLevel(0);
        // Waits up to 3 seconds for the game to unpause, so the countdown is checked at its start.
        for (int i = 0; i < 30 && midlet.paused; i++) {
            Thread.sleep(100);
        }
        assertEquals(midlet.countdownStart, midlet.countdown);
        // The last second of the countdown.
        midlet.countdown = 0;
        // Paints up to 30 times, 100 ms apart, until the lost screen, screenNames[1], is shown.
        for (int i = 0; i < 30 && play.currentScreen != play.screenNames[1]; i++) {
            Thread.sleep(100);
            game.paint();
        }
        assertSame(play.screenNames[1], play.currentScreen);
        // Once time runs out, the countdown ends at -1.
        assertEquals(-1, midlet.countdown);
    }

    @Test
    public void hintPlaysTheWalkBackAndReturnsToPlay() throws Exception {
        game.openLevelSelect(0, 0);
        game.openLevel(0);
        // The hint button at 20,20 spends one hint, leaving 9 of the ten a fresh start has, and
        // replays the walk on screenNames[6].
        game.tap(20, 20);
        assertSame(play.screenNames[6], play.currentScreen);
        assertEquals(9, play.hintsLeft);
        int[] nodes = game.walk(0, 0);
        // The replayed path is the same node list that data.txt holds for this level.
        assertEquals(nodes.length, midlet.puzzle.levelPath.length);
        for (int i = 0; i < nodes.length; i++) {
            assertEquals(nodes[i], midlet.puzzle.levelPath[i]);
        }
        // Paints for up to 10 seconds until the replay ends and play resumes; pathIndex -1 then
        // shows that no replay is running.
        for (int i = 0; i < 100 && play.currentScreen == play.screenNames[6]; i++) {
            Thread.sleep(100);
            game.paint();
        }
        assertSame(play.screenNames[5], play.currentScreen);
        assertEquals(-1, midlet.puzzle.pathIndex);

        // The hint paid for in this level opens again once the count is spent.
        play.hintsLeft = 0;
        game.tap(20, 20);
        assertSame(play, game.current());
        assertSame(play.screenNames[6], play.currentScreen);
        assertEquals(0, play.hintsLeft);
    }

    @Test
    public void informationShowsTheCountsAndHintAndTimerOpenItWhenSpent() {
        game.openLevelSelect(0, 0);
        game.openLevel(0);
        // The information button opens the menu canvas's screenNames[7]; 20,295 there returns to
        // play.
        game.tap(220, 20);
        assertSame(midlet.menuCanvas, game.current());
        assertSame(midlet.menuCanvas.screenNames[7], midlet.menuCanvas.currentScreen);
        game.tap(20, 295);
        assertSame(play, game.current());
        assertSame(play.screenNames[5], play.currentScreen);
        // With no hints left and none paid for in this level, the hint button opens information
        // instead.
        play.hintsLeft = 0;
        game.tap(20, 20);
        assertSame(midlet.menuCanvas.screenNames[7], midlet.menuCanvas.currentScreen);
        assertSame(play.screenNames[5], play.currentScreen);

        // Back to play, out to level select and the modes, then the second mode of group 0, the
        // timed mode 5.
        game.tap(20, 295);
        game.tap(20, 60);
        game.tap(60, 380);
        game.tap(120, 238);
        assertEquals(5, midlet.currentMode);
        game.openLevel(0);
        // The first pause of a level costs one, the resume and a second pause are free.
        game.tap(120, 60);
        assertTrue(play.timerPaused);
        game.tap(120, 60);
        game.tap(120, 60);
        // Because only the first pause costs one, 4 left means the count began at 5.
        assertEquals(4, play.timeLeft);
        // Each toggle lays the buttons out anew: the Timer stays the fifth button of five.
        game.press(120, 60);
        assertEquals(4, midlet.screenButtons.selectedIndex);
        game.release(120, 60);
        // With no time left, Timer does not pause and opens information instead.
        play.timeLeft = 0;
        game.tap(20, 60);
        game.openLevel(0);
        game.tap(120, 60);
        assertFalse(play.timerPaused);
        assertSame(midlet.menuCanvas, game.current());
        assertSame(midlet.menuCanvas.screenNames[7], midlet.menuCanvas.currentScreen);
    }

    @Test
    public void goForNextPastTheFreeLevelsOffersTheFullGame() {
        // Winning level 0 of mode 1 first, then jumping to index 9, the tenth level, by
        // currentLevel.
        game.openLevelSelect(1, 0);
        game.openLevel(0);
        game.win(1, 0);
        // Level 10, the last free one, is won; the next is offered with the full game.
        play.currentLevel = 9;
        game.tap(60, 200);
        game.win(1, 9);
        assertSame(play.screenNames[0], play.currentScreen);
        // After level 10 is won, 180,200 (go for next) shows the purchase alert.
        game.tap(180, 200);
        assertEquals("Buy This Game", ((Alert) game.current()).getTitle());
        // Yes shows an alert that the link is not available; Ok returns to level select.
        game.command("Yes");
        assertEquals("The link is not available right now. Please try again later.", ((Alert) game.current()).getString());
        game.command("Ok");
        assertSame(play, game.current());
        assertSame(play.screenNames[2], play.currentScreen);

        // Level 11's tile, the first of the third row, is held behind the same offer, and No
        // returns to level select.
        game.tap(27, 60 + 90);
        assertEquals("Buy This Game", ((Alert) game.current()).getTitle());
        game.command("No");
        assertSame(play, game.current());
        assertSame(play.screenNames[2], play.currentScreen);
    }
}
