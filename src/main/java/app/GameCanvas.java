/*
 * Runs the in-game screens of a PathPuzzle game on one full-screen canvas: level selection, a
 * start screen before each level, play, the level complete and level failed screens, and a hint
 * view. currentScreen holds one entry of screenNames by reference; updateLayout rebuilds the
 * shared midlet.screenButtons menu for that screen, and paint draws it. Presses and drags are
 * passed on at once to the puzzle, levelStrip and screenButtons, but a release only raises
 * MenuCanvas.actionPending and repaints, and the next paint runs handleAction, which dispatches on
 * the name of the button that was hit. Level content comes from LevelData, chosen by
 * midlet.currentMode and 25-level bands of the level index, and is fed into PathPuzzle in the
 * order reset, double edges, nodes, build. showNotify and hideNotify start and stop a Timer that
 * runs GameTickTask once a second, and the four alerts report back through commandAction.
 */
package app;

import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DeviceSettings;

/**
 * Acts as the Canvas for the game screens and as the CommandListener of its four alerts, so a
 * choice on any of those alerts comes back to commandAction. Most of the state it works on lives
 * on midlet and is shared with the other canvases reached through it.
 */
public final class GameCanvas extends Canvas implements CommandListener {
    /**
     * Gives access to the display, menuCanvas, resources, screenButtons, levelStrip, puzzle,
     * levelData and the per-mode tables levelSizes and levelProgress; this canvas reads and writes
     * them directly.
     */
    StartMidlet midlet;
    /**
     * Large bold monospace font for the level number and the countdown; drawHud centres text with
     * its stringWidth and getHeight.
     */
    Font font;
    /**
     * Public, unlike the other alerts; Ok on it returns to level selection through commandAction,
     * like the others.
     */
    public Alert resetDoneAlert;
    private Alert alreadyResetAlert;
    /**
     * Raised by Go For Next and by a tile past the free levels; Yes goes to the purchase path in
     * commandAction and No returns to level selection.
     */
    private Alert buyGameAlert;
    /**
     * Shown by paint when alertPending is set, which happens after Yes is chosen on an unlicensed
     * device.
     */
    private Alert linkErrorAlert;
    private Command okCommand;
    private Command yesCommand;
    private Command noCommand;
    private PathPuzzle puzzle;
    private LevelData levelData;
    /**
     * Indices: 0 level complete, 1 level failed, 2 level selection, 3 menu, 4 start, 5 play, 6
     * hint. Every screen test compares with == against these entries, so currentScreen must hold
     * these exact references; an equal string made elsewhere matches no branch, and null, set when
     * leaving for the menu, gets only the black fill in paint.
     */
    String[] screenNames;
    /**
     * Starts at entry 0; updateLayout, paint, the pointer handlers and handleAction all branch on
     * it.
     */
    String currentScreen;
    /**
     * Copy of screenButtons.selectedName taken at the start of handleAction; "N/A" means the
     * release hit no button.
     */
    private String selectedButton;
    /**
     * buttonLabels and the id, centre and image arrays below are parallel, one slot per button;
     * updateLayout fills slots 0 to buttonCount - 1 and passes them to screenButtons. Ten slots
     * cover the largest screen, which uses seven.
     */
    private String[] buttonLabels;
    /**
     * Set by updateLayout to 4 through 7, depending on the screen and on whether the mode is timed
     * (3, 4 or 5).
     */
    private int buttonCount;
    /**
     * Index of the level picked from the strip, or -1 before any pick. Go For Next advances it,
     * Tap To Play and Replay load it and fall back to 0 on -1, and the hint path is parsed for
     * playScreen.currentLevel.
     */
    public int currentLevel;
    private int[] buttonIds;
    /**
     * Button centres in pixels from the canvas top-left, passed to addItem as x and y.
     */
    private int[] buttonCenterX;
    private int[] buttonCenterY;
    /**
     * Idle and pressed looks of each button; the Timer button gets the same image in both.
     */
    private Image[] normalImages;
    private Image[] pressedImages;
    /**
     * backgroundImages is a plate drawn with a button and is set only for Tap To Play;
     * captionImages is null for every button set up here.
     */
    private Image[] backgroundImages;
    private Image[] captionImages;
    /**
     * Size of the device-button bars: both start at 40, and updateLayout caps each at 30 when the
     * device has buttons. toggleWidth also serves as the bottom bar's height in paint and
     * pointerPressed.
     */
    private int toggleWidth;
    private int toggleHeight;
    /**
     * Top and bottom edges of the bar touch areas, set by paint for the current screen and read by
     * pointerPressed, so a press before a screen's first paint tests the previous values.
     */
    private int toggleTopY;
    private int toggleBottomY;
    /**
     * Vertical centre of the level name and mode images on level selection, computed in
     * updateLayout.
     */
    public int infoY;
    /**
     * Hints and timer pauses left on devices with buttons; handleAction spends one and sets
     * hintUsed or timeUsed, which stops further spending until Tap To Play clears them.
     */
    protected int hintsLeft;
    protected int timeLeft;
    /**
     * Whether the player paused the countdown with the Timer button; updateLayout picks the pause
     * or play icon from it, and Go For Next, Replay, Main Menu and Back To Levels clear it.
     */
    protected boolean timerPaused;
    /**
     * Count of free levels. With 10, a tile at index 10 or more, or Go For Next from level index 9
     * or more, raises buyGameAlert on devices with buttons in any mode but 0.
     */
    private int maxFreeLevel;
    /**
     * Set once a hint or a timer pause has been paid for, so repeats in the same level are free;
     * cleared by Tap To Play.
     */
    private boolean hintUsed;
    private boolean timeUsed;
    private boolean unusedFlag;
    /**
     * Last release point, stored by pointerReleased and moved to -10 after each action and on show
     * or hide.
     */
    private int touchX;
    private int touchY;
    /**
     * Created by showNotify and cancelled by hideNotify once the canvas is no longer shown.
     */
    private Timer timer;
    /**
     * Set when Yes is chosen on a licensed device; the switch to level selection then runs in
     * commandAction or, failing that, on a later paint while the license still holds.
     */
    private boolean startPending;
    /**
     * Set when Yes is chosen without a license; the next paint clears it and shows linkErrorAlert.
     */
    private boolean alertPending;

    /**
     * Needs midlet, puzzle and levelData non-null and reads midlet.currentMode at once. It
     * preloads level index 0 for that mode: modes 0 and 5 use loadBasic, modes 2 and 4 use tier 1
     * plus its double edges, and other modes use tier 5, matching the first band of the loaders in
     * handleAction.
     */
    public GameCanvas(StartMidlet midlet, PathPuzzle puzzle, LevelData levelData) {
        this.screenNames = new String[]{"levelCompleteScreen", "levelFailedScreen", "levelScreen", "menuScreen", "gameStartScreen", "gamePlayScreen", "hintScreen"};
        this.currentScreen = this.screenNames[0];
        // Defaults for devices without buttons; updateLayout narrows them to at most 30 when
        // buttons are present.
        this.toggleWidth = 40;
        this.toggleHeight = 40;
        this.toggleTopY = 0;
        this.toggleBottomY = 0;
        this.infoY = 0;
        // Starting allowances for this canvas instance: 10 hints and 5 timer pauses.
        this.hintsLeft = 10;
        this.timeLeft = 5;
        this.timerPaused = false;
        this.maxFreeLevel = 10;
        this.hintUsed = false;
        this.timeUsed = false;
        this.unusedFlag = false;
        this.startPending = false;
        this.alertPending = false;
        // Full-screen mode, so the drawing below can use the whole display.
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.levelData = levelData;
        this.puzzle = puzzle;
        // Fetched once; paint and drawHud set it on the Graphics on each pass.
        this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
        // Yes and Ok share type OK and priority 1. commandAction tells them apart only by object
        // reference.
        this.yesCommand = new Command("Yes", Command.OK, 1);
        // No is the only CANCEL command; commandAction handles it together with Ok.
        this.noCommand = new Command("No", Command.CANCEL, 2);
        this.okCommand = new Command("Ok", Command.OK, 1);
        // Built once and reused. alreadyResetAlert answers ResetAllLevels when there is nothing to
        // reset.
        this.alreadyResetAlert = new Alert("Reset Levels", "Already Reset", null, AlertType.INFO);
        this.resetDoneAlert = new Alert("Reset Levels", "Reset Successfully", null, AlertType.INFO);
        this.buyGameAlert = new Alert("Buy This Game", "Buy this game to play more levels. Wanna buy now?", null, AlertType.CONFIRMATION);
        this.linkErrorAlert = new Alert(null, "The link is not available right now. Please try again later.", null, AlertType.ERROR);
        // Ok is shared by three alerts and No belongs to the buy alert; commandAction does not
        // check which alert sent them, since every Ok and No leads to the same screen.
        this.alreadyResetAlert.addCommand(this.okCommand);
        this.resetDoneAlert.addCommand(this.okCommand);
        this.linkErrorAlert.addCommand(this.okCommand);
        this.buyGameAlert.addCommand(this.yesCommand);
        this.buyGameAlert.addCommand(this.noCommand);
        // With a listener set, the alerts' commands are delivered here instead of dismissing the
        // alert on their own, so every exit from them goes through commandAction.
        this.resetDoneAlert.setCommandListener(this);
        this.alreadyResetAlert.setCommandListener(this);
        this.buyGameAlert.setCommandListener(this);
        this.linkErrorAlert.setCommandListener(this);
        // Ten slots per array; the largest screen uses seven.
        this.buttonLabels = new String[10];
        this.buttonIds = new int[10];
        this.buttonCenterX = new int[10];
        this.buttonCenterY = new int[10];
        this.captionImages = new Image[10];
        this.backgroundImages = new Image[10];
        this.pressedImages = new Image[10];
        this.normalImages = new Image[10];
        // -1 marks that no level has been picked yet.
        this.currentLevel = -1;
        // levelIndex is set before reset and loading, in the same order handleAction uses.
        this.levelData.levelIndex = 0;
        // Clears the puzzle before the edges and nodes of the new level are added.
        this.puzzle.reset();
        if (this.midlet.currentMode != 0 && this.midlet.currentMode != 5) {
            if (this.midlet.currentMode == 2 || this.midlet.currentMode == 4) {
                this.levelData.loadTier1();

                // Double edges are added only for modes 2 and 4, before any node.
                for(int i = 0; i < this.levelData.doubleEdgeCount; ++i) {
                    this.puzzle.addEdge(this.levelData.doubleEdges[i]);
                }
            } else {
                this.levelData.loadTier5();
            }
        } else {
            this.levelData.loadBasic();
        }

        // One addNode per entry in the level's node tables; segmentCount is passed with every
        // node.
        for(int i = 0; i < this.levelData.nodeCount; ++i) {
            this.puzzle.addNode(this.levelData.nodeIds[i], this.levelData.neighbourCounts[i], this.levelData.neighbourOffsets[i], this.levelData.neighbourLists[i], this.levelData.nodeX[i], this.levelData.nodeY[i], this.levelData.segmentCount);
        }

        // build runs once, after every node has been added.
        this.puzzle.build();
    }

