/*
 * Runs the game's menu screens on one full-screen canvas: the main menu, options, the help pages,
 * difficulty and mode choice, the progress-reset confirmation and the in-game info popup. The
 * field currentScreen holds one of the screenNames strings. That choice drives the button count,
 * the button layout and what paint draws. reloadScreen and reloadSubMenu call computeButtonCount
 * and then buildButtons, then feed the resulting parallel arrays into the midlet's screenButtons
 * or popupButtons menu. A pointer release only sets static pending flags. The next paint calls
 * handleSelection, which acts on the chosen label: it switches screens, toggles settings, clears
 * saved progress or hands the display to the play screen. While the canvas is shown, a timer
 * started in showNotify keeps repainting it.
 */
package app;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import unnamed.DeviceSettings;

/**
 * Implements CommandListener so the Ok command on the error alert can bring the display back to
 * this canvas.
 */
public final class MenuCanvas extends Canvas implements CommandListener {
	StartMidlet midlet;
	private GameImages images;
	/**
	 * Fixed layout height in pixels. Every button and image position below is derived from this
	 * and screenWidth, not from getWidth or getHeight. Those two are used only for the clip and
	 * for the horizontal hit test of the touch soft buttons.
	 */
	int screenHeight = 400;
	int screenWidth = 240;
	private Alert errorAlert;
	private Command okCommand;
	/**
	 * Every screen check in this class compares currentScreen with these entries using ==, so a
	 * match depends on the same String instance. A string that is equal but built elsewhere would
	 * match no screen branch, and paint would fall through to its final else.
	 */
	public String[] screenNames = { "menuScreen", "optionScreen",
			"HelpTutorialScreen", "HelpTutorialLastScreen", "ModeScreen",
			"Sub Mode Screen", "ResetScreen", "InfoScreen" };

	/**
	 * Set to null once a game mode is chosen in handleSelection. With null, computeButtonCount
	 * keeps the previous count and paint uses its default branch.
	 */
	public String currentScreen;
	private String selectedLabel;
	/**
	 * Parallel per-button arrays: index i of labels, buttonIndices, buttonXs, buttonYs,
	 * backgrounds, captions, pressedIcons and normalIcons describes button i. buildButtons fills
	 * the first buttonCount entries, and only those are registered. Entries past the count keep
	 * whatever an earlier screen left.
	 */
	private String[] labels;
	private int buttonCount;
	private int[] buttonIndices;
	private int[] buttonXs, buttonYs;
	/**
	 * Spacing unit used by the layouts. The constructor sets it to one tenth of screenHeight,
	 * which is 40 for a height of 400.
	 */
	protected int margin;
	private Image[] normalIcons;
	private Image[] pressedIcons;
	private Image[] backgrounds;
	private Image[] captions;
	protected boolean soundOn;
	protected boolean vibrationOn;
	/**
	 * Index into images.helpPageImages for the HelpTutorialScreen. The Next handling keeps it
	 * between 0 and 3 there, and the last help screen always draws page 4.
	 */
	protected int helpPage = 0;
	public boolean aboutShown = false;
	protected int topInset = 30;
	protected int bottomInset = 30;
	/**
	 * Vertical positions of the two touch soft buttons. paint recomputes them for each screen, and
	 * pointerPressed hit-tests against them, so a press is judged against the layout of the most
	 * recent paint.
	 */
	private int topHitY = 0, bottomHitY = 0;
	private boolean touchFlag = false;
	/**
	 * These flags are static, so every MenuCanvas instance shares them, and GameCanvas and
	 * ButtonMenu read them too.
	 */
	public static boolean pointerPending = false;
	/**
	 * Set by pointerReleased when a button is selected, and consumed by the next paint.
	 */
	public static boolean actionPending = false;
	/**
	 * Last release position. It is parked at negative off-screen values whenever the selection is
	 * cleared.
	 */
	private int pressX, pressY;
	/**
	 * Counts tick calls. On touch devices it is compared with DeviceSettings.getIdleLimit().
	 */
	private int idleTicks = 0;
	/**
	 * Non-null only while the refresh timer is running. startTimer and stopTimer rely on this to
	 * avoid creating a second timer.
	 */
	private Timer refreshTimer;

	/**
	 * Builds the alert, sizes the button arrays, loads every menu image into the shared GameImages
	 * object, derives the level-strip bounds on the midlet, and then sets margin and the default
	 * sound and vibration settings.
	 */
	public MenuCanvas(StartMidlet midlet, GameImages images) {
		setFullScreenMode(true);
		this.midlet = midlet;
		this.images = images;

		okCommand = new Command("Ok", Command.OK, 1);
		// Shown by the UnlockApp and Unlock actions when DeviceSettings reports the app as not
		// locked. Its Ok command is handled in commandAction.
		this.errorAlert = new Alert(null,
				"The link is not available right now. Please try again later.",
				null, AlertType.ERROR);
		this.errorAlert.addCommand(this.okCommand);
		this.errorAlert.setCommandListener(this);

		// Six is the largest buttonCount: the main menu when the app is locked and more apps are
		// shown.
		this.labels = new String[6];
		this.buttonIndices = new int[6];
		this.buttonXs = new int[6];
		this.buttonYs = new int[6];
		this.backgrounds = new Image[6];
		this.captions = new Image[6];
		this.pressedIcons = new Image[6];
		this.normalIcons = new Image[6];
		aboutShown = false;
		// All loads share one try block. The first path that fails with IOException skips every
		// load after it, and the failure is only printed, so construction carries on with those
		// image fields left as they were.
		try {
			images.removeAdsImage = Image
					.createImage("/Menu_Screen/Remove_Ads.png");
			images.optionImages[0] = Image
					.createImage("/Menu_Screen/Option_1.png");
			images.optionImages[1] = Image
					.createImage("/Menu_Screen/Option_3.png");
			images.moreAppImages[0] = Image
					.createImage("/Menu_Screen/More_App_1.png");
			images.moreAppImages[1] = Image
					.createImage("/Menu_Screen/More_App_3.png");
			images.playImages[0] = Image
					.createImage("/Menu_Screen/Play_1.png");
			images.playImages[1] = Image
					.createImage("/Menu_Screen/Play_3.png");
			images.unlock3Image = Image
					.createImage("/Menu_Screen/Unlock3.png");
			images.unlock1Image = Image
					.createImage("/Menu_Screen/Unlock1.png");
			images.exitImage = Image.createImage("/Menu_Screen/Exit.png");

			images.soundOffImage = Image
					.createImage("/Option_Screen/Sound_off.png");
			images.soundOnImage = Image
					.createImage("/Option_Screen/Sound_On.png");
			images.vibrationOnImage = Image
					.createImage("/Option_Screen/Vibration_On.png");
			images.vibrationOffImage = Image
					.createImage("/Option_Screen/Vibration_Off.png");
			images.aboutOnImage = Image
					.createImage("/Option_Screen/About_On.png");

			// Reset Screen
			images.resetButtonSImage = Image
					.createImage("/Reset Screen/Reset_Button_S.png");
			images.resetButtonUsImage = Image
					.createImage("/Reset Screen/Reset_Button_US.png");

			images.resetYesSImage = Image
					.createImage("/Reset Screen/Yes_S.png");
			images.resetNoSImage = Image.createImage("/Reset Screen/No_S.png");
			images.resetYesUsImage = Image
					.createImage("/Reset Screen/Yes_US.png");
			images.resetNoUsImage = Image
					.createImage("/Reset Screen/No_US.png");

			images.popUpImage = Image.createImage("/Reset Screen/Pop_Up.png");
			images.resetTextImage = Image.createImage("/Reset Screen/Text.png");
			images.transparentBgImage = Image
					.createImage("/Reset Screen/Trans_BG.png");

			// Game Mode
			images.gameModeBgImage = Image.createImage("/Game_Mode/BG.png");
			images.warmUpUsImage = Image
					.createImage("/Game_Mode/Warm_Up_US.png");
			images.warmUpTimerImage = Image
					.createImage("/Game_Mode/Warm-up-Timer1.png");
			images.dotsToDotsUsImage = Image
					.createImage("/Game_Mode/Dots_To_Dots_US.png");
			images.deadDotsUsImage = Image
					.createImage("/Game_Mode/Dead_Dots_US.png");

			images.doubleTroubleUsImage = Image
					.createImage("/Game_Mode/Double_Trouble_US.png");
			images.timeTroubleUsImage = Image
					.createImage("/Game_Mode/Time_Trouble_USpng.png");
			images.beginnerImage = Image
					.createImage("/Game_Mode/Beginner1.png");
			images.challengerImage = Image
					.createImage("/Game_Mode/Challenger1.png");
			images.masterProImage = Image
					.createImage("/Game_Mode/Master-Pro1.png");
			// Information Screen
			images.infoBgImage = Image
					.createImage("/informationScreen/Info-BG.png");

			images.infoUnlock2Image = Image
					.createImage("/informationScreen/Unlock2.png");
			images.infoUnlock1Image = Image
					.createImage("/informationScreen/Unlock1.png");
			images.hintsLeftImage = Image
					.createImage("/informationScreen/Hints-Left.png");
			images.hintsUnlimitedImage = Image
					.createImage("/informationScreen/Hints-Unlimited.png");

			images.topTimerImage = Image
					.createImage("/informationScreen/Top-Timer.png");
			images.timeUnlimitedImage = Image
					.createImage("/informationScreen/Time-Unlimited.png");

			// Help Screen
			images.nextTwoImage = Image.createImage("/Help/Next2.png");
			images.nextOneImage = Image.createImage("/Help/Next1.png");

			images.okTwoImage = Image.createImage("/Help/Ok2.png");
			images.okOneImage = Image.createImage("/Help/Ok1.png");
			images.skipTwoImage = Image.createImage("/Help/Skip2.png");
			images.skipOneImage = Image.createImage("/Help/Skip1.png");

			System.out.println("..............image successfully loaded...........");
		} catch (IOException ioex) {
			System.out
					.println("........error in image loading........... "
							+ ioex);
		}

		// Vertical bounds of the level-select strip, stored on the midlet for levelStrip.init. On
		// touch devices they leave room for the insets. reloadScreen repeats this after it has
		// updated the insets.
		if (DeviceSettings.isTouchDevice()) {
			midlet.levelStripBottom = screenHeight
					- (topInset + midlet.resources.resetBackSImage
							.getHeight());
			midlet.levelStripTop = bottomInset
					+ midlet.resources.levelNameImage.getHeight() + margin / 4;
		} else {
			midlet.levelStripBottom = screenHeight
					- midlet.resources.resetBackSImage.getHeight();
			midlet.levelStripTop = midlet.resources.levelNameImage.getHeight()
					+ margin;
		}

		// For example, a screenHeight of 400 gives a margin of 40.
		this.margin = screenHeight / 10;
		// Sound and vibration start enabled
		this.soundOn = true;
		this.vibrationOn = true;
		System.out.println("end of menu canvas constructor");
	}

