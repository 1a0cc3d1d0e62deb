/*
 * Checks that a restart passes from the splash to the main menu within seven paints, and that each
 * main menu button is found at its spot by pressing there and reading the selected name.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void theSplashHandsOverToTheMainMenuWithItsButtons() {
        GameHost game = GameHost.restart();
        assertTrue(game.current() instanceof SplashCanvas);
        for (int i = 0; i < 7; i++) {
            game.paint();
        }
        assertSame(game.midlet.menuCanvas, game.current());
        assertSame(game.midlet.menuCanvas.screenNames[0], game.midlet.menuCanvas.currentScreen);
        // The unpaid game: Exit, Play, Options, UnlockApp and Remove Ads, and no Free Apps.
        int[][] buttons = {{10, 45}, {120, 270}, {57, 290}, {200, 290}, {180, 93}};
        String[] names = {"Exit", "Play", "Options", "UnlockApp", "Remove Ads"};
        for (int i = 0; i < buttons.length; i++) {
            game.press(buttons[i][0], buttons[i][1]);
            assertEquals(names[i], game.midlet.screenButtons.selectedName);
            // reset clears the selection so the next press starts fresh.
            game.midlet.screenButtons.reset();
        }
    }
}
