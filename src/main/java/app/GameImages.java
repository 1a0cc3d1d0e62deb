/*
 * Loads the game's bitmaps from resources in the application JAR into package-visible fields,
 * which other classes in app read directly. The constructor loads the fixed set of menu, mode,
 * help, reset-dialog and gameplay images in one pass and wraps the two point images in sprites.
 * The per-level Dots To Dots pictures are not loaded there; they are loaded on demand. Both
 * on-demand loaders share loadEmptySlots, which fills only null array slots, so arrays that other
 * code has emptied can be refilled without reloading images that are still present. A missing
 * resource stops the load at that point and leaves that field and every field after it null.
 */
package app;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An instance is complete only if its constructor finished without an IOException. Until then each
 * single-image field is null, and it stays null if its load was never reached.
 */
public final class GameImages
{

    /**
     * Single-frame sprite: the frame width and height equal the whole Point-Blue image, so frame 0
     * is the entire picture.
     */
    Sprite pointSpriteBlue;
    Sprite pointSpriteRed;
    /**
     * A second sprite over the same blue image as pointSpriteBlue. As a separate Sprite it keeps
     * its own position and transform, so two blue points can be placed at the same time.
     */
    Sprite pointSpriteBlueAlt;
    Image pointBlueImage;
    /**
     * In this class it is read only to build pointSpriteRed.
     */
    Image pointRedImage;
    Image bgImage;
    Image mainMenuImage;
    Image levelBgImage;
    Image splashImage;
    Image blankPaperImage;
    Image copyrightImage;
    Image penImage;
    Image removeAdsImage;
    /**
     * Two-state buttons: slot 0 holds the _1 picture and slot 1 the _3 picture. The constructor
     * fills both slots of optionImages, moreAppImages and playImages.
     */
    Image optionImages[];
    Image moreAppImages[];
    Image playImages[];
    Image unlock3Image;
    Image unlock1Image;
    Image exitImage;
    Image soundOnImage;
    Image soundOffImage;
    Image vibrationOnImage;
    Image vibrationOffImage;
    Image aboutOnImage;
    Image wellDoneImage;
    Image failedImage;
    Image tapToPlayImage;
    Image lockImage;
    Image levelSelectBgImage;
    Image resetBackSImage;
    Image resetBackUsImage;
    Image resetButtonSImage;
    Image resetButtonUsImage;
    Image resetYesSImage;
    Image resetNoSImage;
    Image resetYesUsImage;
    Image resetNoUsImage;
    Image popUpImage;
    Image resetTextImage;
    Image transparentBgImage;
    Image threeImage;
    /**
     * Five tutorial pages. Slot i holds /Help/(i+1).png, the same numbering that loadHelpImages
     * uses.
     */
    Image helpPageImages[];
    Image okTwoImage;
    Image okOneImage;
    Image nextTwoImage;
    Image nextOneImage;
    Image skipTwoImage;
    Image skipOneImage;
    Image gameModeBgImage;
    Image warmUpUsImage;
    Image warmUpTimerImage;
    Image dotsToDotsUsImage;
    Image deadDotsUsImage;
    Image doubleTroubleUsImage;
    Image timeTroubleUsImage;
    Image beginnerImage;
    Image challengerImage;
    Image masterProImage;
    Image spriteSheetImage;
    Image helpSImage;
    Image helpUsImage;
    Image tutorialSImage;
    Image tutorialUsImage;
    Image levelSelImage;
    Image levelNameImage;
    /**
     * Six mode titles, filled in the order Warm-Up, Dots To Dots, Double Trouble, Deadly Dots,
     * Time Trouble and Warm-Up Timer.
     */
    Image[] modeImages;
    Image hintsTwoImage;
    Image hintsOneImage;
    Image informationTwoImage;
    Image informationOneImage;
    Image menuSImage;
    Image menuUsImage;
    Image nextSImage;
    Image nextUsImage;
    Image replaySImage;
    Image replayUsImage;
    Image timerPauseImage;
    Image timerPlayImage;
    Image infoBgImage;
    Image infoUnlock2Image;
    Image infoUnlock1Image;
    Image hintsUnlimitedImage;
    Image hintsLeftImage;
    Image timeUnlimitedImage;
    Image topTimerImage;
    /**
     * One picture per level of Dots To Dots and Deadly Dots. The slots exist from the start, as
     * StartMidlet sizes those modes by them; loadDotsToDotsImages fills them.
     */
    Image[] dotsToDotsImages = new Image[100];
	
