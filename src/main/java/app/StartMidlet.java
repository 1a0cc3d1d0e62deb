/*
 * Builds every shared object of the game and serves as the hub through which the screens reach
 * each other. The constructor creates the image holder, the stores and the per-mode progress
 * tables, then the canvases, ordered so that each can read the ones built before it. It then
 * applies saved settings and shows the splash screen. startApp loads the images, loadLevelRecords
 * copies one mode's saved attempts into levelTries and levelProgress, and destroyApp writes the
 * sound, vibration, time and hint settings back before exiting.
 */
package app;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.DeviceSettings;

public class StartMidlet extends MIDlet {

    public Display display;
    public MenuCanvas menuCanvas;
    public SplashCanvas splashScreen;
    LevelData levelData;
    PathPuzzle puzzle;
    public ButtonMenu screenButtons;
    ButtonMenu popupButtons;
    GameCanvas playScreen;
    LevelStrip levelStrip;
    GameImages resources;
    private SaveStore storage;
    HelpCanvas helpCanvas;

    int levelStripTop = 0;
    int levelStripBottom = 0;

    /**
     * The mode being played: 0 Warm Up, 1 Dots To Dots, 2 Double Trouble, 3 Deadly Dots, 4 Time
     * Trouble, 5 Warm Up Timer.
     */
    protected int currentMode = 0;
    protected int difficulty = 0;
    private int modeCount = 6;

    protected int countdown = -1;
    protected short countdownStart = 29;

    /**
     * Level count per mode, indexed by currentMode; HelpCanvas passes the current entry to
     * levelStrip.init.
     */
    protected int[] levelSizes;
    protected boolean paused = false;
    public int[][] levelTries;
    /**
     * Per-mode progress that starts at 1. loadLevelRecords sets it to the stored record count + 1
     * or to the first stored level + 2.
     */
    public int[] levelProgress;
    LevelRecordStore levelStore;
    /**
     * Whole text of /data.txt, filled in by loadData.
     */
    StringBuffer dataText;

    public StartMidlet() {
        display = Display.getDisplay(this);
        resources = new GameImages();
        storage = new SaveStore();

        levelProgress = new int[modeCount];
        levelSizes = new int[modeCount];
        // There is one slot per mode, and modeCount = 6 matches the six record stores in
        // LevelRecordStore. Modes 0 and 5 get 50 levels; the other modes get one level per entry
        // of dotsToDotsImages.
        for (int i = 0; i < modeCount; i++) {
            levelSizes[i] = resources.dotsToDotsImages.length;
        }
        levelSizes[0] = 50;
        levelSizes[5] = 50;
        levelTries = new int[modeCount][resources.dotsToDotsImages.length + 1];
        for (int i = 0; i < modeCount; i++) {
            // Every mode starts with progress 1 and every try slot set to 1.
            levelProgress[i] = 1;
            for (int j = 0; j < resources.dotsToDotsImages.length + 1; j++) {
                levelTries[i][j] = 1;
            }
        }
        // Building the store also opens all six mode stores and loads each one that has records.
        levelStore = new LevelRecordStore();

        splashScreen = new SplashCanvas(this);
        menuCanvas = new MenuCanvas(this, resources);
        // storage.load runs before the static SaveStore arrays are read below.
        storage.load();
        levelData = new LevelData(this);
        puzzle = new PathPuzzle(this, resources);
        playScreen = new GameCanvas(this, puzzle, levelData);
        // Saved settings are applied only if at least one entry was loaded, and only entry 0 is
        // used; otherwise menuCanvas and playScreen keep their own defaults.
        if (SaveStore.soundOn.length > 0) {
            menuCanvas.soundOn = SaveStore.soundOn[0];
            menuCanvas.vibrationOn = SaveStore.vibrationOn[0];
            playScreen.timeLeft = SaveStore.timeLeft[0];
            playScreen.hintsLeft = SaveStore.hintsLeft[0];
        }

        screenButtons = new ButtonMenu(this);
        popupButtons = new ButtonMenu(this);
        levelStrip = new LevelStrip(this.resources, this);
        // HelpCanvas reads levelStrip's font and menuCanvas's sizes in its constructor, so it
        // must be created after both of them.
        helpCanvas = new HelpCanvas(this);
        // DeviceSettings receives this MIDlet and menuCanvas, so it is created after menuCanvas.
        deviceSettings = new DeviceSettings(this, menuCanvas);

        // These fixed values are replaced with the real screen size whenever HelpCanvas.paint runs
        // with DeviceSettings enabled.
        DeviceSettings.setLayout(240, 400, 2, 400);

        // The colours are packed 0xRRGGBB values.
        DeviceSettings.setBackgroundColor(0xFC98E0);
        DeviceSettings.setBorderColor(0xf929da);
        DeviceSettings.setTextColor(0x0716f0);

        // The splash hands over to the menu, so it starts on its first screen with its buttons.
        menuCanvas.currentScreen = menuCanvas.screenNames[0];
        menuCanvas.reloadScreen();
        // loadData runs before the splash is shown, so dataText is filled in first.
        loadData();
        display.setCurrent(splashScreen);
    }

