/*
 * JUnit tests that drive the game's menus through GameHost with taps, drags, keys and soft-key
 * commands at fixed spots on the 240 by 400 screen. They check the menu and play canvases' screen
 * fields, the saved settings and painted pixels. Each test begins at the main menu of a first
 * start whose saved files were deleted. Some tests set fields directly to reach a state quickly.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

public class MenuTest {
    private GameHost game;
    private StartMidlet midlet;
    private MenuCanvas menu;
    private GameCanvas play;

    /**
     * Runs before every test: a start with nothing saved, painted through to the main menu.
     */
    @Before
    public void startAtTheMainMenu() {
        game = GameHost.start();
        midlet = game.midlet;
        menu = midlet.menuCanvas;
        play = midlet.playScreen;
    }

    /**
     * Reads one pixel at the image's centre without alpha, so an icon's colour can be matched to
     * the pixel painted at that icon's spot.
     */
    private static int colour(Image image) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void optionsToggleSoundAndVibrationAndTheirIcons() {
        // 57,290 on the main menu opens options, and each toggle there must both flip its flag and
        // repaint its icon.
        game.tap(57, 290);
        assertSame(menu.screenNames[1], menu.currentScreen);
        assertEquals(colour(midlet.resources.soundOnImage), game.pixel(180, 80));
        game.tap(180, 80);
        assertFalse(menu.soundOn);
        assertEquals(colour(midlet.resources.soundOffImage), game.pixel(180, 80));
        game.tap(180, 160);
        assertFalse(menu.vibrationOn);
        assertEquals(colour(midlet.resources.vibrationOffImage), game.pixel(180, 160));
        // A second tap on the vibration toggle turns it back on, so the toggle flips both ways.
        game.tap(180, 160);
        assertTrue(menu.vibrationOn);
        game.tap(180, 320);
        assertSame(menu.screenNames[0], menu.currentScreen);
    }

    @Test
    public void aClickVibratesOnlyWhileVibrationIsOn() throws Exception {
        final int[] vibrations = new int[1];
        final Device device = DeviceFactory.getDevice();
        // The emulator's device is wrapped in a proxy that counts vibrate calls and passes every
        // call on to the real device.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] {Device.class}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                if (method.getName().equals("vibrate")) {
                    vibrations[0]++;
                }
                return method.invoke(device, args);
            }
        }));
        game.tap(57, 290);
        // Waits before reading the count, so that a vibration begun by the tap is counted.
        Thread.sleep(200);
        // While vibration is on, opening options vibrates exactly once.
        assertEquals(1, vibrations[0]);
        game.tap(180, 320);
        game.openLevelSelect(0, 0);
        game.openLevel(0);
        Thread.sleep(200);
        int before = vibrations[0];
        // The information button during play also vibrates once.
        game.tap(220, 20);
        Thread.sleep(200);
        assertEquals(before + 1, vibrations[0]);

        // Back from information, out to the main menu and into options, where vibration is turned
        // off.
        game.tap(20, 295);
        game.tap(220, 60);
        game.tap(57, 290);
        game.tap(180, 160);
        assertFalse(menu.vibrationOn);
        Thread.sleep(200);
        before = vibrations[0];
        // With vibration off, leaving options must add no vibration.
        game.tap(180, 320);
        Thread.sleep(200);
        assertSame(menu.screenNames[0], menu.currentScreen);
        assertEquals(before, vibrations[0]);
    }

    @Test
    public void settingsAreSavedOnExitAndRestoredByTheNextStart() throws Exception {
        game.tap(57, 290);
        game.tap(180, 80);
        game.tap(180, 160);
        // The hint and timer counts are set directly so their saving is checked beside the two
        // flags.
        play.hintsLeft = 7;
        play.timeLeft = 2;
        // Exiting writes the settings; the restart below keeps the record store files, so the new
        // MIDlet must read them back.
        midlet.destroyApp(true);

        GameHost next = GameHost.restart();
        assertNotSame(midlet, next.midlet);
        assertFalse(next.midlet.menuCanvas.soundOn);
        assertFalse(next.midlet.menuCanvas.vibrationOn);
        assertEquals(7, next.midlet.playScreen.hintsLeft);
        assertEquals(2, next.midlet.playScreen.timeLeft);
        // One record of two flags and two ints, written anew on each exit.
        next.midlet.playScreen.hintsLeft = 6;
        next.midlet.destroyApp(true);
        GameHost last = GameHost.restart();
        // A second exit replaces the one record rather than adding another.
        assertEquals(1, SaveStore.recordIds.length);
        RecordStore store = RecordStore.openRecordStore("OneTouchRms000", false);
        byte[] record = store.getRecord(SaveStore.recordIds[0]);
        store.closeRecordStore();
        // Two one-byte flags and two four-byte ints make 10 bytes; the hint count is the last int,
        // so its low byte holds 6.
        assertEquals(10, record.length);
        assertEquals(6, record[9]);
        assertEquals(6, last.midlet.playScreen.hintsLeft);
    }

    @Test
    public void exitAsksFirstAndKeysMoveTheSelection() {
        // The Exit button opens a confirmation canvas instead of ending at once.
        game.tap(10, 45);
        assertEquals("unnamed.ExitConfirmCanvas", game.current().getClass().getName());
        // Left from Ok wraps round to Cancel, the last button, which returns to the menu.
        game.key(-3);
        // Key -5 activates the selected button.
        game.key(-5);
        assertSame(menu, game.current());

        game.tap(10, 45);
        // Right twice goes past Cancel and wraps back to Ok, which ends the MIDlet.
        game.key(-4);
        game.key(-4);
        game.key(-5);
        // ended is true once the MIDlet's context is gone.
        assertTrue(game.ended());
    }

    @Test
    public void theFirstPlayShowsTheTutorialAndTheNextGoesToTheModes() {
        // The first Play opens the tutorial, screenNames[2], instead of the modes.
        game.tap(120, 270);
        assertSame(menu.screenNames[2], menu.currentScreen);
        // helpPage starts at 0, and each tap of 200,320 advances it by one, to 1, 2 and 3.
        for (int page = 1; page <= 3; page++) {
            game.tap(200, 320);
            assertEquals(page, menu.helpPage);
        }
        game.tap(200, 320);
        assertSame("the last page", menu.screenNames[3], menu.currentScreen);
        // The last page's button leads to the mode screen, screenNames[4].
        game.tap(120, 320);
        assertSame(menu.screenNames[4], menu.currentScreen);
        assertFalse(midlet.splashScreen.finished);

        // Back at the main menu, Play now goes straight to the modes, because the tutorial has
        // been seen.
        game.tap(20, 20);
        assertSame(menu.screenNames[0], menu.currentScreen);
        game.tap(120, 270);
        assertSame(menu.screenNames[4], menu.currentScreen);
    }

    @Test
    public void eachGroupOpensItsTwoModesWithTheirLevels() {
        // Expected mode number for each group's first and second button; below it, the level count
        // of that mode.
        int[][] modes = {{0, 5}, {1, 3}, {2, 4}};
        int[][] sizes = {{50, 50}, {100, 100}, {100, 100}};
        for (int group = 0; group < 3; group++) {
            for (int second = 0; second < 2; second++) {
                game.openLevelSelect(group, second);
                assertEquals(modes[group][second], midlet.currentMode);
                assertEquals(sizes[group][second], midlet.levelSizes[midlet.currentMode]);
                // 60,380 leaves level select for the menu canvas on screenNames[5]; 20,97 there
                // returns to the mode screen.
                game.tap(60, 380);
                assertSame(menu, game.current());
                assertSame(menu.screenNames[5], menu.currentScreen);
                game.tap(20, 97);
                assertSame(menu.screenNames[4], menu.currentScreen);
            }
        }
        game.tap(20, 20);
        assertSame(menu.screenNames[0], menu.currentScreen);
    }

    @Test
    public void levelSelectScrollsAndOpensOnlyUnlockedTiles() {
        game.openLevelSelect(0, 0);
        // On a first start only the first tile opens; the tile one column to its right stays
        // locked.
        game.tap(27 + 45, 60);
        assertSame("a locked tile", play.screenNames[2], play.currentScreen);
        // One row up: the second row, all locked, now lies where the first tile was.
        game.press(27, 150);
        game.drag(27, 105);
        game.release(27, 105);
        game.tap(27, 60);
        assertSame(play.screenNames[2], play.currentScreen);
        // Dragging back down returns the first row to its place, and its tile opens the level
        // card, screenNames[4].
        game.press(27, 105);
        game.drag(27, 150);
        game.release(27, 150);
        game.tap(27, 60);
        assertSame(play.screenNames[4], play.currentScreen);
    }

    @Test
    public void helpShowsTheModesTextThatScrollsAndLeadsBack() {
        game.openLevelSelect(0, 0);
        // The help button at 150,20 on level select shows the help canvas.
        game.tap(150, 20);
        assertSame(midlet.helpCanvas, game.current());
        // The screen is captured before and after a 50 pixel drag upward to show that the text
        // scrolled.
        int[] top = game.screen();
        game.press(120, 250);
        game.drag(120, 200);
        game.release(120, 200);
        assertFalse("the text moved a line", Arrays.equals(top, game.screen()));
        // 20,50 on help returns to level select, and 180,50 goes to the main menu.
        game.tap(20, 50);
        assertSame(play, game.current());
        assertSame(play.screenNames[2], play.currentScreen);

        game.tap(150, 20);
        game.tap(180, 50);
        assertSame(menu, game.current());
        assertSame(menu.screenNames[0], menu.currentScreen);
    }

    @Test
    public void helpTextWrapsToTheWidthAtSpacesAndLineBreaks() {
        TextBlock text = new TextBlock();
        Font font = HelpCanvas.font;
        // At width 100 the first sentence spans several lines. The spaces around each '\n' and the
        // trailing " \n " give empty words, which are skipped, so no blank or space-led line
        // appears.
        text.wrap("1. one two three four five six seven eight nine ten. \n 2. end \n ", 100, font);
        Vector lines = text.getLines();
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            assertTrue(line, font.stringWidth(line) <= 100);
            joined.append(line).append('|');
        }
        // More than two lines shows the first sentence was broken by width, not only at the '\n'.
        assertTrue(lines.size() > 2);
        assertTrue(joined.toString().endsWith("ten.|2. end|"));
        // Joining the lines with spaces gives back every word in order, so no word is lost or
        // split.
        assertEquals("1. one two three four five six seven eight nine ten. 2. end",
                joined.toString().replace('|', ' ').trim());
    }

    @Test
    public void helpTutorialShowsTheTutorialAndReturnsToLevelSelect() {
        game.openLevelSelect(0, 0);
        // The tutorial button at 210,20 on level select opens the menu's tutorial screen; its
        // 57,320 button then returns to level select rather than to the modes.
        game.tap(210, 20);
        assertSame(menu, game.current());
        assertSame(menu.screenNames[2], menu.currentScreen);
        game.tap(57, 320);
        assertSame(play, game.current());
        assertSame(play.screenNames[2], play.currentScreen);
    }

    @Test
    public void resetAsksAndEmptiesTheModeOnlyWhenSomethingWasPlayed() {
        game.openLevelSelect(0, 0);
        // With nothing won, reset only shows the Already Reset alert and asks nothing.
        game.tap(180, 380);
        assertEquals("Already Reset", ((Alert) game.current()).getString());
        game.command("Ok");
        assertSame(play, game.current());

        game.openLevel(0);
        // Levels 0 and 1 are won: after a win, 180,200 goes to the next level card and 120,200
        // plays it; then 20,60 returns to level select.
        game.win(0, 0);
        game.tap(180, 200);
        game.tap(120, 200);
        game.win(0, 1);
        game.tap(20, 60);
        game.tap(180, 380);
        // With levels won, reset asks first on screenNames[6]; 180,245 declines, keeping progress
        // at 3, which is one more than the two wins.
        assertSame(menu.screenNames[6], menu.currentScreen);
        game.tap(180, 245);
        assertSame(play, game.current());
        assertEquals(3, midlet.levelProgress[0]);

        game.tap(180, 380);
        // 57,245 confirms: progress falls back to 1, only the first level open, and the mode's
        // saved list is empty.
        game.tap(57, 245);
        assertEquals("Reset Successfully", ((Alert) game.current()).getString());
        assertEquals(1, midlet.levelProgress[0]);
        midlet.levelStore.loadLevel(0);
        assertEquals(0, midlet.levelStore.levels.length);
        game.command("Ok");
        assertSame(play, game.current());
        assertSame(play.screenNames[2], play.currentScreen);
    }

    @Test
    public void theAdAndBillingButtonsLeaveTheGameLocked() {
        // Taps on Remove Ads and UnlockApp leave the menu canvas shown.
        game.tap(180, 93);
        game.tap(200, 290);
        assertSame(menu, game.current());
        game.tap(57, 290);
        // 180,240 in options shows the about view.
        game.tap(180, 240);
        assertTrue(menu.aboutShown);
        game.tap(180, 320);
        // A press alone selects UnlockApp; the release is away from it.
        game.press(200, 290);
        assertEquals("UnlockApp", midlet.screenButtons.selectedName);
        game.release(0, 0);

        game.openLevelSelect(0, 0);
        game.openLevel(0);
        // Information in play, then 120,245 there, leaves the menu canvas on its information
        // screen, screenNames[7].
        game.tap(220, 20);
        game.tap(120, 245);
        assertSame(menu, game.current());
        assertSame(menu.screenNames[7], menu.currentScreen);
    }
}