    /**
     * Every fixed image loads inside a single try, in the order written. The first createImage
     * that throws IOException skips all later loads, and the constructor still returns normally.
     */
    public GameImages()
    {
        try
        {
            // The arrays are created before any image loads, so they are non-null even when a
            // later createImage fails.
            optionImages = new Image[2];
            moreAppImages = new Image[2];
            playImages = new Image[2];
            helpPageImages = new Image[5];
            modeImages = new Image[6];
	    levelBgImage=Image.createImage("/Level_BG.jpg");
	     splashImage=Image.createImage("/Splash.png");
	    blankPaperImage=Image.createImage("/Balnk-Paper.png");
	    copyrightImage=Image.createImage("/Copyright.png");
	    penImage=Image.createImage("/pen.png");
	    pointBlueImage=Image.createImage("/Point-Blue.png");
	    pointRedImage=Image.createImage("/Point-REd.png");
	    // Each sprite is built right after its image loads, since a Sprite needs a non-null image.
	    // Frame size equal to image size gives exactly one frame.
	    pointSpriteBlue=new Sprite(this.pointBlueImage,this.pointBlueImage.getWidth(),this.pointBlueImage.getHeight());
	    pointSpriteRed=new Sprite(this.pointRedImage,this.pointRedImage.getWidth(),this.pointRedImage.getHeight());
	    pointSpriteBlueAlt=new Sprite(this.pointBlueImage,pointBlueImage.getWidth(),pointBlueImage.getHeight());
	    mainMenuImage=Image.createImage("/Option_Screen/Main_menu.png");
	    bgImage=Image.createImage("/BG.png");
	    removeAdsImage=Image.createImage("/Menu_Screen/Remove_Ads.png");
	    optionImages[0]=Image.createImage("/Menu_Screen/Option_1.png");
	    optionImages[1]=Image.createImage("/Menu_Screen/Option_3.png");
	    moreAppImages[0]=Image.createImage("/Menu_Screen/More_App_1.png");
	    moreAppImages[1]=Image.createImage("/Menu_Screen/More_App_3.png");
	    playImages[0]=Image.createImage("/Menu_Screen/Play_1.png");
	    playImages[1]=Image.createImage("/Menu_Screen/Play_3.png");
	    unlock3Image=Image.createImage("/Menu_Screen/Unlock3.png");
	    unlock1Image=Image.createImage("/Menu_Screen/Unlock1.png");
	    exitImage=Image.createImage("/Menu_Screen/Exit.png");
	    soundOffImage=Image.createImage("/Option_Screen/Sound_off.png");
	    soundOnImage=Image.createImage("/Option_Screen/Sound_On.png");
	    vibrationOnImage=Image.createImage("/Option_Screen/Vibration_On.png");
	    vibrationOffImage=Image.createImage("/Option_Screen/Vibration_Off.png");
            aboutOnImage=Image.createImage("/Option_Screen/About_On.png");
	    wellDoneImage=Image.createImage("/LevelComplete/Well_Done.png");
	    failedImage=Image.createImage("/LevelFail/Failed.png");
	    tapToPlayImage=Image.createImage("/Menu_Screen/Tap_To_Play_US.png");
	    lockImage=Image.createImage("/Level_Selection_Sceen/lock.png");
	    levelSelectBgImage=Image.createImage("/Level_Selection_Sceen/BG.png");
		
	    // Each path is matched literally against the JAR entry names, spaces and letter case
	    // included. Renaming a resource means editing its string here.
	    resetBackSImage=Image.createImage("/Reset Screen/Back_S.png");
	    resetBackUsImage=Image.createImage("/Reset Screen/Back_US.png");
	    resetButtonSImage=Image.createImage("/Reset Screen/Reset_Button_S.png");
	    resetButtonUsImage=Image.createImage("/Reset Screen/Reset_Button_US.png");
	    resetYesSImage=Image.createImage("/Reset Screen/Yes_S.png");
	    resetNoSImage=Image.createImage("/Reset Screen/No_S.png");
		
	    resetYesUsImage=Image.createImage("/Reset Screen/Yes_US.png");
	    resetNoUsImage=Image.createImage("/Reset Screen/No_US.png");
	    popUpImage=Image.createImage("/Reset Screen/Pop_Up.png");
	    resetTextImage=Image.createImage("/Reset Screen/Text.png");
	    transparentBgImage=Image.createImage("/Reset Screen/Trans_BG.png");
	    threeImage=Image.createImage("/3.png");
        nextTwoImage=Image.createImage("/Help/Next2.png");
	    nextOneImage=Image.createImage("/Help/Next1.png");
	    okTwoImage=Image.createImage("/Help/Ok2.png");
	    okOneImage=Image.createImage("/Help/Ok1.png");
	    skipTwoImage=Image.createImage("/Help/Skip2.png");
	    skipOneImage=Image.createImage("/Help/Skip1.png");	
	    // The index is offset by one because the page files are numbered from 1: index 0 loads
	    // /Help/1.png and index 4 loads /Help/5.png.
	    for(int index=0;index<5;index++){
	    	helpPageImages[index]=Image.createImage("/Help/"+(index+1)+".png");
		}
	    gameModeBgImage=Image.createImage("/Game_Mode/BG.png");
	    warmUpUsImage=Image.createImage("/Game_Mode/Warm_Up_US.png");
	    warmUpTimerImage=Image.createImage("/Game_Mode/Warm-up-Timer1.png");
	    dotsToDotsUsImage=Image.createImage("/Game_Mode/Dots_To_Dots_US.png");
	    deadDotsUsImage=Image.createImage("/Game_Mode/Dead_Dots_US.png");
	    doubleTroubleUsImage=Image.createImage("/Game_Mode/Double_Trouble_US.png");
	    timeTroubleUsImage=Image.createImage("/Game_Mode/Time_Trouble_USpng.png");
	    beginnerImage=Image.createImage("/Game_Mode/Beginner1.png");
	    challengerImage=Image.createImage("/Game_Mode/Challenger1.png");
	    masterProImage=Image.createImage("/Game_Mode/Master-Pro1.png");
	    helpSImage=Image.createImage("/SelScreenImageChanged/Help_S.png");
	    helpUsImage=Image.createImage("/SelScreenImageChanged/Help_US.png");
	    tutorialSImage=Image.createImage("/SelScreenImageChanged/Tutorial_S.png");
	    tutorialUsImage=Image.createImage("/SelScreenImageChanged/Tutorial_US.png");
	    levelSelImage=Image.createImage("/SelScreenImageChanged/Level.png");
	    levelNameImage=Image.createImage("/SelScreenImageChanged/level-name.png");
		
	    modeImages[0]=Image.createImage("/SelScreenImageChanged/Warm-Up.png");
	    modeImages[1] = Image.createImage("/SelScreenImageChanged/Dots-To-dots.png");
	    modeImages[2] = Image.createImage("/SelScreenImageChanged/Double-Trouble.png");
	    modeImages[3] = Image.createImage("/SelScreenImageChanged/Deadly-Dots.png");
	    modeImages[4] = Image.createImage("/SelScreenImageChanged/Time-Trouble.png");
	    modeImages[5] = Image.createImage("/SelScreenImageChanged/Warm-Up-Timer.png");
			
	    hintsTwoImage=Image.createImage("/gamePlayScreenImageChanged/Hints2.png");
	    hintsOneImage=Image.createImage("/gamePlayScreenImageChanged/Hints1.png");
	    informationTwoImage=Image.createImage("/gamePlayScreenImageChanged/Information2.png");
	    informationOneImage=Image.createImage("/gamePlayScreenImageChanged/Information1.png");
	    menuSImage=Image.createImage("/gamePlayScreenImageChanged/Menu_S.png");
	    menuUsImage=Image.createImage("/gamePlayScreenImageChanged/Menu_US.png");
	    nextSImage=Image.createImage("/gamePlayScreenImageChanged/Next_S.png");
	    nextUsImage=Image.createImage("/gamePlayScreenImageChanged/Next_US.png");
	    replaySImage=Image.createImage("/gamePlayScreenImageChanged/Replay_S.png");
	    replayUsImage=Image.createImage("/gamePlayScreenImageChanged/Replay_US.png");
	    timerPauseImage=Image.createImage("/gamePlayScreenImageChanged/Timer-pause.png");
	    timerPlayImage=Image.createImage("/gamePlayScreenImageChanged/Timer-Play.png");
	    infoBgImage=Image.createImage("/informationScreen/Info-BG.png");
	    infoUnlock2Image=Image.createImage("/informationScreen/Unlock2.png");
	    infoUnlock1Image=Image.createImage("/informationScreen/Unlock1.png");
	    hintsLeftImage=Image.createImage("/informationScreen/Hints-Left.png");
	    hintsUnlimitedImage=Image.createImage("/informationScreen/Hints-Unlimited.png");
	    topTimerImage=Image.createImage("/informationScreen/Top-Timer.png");
	    
            timeUnlimitedImage=Image.createImage("/informationScreen/Time-Unlimited.png");
            spriteSheetImage=Image.createImage("/sprite.png");
            // Printed only when every load above has succeeded.
            System.out.println("..............image successfully loaded...........");
        }
        catch (IOException e)
        {
            // The error is only printed. The object is still usable, but the failed field and all
            // fields after it are null, so readers must cope with null images.
            System.out.println("........error in image loading........... "+e);
        }
    }