	/**
	 * Rebuilds the main button menu for currentScreen. It clamps the insets, recomputes the strip
	 * bounds, fills the button arrays and registers them in screenButtons before build(). It also
	 * parks the touch points and drops the dot images. Callers in handleSelection clear
	 * screenButtons before calling it when switching screens.
	 */
	public final void reloadScreen() {
		if (DeviceSettings.isTouchDevice()) {
			// Each inset is capped at 30 pixels. A reported inset of 48 becomes 30, and one of 20
			// stays 20.
			if (DeviceSettings.getTopInset() > 30) {
				topInset = 30;
			} else {
				topInset = DeviceSettings.getTopInset();
			}
			if (DeviceSettings.getBottomInset() > 30) {
				bottomInset = 30;
			} else {
				bottomInset = DeviceSettings.getBottomInset();
			}
		} else {
			// Non-touch devices have no soft-button bands, so both insets drop to 0 and take no
			// space in the layouts.
			bottomInset = topInset = 0;
		}

		if (DeviceSettings.isTouchDevice()) {
			// This is the same strip geometry as in the constructor, recomputed with the new
			// insets. For example, with a height of 400 and a top inset of 30, levelStripBottom = 370
			// minus the back image height.
			midlet.levelStripBottom = screenHeight
					- (topInset + midlet.resources.resetBackSImage
							.getHeight());
			midlet.levelStripTop = bottomInset
					+ midlet.resources.levelNameImage.getHeight() + margin / 4;
		} else {
			midlet.levelStripBottom = screenHeight
					- midlet.resources.resetBackSImage.getHeight();
			midlet.levelStripTop = midlet.resources.levelNameImage.getHeight()
					+ margin;
		}
		// Update button count based on current screen
		computeButtonCount();
		// Build new ButtonMenu configuration
		buildButtons();
		// Register buttons in new menu
		for (int i = 0; i < buttonCount; i++) {
			midlet.screenButtons.addItem(labels[i], buttonIndices[i],
					backgrounds[i], captions[i], pressedIcons[i],
					normalIcons[i], buttonXs[i], buttonYs[i]);
		}
		// Rebuild menu with new button configuration
		midlet.screenButtons.build();
		// Parks the touch point at -100, off screen, so no button looks touched until a new press
		// arrives.
		pressX = -100;
		pressY = -100;
		midlet.screenButtons.touchX = -100;
		midlet.screenButtons.touchY = -100;

		// Sets every non-null entry of images.dotsToDotsImages to null. The array keeps its
		// length.
		for (int i = 0; i < images.dotsToDotsImages.length; i++) {
			if (images.dotsToDotsImages[i] != null) {
				images.dotsToDotsImages[i] = null;
			}
		}
	}

	// Rebuild the buttons of the secondary (reset / info) menu
	public final void reloadSubMenu() {
		// Update button count based on current screen
		computeButtonCount();
		// Build new ButtonMenu configuration
		buildButtons();
		// Register buttons in new menu
		for (int i = 0; i < buttonCount; i++) {
			midlet.popupButtons.addItem(labels[i], buttonIndices[i],
					backgrounds[i], captions[i], pressedIcons[i],
					normalIcons[i], buttonXs[i], buttonYs[i]);
		}
		// Rebuild menu with new button configuration
		midlet.popupButtons.build();
		pressX = -100;
		pressY = -100;
		midlet.popupButtons.touchX = -100;
		midlet.popupButtons.touchY = -100;
	}

