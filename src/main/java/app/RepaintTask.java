package app;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
    private SplashCanvas owner;

    public RepaintTask(SplashCanvas screen) {
        owner = screen;
    }

    /**
     * Each timer tick only requests a repaint.
     */
    public final void run() {
        owner.repaint();
    }

}
