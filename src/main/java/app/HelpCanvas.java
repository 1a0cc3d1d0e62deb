/*
 * Shows the help text for the current mode as a scrolling list with an OK and a Back button, and
 * switches to another screen when one of them is released. buildHelpLines wraps the text for
 * midlet.currentMode and resetScroll sizes the window of lines. paint then draws that window from
 * scrollOffset, plus a scroll bar when some lines are hidden. A touch passes through
 * pointerPressed, which arms a button or a DeviceSettings band, then pointerDragged, which scrolls
 * or cancels an armed button, then pointerReleased, which acts only on a button that is still
 * armed. showNotify and hideNotify start and stop menuCanvas's timer.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.DeviceSettings;

/**
 * Scrollable help page for the current mode. OK returns to menuCanvas and back opens the level strip
 * on playScreen.
 */
public final class HelpCanvas extends Canvas {

    /**
     * Built fresh by each buildHelpLines call; helpLines is read out of it through getLines.
     */
    private TextBlock helpText;
    /**
     * Only feeds the initial value of textY; resetScroll and paint both set textY to 100 before
     * using it.
     */
    private int topMargin = 30;
    /**
     * paint sets this to 40 before drawing any text, so this initial value is never drawn with.
     */
    private int textX = 3;
    private int textY = topMargin + 10;
    /**
     * Index of the last line in the visible window. resetScroll sets it to visibleLines - 1 with
     * scrollOffset 0, and pointerDragged moves both together, so it stays equal to scrollOffset +
     * visibleLines - 1.
     */
    private int selectedLine;
    private Vector helpLines;
    private int lineCount;
    /**
     * How many lines fit between y = 100 and 100 pixels above the bottom, at font height plus 2
     * per line.
     */
    private int visibleLines;
    /**
     * Lines that do not fit; zero or below means no scroll bar and no scrolling.
     */
    private int overflowLines;
    /**
     * Index in helpLines of the first drawn line; the drag logic keeps it between 0 and
     * overflowLines.
     */
    private int scrollOffset;
    private StartMidlet midlet;
    private int buttonY;
    private int backX;
    private int okX;
    /**
     * Set when a touch starts inside the OK image's box. It is cleared by dragging out of that
     * box, by release, or by showNotify, and release acts only while it is still set.
     */
    private boolean pressingOk = false;
    private boolean pressingBack = false;
    public static Font font;
    private boolean dragging = false;
    /**
     * Y of the last pointerPressed. Drag events never update it, so every drag event is compared
     * against the press point.
     */
    private int pointerY;
    /**
     * Set when a drag leaves an armed button. It blocks scrolling for the rest of that touch and
     * is cleared on release.
     */
    private boolean dragLocked = false;

    public HelpCanvas(StartMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        // font is static and is shared through levelStrip, so levelStrip and menuCanvas
        // must already exist when this runs.
        font = midlet.levelStrip.normalFont;
        // font has to be set before this call, because the wrapping uses it and resetScroll uses
        // its height.
        buildHelpLines();
        // Both buttons share buttonY, just below the top bar. Back is centred half its width from
        // the left edge; OK sits at three quarters of the screen width.
        buttonY = midlet.menuCanvas.topInset + (midlet.resources.resetBackUsImage.getHeight() / 2);
        backX = midlet.resources.resetBackUsImage.getWidth() / 2;
        okX = 3 * midlet.menuCanvas.screenWidth / 4;
    }