	/**
	 * Chooses how many buttons the current screen has. On the main menu the count follows the lock
	 * state, the more-apps setting and touch support. For example, unlocked with more apps on a
	 * touch device gives 5: Exit, Play, Options, Free Apps and UnlockApp. If currentScreen matches
	 * no entry (for example null), buttonCount keeps its previous value.
	 */
	private void computeButtonCount() {
		if (this.currentScreen == this.screenNames[0]) {
			if (DeviceSettings.isAppLocked() && DeviceSettings.showMoreApps())
				this.buttonCount = 6;
			else if (DeviceSettings.isAppLocked()
					&& !DeviceSettings.showMoreApps())
				this.buttonCount = 5;
			else if (!DeviceSettings.isAppLocked()
					&& DeviceSettings.showMoreApps()) {
				if (DeviceSettings.isTouchDevice())
					this.buttonCount = 5;
				else {
					this.buttonCount = 4;
				}
			} else if (DeviceSettings.isTouchDevice())
				this.buttonCount = 4;
			else {
				this.buttonCount = 3;
			}
		} else if (this.currentScreen == this.screenNames[1]) {
			this.buttonCount = 4;
		} else if (this.currentScreen == this.screenNames[2]) {
			this.buttonCount = 2;
			// Loads the help page images that paint draws on the two help screens.
			this.images.loadHelpImages();
		} else if (this.currentScreen == this.screenNames[3]) {
			this.buttonCount = 1;
			this.images.loadHelpImages();
		} else if (this.currentScreen == this.screenNames[4]) {
			this.buttonCount = 4;
		} else if (this.currentScreen == this.screenNames[5]) {
			this.buttonCount = 3;
		} else if (this.currentScreen == this.screenNames[6]) {
			this.buttonCount = 2;
		} else if (this.currentScreen == this.screenNames[7]) {
			if (DeviceSettings.isTouchDevice())
				this.buttonCount = 2;
			else
				this.buttonCount = 1;
		}
	}