    /**
     * Reads /data.txt one byte at a time and turns each byte into one char, so characters encoded
     * in several bytes arrive split. If the resource is missing, getResourceAsStream returns null,
     * the first read throws, and dataText ends up empty.
     */
    private void loadData() {
        InputStream is = getClass().getResourceAsStream("/data.txt");
        StringBuffer sb = new StringBuffer();
        try {
            int c;
            while ((c = is.read()) != -1) {
                sb.append((char) c);
            }
            is.close();
        } catch (Exception e) {
            System.out.println("Exception is :" + e);
        }
        dataText = sb;

    }

    /**
     * Copies the current mode's stored attempts into levelTries and raises levelProgress. It acts
     * only when there are records and the first stored level + 2 is at least the current progress.
     * The record count must not exceed the row length (dotsToDotsImages.length + 1).
     */
    public final void loadLevelRecords() {
        // Example: five records with levels[0] = 4 give 4 + 2 = 5 + 1, so attempts are copied in
        // reverse, attempts[4] into slot 0 through attempts[0] into slot 4, and progress becomes
        // 6. Three records with levels[0] = 0 and progress 1 give 2, which is not 4, so attempts
        // go in stored order into slots 0 to 2 and progress becomes 4.
        levelStore.loadLevel(currentMode);
        if (levelStore.levels.length > 0) {
            int index = 0;
            if (levelStore.levels[0] + 2 >= levelProgress[currentMode]) {
                if (levelStore.levels[0] + 2 == levelStore.levels.length + 1) {
                    for (int g = levelStore.levels[0]; g >= 0; g--) {
                        levelTries[currentMode][index] = levelStore.attempts[g];
                        // Assigned on every pass, but the value is the same each time.
                        levelProgress[currentMode] = levelStore.levels[0] + 2;
                        index++;
                    }
                } else {
                    for (int g = 0; g < levelStore.levels.length; g++) {
                        levelTries[currentMode][index] = levelStore.attempts[g];
                        levelProgress[currentMode] = levelStore.levels.length + 1;
                        index++;
                    }
                }
            }
        }
    }

