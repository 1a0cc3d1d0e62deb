package app;

import java.util.TimerTask;

final class GameTickTask extends TimerTask {
    private GameCanvas owner;

    public GameTickTask(GameCanvas canvas) {
        owner = canvas;
    }

    public final void run() {
        // Screens are compared by reference, so currentScreen must hold the same String object as
        // the entry in screenNames.
        if(owner.currentScreen == owner.screenNames[6]) {
            if(owner.midlet.puzzle.pathActive) {
                // Stops at levelPath.length - 2; with 10 nodes the index tops out at 8.
                if(owner.midlet.puzzle.pathIndex < owner.midlet.puzzle.levelPath.length - 2) {
                    ++owner.midlet.puzzle.pathIndex;
                }

            }

        }

        // Only on screen 5 in modes 3 to 5 does countdown count down by one per tick. A value
        // of -1 means the countdown is idle.
        if((owner.currentScreen == owner.screenNames[5]) && ((owner.midlet.currentMode == 3 || owner.midlet.currentMode == 4 || owner.midlet.currentMode == 5))) {
            if(owner.midlet.countdown != -1) {
                if(!owner.midlet.paused && !owner.timerPaused) {
                    owner.midlet.countdown--;
                }

                if(owner.midlet.paused) {
                    // The pause lifts once countdown equals countdownStart.
                    if(owner.midlet.countdown == owner.midlet.countdownStart) {
                        owner.midlet.paused = false;
                    }
                }
            }
        }

        owner.repaint();
    }


}
