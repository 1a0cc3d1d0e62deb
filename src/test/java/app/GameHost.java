package app;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the game in MicroEmulator, headless and in this process, with its record stores in files
 * under a temporary home, and drives it as the host does: every input and paint runs on the
 * host's event thread, and each input is followed by the paint that carries out its action.
 */
final class GameHost {
    final StartMidlet midlet;

    static {
        try {
            System.setProperty("user.home", Files.createTempDirectory("game-home").toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private GameHost(StartMidlet midlet) {
        this.midlet = midlet;
    }

    /** A first start, with nothing saved, painted through the splash to the main menu. */
    static GameHost start() {
        delete(new File(System.getProperty("user.home"), ".microemulator"));
        GameHost host = restart();
        for (int i = 0; i < 10 && !(host.current() instanceof MenuCanvas); i++) {
            host.paint();
        }
        return host;
    }

    /** A new start that keeps what the last one saved; it shows the splash. */
    static GameHost restart() {
        Headless.main(new String[] {"--resizableDevice", "240", "400", "--rms", "file", "--appclassloader", "system", "app.StartMidlet"});
        return new GameHost((StartMidlet) MIDletBridge.getCurrentMIDlet());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    Displayable current() {
        return midlet.display.getCurrent();
    }

    /** Runs the task on the host's event thread and waits for it, passing on what it throws. */
    void run(final Runnable task) {
        final Throwable[] failure = new Throwable[1];
        final boolean[] done = new boolean[1];
        midlet.display.callSerially(new Runnable() {
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    failure[0] = t;
                }
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 10000;
            while (!done[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (failure[0] != null) {
            throw new IllegalStateException(failure[0]);
        }
        if (!done[0]) {
            throw new IllegalStateException("the event thread did not run the task");
        }
    }

    void paint() {
        run(new Runnable() {
            public void run() {
                Displayable shown = current();
                if (shown instanceof Canvas) {
                    ((Canvas) shown).repaint();
                    ((Canvas) shown).serviceRepaints();
                }
            }
        });
    }

    private DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    void press(final int x, final int y) {
        run(new Runnable() {
            public void run() {
                display().pointerPressed(x, y);
            }
        });
        paint();
    }

    void drag(final int x, final int y) {
        run(new Runnable() {
            public void run() {
                display().pointerDragged(x, y);
            }
        });
        paint();
    }

    void release(final int x, final int y) {
        run(new Runnable() {
            public void run() {
                display().pointerReleased(x, y);
            }
        });
        paint();
    }

    void tap(int x, int y) {
        press(x, y);
        release(x, y);
    }

    /** Chooses the command of that label on the alert or screen shown, as its soft key does. */
    void command(final String label) {
        run(new Runnable() {
            public void run() {
                Vector commands = display().getCurrentUI().getCommandsUI();
                for (int i = 0; i < commands.size(); i++) {
                    Command command = ((CommandUI) commands.elementAt(i)).getCommand();
                    if (command.getLabel().equals(label)) {
                        display().commandAction(command, current());
                        return;
                    }
                }
                throw new IllegalStateException("no command " + label + " on " + current());
            }
        });
        paint();
    }

    void key(final int code) {
        run(new Runnable() {
            public void run() {
                display().keyPressed(code);
                display().keyReleased(code);
            }
        });
        paint();
    }
}