    /**
     * Saves the settings into the record store, stops the sounds and
     * closes the application.
     *
     * @param unconditional Default declaration
     */
    public void destroyApp(boolean unconditional) {
        // The four values are read before any store is touched, so they are saved as the player
        // left them.
        boolean soundEnabled = menuCanvas.soundOn;
        boolean vibrationEnabled = menuCanvas.vibrationOn;
        int timeLeft = playScreen.timeLeft;
        int hintsLeft = playScreen.hintsLeft;
        try {
            storage.load();
            for (int i = 0; i < SaveStore.storeNames.length; i++) {
                storage.deleteStore(SaveStore.storeNames[i]);
            }
            storage.store = RecordStore.openRecordStore(storage.storeName, true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The record is 10 bytes: two one-byte booleans, then two four-byte ints, in the order
            // sound, vibration, time left, hints left.
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(soundEnabled);
            out.writeBoolean(vibrationEnabled);
            out.writeInt(timeLeft);
            out.writeInt(hintsLeft);
            out.flush();
            byte[] record = bytes.toByteArray();
            storage.store.addRecord(record, 0, record.length);
            bytes.reset();
            bytes.close();
            out.close();
            storage.store.closeRecordStore();
        } catch (Exception exception) {
            System.out.println("Exception in saving record into RMS.");
        }
        SoundPlayer.stopAll();
        notifyDestroyed();
    }

    /**
     * Called to pause the game during Minimize/Pause state
     */
    protected void pauseApp() {
    }

    /**
     * Loads the game images.
     */
    protected void startApp() {
        // MIDP can call startApp again after a pause, which reloads every image. Any failure is
        // swallowed, so images after the failing one are left as they were.
        try {
            resources.pointBlueImage = Image.createImage("/Point-Blue.png");
            resources.pointRedImage = Image.createImage("/Point-REd.png");
            // The frame size equals the image size, so each sprite has a single frame.
            // pointSpriteBlue and pointSpriteBlueAlt share pointBlueImage.
            resources.pointSpriteBlue = new Sprite(resources.pointBlueImage, resources.pointBlueImage.getWidth(), resources.pointBlueImage.getHeight());
            resources.pointSpriteRed = new Sprite(resources.pointRedImage, resources.pointRedImage.getWidth(), resources.pointRedImage.getHeight());
            resources.pointSpriteBlueAlt = new Sprite(resources.pointBlueImage, resources.pointBlueImage.getWidth(), resources.pointBlueImage.getHeight());
            resources.wellDoneImage = Image.createImage("/LevelComplete/Well_Done.png");
            resources.failedImage = Image.createImage("/LevelFail/Failed.png");
            resources.tapToPlayImage = Image.createImage("/Menu_Screen/Tap_To_Play_US.png");
            resources.helpSImage = Image.createImage("/SelScreenImageChanged/Help_S.png");
            resources.helpUsImage = Image.createImage("/SelScreenImageChanged/Help_US.png");
            resources.tutorialSImage = Image.createImage("/SelScreenImageChanged/Tutorial_S.png");
            resources.tutorialUsImage = Image.createImage("/SelScreenImageChanged/Tutorial_US.png");
            resources.levelSelImage = Image.createImage("/SelScreenImageChanged/Level.png");
            resources.modeImages[0] = Image.createImage("/SelScreenImageChanged/Warm-Up.png");
            resources.modeImages[1] = Image.createImage("/SelScreenImageChanged/Dots-To-dots.png");
            resources.modeImages[2] = Image.createImage("/SelScreenImageChanged/Double-Trouble.png");
            resources.modeImages[3] = Image.createImage("/SelScreenImageChanged/Deadly-Dots.png");
            resources.modeImages[4] = Image.createImage("/SelScreenImageChanged/Time-Trouble.png");
            resources.modeImages[5] = Image.createImage("/SelScreenImageChanged/Warm-Up-Timer.png");
            resources.hintsTwoImage = Image.createImage("/gamePlayScreenImageChanged/Hints2.png");
            resources.hintsOneImage = Image.createImage("/gamePlayScreenImageChanged/Hints1.png");
            resources.informationTwoImage = Image.createImage("/gamePlayScreenImageChanged/Information2.png");
            resources.informationOneImage = Image.createImage("/gamePlayScreenImageChanged/Information1.png");
            resources.menuSImage = Image.createImage("/gamePlayScreenImageChanged/Menu_S.png");
            resources.menuUsImage = Image.createImage("/gamePlayScreenImageChanged/Menu_US.png");
            resources.nextSImage = Image.createImage("/gamePlayScreenImageChanged/Next_S.png");
            resources.nextUsImage = Image.createImage("/gamePlayScreenImageChanged/Next_US.png");
            resources.replaySImage = Image.createImage("/gamePlayScreenImageChanged/Replay_S.png");
            resources.replayUsImage = Image.createImage("/gamePlayScreenImageChanged/Replay_US.png");
            resources.timerPauseImage = Image.createImage("/gamePlayScreenImageChanged/Timer-pause.png");
            resources.timerPlayImage = Image.createImage("/gamePlayScreenImageChanged/Timer-Play.png");
            resources.lockImage = Image.createImage("/Level_Selection_Sceen/lock.png");
            resources.levelSelectBgImage = Image.createImage("/Level_Selection_Sceen/BG.png");
        } catch (Exception exception) {
        }
        // Runs outside the try, so it still runs when one of the images above failed to load.
        resources.loadDotsToDotsImages();
    }

    /**
     * These three methods do nothing beyond one DeviceSettings call each; openPurchase and
     * openMoreApps are static, so they need no StartMidlet instance.
     */
    public final void openAbout() {
        DeviceSettings.release();
    }

    public static void openPurchase() {
        DeviceSettings.suspend();
    }

    public static void openMoreApps() {
        DeviceSettings.resume();
    }
    /**
     * Set once in the constructor, after helpCanvas; the static DeviceSettings calls elsewhere do
     * not go through this field.
     */
    private DeviceSettings deviceSettings;
}
