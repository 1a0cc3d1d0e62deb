package app;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Assert;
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

    /**
     * A new start that keeps what the last one saved; it shows the splash. A game still running
     * is ended first, as only one MIDlet runs at a time.
     */
    static GameHost restart() {
        MIDlet running = MIDletBridge.getCurrentMIDlet();
        if (running instanceof StartMidlet && MIDletBridge.getMIDletContext(running) != null) {
            running.notifyDestroyed();
        }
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

    boolean ended() {
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    Displayable current() {
        return midlet.display.getCurrent();
    }

    /**
     * Runs the task on the host's event thread and waits for it, passing on what it throws. Once
     * the MIDlet has ended there is nothing left to run.
     */
    void run(final Runnable task) {
        if (ended()) {
            return;
        }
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
            while (!done[0] && !ended() && System.currentTimeMillis() < end) {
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
        if (!done[0] && !ended()) {
            throw new IllegalStateException("the event thread did not run the task");
        }
    }

    /** Paints the screen shown, then lets the host show what that paint set current. */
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
        run(new Runnable() {
            public void run() {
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

    /** The screen shown, painted into an image on the event thread, as RGB values row by row. */
    int[] screen() {
        final int[] rgb = new int[240 * 400];
        run(new Runnable() {
            public void run() {
                Image image = Image.createImage(240, 400);
                Graphics graphics = image.getGraphics();
                Displayable shown = current();
                if (shown instanceof MenuCanvas) {
                    ((MenuCanvas) shown).paint(graphics);
                } else if (shown instanceof HelpCanvas) {
                    ((HelpCanvas) shown).paint(graphics);
                } else {
                    ((GameCanvas) shown).paint(graphics);
                }
                image.getRGB(rgb, 0, 240, 0, 0, 240, 400);
            }
        });
        return rgb;
    }

    int pixel(int x, int y) {
        return screen()[y * 240 + x] & 0xffffff;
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

    /**
     * From the main menu (Play, past the tutorial) or the mode screen: a group (0 to 2) and its
     * first or second mode.
     */
    void openLevelSelect(int group, int second) {
        if (midlet.menuCanvas.currentScreen == midlet.menuCanvas.screenNames[0]) {
            tap(120, 270);
        }
        if (midlet.menuCanvas.currentScreen == midlet.menuCanvas.screenNames[2]) {
            tap(57, 320);
        }
        tap(120, 144 + 56 * group);
        tap(120, second == 0 ? 162 : 238);
        Assert.assertSame(midlet.playScreen.screenNames[2], midlet.playScreen.currentScreen);
    }

    /** Taps a tile of the first rows of level select, then Tap To Play. */
    void openLevel(int index) {
        tap(27 + 45 * (index % 5), 60 + 45 * (index / 5));
        Assert.assertSame(midlet.playScreen.screenNames[4], midlet.playScreen.currentScreen);
        tap(120, 200);
        Assert.assertSame(midlet.playScreen.screenNames[5], midlet.playScreen.currentScreen);
    }

    int[] walk(int mode, int level) {
        InputStream in = getClass().getResourceAsStream("/data.txt");
        Scanner lines = new Scanner(in, "ISO-8859-1");
        while (lines.hasNextLine()) {
            String[] parts = lines.nextLine().replace("#", "").split(">");
            if (parts[0].equals(mode + "-" + level)) {
                int[] nodes = new int[parts.length - 1];
                for (int i = 0; i < nodes.length; i++) {
                    nodes[i] = Integer.parseInt(parts[i + 1]);
                }
                return nodes;
            }
        }
        throw new IllegalArgumentException("no walk for " + mode + "-" + level);
    }

    /** Puts the finger on the first dot and drags it through the others, without lifting it. */
    void draw(int[] nodes, int count) {
        for (int i = 0; i < count; i++) {
            int x = midlet.levelData.nodeX[nodes[i]] + 7;
            int y = midlet.levelData.nodeY[nodes[i]] + 7;
            if (i == 0) {
                press(x, y);
            } else {
                drag(x, y);
            }
        }
    }

    /** Draws the level by its hint walk and lifts the finger. */
    void win(int mode, int level) {
        int[] nodes = walk(mode, level);
        draw(nodes, nodes.length);
        release(0, 0);
    }
}
