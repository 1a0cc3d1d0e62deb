/*
 * The constructor stores its MIDlet, its next screen and a new AppController in static fields, so
 * every static method acts on the last instance made, and showNextScreen, attach and getExitScreen
 * need one to have been made first. getExitScreen builds a fresh ExitConfirmCanvas on that
 * controller at each call. isInputLocked and isTransitionActive only read the first and second
 * pressed flags.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad and billing SDK's device settings, which this repository does not have. It
 * shows no ads and answers as the free, ad-supported, unpaid game: the app stays locked and is
 * never licensed. Bars have no size, draw and click methods do nothing, and one pair of pressed
 * flags serves the first (top) and second (bottom) bar under all their names.
 */
public final class DeviceSettings {
    private static MIDlet midlet;
    private static Displayable next;
    private static AppController controller;
    private static boolean firstPressed;
    private static boolean secondPressed;

    public DeviceSettings(MIDlet midlet, Displayable next) {
        DeviceSettings.midlet = midlet;
        DeviceSettings.next = next;
        controller = new AppController(midlet, next);
    }

    public static boolean isTouchDevice() { return true; }
    public static boolean hasButtons() { return true; }
    public static boolean isEnabled() { return true; }
    public static boolean isTouchLayout() { return true; }
    public static boolean isAppLocked() { return true; }
    public static boolean isLicensed() { return false; }
    public static boolean showMoreApps() { return false; }
    public static boolean hasExtraButton() { return false; }
    public static boolean isBusy() { return false; }
    public static boolean isDisabled() { return false; }
    public static boolean runsInBackground() { return false; }
    public static boolean hasExitPage() { return false; }
    public static boolean isExitPageReady() { return false; }
    public static boolean isExitPageEnabled() { return false; }

    public static void showNextScreen() { attach(next); }
    public static void attach(Displayable d) { Display.getDisplay(midlet).setCurrent(d); }

    public static Displayable getExitScreen() {
        ExitConfirmCanvas exit = new ExitConfirmCanvas(controller);
        exit.setButtonLabels();
        return exit;
    }

    public static void showExitPage(Displayable d, boolean exit) { }
    public static String getExtraButtonLabel() { return ""; }
    public static void handleExtraButton() { }
    public static void release() { }
    public static void suspend() { }
    public static void resume() { }

    public static void setFirstPressed(boolean pressed) { firstPressed = pressed; }
    public static void setTopPressed(boolean pressed) { firstPressed = pressed; }
    public static boolean isFirstPressed() { return firstPressed; }
    public static boolean isTopPressed() { return firstPressed; }
    public static boolean isInputLocked() { return firstPressed; }
    public static void setSecondPressed(boolean pressed) { secondPressed = pressed; }
    public static void setBottomPressed(boolean pressed) { secondPressed = pressed; }
    public static boolean isSecondPressed() { return secondPressed; }
    public static boolean isBottomPressed() { return secondPressed; }
    public static boolean isTransitionActive() { return secondPressed; }

    public static void activateFirst() { }
    public static void activateSecond() { }
    public static void fireFirst() { }
    public static void fireSecond() { }
    public static void handleTopClick() { }
    public static void handleBottomClick() { }
    public static void setHintShown(boolean shown) { }
    public static int getIdleLimit() { return 10; }

    public static int getTopInset() { return 0; }
    public static int getBottomInset() { return 0; }
    public static int getButtonWidth() { return 0; }
    public static int getButtonHeight() { return 0; }
    public static int getFirstBarWidth() { return 0; }
    public static int getSecondBarWidth() { return 0; }
    public static int getFirstButtonWidth() { return 0; }
    public static int getSecondButtonWidth() { return 0; }
    public static int getTopPosition() { return 0; }
    public static int getBottomPosition() { return 0; }

    public static void setLayout(int width, int height, int top, int bottom) { }
    public static void setBounds(int width, int height, int top, int bottom) { }
    public static void setButtonBounds(int width, int height, int top, int bottom) { }
    public static void setBackgroundColor(int color) { }
    public static void setBorderColor(int color) { }
    public static void setTextColor(int color) { }
    public static void setFirstBar(int width, int height) { }
    public static void setSecondBar(int width, int height) { }
    public static void setFirstButtonSize(int width, int height) { }
    public static void setSecondButtonSize(int width, int height) { }
    public static void setTopArea(int position, int height) { }
    public static void setBottomArea(int position, int height) { }
    public static void drawFirstBar(Graphics g) { }
    public static void drawSecondBar(Graphics g) { }
    public static void drawFirstButton(Graphics g) { }
    public static void drawSecondButton(Graphics g) { }
    public static void paintTop(Graphics g) { }
    public static void paintBottom(Graphics g) { }
}