    /**
     * Wraps the mode's text to screenWidth - 80 pixels. With the 40-pixel left edge that paint
     * uses, this leaves 40 pixels on each side. The scroll state is then reloaded through
     * resetScroll.
     */
    public final void buildHelpLines() {
        helpText = new TextBlock();

        // Modes 0 to 5 each have their own text, and any other currentMode leaves helpText empty.
        // This must be called again after currentMode changes.
        if (midlet.currentMode == 0) {
            helpText.wrap("1. This is the beginner mode that will literally help you warm up to the game and understand it. \n"
                    + " 2. There will be a shape on the screen and you will have to draw it in one single stroke. \n"
                    + " 3. You cannot retrace any line or lift your finger from the shape before completing it or you will fail the level. \n"
                    + " 4. You will get a total of 10 hints to use in the game. You will get unlimited hints if you have purchased the full game. \n"
                    + " 5. You can turn the sound ON or OFF from the 'Options' icon in the main menu. \n"
                    + " 6. You can also turn the vibration ON or OFF from the same 'Options' menu. \n ", midlet.menuCanvas.screenWidth - 80, font);
        } else if (midlet.currentMode == 1) {
            helpText.wrap("1. There will be no predefined lines drawn on the screen in this mode. \n"
                    + " 2. A shape will be shown on the top of the screen. \n"
                    + " 3. You will have to join one dot to another to make the shape. \n"
                    + " 4. You cannot retrace any line or lift your finger from the shape before completing it or you will fail the level. \n"
                    + " 5. You will get a total of 10 hints to use in the game. You will get unlimited hints if you have purchased the full game. \n"
                    + " 6. You can turn the sound ON or OFF from the 'Options' icon in the main menu. \n"
                    + " 7. You can also turn the vibration ON or OFF from the same 'Options' menu. \n ", midlet.menuCanvas.screenWidth - 80, font);
        } else if (midlet.currentMode == 2) {
            helpText.wrap("1. You will be given a shape with one line highlighted. \n"
                    + " 2. You must trace your finger over the shape without lifting your finger or retracing any line except the highlighted ones. \n"
                    + " 3. You must retrace over the highlighted lines twice to complete the level. \n"
                    + " 4. You must not lift your finger from the shape before completing it or you will fail the level. \n"
                    + " 5. You will get a total of 10 hints to use in the game. You will get unlimited hints if you have purchased the full game. \n"
                    + " 6. You can turn the sound ON or OFF from the 'Options' icon in the main menu. \n"
                    + " 7. You can also turn the vibration ON or OFF from the same 'Options' menu. \n ", midlet.menuCanvas.screenWidth - 80, font);
        } else if (midlet.currentMode == 3) {
            helpText.wrap("1. Dot to Dot with a time limit! You will have to complete each level in this mode in a specified time limit. \n"
                    + " 2. There will be no predefined lines drawn on the screen in this mode. \n"
                    + " 3. A shape will be shown on the top of the screen. \n"
                    + " 4. You will have to join one dot to another to make the shape. \n"
                    + " 5. You cannot retrace any line or lift your finger from the shape before completing it or you will fail the level. \n"
                    + " 6. You will get a total of 10 hints to use in the game. You will get unlimited hints if you have purchased the full game. \n"
                    + " 7. You can turn the sound ON or OFF from the 'Options' icon in the main menu. \n"
                    + " 8. You can also turn the vibration ON or OFF from the same 'Options' menu. \n ", midlet.menuCanvas.screenWidth - 80, font);
        } else if (midlet.currentMode == 4) {
            helpText.wrap("1. Double Trouble with a time limit! You must race against the clock to complete each of the levels. \n"
                    + " 2. You will be given a shape with one or more lines highlighted. \n"
                    + " 3. You must trace your finger over the shape without lifting your finger or retracing any line except the highlighted ones. \n"
                    + " 4. You must retrace over the highlighted lines twice to complete the level. \n"
                    + " 5. You must not lift your finger from the shape before completing it or you will fail the level. \n"
                    + " 6. You will get a total of 10 hints to use in the game. You will get unlimited hints if you have purchased the full game. \n"
                    + " 7. You can turn the sound ON or OFF from the 'Options' icon in the main menu. \n"
                    + " 8. You can also turn the vibration ON or OFF from the same 'Options' menu. \n ", midlet.menuCanvas.screenWidth - 80, font);
        } else if (midlet.currentMode == 5) {
            helpText.wrap("1. This mode will help you get used to playing timed levels. Its the warm up level with a timer! \n"
                    + " 2. Simple shapes are shown on the screen you have to complete them by tracing your finger from one dot to the other.  \n"
                    + " 3. You must not pick up your finger even once or retrace any line, or your game will be over. \n"
                    + " 4. You will get a total of 10 hints to use in the game. You will get unlimited hints if you have purchased the full game. \n"
                    + " 5. You can turn the sound ON or OFF from the 'Options' icon in the main menu. \n"
                    + " 6. You can also turn the vibration ON or OFF from the same 'Options' menu. \n ", midlet.menuCanvas.screenWidth - 80, font);
        }
        this.helpLines = helpText.getLines();
        resetScroll();
    }

