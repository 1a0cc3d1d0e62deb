/*
 * Vibrates the display for 100 milliseconds when run, but only while the menu canvas has vibration
 * switched on.
 */
package app;

final class VibrateTask implements Runnable {
    private MenuCanvas owner;

    VibrateTask(MenuCanvas canvas) {
        owner = canvas;
    }

    public final void run() {
        synchronized(this) {
            if(owner.midlet.menuCanvas.vibrationOn) {
                owner.midlet.display.vibrate(100);
            }

        }
    }

}