    /**
     * Loads /DotsToDots/1.png to /DotsToDots/100.png into the slots that are empty; MenuCanvas
     * empties them while the menus are shown.
     */
    public final void loadDotsToDotsImages()
    {
        // Slots that already hold an image are skipped, so once all 100 are present, repeated
        // calls do no loading.
        loadEmptySlots(dotsToDotsImages, "/DotsToDots/");
    }

    /**
     * Loads the tutorial pages /Help/1.png to /Help/5.png into the slots that GameCanvas emptied.
     */
    public final void loadHelpImages()
    {
        loadEmptySlots(helpPageImages, "/Help/");
    }

    /**
     * Fills each null slot i with folder+(i+1)+".png", so folder must end with a slash. Slots that
     * already hold an image are left alone. One try covers the whole loop, so the first missing
     * file stops it. Slots loaded before that file keep their new images, while that slot and
     * later null ones stay null until the next call retries them.
     */
    private void loadEmptySlots(Image[] slots, String folder)
    {
        try
        {
            for(int index=0;index<slots.length;index++){
                if(slots[index]==null){
                    slots[index]=Image.createImage(folder+(index+1)+".png");
                }
            }
        }
        catch (IOException e)
        {
            System.out.println("........error in image loading........... "+e);
        }
    }
}