    /**
     * Example: a 400-pixel-high screen and a 16-pixel font give (400 - 200) / 18 = 11 visible
     * lines. With 15 wrapped lines, overflowLines is then 4 and selectedLine is 10.
     */
    private void resetScroll() {
        lineCount = helpLines.size();
        textY = 100;
        // textY << 1 doubles the top offset, so the same 100 pixels are left free below the list
        // as above it.
        visibleLines = (midlet.menuCanvas.screenHeight - (textY << 1)) / (font.getHeight() + 2);
        selectedLine = visibleLines - 1;
        overflowLines = lineCount - visibleLines;
        scrollOffset = 0;
    }

    /**
     * Draws the two centred backgrounds, the buttons in their pressed or resting position, the
     * scroll bar, the visible lines, and last the DeviceSettings bands on top.
     */
    public final void paint(Graphics graphics) {
        graphics.drawImage(midlet.resources.levelBgImage, midlet.menuCanvas.screenWidth / 2, midlet.menuCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawImage(midlet.resources.blankPaperImage, midlet.menuCanvas.screenWidth / 2, midlet.menuCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);


        // A pressed OK shifts only okOneImage left by a tenth of its width; okTwoImage stays where
        // it is.
        if (pressingOk) {
            graphics.drawImage(midlet.resources.okOneImage, okX - (midlet.resources.okOneImage.getWidth() / 10), buttonY, Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(midlet.resources.okTwoImage, okX, buttonY, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            graphics.drawImage(midlet.resources.okOneImage, okX, buttonY, Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(midlet.resources.okTwoImage, okX, buttonY, Graphics.HCENTER | Graphics.VCENTER);
        }
        // A pressed Back moves right by a tenth of resetBackUsImage's width; that image's size
        // also sets backX and the hit box.
        if (pressingBack) {
            graphics.drawImage(midlet.resources.resetBackSImage, backX + (midlet.resources.resetBackUsImage.getWidth() / 10), buttonY, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            graphics.drawImage(midlet.resources.resetBackSImage, backX, buttonY, Graphics.HCENTER | Graphics.VCENTER);
        }

        graphics.setFont(font);

        textX = 40;
        textY = 100;


        // min keeps the loop inside helpLines when fewer lines exist than fit. Indexes run from
        // scrollOffset to scrollOffset + maxItems - 1, which is at most lineCount - 1 because
        // scrollOffset never passes overflowLines.
        final int maxItems = Math.min(visibleLines, lineCount);
        int lineIndex = scrollOffset;
        // scroll bar: track plus a thumb sized by the number of hidden lines
        if (overflowLines > 0) {
            final int trackHeight = visibleLines * (font.getHeight() + 2);
            // The track is split into overflowLines + 1 thumb positions. The remainder is
            // added so the thumb at the last position ends on the track end. Example: track 198
            // and overflow 4 give 39-pixel steps and a 42-pixel thumb; the last thumb's top is at
            // 256 and its end at 298.
            final int thumbHeight = trackHeight / (overflowLines + 1);
            final int remainder = trackHeight % (overflowLines + 1);
            graphics.setColor(0xd8ddf9);
            graphics.fillRect(midlet.menuCanvas.screenWidth - 4 - 3, textY, 4, trackHeight);
            graphics.setColor(210, 210, 210);
            graphics.drawRect(midlet.menuCanvas.screenWidth - 4 - 3, textY, 4, trackHeight);
            graphics.setColor(0);
            graphics.fillRect(midlet.menuCanvas.screenWidth - 4 - 3, textY + lineIndex * thumbHeight, 4, thumbHeight + remainder);
        }

        graphics.setColor(0);
        for (int i = 0; i < maxItems; i++) {
            graphics.drawString((String) helpLines.elementAt(lineIndex), textX, textY, Graphics.TOP | Graphics.LEFT);
            // Each line takes the font height plus 2 pixels, the same step that resetScroll
            // divides by.
            textY += font.getHeight() + 2;
            ++lineIndex;
        }
        if (DeviceSettings.isEnabled()) {
            // The bottom band sits right under the panel and is bottomInset tall, matching the
            // hit test in pointerPressed.
            DeviceSettings.setLayout(midlet.menuCanvas.screenWidth, midlet.menuCanvas.screenHeight, 0, midlet.menuCanvas.screenHeight / 2 + midlet.resources.blankPaperImage.getHeight() / 2 + midlet.menuCanvas.bottomInset);
                    DeviceSettings.setTopArea(DeviceSettings.getTopPosition(), midlet.menuCanvas.topInset);
                    DeviceSettings.setBottomArea(DeviceSettings.getBottomPosition(), midlet.menuCanvas.bottomInset);
                    DeviceSettings.paintTop(graphics);
            DeviceSettings.paintBottom(graphics);
        }
    }

    /**
     * Cancels an armed button once the pointer leaves its image's box. Otherwise it scrolls by one
     * line for each drag event inside the text band, then repaints even when nothing changed.
     */
    public final void pointerDragged(int x, int y) {
        if (pressingOk) {
            if (x < okX - (midlet.resources.okOneImage.getWidth() / 2) || x > okX + (midlet.resources.okOneImage.getWidth() / 2) || y < buttonY - (midlet.resources.okOneImage.getHeight() / 2) || y > buttonY + (midlet.resources.okOneImage.getHeight() / 2)) {
                pressingOk = false;
                dragLocked = true;
            }
        }
        if (pressingBack) {
            if (x < backX - (midlet.resources.resetBackUsImage.getWidth() / 2) || x > backX + (midlet.resources.resetBackUsImage.getWidth() / 2) || y < buttonY - (midlet.resources.resetBackUsImage.getHeight() / 2) || y > buttonY + (midlet.resources.resetBackUsImage.getHeight() / 2)) {
                pressingBack = false;
                dragLocked = true;
            }
        }
        if (!dragLocked && !DeviceSettings.isTopPressed() && !DeviceSettings.isBottomPressed()) {
            // The band runs from 12% of the screen height plus 5 plus half the OK image's height,
            // down to the bottom edge of the blank paper image; drags outside it do nothing.
            if (y > 12 * midlet.menuCanvas.screenHeight / 100 + 5 + midlet.resources.okOneImage.getHeight() / 2 && y < midlet.menuCanvas.screenHeight / 2 + midlet.resources.blankPaperImage.getHeight() / 2) {
                // A finger above the press point moves the window one line further down the text,
                // stopping once the last line is shown.
                if (pointerY > y) {
                    if (lineCount > visibleLines) {
                        if (selectedLine == lineCount - 1) {
                            selectedLine = lineCount - 1;
                        } else {
                            ++selectedLine;
                            // selectedLine was the last visible index, so after the increment this
                            // test always holds and scrollOffset follows it.
                            if (selectedLine >= scrollOffset + visibleLines) {
                                scrollOffset++;
                            }
                        }
                    }
                } else if (pointerY < y) {
                    if (lineCount > visibleLines) {
                        if (selectedLine == visibleLines - 1) {
                            selectedLine = visibleLines - 1;
                        } else {
                            --selectedLine;
                            // After the decrement, selectedLine is two below scrollOffset +
                            // visibleLines, so this test always holds and the window moves up with
                            // it.
                            if (selectedLine < scrollOffset + visibleLines) {
                                scrollOffset--;
                            }
                        }
                    }
                }
            }
        }


        repaint();
    }

    /**
     * A button acts only when the release lands inside the same box that armed it and the press is
     * still armed, so dragging off and back does not fire it. Either action resets scrolling to
     * the top and clears screenButtons before switching screens.
     */
    public final void pointerReleased(int x, int y) {
        dragLocked = false;
        if (x > okX - (midlet.resources.okOneImage.getWidth() / 2) && x < okX + (midlet.resources.okOneImage.getWidth() / 2)
                && y > buttonY - (midlet.resources.okOneImage.getHeight() / 2) && y < buttonY + (midlet.resources.okOneImage.getHeight() / 2)
                && pressingOk) {
            if (midlet.menuCanvas.soundOn) {
                SoundPlayer.play(0);
            }
            midlet.menuCanvas.vibrate();
            pressingOk = false;
            resetScroll();
            // OK returns to the first of menuCanvas's screens.
            midlet.menuCanvas.currentScreen = midlet.menuCanvas.screenNames[0];
            midlet.screenButtons.clear();

            midlet.menuCanvas.reloadScreen();
            midlet.display.setCurrent(midlet.menuCanvas);

        } else if (x > backX - (midlet.resources.resetBackUsImage.getWidth() / 2) && x < backX + (midlet.resources.resetBackUsImage.getWidth() / 2)
                && y > buttonY - (midlet.resources.resetBackUsImage.getHeight() / 2) && y < buttonY + (midlet.resources.resetBackUsImage.getHeight() / 2)
                && pressingBack) {
            if (midlet.menuCanvas.soundOn) {
                SoundPlayer.play(0);
            }
            midlet.menuCanvas.vibrate();

            pressingBack = false;
            resetScroll();
            midlet.screenButtons.clear();


            // Back opens the level strip for the current mode, sized by levelSizes[currentMode].
            midlet.playScreen.currentScreen = midlet.playScreen.screenNames[2];

            // levelStrip is set up again for the current mode before playScreen.updateLayout runs
            // and before playScreen is shown.
            midlet.levelStrip.init(midlet.resources.levelSelectBgImage, midlet.resources.lockImage,
                    midlet.menuCanvas.screenWidth, midlet.menuCanvas.screenHeight, midlet.levelStripTop, midlet.levelStripBottom, midlet.levelSizes[midlet.currentMode]);
            midlet.playScreen.updateLayout();
            midlet.display.setCurrent(midlet.playScreen);

        }
        // Band clicks are dispatched after the button checks, and then both band flags are cleared
        // so the next touch starts fresh.
        if (DeviceSettings.isEnabled()) {
            if (DeviceSettings.isTopPressed()) {
                DeviceSettings.handleTopClick();
            } else if (DeviceSettings.isBottomPressed()) {
                DeviceSettings.handleBottomClick();
            }
            DeviceSettings.setTopPressed(false);
            DeviceSettings.setBottomPressed(false);
        }
        repaint();
    }

    /**
     * Records the press y for drag direction. It then arms either a DeviceSettings band or, when
     * no band is pressed, the button under the pointer.
     */
    public final void pointerPressed(int x, int y) {
        pointerY = y;
        // The bands are tested only while OK is not armed.
        if (DeviceSettings.isEnabled() && !pressingOk) {
            if (x > 0 && x < midlet.menuCanvas.screenWidth && y > 0 && y < midlet.menuCanvas.topInset) { /*top*/
                DeviceSettings.setTopPressed(true);
                DeviceSettings.setBottomPressed(false);
            } else if (x > 0 && x < midlet.menuCanvas.screenWidth && y > midlet.menuCanvas.screenHeight / 2 + midlet.resources.blankPaperImage.getHeight() / 2 && y < midlet.menuCanvas.screenHeight / 2 + midlet.resources.blankPaperImage.getHeight() / 2 + midlet.menuCanvas.bottomInset) {
                DeviceSettings.setTopPressed(false);
                DeviceSettings.setBottomPressed(true);
            }
        }
        // When a band is pressed, both button flags stay as they were. Otherwise each button is
        // armed only if x and y fall strictly inside its image box, centred on okX or backX and on
        // buttonY.
        if (!DeviceSettings.isTopPressed() && !DeviceSettings.isBottomPressed()) {
            if (x > okX - (midlet.resources.okOneImage.getWidth() / 2) && x < okX + (midlet.resources.okOneImage.getWidth() / 2)) {
                if (y > buttonY - (midlet.resources.okOneImage.getHeight() / 2) && y < buttonY + (midlet.resources.okOneImage.getHeight() / 2)) {
                    pressingOk = true;
                } else {
                    pressingOk = false;
                }
            } else {
                pressingOk = false;
            }

            if (x > backX - (midlet.resources.resetBackUsImage.getWidth() / 2) && x < backX + (midlet.resources.resetBackUsImage.getWidth() / 2)) {
                if (y > buttonY - (midlet.resources.resetBackUsImage.getHeight() / 2) && y < buttonY + (midlet.resources.resetBackUsImage.getHeight() / 2)) {
                    pressingBack = true;
                } else {
                    pressingBack = false;
                }
            } else {
                pressingBack = false;
            }

        }
        repaint();
    }

    protected final void showNotify() {
        midlet.menuCanvas.startTimer();
        // Clears stale OK and band presses from before the canvas was hidden. menuCanvas updates
        // run only while this canvas is shown.
        pressingOk = false;
        DeviceSettings.setTopPressed(false);
        DeviceSettings.setBottomPressed(false);


    }

    protected final void hideNotify() {
        midlet.menuCanvas.stopTimer();
    }
}