	/**
	 * Fills the parallel arrays for currentScreen. Each button gets its label, its normal and
	 * pressed icons, an optional background and its x and y. The labels set here must match the
	 * literals that handleSelection tests. Button indices are simply 0 to buttonCount-1.
	 */
	private void buildButtons() {
		for (int i = 0; i < buttonCount; i++) {
			buttonIndices[i] = i;
		}
		if (this.currentScreen == this.screenNames[0]) {
			this.labels[0] = "Exit";
			this.labels[1] = "Play";
			this.labels[2] = "Options";
			this.pressedIcons[0] = this.normalIcons[0] = this.images.exitImage;
			this.normalIcons[1] = this.images.playImages[0];
			this.pressedIcons[1] = this.images.playImages[1];
			this.normalIcons[2] = this.images.optionImages[0];
			this.pressedIcons[2] = this.images.optionImages[1];
			this.backgrounds[0] = this.images.bgImage;
			this.backgrounds[2] = this.backgrounds[1] = null;
			this.captions[2] = this.captions[1] = this.captions[0] = null;
			// Integer division: for any bgImage narrower than 500 pixels this x is 0.
			this.buttonXs[0] = this.images.bgImage.getWidth() / 500;
			// Reads screenHeight through midlet.menuCanvas rather than this. With a height of 400,
			// y is 15*400/100-15 = 45.
			this.buttonYs[0] = 15 * midlet.menuCanvas.screenHeight / 100 - 15;
			this.buttonXs[1] = this.screenWidth / 2;
			// Play is centred horizontally (x 120 for a width of 240). Its y is 200 plus twice the
			// Exit icon height, minus 10.
			this.buttonYs[1] = this.screenHeight / 2
					+ 2 * this.pressedIcons[0].getHeight() - 10;
			// Options sits at 24% of the width, which is 57 for a width of 240. The row's y lies
			// half an icon above three quarters of the height, plus 15.
			this.buttonXs[2] = 24 * this.screenWidth / 100;
			this.buttonYs[2] = 3 * this.screenHeight / 4
					- this.pressedIcons[2].getHeight() / 2 + 15;
			if (DeviceSettings.isAppLocked()) {
				this.labels[3] = "UnlockApp";
				this.labels[4] = "Remove Ads";
				this.normalIcons[3] = this.images.unlock1Image;
				this.pressedIcons[3] = this.images.unlock3Image;
				this.pressedIcons[4] = this.images.removeAdsImage;
				this.normalIcons[4] = this.images.removeAdsImage;
				this.backgrounds[3] = null;
				this.backgrounds[4] = this.images.bgImage;
				this.captions[4] = this.captions[3] = null;
				// UnlockApp sits midway between Options and the Free Apps column: (57 + 200) / 2 =
				// 128. When more apps are hidden, it is moved into the Free Apps slot at x 200
				// below.
				this.buttonXs[3] = (this.buttonXs[2] + 5 * this.screenWidth / 6) / 2;
				this.buttonYs[3] = 3 * this.screenHeight / 4
						- this.pressedIcons[3].getHeight() / 2 + 15;
				this.buttonXs[4] = 3 * this.screenWidth / 4;
				// Remove Ads sits near the top right: x 180, y 27*400/100-15 = 93.
				this.buttonYs[4] = 27 * this.screenHeight / 100 - 15;

				if (DeviceSettings.showMoreApps()) {
					this.labels[5] = "Free Apps";
					this.normalIcons[5] = this.images.moreAppImages[0];
					this.pressedIcons[5] = this.images.moreAppImages[1];
					this.backgrounds[5] = null;
					this.captions[5] = null;
					this.buttonXs[5] = 5 * this.screenWidth / 6;
					this.buttonYs[5] = 3 * this.screenHeight / 4
							- this.pressedIcons[5].getHeight() / 2 + 15;
				} else {
					this.buttonXs[3] = 5 * this.screenWidth / 6;
				}
			} else {
				// When the app is unlocked, slot 3 is Free Apps if more apps are shown, otherwise
				// UnlockApp on touch devices. A non-touch device without more apps ends with only
				// Exit, Play and Options, which matches a count of 3.
				if (DeviceSettings.showMoreApps()) {
					this.labels[3] = "Free Apps";
					this.normalIcons[3] = this.images.moreAppImages[0];
					this.pressedIcons[3] = this.images.moreAppImages[1];
					this.backgrounds[3] = null;
					this.captions[3] = null;
					this.buttonXs[3] = 5 * this.screenWidth / 6;
					this.buttonYs[3] = 3 * this.screenHeight / 4
							- this.pressedIcons[3].getHeight() / 2 + 15;

					if (DeviceSettings.isTouchDevice()) {
						this.labels[4] = "UnlockApp";
						this.normalIcons[4] = this.images.unlock1Image;
						this.pressedIcons[4] = this.images.unlock3Image;
						this.backgrounds[4] = null;
						this.captions[4] = null;
						this.buttonXs[4] = (this.buttonXs[2] + 5 * this.screenWidth / 6) / 2;
						this.buttonYs[4] = 3 * this.screenHeight / 4
								- this.pressedIcons[4].getHeight() / 2 + 15;
					}
				} else if (DeviceSettings.isTouchDevice()) {
					this.labels[3] = "UnlockApp";
					this.normalIcons[3] = this.images.unlock1Image;
					this.pressedIcons[3] = this.images.unlock3Image;
					this.backgrounds[3] = null;
					this.captions[3] = null;
					this.buttonXs[3] = (this.buttonXs[2] + 5 * this.screenWidth / 6) / 2;
					this.buttonYs[3] = 3 * this.screenHeight / 4
							- this.pressedIcons[3].getHeight() / 2 + 15;
				}
			}
		} else if (this.currentScreen == this.screenNames[1]) {
			// Options screen: four buttons in one column at x = 3/4 of the width (180), spaced one
			// step apart around the vertical centre. The step is the Sound icon height plus
			// margin, and the outer buttons sit one and a half steps out. With an icon 40 high and
			// a margin of 40 the step is 80, so y is 80, 160, 240 and 320.
			this.labels[0] = "Sound";
			this.labels[1] = "Viberation";
			this.labels[2] = "About";
			this.labels[3] = "Main Menu";
			this.backgrounds[3] = this.backgrounds[2] = this.backgrounds[1] = this.backgrounds[0] = this.images.bgImage;
			this.captions[3] = this.captions[2] = this.captions[1] = this.captions[0] = null;
			// The normal and pressed icons are the same image chosen from the current setting. A
			// toggle therefore appears only after the rebuild that the Sound and Viberation
			// handlers trigger.
			if (this.soundOn) {
				this.pressedIcons[0] = this.normalIcons[0] = this.images.soundOnImage;
			} else {
				this.pressedIcons[0] = this.normalIcons[0] = this.images.soundOffImage;
			}
			if (this.vibrationOn) {
				this.pressedIcons[1] = this.normalIcons[1] = this.images.vibrationOnImage;
			} else {
				this.pressedIcons[1] = this.normalIcons[1] = this.images.vibrationOffImage;
			}
			this.pressedIcons[2] = this.normalIcons[2] = this.images.aboutOnImage;
			this.pressedIcons[3] = this.normalIcons[3] = this.images.mainMenuImage;
			this.buttonXs[3] = this.buttonXs[2] = this.buttonXs[1] = this.buttonXs[0] = (3 * this.screenWidth) / 4;
			this.buttonYs[0] = this.screenHeight / 2 - 3
					* (this.pressedIcons[0].getHeight() + this.margin) / 2;
			this.buttonYs[1] = this.screenHeight / 2
					- (this.pressedIcons[0].getHeight() + this.margin) / 2;
			this.buttonYs[2] = this.screenHeight / 2
					+ (this.pressedIcons[0].getHeight() + this.margin) / 2;
			this.buttonYs[3] = this.screenHeight / 2 + 3
					* (this.pressedIcons[0].getHeight() + this.margin) / 2;
		} else if (this.currentScreen == this.screenNames[2]) {
			// Tutorial page: Skip at x 57 and Next at x 200, both at 80% of the height (320).
			this.labels[0] = "Skip";
			this.labels[1] = "Next";
			this.normalIcons[0] = midlet.resources.skipOneImage;
			this.pressedIcons[0] = midlet.resources.skipTwoImage;
			this.pressedIcons[1] = midlet.resources.nextTwoImage;
			this.normalIcons[1] = midlet.resources.nextOneImage;

			this.backgrounds[0] = this.backgrounds[1] = null;
			this.captions[0] = this.captions[1] = null;
			this.buttonXs[0] = 24 * this.screenWidth / 100;
			this.buttonYs[1] = this.buttonYs[0] = 8 * this.screenHeight / 10;
			this.buttonXs[1] = 5 * this.screenWidth / 6;

		} else if (this.currentScreen == this.screenNames[3]) {
			// Last tutorial page: a single Ok button centred at x 120, y 320.
			this.labels[0] = "Ok";
			this.normalIcons[0] = midlet.resources.okOneImage;
			this.pressedIcons[0] = midlet.resources.okTwoImage;
			this.backgrounds[0] = null;
			this.captions[0] = null;
			this.buttonXs[0] = this.screenWidth / 2;
			this.buttonYs[0] = 8 * this.screenHeight / 10;

		} else if (this.currentScreen == this.screenNames[4]) {
			// Difficulty screen: a back button labelled Main Menu at the left edge, offset by half
			// its width, and three difficulty buttons centred at x 120.
			this.labels[0] = "Main Menu";
			this.labels[1] = "Begginer";
			this.labels[2] = "Challenger";
			this.labels[3] = "Master Pro";
			this.pressedIcons[0] = midlet.resources.resetBackSImage;
			this.normalIcons[0] = midlet.resources.resetBackUsImage;
			this.pressedIcons[1] = this.normalIcons[1] = midlet.resources.beginnerImage;
			this.pressedIcons[2] = this.normalIcons[2] = midlet.resources.challengerImage;
			this.pressedIcons[3] = this.normalIcons[3] = midlet.resources.masterProImage;
			this.backgrounds[0] = null;
			this.backgrounds[3] = this.backgrounds[2] = this.backgrounds[1] = midlet.resources.gameModeBgImage;
			this.captions[3] = this.captions[2] = this.captions[1] = this.captions[0] = null;
			this.buttonXs[0] = this.pressedIcons[0].getWidth() / 2;
			this.buttonXs[3] = this.buttonXs[2] = this.buttonXs[1] = this.screenWidth / 2;
			// On touch devices the back button is pinned to the top edge. Otherwise it sits above
			// Beginner. For example, with a background 50 high and a margin of 40, touch gives
			// Beginner y 200-(50+6) = 144 and Master Pro y 256. Non-touch gives 140 and 260.
			if (DeviceSettings.isTouchDevice()) {
				this.buttonYs[0] = this.pressedIcons[0].getHeight() / 2;
				this.buttonYs[1] = this.screenHeight / 2
						- (this.backgrounds[1].getHeight() + (this.margin / 6));
				this.buttonYs[2] = this.screenHeight / 2;
				this.buttonYs[3] = this.screenHeight / 2
						+ (this.backgrounds[1].getHeight() + this.margin / 6);
			} else {
				this.buttonYs[1] = this.screenHeight / 2
						- (this.backgrounds[1].getHeight() + this.margin / 4);
				this.buttonYs[2] = this.screenHeight / 2;
				this.buttonYs[3] = this.screenHeight / 2
						+ (this.backgrounds[1].getHeight() + this.margin / 4);
				this.buttonYs[0] = this.buttonYs[1]
						- (this.backgrounds[1].getHeight() / 2
								+ this.pressedIcons[0].getHeight() / 2 + this.margin / 2);
			}

		} else if (this.currentScreen == this.screenNames[5]) {
			// Mode screen: a back button to the difficulty screen plus two mode buttons. Which two
			// modes appear depends on midlet.difficulty.
			this.labels[0] = "BackToModeScreen";
			this.pressedIcons[0] = midlet.resources.resetBackSImage;
			this.normalIcons[0] = midlet.resources.resetBackUsImage;
			this.backgrounds[1] = this.backgrounds[2] = midlet.resources.gameModeBgImage;
			this.buttonXs[0] = this.pressedIcons[0].getWidth() / 2;

			this.backgrounds[0] = null;
			this.captions[2] = this.captions[1] = this.captions[0] = null;
			this.buttonXs[1] = this.buttonXs[2] = this.screenWidth / 2;
			// The two mode buttons sit half a background plus a third of the margin either side of
			// the centre. With a background 50 high and a margin of 40 that is 200 ∓ (25 + 13),
			// giving y 162 and 238.
			this.buttonYs[1] = this.screenHeight
					/ 2
					- (this.backgrounds[1].getHeight() / 2 + (this.margin / 3));
			this.buttonYs[2] = this.screenHeight
					/ 2
					+ (this.backgrounds[1].getHeight() / 2 + (this.margin / 3));
			// On touch devices the back button moves a further bottomInset up, so it clears the
			// top soft-button band.
			if (DeviceSettings.isTouchDevice()) {
				this.buttonYs[0] = this.buttonYs[1]
						- (this.backgrounds[1].getHeight() / 2 + bottomInset
								+ this.pressedIcons[0].getHeight() / 2 + this.margin / 2);
			} else {
				this.buttonYs[0] = this.buttonYs[1]
						- (this.backgrounds[1].getHeight() / 2
								+ this.pressedIcons[0].getHeight() / 2 + this.margin / 2);
			}
			if (midlet.difficulty == 0) {
				this.labels[1] = "Warm Up";
				this.labels[2] = "Warm Up Timer";
				this.pressedIcons[1] = this.normalIcons[1] = midlet.resources.warmUpUsImage;

				this.pressedIcons[2] = this.normalIcons[2] = midlet.resources.warmUpTimerImage;

			} else if (midlet.difficulty == 1) {
				this.labels[1] = "Dots To Dots";
				this.labels[2] = "Deadly Dots";
				this.pressedIcons[1] = this.normalIcons[1] = midlet.resources.dotsToDotsUsImage;
				this.pressedIcons[2] = this.normalIcons[2] = midlet.resources.deadDotsUsImage;
			} else if (midlet.difficulty == 2) {
				this.labels[1] = "Double Trouble";
				this.labels[2] = "Time Trouble";
				this.pressedIcons[1] = this.normalIcons[1] = midlet.resources.doubleTroubleUsImage;
				this.pressedIcons[2] = this.normalIcons[2] = midlet.resources.timeTroubleUsImage;
			}
		} else if (this.currentScreen == this.screenNames[6]) {
			// Reset popup: Yes at 24% and No at 75% of the width (57 and 180). Both share a y one
			// Yes-icon height above the popup's lower edge.
			this.labels[0] = "Yes";
			this.labels[1] = "No";
			this.pressedIcons[0] = midlet.resources.resetYesSImage;
			this.normalIcons[0] = midlet.resources.resetYesUsImage;
			this.pressedIcons[1] = midlet.resources.resetNoSImage;
			this.normalIcons[1] = midlet.resources.resetNoUsImage;
			this.backgrounds[0] = null;
			this.backgrounds[1] = null;
			this.captions[0] = null;
			this.captions[1] = null;
			this.buttonXs[0] = 24 * this.screenWidth / 100;
			this.buttonXs[1] = 75 * this.screenWidth / 100;
			this.buttonYs[1] = this.buttonYs[0] = this.screenHeight / 2
					+ midlet.resources.popUpImage.getHeight() / 2
					- this.pressedIcons[0].getHeight();
		} else if (this.currentScreen == this.screenNames[7]) {
			// Info popup: the back button sits below the info box, pushed down by topInset and
			// half its own height. The Unlock button exists only on touch devices, one icon height
			// above the box's lower edge.
			this.labels[0] = "Back To Game Play";
			this.pressedIcons[0] = midlet.resources.resetBackSImage;
			this.normalIcons[0] = midlet.resources.resetBackUsImage;
			this.backgrounds[0] = null;
			this.captions[0] = null;
			this.buttonXs[0] = this.pressedIcons[0].getWidth() / 2;
			this.buttonYs[0] = this.screenHeight
					/ 2
					+ midlet.resources.infoBgImage.getHeight() / 2
					+ this.topInset
					+ this.pressedIcons[0]
							.getHeight() / 2;
			if (DeviceSettings.isTouchDevice()) {
				this.labels[1] = "Unlock";
				this.pressedIcons[1] = midlet.resources.infoUnlock2Image;
				this.normalIcons[1] = midlet.resources.infoUnlock1Image;
				this.backgrounds[1] = null;
				this.captions[1] = null;
				this.buttonXs[1] = this.screenWidth / 2;
				this.buttonYs[1] = this.screenHeight
						/ 2
						+ midlet.resources.infoBgImage.getHeight() / 2
						- this.pressedIcons[1].getHeight();
			}
		}
	}

