/*
 * Each timer run calls tick on the menu canvas it was given.
 */
package app;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
    private MenuCanvas owner;

    RefreshTask(MenuCanvas canvas) {
        owner = canvas;
    }

    public final void run() {
        owner.tick();
    }
}