    /**
     * Rebuilds the button menu for currentScreen. screenButtons is cleared before this screen's items
     * are appended and built, so it holds just this screen's buttons, whatever the caller did.
     */
    public final void updateLayout() {
        // Caps the bar size at 30 each way when the device reports buttons. Example: a reported
        // width of 48 gives 30, and 24 stays 24; without buttons the sizes are left as they are.
        if (DeviceSettings.hasButtons()) {
            if (DeviceSettings.getButtonWidth() > 30) {
                this.toggleWidth = 30;
            } else {
                this.toggleWidth = DeviceSettings.getButtonWidth();
            }

            if (DeviceSettings.getButtonHeight() > 30) {
                this.toggleHeight = 30;
            } else {
                this.toggleHeight = DeviceSettings.getButtonHeight();
            }
        }

        // Centres the level name half an image height down plus a share of the margin: topInset +
        // h/2 + margin/8 with buttons, h/2 + margin/2 without. Example: topInset 20, h 40 and
        // margin 32 give 44 with buttons and 36 without.
        if (DeviceSettings.hasButtons()) {
            this.infoY = this.midlet.menuCanvas.topInset + this.midlet.resources.levelNameImage.getHeight() / 2 + this.midlet.menuCanvas.margin / 8;
        } else {
            this.infoY = this.midlet.resources.levelNameImage.getHeight() / 2 + this.midlet.menuCanvas.margin / 2;
        }

        // Shared counter for the loops below.
        int i;
        // Picks the button count. Result screens, the start screen and the play screen add one
        // Timer button in the timed modes 3, 4 and 5: level complete has 6 or 7, failed and start
        // 5 or 6, play 4 or 5, and level selection 4. The count must match the slots filled
        // further down, because the add loop passes slots 0 to buttonCount - 1.
        if (this.currentScreen == this.screenNames[0]) {
            if (this.midlet.currentMode != 3 && this.midlet.currentMode != 4 && this.midlet.currentMode != 5) {
                this.buttonCount = 6;
            } else {
                this.buttonCount = 7;
            }

            // Modes 1 and 3 need the dots images, because drawHud draws
            // dotsToDotsImages[levelIndex] in those modes.
            if (this.midlet.currentMode == 1 || this.midlet.currentMode == 3) {
                this.midlet.resources.loadDotsToDotsImages();
            }
        } else if (this.currentScreen == this.screenNames[1]) {
            if (this.midlet.currentMode != 3 && this.midlet.currentMode != 4 && this.midlet.currentMode != 5) {
                this.buttonCount = 5;
            } else {
                this.buttonCount = 6;
            }

            if (this.midlet.currentMode == 1 || this.midlet.currentMode == 3) {
                this.midlet.resources.loadDotsToDotsImages();
            }
        } else if (this.currentScreen == this.screenNames[2]) {
            this.buttonCount = 4;
        } else if (this.currentScreen == this.screenNames[4]) {
            // Resets the counter source, so drawHud shows -1 + 1 = 0 until it copies countdownStart
            // while paused.
            this.midlet.countdown = -1;
            if (this.midlet.currentMode != 3 && this.midlet.currentMode != 4 && this.midlet.currentMode != 5) {
                this.buttonCount = 5;
            } else {
                this.buttonCount = 6;
            }

            if (this.midlet.currentMode == 1 || this.midlet.currentMode == 3) {
                this.midlet.resources.loadDotsToDotsImages();
            }
        } else if (this.currentScreen == this.screenNames[5]) {
            if (this.midlet.currentMode != 3 && this.midlet.currentMode != 4 && this.midlet.currentMode != 5) {
                this.buttonCount = 4;
            } else {
                this.buttonCount = 5;
            }

            if (this.midlet.currentMode == 1 || this.midlet.currentMode == 3) {
                this.midlet.resources.loadDotsToDotsImages();
            }
        }

        // Help pages are kept only while the menu canvas is on its screen 2 and released otherwise.
        if (this.midlet.menuCanvas.currentScreen != this.midlet.menuCanvas.screenNames[2]) {
            // Drops the five help page images so they can be reclaimed.
            for(i = 0; i < 5; ++i) {
                if (this.midlet.resources.helpPageImages[i] != null) {
                    this.midlet.resources.helpPageImages[i] = null;
                }
            }
        } else {
            this.midlet.resources.loadHelpImages();
        }

        // Button ids equal their slot index.
        for(i = 0; i < this.buttonCount; ++i) {
            this.buttonIds[i] = i;
        }

        // Level complete layout. Slots 0 and 2 sit flush with the right edge (screenWidth minus
        // half their width), and 1 and 3 flush with the left. Example: screenWidth 240 and a
        // 60-wide menu image put slot 0 at x 210.
        if (this.currentScreen == this.screenNames[0]) {
            this.buttonLabels[0] = "Main Menu";
            this.buttonLabels[1] = "Back To Levels";
            this.buttonLabels[2] = "Information";
            this.buttonLabels[3] = "Hint";
            this.buttonLabels[4] = "Replay";
            this.buttonLabels[5] = "Go For Next";
            this.normalImages[0] = this.midlet.resources.mainMenuImage;
            this.pressedImages[0] = this.midlet.resources.menuSImage;
            this.normalImages[1] = this.midlet.resources.resetBackUsImage;
            this.pressedImages[1] = this.midlet.resources.resetBackSImage;
            this.normalImages[2] = this.midlet.resources.informationOneImage;
            this.pressedImages[2] = this.midlet.resources.informationTwoImage;
            this.normalImages[3] = this.midlet.resources.hintsOneImage;
            this.pressedImages[3] = this.midlet.resources.hintsTwoImage;
            this.normalImages[4] = this.midlet.resources.replayUsImage;
            this.pressedImages[4] = this.midlet.resources.replaySImage;
            this.normalImages[5] = this.midlet.resources.nextUsImage;
            this.pressedImages[5] = this.midlet.resources.nextSImage;
            // Entries 0 to 5 are cleared, so images from an earlier screen do not carry over.
            this.backgroundImages[5] = this.backgroundImages[4] = this.backgroundImages[3] = this.backgroundImages[2] = this.backgroundImages[1] = this.backgroundImages[0] = null;
            this.captionImages[5] = this.captionImages[4] = this.captionImages[3] = this.captionImages[2] = this.captionImages[1] = this.captionImages[0] = null;
            this.buttonCenterX[0] = this.midlet.menuCanvas.screenWidth - this.pressedImages[0].getWidth() / 2;
            this.buttonCenterX[1] = this.pressedImages[1].getWidth() / 2;
            this.buttonCenterX[2] = this.midlet.menuCanvas.screenWidth - this.pressedImages[2].getWidth() / 2;
            this.buttonCenterX[3] = this.pressedImages[3].getWidth() / 2;
            // Replay and Go For Next sit at a quarter and three quarters of the width: 60 and 180
            // when the width is 240.
            this.buttonCenterX[4] = this.midlet.menuCanvas.screenWidth / 4;
            this.buttonCenterX[5] = 3 * this.midlet.menuCanvas.screenWidth / 4;
            // Both rows take their height from the information image: slots 2 and 3 are centred at
            // half its height, and slots 0 and 1 in the row just below, centred half a menu image
            // down. Example: info height 40 and menu height 40 give 60 and 20.
            this.buttonCenterY[0] = this.buttonCenterY[1] = this.pressedImages[2].getHeight() + this.pressedImages[0].getHeight() / 2;
            this.buttonCenterY[2] = this.buttonCenterY[3] = this.pressedImages[2].getHeight() / 2;
            // Centres them at mid-height plus half the banner height, less one button height.
            // Example: height 320, banner 100 and button 40 give 160 + 50 - 40 = 170.
            this.buttonCenterY[4] = this.buttonCenterY[5] = this.midlet.menuCanvas.getHeight() / 2 + this.midlet.resources.wellDoneImage.getHeight() / 2 - this.pressedImages[4].getHeight();
            // In timed modes a Timer button shares row 0's height. Its single image shows pause
            // while timerPaused is set and play otherwise, and the Timer branch of handleAction
            // calls updateLayout after each toggle to swap it. It sits at 3/10 of the width in
            // mode 3, where drawHud puts the dots image at 3/5, and is centred otherwise: 72 or
            // 120 for width 240.
            if (this.midlet.currentMode == 3 || this.midlet.currentMode == 4 || this.midlet.currentMode == 5) {
                this.buttonLabels[6] = "Timer";
                if (this.timerPaused) {
                    this.normalImages[6] = this.pressedImages[6] = this.midlet.resources.timerPauseImage;
                } else {
                    this.normalImages[6] = this.pressedImages[6] = this.midlet.resources.timerPlayImage;
                }

                this.backgroundImages[6] = null;
                this.captionImages[6] = null;
                this.buttonCenterY[6] = this.buttonCenterY[0];
                if (this.midlet.currentMode == 3) {
                    this.buttonCenterX[6] = 3 * this.midlet.menuCanvas.screenWidth / 10;
                } else {
                    this.buttonCenterX[6] = this.midlet.menuCanvas.screenWidth / 2;
                }
            }
        } else if (this.currentScreen == this.screenNames[1]) {
            this.buttonLabels[0] = "Main Menu";
            this.buttonLabels[1] = "Back To Levels";
            this.buttonLabels[2] = "Information";
            this.buttonLabels[3] = "Hint";
            this.buttonLabels[4] = "Replay";
            this.normalImages[0] = this.midlet.resources.mainMenuImage;
            this.pressedImages[0] = this.midlet.resources.menuSImage;
            this.normalImages[1] = this.midlet.resources.resetBackUsImage;
            this.pressedImages[1] = this.midlet.resources.resetBackSImage;
            this.normalImages[2] = this.midlet.resources.informationOneImage;
            this.pressedImages[2] = this.midlet.resources.informationTwoImage;
            this.normalImages[3] = this.midlet.resources.hintsOneImage;
            this.pressedImages[3] = this.midlet.resources.hintsTwoImage;
            this.normalImages[4] = this.midlet.resources.replayUsImage;
            this.pressedImages[4] = this.midlet.resources.replaySImage;
            this.backgroundImages[4] = this.backgroundImages[3] = this.backgroundImages[2] = this.backgroundImages[1] = this.backgroundImages[0] = null;
            this.captionImages[4] = this.captionImages[3] = this.captionImages[2] = this.captionImages[1] = this.captionImages[0] = null;
            this.buttonCenterX[0] = this.midlet.menuCanvas.screenWidth - this.pressedImages[0].getWidth() / 2;
            this.buttonCenterX[1] = this.pressedImages[1].getWidth() / 2;
            this.buttonCenterX[2] = this.midlet.menuCanvas.screenWidth - this.pressedImages[2].getWidth() / 2;
            this.buttonCenterX[3] = this.pressedImages[3].getWidth() / 2;
            this.buttonCenterX[4] = this.midlet.menuCanvas.screenWidth / 2;
            this.buttonCenterY[0] = this.buttonCenterY[1] = this.pressedImages[2].getHeight() + this.pressedImages[0].getHeight() / 2;
            this.buttonCenterY[2] = this.buttonCenterY[3] = this.pressedImages[2].getHeight() / 2;
            this.buttonCenterY[4] = this.midlet.menuCanvas.getHeight() / 2 + this.midlet.resources.wellDoneImage.getHeight() / 2 - this.pressedImages[4].getHeight();
            if (this.midlet.currentMode == 3 || this.midlet.currentMode == 4 || this.midlet.currentMode == 5) {
                this.buttonLabels[5] = "Timer";
                if (this.timerPaused) {
                    this.normalImages[5] = this.pressedImages[5] = this.midlet.resources.timerPauseImage;
                } else {
                    this.normalImages[5] = this.pressedImages[5] = this.midlet.resources.timerPlayImage;
                }

                this.backgroundImages[5] = null;
                this.captionImages[5] = null;
                this.buttonCenterY[5] = this.buttonCenterY[0];
                // Inside this branch the mode is 3, 4 or 5, so this test puts the Timer at 3/10 of
                // the width only for mode 3, as on the other screens.
                if (this.midlet.currentMode != 1 && this.midlet.currentMode != 3) {
                    this.buttonCenterX[5] = this.midlet.menuCanvas.screenWidth / 2;
                } else {
                    this.buttonCenterX[5] = 3 * this.midlet.menuCanvas.screenWidth / 10;
                }
            }
        } else if (this.currentScreen == this.screenNames[2]) {
            this.buttonLabels[0] = "Help";
            this.buttonLabels[1] = "HelpTutorial";
            this.buttonLabels[2] = "ResetAllLevels";
            this.buttonLabels[3] = "BackFromLevel";
            this.normalImages[0] = this.midlet.resources.helpUsImage;
            this.pressedImages[0] = this.midlet.resources.helpSImage;
            this.normalImages[1] = this.midlet.resources.tutorialUsImage;
            this.pressedImages[1] = this.midlet.resources.tutorialSImage;
            this.normalImages[2] = this.midlet.resources.resetButtonUsImage;
            this.pressedImages[2] = this.midlet.resources.resetButtonSImage;
            this.normalImages[3] = this.midlet.resources.resetBackUsImage;
            this.pressedImages[3] = this.midlet.resources.resetBackSImage;
            this.backgroundImages[3] = this.backgroundImages[2] = this.backgroundImages[1] = this.backgroundImages[0] = null;
            this.captionImages[3] = this.captionImages[2] = this.captionImages[1] = this.captionImages[0] = null;
            if (DeviceSettings.hasButtons()) {
                this.buttonCenterY[0] = this.buttonCenterY[1] = this.midlet.menuCanvas.topInset + this.midlet.resources.levelNameImage.getHeight() / 2 + this.midlet.menuCanvas.margin / 8;
            } else {
                this.buttonCenterY[0] = this.buttonCenterY[1] = this.midlet.resources.levelNameImage.getHeight() / 2 + this.midlet.menuCanvas.margin / 2;
            }

            // The bottom row is centred half a back image height above the bottom, so those images
            // end at the bottom edge.
            this.buttonCenterY[2] = this.buttonCenterY[3] = this.midlet.menuCanvas.screenHeight - this.midlet.resources.resetBackSImage.getHeight() / 2;
            this.buttonCenterX[0] = 3 * this.midlet.menuCanvas.screenWidth / 4 - 3 * this.midlet.resources.helpSImage.getWidth() / 4;
            this.buttonCenterX[1] = 3 * this.midlet.menuCanvas.screenWidth / 4 + 3 * this.midlet.resources.tutorialSImage.getWidth() / 4;
            this.buttonCenterX[2] = 3 * this.midlet.menuCanvas.screenWidth / 4;
            this.buttonCenterX[3] = this.midlet.menuCanvas.screenWidth / 4;
        } else if (this.currentScreen == this.screenNames[3]) {
            // The menu screen sets up no buttons here.
        } else if (this.currentScreen == this.screenNames[4]) {
            // Start screen layout: the four corner buttons, Tap To Play in the middle of the
            // canvas, and a Timer in slot 5 in timed modes.
            this.buttonLabels[0] = "Main Menu";
            this.buttonLabels[1] = "Back To Levels";
            this.buttonLabels[2] = "Information";
            this.buttonLabels[3] = "Hint";
            this.buttonLabels[4] = "Tap To Play";
            this.normalImages[0] = this.midlet.resources.mainMenuImage;
            this.pressedImages[0] = this.midlet.resources.menuSImage;
            this.normalImages[1] = this.midlet.resources.resetBackUsImage;
            this.pressedImages[1] = this.midlet.resources.resetBackSImage;
            this.normalImages[2] = this.midlet.resources.informationOneImage;
            this.pressedImages[2] = this.midlet.resources.informationTwoImage;
            this.normalImages[3] = this.midlet.resources.hintsOneImage;
            this.pressedImages[3] = this.midlet.resources.hintsTwoImage;
            this.normalImages[4] = this.midlet.resources.tapToPlayImage;
            this.pressedImages[4] = this.midlet.resources.tapToPlayImage;
            this.backgroundImages[3] = this.backgroundImages[2] = this.backgroundImages[1] = this.backgroundImages[0] = null;
            // The start button is drawn on the button plate.
            this.backgroundImages[4] = this.midlet.resources.bgImage;
            this.captionImages[4] = this.captionImages[3] = this.captionImages[2] = this.captionImages[1] = this.captionImages[0] = null;
            this.buttonCenterX[0] = this.midlet.menuCanvas.screenWidth - this.pressedImages[0].getWidth() / 2;
            this.buttonCenterX[1] = this.pressedImages[1].getWidth() / 2;
            this.buttonCenterX[2] = this.midlet.menuCanvas.screenWidth - this.pressedImages[2].getWidth() / 2;
            this.buttonCenterX[3] = this.pressedImages[3].getWidth() / 2;
            this.buttonCenterX[4] = this.midlet.menuCanvas.screenWidth / 2;
            this.buttonCenterY[0] = this.buttonCenterY[1] = this.pressedImages[2].getHeight() + this.pressedImages[0].getHeight() / 2;
            this.buttonCenterY[2] = this.buttonCenterY[3] = this.pressedImages[2].getHeight() / 2;
            // Tap To Play is centred at half of getHeight, in line with the canvas middle.
            this.buttonCenterY[4] = this.midlet.menuCanvas.getHeight() / 2;
            if (this.midlet.currentMode == 3 || this.midlet.currentMode == 4 || this.midlet.currentMode == 5) {
                this.buttonLabels[5] = "Timer";
                if (this.timerPaused) {
                    this.normalImages[5] = this.pressedImages[5] = this.midlet.resources.timerPauseImage;
                } else {
                    this.normalImages[5] = this.pressedImages[5] = this.midlet.resources.timerPlayImage;
                }

                this.backgroundImages[5] = null;
                this.captionImages[5] = null;
                this.buttonCenterY[5] = this.buttonCenterY[0];
                if (this.midlet.currentMode == 3) {
                    this.buttonCenterX[5] = 3 * this.midlet.menuCanvas.screenWidth / 10;
                } else {
                    this.buttonCenterX[5] = this.midlet.menuCanvas.screenWidth / 2;
                }
            }
        } else if (this.currentScreen == this.screenNames[5]) {
            // Play layout: only the four corner buttons, plus the Timer in slot 4 in timed modes.
            this.buttonLabels[0] = "Main Menu";
            this.buttonLabels[1] = "Back To Levels";
            this.buttonLabels[2] = "Information";
            this.buttonLabels[3] = "Hint";
            this.normalImages[0] = this.midlet.resources.mainMenuImage;
            this.pressedImages[0] = this.midlet.resources.menuSImage;
            this.normalImages[1] = this.midlet.resources.resetBackUsImage;
            this.pressedImages[1] = this.midlet.resources.resetBackSImage;
            this.normalImages[2] = this.midlet.resources.informationOneImage;
            this.pressedImages[2] = this.midlet.resources.informationTwoImage;
            this.normalImages[3] = this.midlet.resources.hintsOneImage;
            this.pressedImages[3] = this.midlet.resources.hintsTwoImage;
            this.backgroundImages[3] = this.backgroundImages[2] = this.backgroundImages[1] = this.backgroundImages[0] = null;
            this.captionImages[3] = this.captionImages[2] = this.captionImages[1] = this.captionImages[0] = null;
            this.buttonCenterX[0] = this.midlet.menuCanvas.screenWidth - this.pressedImages[0].getWidth() / 2;
            this.buttonCenterX[1] = this.pressedImages[1].getWidth() / 2;
            this.buttonCenterX[2] = this.midlet.menuCanvas.screenWidth - this.pressedImages[2].getWidth() / 2;
            this.buttonCenterX[3] = this.pressedImages[3].getWidth() / 2;
            this.buttonCenterY[0] = this.buttonCenterY[1] = this.pressedImages[2].getHeight() + this.pressedImages[0].getHeight() / 2;
            this.buttonCenterY[2] = this.buttonCenterY[3] = this.pressedImages[2].getHeight() / 2;
            if (this.midlet.currentMode == 3 || this.midlet.currentMode == 4 || this.midlet.currentMode == 5) {
                this.buttonLabels[4] = "Timer";
                if (this.timerPaused) {
                    this.normalImages[4] = this.pressedImages[4] = this.midlet.resources.timerPauseImage;
                } else {
                    this.normalImages[4] = this.pressedImages[4] = this.midlet.resources.timerPlayImage;
                }

                this.backgroundImages[4] = null;
                this.captionImages[4] = null;
                this.buttonCenterY[4] = this.buttonCenterY[0];
                if (this.midlet.currentMode == 3) {
                    this.buttonCenterX[4] = 3 * this.midlet.menuCanvas.screenWidth / 10;
                } else {
                    this.buttonCenterX[4] = this.midlet.menuCanvas.screenWidth / 2;
                }
            }
        }

        this.midlet.screenButtons.clear();
        for(i = 0; i < this.buttonCount; ++i) {
            // Arguments go in the order label, id, background, caption, pressed image, normal
            // image, x, y.
            this.midlet.screenButtons.addItem(this.buttonLabels[i], this.buttonIds[i], this.backgroundImages[i], this.captionImages[i], this.pressedImages[i], this.normalImages[i], this.buttonCenterX[i], this.buttonCenterY[i]);
        }

        // build runs after the last item has been added.
        this.midlet.screenButtons.build();
    }

