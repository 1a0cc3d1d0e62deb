package app;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

final class RepaintTask extends TimerTask {
    private SplashCanvas owner;

    public RepaintTask(SplashCanvas screen) {
        owner = screen;
    }

    /**
     * Each timer tick only requests a repaint. owner must be a Canvas, or the cast throws.
     */
    public final void run() {
        ((Canvas)owner).repaint();
    }

}
