package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's controller, which this repository does not have. It brings no app
 * promotion: its mode flags stay off, and it only returns to the game's screen or ends the MIDlet.
 */
public final class AppController {
    public static String appTitle = "Puzzle";
    public static boolean backMode;
    public static boolean downloadMode;
    public static boolean detailsMode;
    public static boolean exitOnSkip;
    public static boolean continueAllowed;
    private static MIDlet midlet;
    private final Displayable next;
    NetworkService networkService = new NetworkService();
    Displayable downloadScreen;
    Displayable detailsScreen;

    AppController(MIDlet midlet, Displayable next) {
        AppController.midlet = midlet;
        this.next = next;
    }

    public static void exitApplication() {
        midlet.notifyDestroyed();
    }

    void resume() {
        showScreen(next);
    }

    void goBack() {
        showScreen(next);
    }

    void showScreen(Displayable screen) {
        Display.getDisplay(midlet).setCurrent(screen);
    }
}