    /**
     * Each pass clears to black, draws the current screen, draws the device-button bars, and last
     * runs any pending release action. Since handleAction runs here, a button's effect, including
     * a screen switch, takes place during a paint, and its own repaint call asks for another pass
     * to show the result.
     */
    protected final void paint(Graphics graphics) {
        // Requests a garbage collection before every frame.
        System.gc();
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.midlet.menuCanvas.screenWidth, this.midlet.menuCanvas.screenHeight);
        // Default white text; drawHud switches to blue for the level number and red for the
        // counter.
        graphics.setColor(255, 255, 255);
        graphics.setFont(this.font);
        if (this.alertPending) {
            // The flag is cleared before setCurrent, so the alert is raised once for each Yes
            // chosen without a license.
            this.alertPending = false;
            this.midlet.display.setCurrent(this.linkErrorAlert);
        }

        // Result, start and play screens share drawHud. Level selection draws the background, the
        // level strip, the name and mode images at a quarter of the width and infoY, then the
        // buttons. The hint screen draws the board with its path but no buttons. Screen 3 and null
        // get only the black fill.
        if (this.currentScreen == this.screenNames[0] || this.currentScreen == this.screenNames[1] || this.currentScreen == this.screenNames[4] || this.currentScreen == this.screenNames[5]) {
            this.drawHud(graphics);
        } else if (this.currentScreen == this.screenNames[2]) {
            graphics.drawImage(this.midlet.resources.levelBgImage, this.midlet.menuCanvas.screenWidth / 2, this.midlet.menuCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            this.midlet.levelStrip.paint(graphics);
            graphics.drawImage(this.midlet.resources.levelNameImage, this.midlet.menuCanvas.screenWidth / 4, this.infoY, Graphics.HCENTER | Graphics.VCENTER);
            // modeImages is indexed by mode and needs an entry for every mode value.
            graphics.drawImage(this.midlet.resources.modeImages[this.midlet.currentMode], this.midlet.menuCanvas.screenWidth / 4, this.infoY, Graphics.HCENTER | Graphics.VCENTER);
            this.midlet.screenButtons.paint(graphics);
        } else if (this.currentScreen == this.screenNames[6]) {
            graphics.drawImage(this.midlet.resources.levelBgImage, this.midlet.menuCanvas.screenWidth / 2, this.midlet.menuCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(this.midlet.resources.blankPaperImage, this.midlet.menuCanvas.screenWidth / 2, this.midlet.menuCanvas.screenHeight / 2 + 10, Graphics.HCENTER | Graphics.VCENTER);
            this.midlet.puzzle.paint(graphics);
        }

        // Resets the clip to the whole canvas so the bars below are not cut by a clip left by the
        // drawing above.
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        // Deferred half of the Yes choice in commandAction: it runs only while the license still
        // holds, then rebuilds level selection.
        if (this.startPending && DeviceSettings.isLicensed()) {
            this.startPending = false;
            this.midlet.screenButtons.clear();
            this.currentScreen = this.screenNames[2];
            // levelSizes indexed by mode gives the number of tiles in the strip.
            this.midlet.levelStrip.init(this.midlet.resources.levelSelectBgImage, this.midlet.resources.lockImage, this.midlet.menuCanvas.screenWidth, this.midlet.menuCanvas.screenHeight, this.midlet.levelStripTop, this.midlet.levelStripBottom, this.midlet.levelSizes[this.midlet.currentMode]);
            this.updateLayout();
            this.midlet.display.setCurrent(this);
        }

        // Bar positions per screen. On result, start and play screens the top sits at 2 and the
        // bottom bar takes the last toggleWidth pixels: with height 320 and size 30 it starts at
        // 290. On level selection the bottom bar rises above the back button image. Other screens
        // keep their last values.
        if (DeviceSettings.hasButtons()) {
            if (this.currentScreen == this.screenNames[0] || this.currentScreen == this.screenNames[1] || this.currentScreen == this.screenNames[4] || this.currentScreen == this.screenNames[5]) {
                this.toggleTopY = 2;
                this.toggleBottomY = this.midlet.menuCanvas.screenHeight - this.toggleWidth;
            } else if (this.currentScreen == this.screenNames[2]) {
                this.toggleTopY = 0;
                this.toggleBottomY = this.midlet.menuCanvas.screenHeight - this.midlet.resources.resetBackUsImage.getHeight() - this.toggleWidth;
            }

            // drawSecondBar runs on every screen but the hint screen, and drawFirstBar only
            // outside the result, start and play group, matching the hit tests in pointerPressed.
            if (this.currentScreen != this.screenNames[6]) {
                DeviceSettings.setBounds(this.midlet.menuCanvas.screenWidth, this.midlet.menuCanvas.screenHeight, this.toggleTopY, this.toggleBottomY + this.toggleWidth);
                DeviceSettings.setFirstBar(DeviceSettings.getSecondBarWidth(), this.toggleHeight);
                DeviceSettings.setSecondBar(DeviceSettings.getFirstBarWidth(), this.toggleWidth);
                DeviceSettings.drawSecondBar(graphics);
                if (this.currentScreen != this.screenNames[0] && this.currentScreen != this.screenNames[1] && this.currentScreen != this.screenNames[4] && this.currentScreen != this.screenNames[5]) {
                    DeviceSettings.drawFirstBar(graphics);
                }
            }
        }

        // A pointer release is handled here, on the paint pass it triggered.
        if (MenuCanvas.actionPending) {
            MenuCanvas.actionPending = false;
            MenuCanvas.pointerPending = false;
            // On the play screen the puzzle drag ends before the action runs. On level selection
            // the strip is reset after it, and the menu's press state is reset on every screen.
            if (this.currentScreen == this.screenNames[5]) {
                this.puzzle.endDrag();
                this.handleAction();
                this.midlet.screenButtons.reset();
            } else if (this.currentScreen == this.screenNames[2]) {
                this.handleAction();
                this.midlet.levelStrip.reset();
                this.midlet.screenButtons.reset();
            } else {
                this.handleAction();
                this.midlet.screenButtons.reset();
            }

            // Moves the stored touch points off the canvas to -10 and clears the selected index,
            // so the next paint finds no pressed button.
            this.touchX = -10;
            this.touchY = -10;
            this.midlet.screenButtons.touchX = -10;
            this.midlet.screenButtons.touchY = -10;
            this.midlet.screenButtons.selectedIndex = -1;
        }

    }

    /**
     * Draws back to front: background, paper sheet 10 pixels below centre, level name plate and
     * number background in the top strip, the 1-based level number, the board, the result banner,
     * the buttons, the countdown and last the dots image. Anything drawn later covers what came
     * before.
     */
    protected final void drawHud(Graphics graphics) {
        graphics.setFont(this.font);
        graphics.drawImage(this.midlet.resources.levelBgImage, this.midlet.menuCanvas.screenWidth / 2, this.midlet.menuCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawImage(this.midlet.resources.blankPaperImage, this.midlet.menuCanvas.screenWidth / 2, this.midlet.menuCanvas.screenHeight / 2 + 10, Graphics.HCENTER | Graphics.VCENTER);
        // Both top-strip images are centred vertically on half the info image height, the same row
        // as the top buttons.
        graphics.drawImage(this.midlet.resources.levelNameImage, this.midlet.menuCanvas.screenWidth / 2, this.midlet.resources.informationTwoImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawImage(this.midlet.resources.levelSelImage, this.midlet.menuCanvas.screenWidth / 2 - this.midlet.resources.levelSelImage.getWidth() / 2, this.midlet.resources.informationTwoImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        graphics.setColor(0, 0, 255);
        // The number starts half its width right of centre. The number background sits half its
        // own width left of centre.
        graphics.drawString(String.valueOf(this.levelData.levelIndex + 1), this.midlet.menuCanvas.screenWidth / 2 + this.font.stringWidth(String.valueOf(this.levelData.levelIndex + 1)) / 2, this.midlet.resources.informationTwoImage.getHeight() / 2 - this.font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        this.puzzle.paint(graphics);
        // Only the result screens get a banner, 20 pixels below mid-height: wellDoneImage for
        // complete and failedImage for failed.
        if (this.currentScreen == this.screenNames[0]) {
            graphics.drawImage(this.midlet.resources.wellDoneImage, this.midlet.menuCanvas.screenWidth / 2, this.midlet.menuCanvas.screenHeight / 2 + 20, Graphics.HCENTER | Graphics.VCENTER);
        } else if (this.currentScreen == this.screenNames[1]) {
            graphics.drawImage(this.midlet.resources.failedImage, this.midlet.menuCanvas.screenWidth / 2, this.midlet.menuCanvas.screenHeight / 2 + 20, Graphics.HCENTER | Graphics.VCENTER);
        }

        this.midlet.screenButtons.paint(graphics);
        // While paused, the counter source follows countdownStart, so the full value is shown.
        if (this.midlet.paused) {
            this.midlet.countdown = this.midlet.countdownStart;
        }

        int counter;
        // The start screen shows countdownStart + 1, and the other screens show countdown + 1. A
        // negative result is not drawn. Example: countdown -1 shows 0, and -2 shows nothing.
        if (this.midlet.currentMode == 3 || this.midlet.currentMode == 4 || this.midlet.currentMode == 5) {
            if (this.currentScreen == this.screenNames[4]) {
                // The start screen shows countdownStart + 1, whatever countdown holds.
                counter = this.midlet.countdownStart + 1;
            } else {
                counter = this.midlet.countdown + 1;
            }

            graphics.setColor(255, 0, 0);
            // Mode 3 centres the number at 3/10 of the width, in line with the Timer button; modes
            // 4 and 5 centre it on the screen. Its row lies just below the top buttons, centred on
            // the timer image height. Example: width 240 and a 20-pixel-wide "12" put it at x 62
            // in mode 3.
            if (this.midlet.currentMode == 3) {
                if (counter >= 0) {
                    graphics.drawString(String.valueOf(counter), 3 * this.midlet.menuCanvas.screenWidth / 10 - this.font.stringWidth(String.valueOf(counter)) / 2, this.midlet.resources.informationTwoImage.getHeight() + this.midlet.resources.timerPlayImage.getHeight() / 2 - this.font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                }
            } else if (counter >= 0) {
                graphics.drawString(String.valueOf(counter), this.midlet.menuCanvas.screenWidth / 2 - this.font.stringWidth(String.valueOf(counter)) / 2, this.midlet.resources.informationTwoImage.getHeight() + this.midlet.resources.timerPlayImage.getHeight() / 2 - this.font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Modes 3 and 1 draw the dots image for the current level, so dotsToDotsImages needs an
        // entry for every level index, and all of them are placed using the height of entry 0.
        // Mode 3 puts it at 3/5 of the width, beside the timer, and mode 1 centres it.
        if (this.midlet.currentMode == 3) {
            graphics.drawImage(this.midlet.resources.dotsToDotsImages[this.levelData.levelIndex], 3 * this.midlet.menuCanvas.screenWidth / 5, this.midlet.resources.informationTwoImage.getHeight() + this.midlet.resources.dotsToDotsImages[0].getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else if (this.midlet.currentMode == 1) {
            graphics.drawImage(this.midlet.resources.dotsToDotsImages[this.levelData.levelIndex], this.midlet.menuCanvas.screenWidth / 2, this.midlet.resources.informationTwoImage.getHeight() + this.midlet.resources.dotsToDotsImages[0].getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

    }

    /**
     * The hint screen ignores presses entirely. Otherwise a press first checks the device-button
     * bars, then, if no bar is held, goes to the puzzle, strip or menu for the current screen, and
     * ends in a repaint.
     */
    protected final void pointerPressed(int x, int y) {
        if (this.currentScreen != this.screenNames[6]) {
            if (DeviceSettings.hasButtons()) {
                // Bottom bar hit test: x within half the first bar width of the centre, and y
                // between toggleBottomY and toggleBottomY + toggleWidth, both strict. Example:
                // width 240 and bar width 100 accept x from 71 to 169.
                if (x > this.getWidth() / 2 - DeviceSettings.getFirstBarWidth() / 2 && x < this.getWidth() / 2 + DeviceSettings.getFirstBarWidth() / 2 && y > this.toggleBottomY && y < this.toggleBottomY + this.toggleWidth) {
                    DeviceSettings.setFirstPressed(false);
                    DeviceSettings.setSecondPressed(true);
                }

                // The top bar is tested only away from the result, start and play screens, where
                // it is drawn; a press in it marks the first bar as held.
                if (this.currentScreen != this.screenNames[0] && this.currentScreen != this.screenNames[1] && this.currentScreen != this.screenNames[4] && this.currentScreen != this.screenNames[5] && x > this.getWidth() / 2 - DeviceSettings.getSecondBarWidth() / 2 && x < this.getWidth() / 2 + DeviceSettings.getSecondBarWidth() / 2 && y > this.toggleTopY && y < this.toggleTopY + this.toggleHeight) {
                    DeviceSettings.setFirstPressed(true);
                    DeviceSettings.setSecondPressed(false);
                }
            }

            // Game input is skipped while either bar is held, including a bar pressed by this same
            // event.
            if (!DeviceSettings.isFirstPressed() && !DeviceSettings.isSecondPressed()) {
                if (this.currentScreen == this.screenNames[5]) {
                    // The puzzle receives the press as a move to this point.
                    this.puzzle.pointerMoved(x, y);
                    // While playing, the button menu only receives the press while no dot is
                    // picked.
                    if (this.midlet.puzzle.highlighted.size() <= 0) {
                        this.midlet.screenButtons.onPointerPressed(x, y);
                    }
                } else if (this.currentScreen == this.screenNames[2]) {
                    // The strip keeps the touch point, and the menu also gets the press.
                    this.midlet.levelStrip.setTouchPoint(x, y);
                    this.midlet.screenButtons.onPointerPressed(x, y);
                } else {
                    this.midlet.screenButtons.onPointerPressed(x, y);
                }
            }

            this.repaint();
        }
    }

    /**
     * A held bar fires on release, and both bar flags are cleared. The release is not passed to
     * the menu or the puzzle here; it only raises both MenuCanvas flags and repaints, and paint
     * then runs handleAction.
     */
    protected final void pointerReleased(int x, int y) {
        if (this.currentScreen != this.screenNames[6]) {
            if (DeviceSettings.hasButtons()) {
                if (DeviceSettings.isFirstPressed()) {
                    DeviceSettings.fireFirst();
                } else if (DeviceSettings.isSecondPressed()) {
                    DeviceSettings.fireSecond();
                }

                DeviceSettings.setFirstPressed(false);
                DeviceSettings.setSecondPressed(false);
            }

            this.touchX = x;
            this.touchY = y;
            MenuCanvas.pointerPending = true;
            MenuCanvas.actionPending = true;
            this.repaint();
        }
    }

    /**
     * Drags are routed like presses, but the bars are not tested again, so a drag while a bar is
     * held is ignored. Level selection scrolls the strip by y alone.
     */
    protected final void pointerDragged(int x, int y) {
        if (this.currentScreen != this.screenNames[6]) {
            if (!DeviceSettings.isFirstPressed() && !DeviceSettings.isSecondPressed()) {
                if (this.currentScreen == this.screenNames[5]) {
                    this.puzzle.pointerMoved(x, y);
                    if (this.midlet.puzzle.highlighted.size() <= 0) {
                        this.midlet.screenButtons.onPointerDragged(x, y);
                    }
                } else if (this.currentScreen == this.screenNames[2]) {
                    this.midlet.levelStrip.drag(y);
                    this.midlet.screenButtons.onPointerDragged(x, y);
                } else if (this.currentScreen != this.screenNames[0] && this.currentScreen != this.screenNames[1]) {
                    this.midlet.screenButtons.onPointerDragged(x, y);
                } else {
                    this.midlet.screenButtons.onPointerDragged(x, y);
                }
            }

            this.repaint();
        }
    }

    /**
     * Runs the button that ButtonMenu left in selectedName, called from paint after a release. The
     * names are matched by reference against the same literals used as labels in updateLayout, so
     * a label and its branch here must stay identical string literals. "N/A" means no button was
     * hit; only then are the click sound and its vibration skipped.
     */
    private void handleAction() {
        this.selectedButton = this.midlet.screenButtons.selectedName;
        if (this.selectedButton != "N/A") {
            if (this.midlet.menuCanvas.soundOn) {
                SoundPlayer.play(0);
            }

            // Vibration follows any hit button, whether or not sound is on.
            this.midlet.menuCanvas.vibrate();
        }

        // Loads the level kept in currentLevel, or level 0 when none was chosen (-1). The content
        // set depends on the mode (midlet.currentMode) and on 25-level bands of levelIndex.
        if (this.selectedButton == "Tap To Play") {
            this.currentScreen = this.screenNames[5];
            this.midlet.screenButtons.clear();
            this.updateLayout();
            if (this.currentLevel != -1) {
                this.levelData.levelIndex = this.currentLevel;
            } else {
                this.levelData.levelIndex = 0;
            }

            this.puzzle.reset();
            // Modes 0 and 5 use the basic sets, split at index 25. Modes 2 and 4 use tiers 1 to 4
            // plus their double edges. Other modes use tiers 5 to 8. Bands are 0-24, 25-49, 50-74
            // and 75 and up. Example: index 60 loads tier 3 in mode 2, tier 7 in mode 1, and
            // loadBasicMid in mode 0.
            if (this.midlet.currentMode != 0 && this.midlet.currentMode != 5) {
                if (this.midlet.currentMode == 2 || this.midlet.currentMode == 4) {
                    if (this.levelData.levelIndex >= 75) {
                        this.levelData.loadTier4();
                    } else if (this.levelData.levelIndex >= 50 && this.levelData.levelIndex < 75) {
                        this.levelData.loadTier3();
                    } else if (this.levelData.levelIndex >= 25 && this.levelData.levelIndex < 50) {
                        this.levelData.loadTier2();
                    } else {
                        this.levelData.loadTier1();
                    }

                    for(int i = 0; i < this.levelData.doubleEdgeCount; ++i) {
                        this.puzzle.addEdge(this.levelData.doubleEdges[i]);
                    }
                } else if (this.levelData.levelIndex >= 75) {
                    this.levelData.loadTier8();
                } else if (this.levelData.levelIndex >= 50 && this.levelData.levelIndex < 75) {
                    this.levelData.loadTier7();
                } else if (this.levelData.levelIndex >= 25 && this.levelData.levelIndex < 50) {
                    this.levelData.loadTier6();
                } else {
                    this.levelData.loadTier5();
                }
            } else if (this.levelData.levelIndex >= 25) {
                this.levelData.loadBasicMid();
            } else {
                this.levelData.loadBasic();
            }

            // Nodes are added after any double edges, and build() runs last, after every node is
            // in.
            for(int i = 0; i < this.levelData.nodeCount; ++i) {
                this.puzzle.addNode(this.levelData.nodeIds[i], this.levelData.neighbourCounts[i], this.levelData.neighbourOffsets[i], this.levelData.neighbourLists[i], this.levelData.nodeX[i], this.levelData.nodeY[i], this.levelData.segmentCount);
            }

            this.puzzle.build();
            // Timed modes start paused; while paused, drawHud keeps countdown equal to
            // countdownStart.
            if (this.midlet.currentMode == 3 || this.midlet.currentMode == 4 || this.midlet.currentMode == 5) {
                this.midlet.paused = true;
            }

            // A new level spends hints and timer pauses afresh.
            this.timeUsed = false;
            this.hintUsed = false;
        } else if (this.selectedButton == "Go For Next") {
            // Past the free levels, devices with buttons are offered the full game.
            if ((this.midlet.currentMode == 0 || this.currentLevel >= this.maxFreeLevel - 1) && this.midlet.currentMode != 0 && DeviceSettings.hasButtons()) {
                // The test reduces to: mode not 0, currentLevel at least maxFreeLevel - 1, and a
                // device with buttons. Example: mode 2 at currentLevel 9 gets the alert, and mode
                // 0 never does.
                this.midlet.display.setCurrent(this.buyGameAlert);
            } else {
                if (this.midlet.menuCanvas.soundOn) {
                    SoundPlayer.stopAll();
                }

                // Advances unless already on the mode's last level, where it stays. Example: with
                // 100 levels, 98 becomes 99 and 99 stays 99; -1 becomes 0.
                if (this.currentLevel != this.midlet.levelSizes[this.midlet.currentMode] - 1) {
                    ++this.currentLevel;
                }

                // Loads the new index with the same mode and band rules as Tap To Play.
                this.levelData.levelIndex = this.currentLevel;
                this.puzzle.reset();
                if (this.midlet.currentMode != 0 && this.midlet.currentMode != 5) {
                    if (this.midlet.currentMode == 2 || this.midlet.currentMode == 4) {
                        if (this.levelData.levelIndex >= 75) {
                            this.levelData.loadTier4();
                        } else if (this.levelData.levelIndex >= 50 && this.levelData.levelIndex < 75) {
                            this.levelData.loadTier3();
                        } else if (this.levelData.levelIndex >= 25 && this.levelData.levelIndex < 50) {
                            this.levelData.loadTier2();
                        } else {
                            this.levelData.loadTier1();
                        }

                        for(int i = 0; i < this.levelData.doubleEdgeCount; ++i) {
                            this.puzzle.addEdge(this.levelData.doubleEdges[i]);
                        }
                    } else if (this.levelData.levelIndex >= 75) {
                        this.levelData.loadTier8();
                    } else if (this.levelData.levelIndex >= 50 && this.levelData.levelIndex < 75) {
                        this.levelData.loadTier7();
                    } else if (this.levelData.levelIndex >= 25 && this.levelData.levelIndex < 50) {
                        this.levelData.loadTier6();
                    } else {
                        this.levelData.loadTier5();
                    }
                } else if (this.levelData.levelIndex >= 25) {
                    this.levelData.loadBasicMid();
                } else {
                    this.levelData.loadBasic();
                }

                for(int i = 0; i < this.levelData.nodeCount; ++i) {
                    this.puzzle.addNode(this.levelData.nodeIds[i], this.levelData.neighbourCounts[i], this.levelData.neighbourOffsets[i], this.levelData.neighbourLists[i], this.levelData.nodeX[i], this.levelData.nodeY[i], this.levelData.segmentCount);
                }

                this.puzzle.build();
                // Shows the canvas directly unless the device is disabled, or has buttons and is
                // busy; in those cases DeviceSettings.attach takes the canvas instead.
                if (DeviceSettings.hasButtons() || DeviceSettings.isDisabled()) {
                    if (DeviceSettings.isBusy() || DeviceSettings.isDisabled()) {
                        DeviceSettings.attach(this);
                    } else {
                        this.midlet.display.setCurrent(this);
                    }
                } else {
                    this.midlet.display.setCurrent(this);
                }

                // A new level starts with the timer running.
                if (this.timerPaused) {
                    this.timerPaused = false;
                }
            }

            // Both branches end here on the start screen, including the one that raised
            // buyGameAlert.
            this.currentScreen = this.screenNames[4];
            this.midlet.screenButtons.clear();
            this.updateLayout();
        } else if (this.selectedButton == "Replay") {
            // Reloads the current level, or 0 on -1, with the same mode and band rules, and goes
            // straight to play without the start screen.
            if (this.currentLevel != -1) {
                this.levelData.levelIndex = this.currentLevel;
            } else {
                this.levelData.levelIndex = 0;
            }

            this.puzzle.reset();
            if (this.midlet.currentMode != 0 && this.midlet.currentMode != 5) {
                if (this.midlet.currentMode == 2 || this.midlet.currentMode == 4) {
                    if (this.levelData.levelIndex >= 75) {
                        this.levelData.loadTier4();
                    } else if (this.levelData.levelIndex >= 50 && this.levelData.levelIndex < 75) {
                        this.levelData.loadTier3();
                    } else if (this.levelData.levelIndex >= 25 && this.levelData.levelIndex < 50) {
                        this.levelData.loadTier2();
                    } else {
                        this.levelData.loadTier1();
                    }

                    for(int i = 0; i < this.levelData.doubleEdgeCount; ++i) {
                        this.puzzle.addEdge(this.levelData.doubleEdges[i]);
                    }
                } else if (this.levelData.levelIndex >= 75) {
                    this.levelData.loadTier8();
                } else if (this.levelData.levelIndex >= 50 && this.levelData.levelIndex < 75) {
                    this.levelData.loadTier7();
                } else if (this.levelData.levelIndex >= 25 && this.levelData.levelIndex < 50) {
                    this.levelData.loadTier6();
                } else {
                    this.levelData.loadTier5();
                }
            } else if (this.levelData.levelIndex >= 25) {
                this.levelData.loadBasicMid();
            } else {
                this.levelData.loadBasic();
            }

            for(int i = 0; i < this.levelData.nodeCount; ++i) {
                this.puzzle.addNode(this.levelData.nodeIds[i], this.levelData.neighbourCounts[i], this.levelData.neighbourOffsets[i], this.levelData.neighbourLists[i], this.levelData.nodeX[i], this.levelData.nodeY[i], this.levelData.segmentCount);
            }

            this.puzzle.build();
            // Same choice as in Go For Next: attach when disabled, or when buttons are present and
            // the device is busy; otherwise show the canvas.
            if (!DeviceSettings.hasButtons() && !DeviceSettings.isDisabled()) {
                this.midlet.display.setCurrent(this);
            } else if (!DeviceSettings.isBusy() && !DeviceSettings.isDisabled()) {
                this.midlet.display.setCurrent(this);
            } else {
                DeviceSettings.attach(this);
            }

            // Stops any playing sound, then pauses timed modes again so drawHud holds the counter
            // at countdownStart.
            if (this.midlet.menuCanvas.soundOn) {
                SoundPlayer.stopAll();
            }

            if (this.midlet.currentMode == 3 || this.midlet.currentMode == 4 || this.midlet.currentMode == 5) {
                this.midlet.paused = true;
            }

            if (this.timerPaused) {
                this.timerPaused = false;
            }

            this.currentScreen = this.screenNames[5];
            this.midlet.screenButtons.clear();
            this.updateLayout();
        } else if (this.selectedButton == "Main Menu") {
            // Hands control to the menu canvas at its screen 0. currentScreen becomes null, so a
            // later paint of this canvas draws only the black fill until a screen is set.
            this.midlet.menuCanvas.currentScreen = this.midlet.menuCanvas.screenNames[0];
            this.midlet.screenButtons.clear();
            this.currentScreen = null;
            this.timerPaused = false;
            this.midlet.menuCanvas.reloadScreen();
            this.midlet.display.setCurrent(this.midlet.menuCanvas);
        } else if (this.selectedButton == "Back To Levels") {
            // Rebuilds level selection here, then shows midlet.playScreen and reloads the level
            // records.
            this.midlet.screenButtons.clear();
            this.currentScreen = this.screenNames[2];
            this.updateLayout();
            this.midlet.display.setCurrent(this.midlet.playScreen);
            this.timerPaused = false;
            this.midlet.loadLevelRecords();
        } else if (this.midlet.levelStrip.selectedIndex != -1) {
            if (this.midlet.menuCanvas.soundOn) {
                SoundPlayer.play(0);
            }

            this.midlet.menuCanvas.vibrate();
            // Only unlocked tiles act: the index must be below levelProgress for the mode.
            // Example: progress 5 opens tiles 0 to 4, and a locked tile gets only the sound and
            // vibration.
            if (this.midlet.levelStrip.selectedIndex < this.midlet.levelProgress[this.midlet.currentMode]) {
                // Reduces to: mode not 0, tile index at least maxFreeLevel, and buttons present.
                // Example: tile 10 in mode 1 raises the alert.
                if ((this.midlet.currentMode == 0 || this.midlet.levelStrip.selectedIndex >= this.maxFreeLevel) && this.midlet.currentMode != 0 && DeviceSettings.hasButtons()) {
                    this.midlet.display.setCurrent(this.buyGameAlert);
                } else {
                    // Records the chosen level and moves playScreen to the start screen, then
                    // loads the level with the same band rules.
                    this.currentLevel = this.midlet.levelStrip.selectedIndex;
                    this.midlet.screenButtons.clear();
                    this.midlet.playScreen.currentScreen = this.midlet.playScreen.screenNames[4];
                    this.midlet.playScreen.updateLayout();
                    this.midlet.levelData.levelIndex = this.midlet.levelStrip.selectedIndex;
                    this.midlet.puzzle.reset();
                    if (this.midlet.currentMode != 0 && this.midlet.currentMode != 5) {
                        if (this.midlet.currentMode == 2 || this.midlet.currentMode == 4) {
                            if (this.levelData.levelIndex >= 75) {
                                this.levelData.loadTier4();
                            } else if (this.levelData.levelIndex >= 50 && this.levelData.levelIndex < 75) {
                                this.levelData.loadTier3();
                            } else if (this.levelData.levelIndex >= 25 && this.levelData.levelIndex < 50) {
                                this.levelData.loadTier2();
                            } else {
                                this.levelData.loadTier1();
                            }

                            for(int i = 0; i < this.levelData.doubleEdgeCount; ++i) {
                                this.puzzle.addEdge(this.levelData.doubleEdges[i]);
                            }
                        } else if (this.levelData.levelIndex >= 75) {
                            this.levelData.loadTier8();
                        } else if (this.levelData.levelIndex >= 50 && this.levelData.levelIndex < 75) {
                            this.levelData.loadTier7();
                        } else if (this.levelData.levelIndex >= 25 && this.levelData.levelIndex < 50) {
                            this.levelData.loadTier6();
                        } else {
                            this.levelData.loadTier5();
                        }
                    } else if (this.levelData.levelIndex >= 25) {
                        this.levelData.loadBasicMid();
                    } else {
                        this.levelData.loadBasic();
                    }

                    for(int i = 0; i < this.levelData.nodeCount; ++i) {
                        this.puzzle.addNode(this.levelData.nodeIds[i], this.levelData.neighbourCounts[i], this.levelData.neighbourOffsets[i], this.levelData.neighbourLists[i], this.levelData.nodeX[i], this.levelData.nodeY[i], this.levelData.segmentCount);
                    }

                    this.midlet.puzzle.build();
                    if (!DeviceSettings.hasButtons() && !DeviceSettings.isDisabled()) {
                        this.midlet.display.setCurrent(this);
                    } else if (!DeviceSettings.isBusy() && !DeviceSettings.isDisabled()) {
                        this.midlet.display.setCurrent(this);
                    } else {
                        DeviceSettings.attach(this);
                    }
                }
            }
        } else if (this.selectedButton == "ResetAllLevels") {
            // A levelProgress of 1 or less counts as already reset; otherwise the menu canvas's
            // screen 6 takes over.
            if (this.midlet.levelProgress[this.midlet.currentMode] <= 1) {
                this.midlet.display.setCurrent(this.alreadyResetAlert);
            } else {
                this.midlet.menuCanvas.currentScreen = this.midlet.menuCanvas.screenNames[6];
                this.midlet.menuCanvas.reloadSubMenu();
                this.midlet.display.setCurrent(this.midlet.menuCanvas);
            }
        } else if (this.selectedButton == "BackFromLevel") {
            // Returns to the menu canvas at its screen 5 and clears currentScreen.
            this.midlet.menuCanvas.currentScreen = this.midlet.menuCanvas.screenNames[5];
            this.midlet.screenButtons.clear();
            this.currentScreen = null;
            this.midlet.menuCanvas.reloadScreen();
            this.midlet.display.setCurrent(this.midlet.menuCanvas);
        } else if (this.selectedButton == "HelpTutorial") {
            // Opens the menu canvas at screen 2 and sets helpPage to 0 after reloadScreen.
            this.midlet.menuCanvas.currentScreen = this.midlet.menuCanvas.screenNames[2];
            this.midlet.screenButtons.clear();
            this.midlet.menuCanvas.reloadScreen();
            this.midlet.menuCanvas.helpPage = 0;
            this.midlet.display.setCurrent(this.midlet.menuCanvas);
        } else if (this.selectedButton == "Help") {
            // Builds the help text before helpCanvas is shown, and clears any held bar so it does
            // not carry over.
            this.midlet.helpCanvas.buildHelpLines();
            this.midlet.display.setCurrent(this.midlet.helpCanvas);
            if (DeviceSettings.hasButtons()) {
                DeviceSettings.setFirstPressed(false);
                DeviceSettings.setSecondPressed(false);
            }

            this.midlet.screenButtons.clear();
        } else if (this.selectedButton == "Timer") {
            // Acts only on the play screen. Without buttons it just toggles the pause. With
            // buttons the first pause in a level costs one of timeLeft and later toggles are free;
            // at zero, an unpaid pause opens menu screen 7 instead. Example: with timeLeft 5 and
            // the timer running, a press leaves 4 and sets timeUsed, and the next press resumes.
            // The two blocks below never both act, since the first leaves timeLeft at 0.
            if (this.currentScreen == this.screenNames[5]) {
                if (DeviceSettings.hasButtons()) {
                    if (this.timeLeft <= 0) {
                        if (this.timerPaused) {
                            this.timerPaused = false;
                            this.updateLayout();
                        } else {
                            this.timeLeft = 0;
                            if (!this.timeUsed) {
                                this.midlet.menuCanvas.currentScreen = this.midlet.menuCanvas.screenNames[7];
                                this.midlet.menuCanvas.reloadSubMenu();
                                this.midlet.display.setCurrent(this.midlet.menuCanvas);
                            } else {
                                this.timerPaused = true;
                                this.updateLayout();
                            }
                        }
                    }

                    if (this.timeLeft > 0) {
                        if (this.timerPaused) {
                            this.timerPaused = false;
                        } else {
                            if (!this.timeUsed) {
                                --this.timeLeft;
                                this.timeUsed = true;
                            }

                            this.timerPaused = true;
                        }

                        this.updateLayout();
                    }
                } else {
                    if (this.timerPaused) {
                        this.timerPaused = false;
                    } else {
                        this.timerPaused = true;
                    }

                    this.updateLayout();
                }
            }
        } else if (this.selectedButton == "Information") {
            // Opens the menu canvas at screen 7.
            this.midlet.menuCanvas.currentScreen = this.midlet.menuCanvas.screenNames[7];
            this.midlet.menuCanvas.reloadSubMenu();
            this.midlet.display.setCurrent(this.midlet.menuCanvas);
        } else if (this.selectedButton == "Hint" && this.currentScreen == this.screenNames[5]) {
            // Sets pathActive, parses the path for the mode and playScreen.currentLevel, and
            // switches to the hint screen, where presses are ignored. Without buttons hints are
            // free. With buttons the first hint in a level spends one of hintsLeft and repeats are
            // free; at zero, an unpaid hint opens menu screen 7 instead. Example: hintsLeft 1
            // becomes 0 and sets hintUsed, and a second press still shows the hint.
            if (!DeviceSettings.hasButtons()) {
                this.midlet.puzzle.pathActive = true;
                this.midlet.puzzle.parsePath(this.midlet.currentMode, this.midlet.playScreen.currentLevel);
                this.currentScreen = this.screenNames[6];
            } else {
                if (this.hintsLeft <= 0) {
                    this.hintsLeft = 0;
                    if (!this.hintUsed) {
                        this.midlet.menuCanvas.currentScreen = this.midlet.menuCanvas.screenNames[7];
                        this.midlet.menuCanvas.reloadSubMenu();
                        this.midlet.display.setCurrent(this.midlet.menuCanvas);
                    }
                }

                if (this.hintsLeft > 0 || this.hintUsed) {
                    this.midlet.puzzle.pathActive = true;
                    this.midlet.puzzle.parsePath(this.midlet.currentMode, this.midlet.playScreen.currentLevel);
                    this.currentScreen = this.screenNames[6];
                    if (!this.hintUsed) {
                        --this.hintsLeft;
                        this.hintUsed = true;
                    }
                }
            }
        }

        // Asks for another paint so the new screen is drawn; handleAction runs inside paint, so
        // this queues a further pass.
        this.repaint();
    }

    protected final void showNotify() {
        // The timer is created only when none exists, so showing the canvas again while its timer
        // still runs adds no second task.
        if (this.timer == null) {
            this.timer = new Timer();
            // GameTickTask first runs after 100 ms and then every 1000 ms.
            this.timer.schedule(new GameTickTask(this), 100L, 1000L);
        }

        // Clears held bars and any release still pending, so input from the previous displayable
        // is not replayed here.
        DeviceSettings.setFirstPressed(false);
        DeviceSettings.setSecondPressed(false);
        this.midlet.menuCanvas.startTimer();
        MenuCanvas.actionPending = false;
        MenuCanvas.pointerPending = false;
        if (this.currentScreen == this.screenNames[5]) {
            this.puzzle.endDrag();
            this.midlet.screenButtons.reset();
        } else if (this.currentScreen == this.screenNames[2]) {
            this.midlet.levelStrip.reset();
            this.midlet.screenButtons.reset();
        } else {
            this.midlet.screenButtons.reset();
        }

        this.touchX = -10;
        this.touchY = -10;
        this.midlet.screenButtons.touchX = -10;
        this.midlet.screenButtons.touchY = -10;
        this.midlet.screenButtons.selectedIndex = -1;
    }

    /**
     * Stopping the timer here pairs with showNotify, so ticks only run while the canvas is
     * visible. The host also sends hideNotify after showNotify when this canvas is set current
     * again while it is shown (a tile, Replay, Go For Next); it is still shown then, and the
     * timer keeps running.
     */
    protected final void hideNotify() {
        // Clears the touch state, as showNotify does.
        this.touchX = -10;
        this.touchY = -10;
        this.midlet.screenButtons.touchX = -10;
        this.midlet.screenButtons.touchY = -10;
        this.midlet.screenButtons.selectedIndex = -1;
        if (this.timer != null && !this.isShown()) {
            this.timer.cancel();
            this.timer = null;
        }

        // The menu canvas timer is stopped here only on devices with buttons.
        if (DeviceSettings.hasButtons()) {
            this.midlet.menuCanvas.stopTimer();
        }

    }

    /**
     * Ok from any of the three info alerts, and No from the buy alert, lead back to level
     * selection, rebuilt for the mode's level count. Yes with a license sets startPending and
     * opens the purchase; without one it sets alertPending and shows this canvas, so its next
     * paint raises linkErrorAlert.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command != this.okCommand && command != this.noCommand) {
            if (command == this.yesCommand) {
                if (DeviceSettings.isLicensed()) {
                    this.startPending = true;
                    StartMidlet.openPurchase();
                } else {
                    this.alertPending = true;
                    this.midlet.display.setCurrent(this);
                }

                // This repeats paint's deferred switch. If the license still holds after
                // openPurchase, it runs here and clears startPending, leaving nothing for paint
                // to do.
                if (this.startPending && DeviceSettings.isLicensed()) {
                    this.startPending = false;
                    this.midlet.screenButtons.clear();
                    this.currentScreen = this.screenNames[2];
                    this.midlet.levelStrip.init(this.midlet.resources.levelSelectBgImage, this.midlet.resources.lockImage, this.midlet.menuCanvas.screenWidth, this.midlet.menuCanvas.screenHeight, this.midlet.levelStripTop, this.midlet.levelStripBottom, this.midlet.levelSizes[this.midlet.currentMode]);
                    this.updateLayout();
                    this.midlet.display.setCurrent(this);
                }
            }

        } else {
            this.currentScreen = this.screenNames[2];
            this.midlet.screenButtons.clear();
            this.midlet.levelStrip.init(this.midlet.resources.levelSelectBgImage, this.midlet.resources.lockImage, this.midlet.menuCanvas.screenWidth, this.midlet.menuCanvas.screenHeight, this.midlet.levelStripTop, this.midlet.levelStripBottom, this.midlet.levelSizes[this.midlet.currentMode]);
            this.updateLayout();
            this.midlet.display.setCurrent(this);
        }
    }
}