	/**
	 * Clears to black, draws the backdrop for currentScreen and then its buttons. On touch devices
	 * it recomputes and draws the two soft buttons. Finally, if a release is pending, it runs
	 * handleSelection, so menu actions happen inside paint.
	 */
	protected final void paint(Graphics g) {

		g.setColor(0x00000000);
		g.fillRect(0, 0, this.screenWidth, this.screenHeight);
		if (this.currentScreen == this.screenNames[0]) {
			g.drawImage(this.images.levelBgImage, this.screenWidth / 2,
					this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(this.images.splashImage, this.screenWidth / 2,
					45 * this.screenHeight / 100, Graphics.HCENTER | Graphics.VCENTER);
			midlet.screenButtons.paint(g);
		} else if (this.currentScreen == this.screenNames[2]) {
			g.drawImage(this.images.levelBgImage, this.screenWidth / 2,
					this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(this.images.blankPaperImage, this.screenWidth / 2,
					this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			midlet.screenButtons.paint(g);
			// The page image is drawn after the buttons, so it covers them wherever they overlap.
			g.drawImage(this.images.helpPageImages[helpPage], this.screenWidth / 2,
					this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		} else if (this.currentScreen == this.screenNames[3]) {
			g.drawImage(this.images.levelBgImage, this.screenWidth / 2,
					this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(this.images.blankPaperImage, this.screenWidth / 2,
					this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			midlet.screenButtons.paint(g);
			g.drawImage(this.images.helpPageImages[4], this.screenWidth / 2,
					this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

		} else if (this.currentScreen == this.screenNames[4]
				|| this.currentScreen == this.screenNames[5]) {
			g.drawImage(this.images.levelBgImage, this.screenWidth / 2,
					this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

			midlet.screenButtons.paint(g);

		} else if (this.currentScreen == this.screenNames[6]) {
			// Reset confirmation is drawn over a copy of the level-select view: the strip, the
			// current mode's name image and the main buttons. It then adds the translucent layer,
			// the popup, the text and popupButtons. It reads infoY and modeImages[currentMode]
			// from the midlet.
			g.drawImage(midlet.resources.levelBgImage,
					midlet.menuCanvas.screenWidth / 2,
					midlet.menuCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

			midlet.levelStrip.paint(g);

			g.drawImage(midlet.resources.levelNameImage,
					midlet.menuCanvas.screenWidth / 4, midlet.playScreen.infoY, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(midlet.resources.modeImages[midlet.currentMode],
					midlet.menuCanvas.screenWidth / 4, midlet.playScreen.infoY, Graphics.HCENTER | Graphics.VCENTER);
			midlet.screenButtons.paint(g);
			g.drawImage(midlet.resources.transparentBgImage,
					midlet.menuCanvas.screenWidth / 2,
					midlet.menuCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(midlet.resources.popUpImage,
					midlet.menuCanvas.screenWidth / 2,
					midlet.menuCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(midlet.resources.resetTextImage,
					midlet.menuCanvas.screenWidth / 2,
					midlet.menuCanvas.screenHeight / 2 - midlet.resources.resetTextImage.getHeight() / 4, Graphics.HCENTER | Graphics.VCENTER);
			midlet.popupButtons.paint(g);
		} else if (this.currentScreen == this.screenNames[7]) {
			// Info popup over the play screen's HUD. Non-touch devices show the unlimited-time and
			// unlimited-hints images. Touch devices show the labels with the remaining time and
			// hints as text near the box's right edge.
			midlet.playScreen.drawHud(g);

			g.drawImage(midlet.resources.transparentBgImage,
					midlet.menuCanvas.screenWidth / 2,
					midlet.menuCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(midlet.resources.infoBgImage,
					midlet.menuCanvas.screenWidth / 2,
					midlet.menuCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			g.setColor(0, 0, 255);
			if (!DeviceSettings.isTouchDevice()) {
				g.drawImage(midlet.resources.timeUnlimitedImage,
						midlet.menuCanvas.screenWidth / 2,
						midlet.menuCanvas.screenHeight / 2 - midlet.resources.topTimerImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(midlet.resources.hintsUnlimitedImage,
						midlet.menuCanvas.screenWidth / 2,
						midlet.menuCanvas.screenHeight / 2 + midlet.resources.hintsLeftImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				g.drawImage(midlet.resources.topTimerImage,
						midlet.menuCanvas.screenWidth / 2,
						midlet.menuCanvas.screenHeight / 2 - midlet.resources.topTimerImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(midlet.resources.hintsLeftImage,
						midlet.menuCanvas.screenWidth / 2,
						midlet.menuCanvas.screenHeight / 2 + midlet.resources.hintsLeftImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

				// The time text ends at the box's right edge minus the width of the hints text.
				// For example, with a box 200 wide (right edge 220), time "45" 14 pixels wide and
				// hints "3" 7 wide, x = 220-14-7 = 199. It sits one font height above the centre.
				g.drawString(midlet.playScreen.timeLeft + "",
						midlet.menuCanvas.screenWidth / 2
								+ midlet.resources.infoBgImage.getWidth() / 2
								- midlet.playScreen.font.stringWidth(midlet.playScreen.timeLeft + "")
								- midlet.playScreen.font.stringWidth(midlet.playScreen.hintsLeft + ""),
						midlet.menuCanvas.screenHeight / 2
								- midlet.playScreen.font.getHeight(), Graphics.TOP | Graphics.LEFT);
				// The hints text starts at the right edge minus twice its own width (220-14 = 206
				// in the same example), at the vertical centre.
				g.drawString(midlet.playScreen.hintsLeft + "",
						midlet.menuCanvas.screenWidth / 2
								+ midlet.resources.infoBgImage.getWidth() / 2
								- 2 * midlet.playScreen.font
										.stringWidth(midlet.playScreen.hintsLeft
												+ ""),
						midlet.menuCanvas.screenHeight / 2, Graphics.TOP | Graphics.LEFT);
			}

			midlet.popupButtons.paint(g);
		} else {
			// Default branch: the options screen, and also a null or unmatched currentScreen.
			g.drawImage(this.images.levelBgImage, this.screenWidth / 2,
					this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(this.images.penImage, 3 * this.images.penImage
					.getWidth() / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			midlet.screenButtons.paint(g);
		}
		// Resets the clip to the whole canvas before the soft buttons are drawn.
		g.setClip(0, 0, getWidth(), getHeight());

		if (DeviceSettings.isTouchDevice()) {
			if (this.currentScreen == this.screenNames[0]) {
				this.topHitY = 27 * this.screenHeight / 100
						+ this.images.bgImage.getHeight() / 2 - 20;
				this.bottomHitY = this.screenHeight
						- this.images.copyrightImage.getHeight()
						- this.topInset - 5;
			} else if (this.currentScreen == this.screenNames[1]) {
				this.topHitY = this.buttonYs[0]
						- this.pressedIcons[0].getHeight() - bottomInset - 10;
				this.bottomHitY = this.buttonYs[3]
						+ this.pressedIcons[0].getHeight() + 10;
			} else if (this.currentScreen == this.screenNames[2]
					|| this.currentScreen == this.screenNames[3]) {
				this.topHitY = this.screenHeight / 2
						- this.images.helpPageImages[0].getHeight() / 2 - bottomInset;
				this.bottomHitY = this.buttonYs[0]
						+ this.pressedIcons[0].getHeight();
			} else if (this.currentScreen == this.screenNames[4]) {
				this.topHitY = this.buttonYs[1]
						- (this.backgrounds[1].getHeight() / 2 + this.margin
								/ 8 + bottomInset);
				this.bottomHitY = this.buttonYs[3]
						+ this.backgrounds[3].getHeight() / 2 + this.margin / 8;
			} else if (this.currentScreen == this.screenNames[5]) {
				this.topHitY = this.buttonYs[0]
						+ this.pressedIcons[0].getHeight() / 2 + this.margin / 4;
				this.bottomHitY = this.buttonYs[2]
						+ this.backgrounds[2].getHeight() / 2 + this.margin / 4;
			} else if (this.currentScreen == this.screenNames[6]) {
				this.topHitY = this.screenHeight / 2
						- midlet.resources.popUpImage.getHeight() / 2
						- bottomInset;
				this.bottomHitY = this.screenHeight / 2
						+ midlet.resources.popUpImage.getHeight() / 2;
			} else if (this.currentScreen == this.screenNames[7]) {
				this.bottomHitY = this.screenHeight / 2
						+ midlet.resources.infoBgImage.getHeight() / 2;
				this.topHitY = this.screenHeight / 2
						- midlet.resources.infoBgImage.getHeight() / 2
						- bottomInset;
			}
			// Hands the bounds and the band heights to DeviceSettings. The first button is
			// bottomInset high and the second topInset high, matching the bands that
			// pointerPressed tests.
			DeviceSettings.setButtonBounds(this.screenWidth, this.screenHeight,
					topHitY, bottomHitY + topInset);
			DeviceSettings.setFirstButtonSize(
					DeviceSettings.getFirstButtonWidth(), bottomInset);
			DeviceSettings.setSecondButtonSize(
					DeviceSettings.getSecondButtonWidth(), topInset);
			DeviceSettings.drawFirstButton(g);
			DeviceSettings.drawSecondButton(g);
		}

		// Runs the action once per release. Both static flags are cleared only after
		// handleSelection has returned.
		if (actionPending) {
			this.handleSelection();
			actionPending = false;
			pointerPending = false;
			// The reset and info screens route input through popupButtons; every other screen uses
			// screenButtons. pointerPressed and pointerDragged use the same split, so a new screen
			// must be added to all three places.
			if (this.currentScreen == this.screenNames[6]
					|| this.currentScreen == this.screenNames[7]) {
				this.midlet.popupButtons.reset();
				this.midlet.popupButtons.touchX = -10;
				this.midlet.popupButtons.touchY = -10;
			} else {
				this.midlet.screenButtons.reset();
				this.midlet.screenButtons.touchX = -10;
				this.midlet.screenButtons.touchY = -10;
			}
			// Drops the selection and parks the release point off screen.
			this.selectedLabel = null;
			this.pressX = -10;
			this.pressY = -10;
		}

	}

	/**
	 * On touch devices, marks the first or second soft button as pressed when the point lies
	 * inside its band. Each band is centred horizontally, with the first at
	 * topHitY..topHitY+bottomInset and the second at bottomHitY..bottomHitY+topInset, and edges
	 * excluded. A press outside both leaves the flags as they were. The point is then forwarded to
	 * the active menu unless input is locked or a transition is active.
	 */
	public final void pointerPressed(int pX, int pY) {

		if (DeviceSettings.isTouchDevice()) {
			if (pX > (getWidth() / 2 - DeviceSettings.getFirstButtonWidth() / 2)
					&& pX < (getWidth() / 2 + DeviceSettings
							.getFirstButtonWidth() / 2)
					&& pY > topHitY && pY < topHitY + bottomInset) {
				DeviceSettings.setFirstPressed(true);
				DeviceSettings.setSecondPressed(false);
			} else if (pX > (getWidth() / 2 - DeviceSettings
					.getSecondButtonWidth() / 2)
					&& pX < (getWidth() / 2 + DeviceSettings
							.getSecondButtonWidth() / 2)
					&& pY > bottomHitY && pY < bottomHitY + topInset) {
				DeviceSettings.setFirstPressed(false);
				DeviceSettings.setSecondPressed(true);
			}
		}
		if (!DeviceSettings.isInputLocked()
				&& !DeviceSettings.isTransitionActive()) {
			if (this.currentScreen == this.screenNames[6]
					|| this.currentScreen == this.screenNames[7]) {
				this.midlet.popupButtons.onPointerPressed(pX, pY);
			} else {
				this.midlet.screenButtons.onPointerPressed(pX, pY);
			}
		}
		this.repaint();
	}

	/**
	 * Forwards drags to the active menu. It discards any remembered label, so only a later release
	 * can select.
	 */
	public final void pointerDragged(int pX, int pY) {

		if (!DeviceSettings.isInputLocked()
				&& !DeviceSettings.isTransitionActive()) {
			if (this.currentScreen == this.screenNames[6]
					|| this.currentScreen == this.screenNames[7]) {
				this.midlet.popupButtons.onPointerDragged(pX, pY);
			} else {
				this.midlet.screenButtons.onPointerDragged(pX, pY);
			}
			this.selectedLabel = null;
		}
		this.repaint();
	}

	/**
	 * On touch devices the release fires the first soft button while input is locked, or else the
	 * second while a transition is active, and then clears both pressed flags. If either menu has
	 * a selected index, it records the point and raises the pending flags. The repaint that
	 * follows makes paint call handleSelection.
	 */
	public final void pointerReleased(int pX, int pY) {

		if (DeviceSettings.isTouchDevice()) {
			if (DeviceSettings.isInputLocked())
				DeviceSettings.activateFirst();
			else if (DeviceSettings.isTransitionActive())
				DeviceSettings.activateSecond();
			DeviceSettings.setFirstPressed(false);
			DeviceSettings.setSecondPressed(false);
		}

		if (midlet.screenButtons.selectedIndex != -1
				|| midlet.popupButtons.selectedIndex != -1) {

			this.pressX = pX;
			this.pressY = pY;
			pointerPending = true;
			actionPending = true;
		}
		this.repaint();

	}

	/**
	 * Reads the selected label from the menu the current screen uses, plays the click and
	 * vibrates, and then dispatches on the label by reference comparison. Screen changes follow
	 * the same pattern: clear the menu, set currentScreen, then reloadScreen.
	 */
	private void handleSelection() {
		selectedLabel = midlet.screenButtons.selectedName;
		if (this.currentScreen == this.screenNames[6]
				|| this.currentScreen == this.screenNames[7]) {
			this.selectedLabel = midlet.popupButtons.selectedName;
		}
		// Labels are also compared by reference to string literals, so the names set in
		// buildButtons and tested in handleSelection must stay identical literals, including the
		// spellings "Begginer" and "Viberation". Any label other than the "N/A" instance, null
		// included, plays the click and vibrates.
		if (selectedLabel != "N/A") {

			if (midlet.menuCanvas.soundOn) {
				SoundPlayer.play(0);
			}

			midlet.menuCanvas.vibrate();

		}
		// The splash screen's finished flag picks the route. When it is false, Play goes straight
		// to the difficulty screen. When it is true, Play opens the tutorial at page 0, and Skip
		// or Ok later reset the flag and show the difficulty screen.
		if (selectedLabel == "Play") {
			midlet.currentMode = 0;
			if (!midlet.splashScreen.finished) {
				this.currentScreen = this.screenNames[4];

				midlet.screenButtons.clear();
				this.reloadScreen();
			} else {
				this.currentScreen = this.screenNames[2];
				midlet.screenButtons.clear();
				this.reloadScreen();
				this.helpPage = 0;
			}
		} else if (selectedLabel == "Next") {
			// After page 3 it switches to the last tutorial screen and sets the page to -1, so the
			// increment below leaves it at 0 for the next visit.
			if (helpPage == 3) {
				this.currentScreen = this.screenNames[3];
				midlet.screenButtons.clear();
				this.reloadScreen();
				helpPage = -1;
			}
			this.helpPage++;
		} else if (selectedLabel == "Skip") {
			midlet.screenButtons.clear();
			if (!midlet.splashScreen.finished) {
				midlet.playScreen.currentScreen = midlet.playScreen.screenNames[2];
				// Prepares level select for the current mode. It uses the strip bounds computed in
				// reloadScreen, and levelSizes[currentMode] sets how many levels the strip holds.
				midlet.levelStrip.init(midlet.resources.levelSelectBgImage,
						midlet.resources.lockImage,
						midlet.menuCanvas.screenWidth,
						midlet.menuCanvas.screenHeight, midlet.levelStripTop,
						midlet.levelStripBottom,
						midlet.levelSizes[midlet.currentMode]);
				midlet.playScreen.updateLayout();
				midlet.display.setCurrent(midlet.playScreen);
			} else {

				this.currentScreen = this.screenNames[4];

				this.reloadScreen();

				midlet.splashScreen.finished = false;
			}
			this.helpPage = 0;
		} else if (selectedLabel == "Ok") {
			midlet.screenButtons.clear();
			if (!midlet.splashScreen.finished) {
				midlet.playScreen.currentScreen = midlet.playScreen.screenNames[2];
				midlet.levelStrip.init(midlet.resources.levelSelectBgImage,
						midlet.resources.lockImage,
						midlet.menuCanvas.screenWidth,
						midlet.menuCanvas.screenHeight, midlet.levelStripTop,
						midlet.levelStripBottom,
						midlet.levelSizes[midlet.currentMode]);
				midlet.playScreen.updateLayout();
				midlet.display.setCurrent(midlet.playScreen);
			} else {

				this.currentScreen = this.screenNames[4];

				this.reloadScreen();

				midlet.splashScreen.finished = false;
			}
		} else if (selectedLabel == "Warm Up" || selectedLabel == "Warm Up Timer"
				|| selectedLabel == "Double Trouble"
				|| selectedLabel == "Time Trouble"
				|| selectedLabel == "Dots To Dots" || selectedLabel == "Deadly Dots") {
			// These currentMode values index levelSizes, modeImages and the record store names:
			// Warm Up 0, Dots To Dots 1, Double Trouble 2, Deadly Dots 3, Time Trouble 4, Warm Up
			// Timer 5.
			if (selectedLabel == "Warm Up") {
				midlet.currentMode = 0;
			} else if (selectedLabel == "Warm Up Timer") {
				midlet.currentMode = 5;
			} else if (selectedLabel == "Dots To Dots") {
				midlet.currentMode = 1;
			} else if (selectedLabel == "Deadly Dots") {
				midlet.currentMode = 3;
			} else if (selectedLabel == "Double Trouble") {
				midlet.currentMode = 2;
			} else if (selectedLabel == "Time Trouble") {
				midlet.currentMode = 4;
			}
			// With no menu screen active, this canvas matches no screen branch while the play
			// screen is shown.
			this.currentScreen = null;
			midlet.playScreen.currentScreen = midlet.playScreen.screenNames[2];
			midlet.screenButtons.clear();
			midlet.levelStrip.init(midlet.resources.levelSelectBgImage,
					midlet.resources.lockImage,
					midlet.menuCanvas.screenWidth, midlet.menuCanvas.screenHeight,
					midlet.levelStripTop, midlet.levelStripBottom,
					midlet.levelSizes[midlet.currentMode]);
			midlet.playScreen.updateLayout();
			midlet.display.setCurrent(midlet.playScreen);
		}

		else if (selectedLabel == "Begginer" || selectedLabel == "Challenger"
				|| selectedLabel == "Master Pro") {
			// difficulty, in the range 0 to 2, picks which pair of modes the Sub Mode Screen offers
			// in buildButtons. Any other value leaves labels 1 and 2 as they were on the previous
			// build.
			if (selectedLabel == "Begginer") {
				// For example, Challenger sets difficulty 1, so the mode screen offers Dots To
				// Dots and Deadly Dots.
				midlet.difficulty = 0;
			} else if (selectedLabel == "Challenger") {
				midlet.difficulty = 1;
			} else if (selectedLabel == "Master Pro") {
				midlet.difficulty = 2;
			}
			midlet.screenButtons.clear();
			this.currentScreen = this.screenNames[5];
			this.reloadScreen();
		} else if (selectedLabel == "BackToModeScreen") {
			midlet.screenButtons.clear();
			this.currentScreen = this.screenNames[4];
			this.reloadScreen();
		} else if (selectedLabel == "Options") {
			this.currentScreen = this.screenNames[1];
			midlet.screenButtons.clear();
			this.reloadScreen();
		} else if (selectedLabel == "Remove Ads") {
			// Remove Ads and Free Apps call static StartMidlet methods and leave the current
			// screen as it is.
			StartMidlet.openPurchase();
		} else if (selectedLabel == "Free Apps") {
			StartMidlet.openMoreApps();
		} else if (selectedLabel == "Main Menu") {
			midlet.screenButtons.clear();
			this.currentScreen = this.screenNames[0];
			this.reloadScreen();
		} else if (selectedLabel == "Sound") {
			// Flips the setting and rebuilds the options screen so its icon shows the new state.
			if (this.soundOn) {
				this.soundOn = false;
			} else {
				this.soundOn = true;
			}
			this.currentScreen = this.screenNames[1];
			midlet.screenButtons.clear();
			this.reloadScreen();
		} else if (selectedLabel == "Viberation") {
			if (this.vibrationOn) {
				this.vibrationOn = false;
			} else {
				this.vibrationOn = true;
			}
			this.currentScreen = this.screenNames[1];
			midlet.screenButtons.clear();
			this.reloadScreen();
		} else if (selectedLabel == "About") {
			midlet.openAbout();
			aboutShown = true;
		} else if (selectedLabel == "Exit") {
			midlet.display.setCurrent(DeviceSettings.getExitScreen());
		} else if (selectedLabel == "Help") {
			midlet.screenButtons.clear();
			this.reloadScreen();
			midlet.display.setCurrent(midlet.helpCanvas);
			if (DeviceSettings.isTouchDevice()) {
				DeviceSettings.setFirstPressed(false);
				DeviceSettings.setSecondPressed(false);
			}

			midlet.screenButtons.clear();
		} else if (selectedLabel == "UnlockApp") {
			// Opens the purchase flow only while the app is reported as locked. Otherwise it shows
			// the error alert, whose Ok brings this canvas back.
			if (DeviceSettings.isAppLocked())
				StartMidlet.openPurchase();
			else
				midlet.display.setCurrent(this.errorAlert);
		} else if (selectedLabel == "Yes") {
			// Erases the saved records of the current mode only. The store is named by
			// storeNames[currentMode] and is created if missing. Any exception is printed, and the
			// in-memory reset below still happens. After it, level progress is 1, every try count
			// is 1, and resetDoneAlert is displayed.
			midlet.popupButtons.clear();
			RecordEnumeration recEnum;
			try {
				RecordStore rs = RecordStore
						.openRecordStore(midlet.levelStore.storeNames[midlet.currentMode], true);
				recEnum = rs.enumerateRecords(null, null, true);

				if (recEnum.numRecords() > 0) {
					// numRecords is read again on every pass. The enumeration was opened with
					// keepUpdated true, so each deletion lowers the count, and it is started over
					// after each deletion; the loop stops once the store is empty.
					for (; recEnum.numRecords() > 0;) {
						rs.deleteRecord(recEnum.nextRecordId());
						recEnum.reset();
					}

				}
				rs.closeRecordStore();
			} catch (Exception e) {
				System.out.println("Problen in writeInBuyAppOptionDB=" + e);
			}

			// The in-memory reset runs whether or not the record store step succeeded.
			midlet.levelProgress[midlet.currentMode] = 1;
			for (int j = 0; j < midlet.levelSizes[midlet.currentMode]; j++) {
				midlet.levelTries[midlet.currentMode][j] = 1;
			}
			midlet.display.setCurrent(midlet.playScreen.resetDoneAlert);
		} else if (selectedLabel == "No") {
			// Declining the reset returns to level select for the current mode.
			midlet.popupButtons.clear();
			midlet.playScreen.currentScreen = midlet.playScreen.screenNames[2];
			midlet.levelStrip.init(midlet.resources.levelSelectBgImage,
					midlet.resources.lockImage,
					midlet.menuCanvas.screenWidth, midlet.menuCanvas.screenHeight,
					midlet.levelStripTop, midlet.levelStripBottom,
					midlet.levelSizes[midlet.currentMode]);
			midlet.playScreen.updateLayout();
			midlet.display.setCurrent(midlet.playScreen);
		} else if (selectedLabel == "Unlock") {

			if (DeviceSettings.isAppLocked())
				StartMidlet.openPurchase();
			else
				midlet.display.setCurrent(this.errorAlert);
		} else if (selectedLabel == "Back To Game Play") {
			// Returns to the play screen without changing its currentScreen, so play resumes where
			// the info popup was opened.
			midlet.popupButtons.clear();
			midlet.playScreen.updateLayout();
			midlet.display.setCurrent(midlet.playScreen);
		}
		this.repaint();

	}

	/**
	 * Counts calls and repaints at once. On touch devices, reaching getIdleLimit calls hides the
	 * hint and restarts the count. serviceRepaints blocks until the pending paint has run, so any
	 * pending action is handled before tick returns.
	 */
	public final void tick() {
		idleTicks++;
		if (DeviceSettings.isTouchDevice()
				&& idleTicks >= DeviceSettings.getIdleLimit()) {
			DeviceSettings.setHintShown(false);
			idleTicks = 0;
		}
		this.repaint();
		this.serviceRepaints();

	}

	public final void startTimer() {
		if (this.refreshTimer == null) {
			this.refreshTimer = new Timer();
			// First run after 100 ms, then every 1000 ms. The null check stops repeated showNotify
			// calls from stacking timers.
			this.refreshTimer.schedule(new RefreshTask(this), 100L, 1000L);
		}
	}

	public final void stopTimer() {
		if (refreshTimer != null) {
			// A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and
			// startTimer builds a fresh one next time.
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	/**
	 * Each time the canvas is shown, it starts the timer and discards any pending release,
	 * selection and soft-button press. This keeps input left over from the previous screen from
	 * firing here.
	 */
	protected final void showNotify() {
		this.startTimer();
		actionPending = false;
		pointerPending = false;
		midlet.screenButtons.reset();
		selectedLabel = null;
		pressX = -100;
		pressY = -100;
		midlet.screenButtons.touchX = -100;
		midlet.screenButtons.touchY = -100;
		DeviceSettings.setFirstPressed(false);
		DeviceSettings.setSecondPressed(false);
	}

	protected final void hideNotify() {
		stopTimer();
	}

	/**
	 * Runs VibrateTask on its own thread, so the caller (handleSelection inside paint) does not
	 * wait for it.
	 */
	public final void vibrate() {
		try {

			Thread thread = new Thread(new VibrateTask(this));
			thread.start();
		} catch (Exception e) {
			System.out.println("Exception Found in cityList " + e);
		}
	}

	/**
	 * Checks if it is s60 platform
	 * 
	 * @return boolean
	 */
	public static boolean isS60Platform() {

		// A null platform property is treated as empty. The marker checks use indexOf > 0, so a
		// marker at position 0 does not count. The final check succeeds when Class.forName finds
		// the named class. ClassNotFoundException prints its trace and the method returns false.
		String platform = System.getProperty("microedition.platform");
		if (platform == null) {
			platform = "";
		}

		// Now check the sw_platform:
		if (platform.indexOf("sw_platform=S60") > 0) {
			return true;
		}

		if (platform.indexOf("/S60_") > 0) {
			return true;
		}

		try {
			// Now check for S60 Specific API
			Class.forName("com.symbian.gcf.NativeInputStream");
			return true;
		} catch (ClassNotFoundException cnfex) {
			cnfex.printStackTrace();
		}
		return false;
	}

	/**
	 * Only the error alert registers this listener, in the constructor.
	 */
	public final void commandAction(Command c, Displayable s) {
		// Only the menu canvas's Ok command brings this canvas back; every other command is ignored.
		if (c == midlet.menuCanvas.okCommand) {
			midlet.display.setCurrent(this);
		}
	}
}
