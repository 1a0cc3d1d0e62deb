/*
 * Draws a full-screen exit confirmation dialog with the app title, a question and a row of two or
 * three buttons. It also lets the user pick a button by key or touch and acts on it in
 * handleButton. setButtonLabels must run before any paint, key or pointer event, because all of
 * them read buttonLabels. paint writes the button row geometry into buttonsX, buttonsY,
 * buttonWidth and buttonHeight, and the pointer handlers hit-test against those values, so a touch
 * is matched against the last painted layout.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class ExitConfirmCanvas extends Canvas {
    /* Controller and various form objects */
    private AppController controller;
    /**
     * Set once in the constructor to 160 or 110 from the screen height, and 0 before that; paint
     * centres a box of this height vertically.
     */
    private int dialogHeight = 0;
    private Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private String questionStart = "Do you really ";
    private String questionEnd = "want to exit?";
    /**
     * Static, so every instance shares one selection, and it survives between showings; keyPressed
     * keeps it within 0..buttonLabels.length-1, and only Cancel resets it to 0.
     */
    protected static int selectedButton = 0;
    /* Soft buttons */
    private String [] buttonLabels;
    private int buttonHeight;
    private int buttonWidth;
    /**
     * buttonsX and buttonsY double as a drawing cursor inside paint; their values after paint are
     * the left edge and top of the button row that the pointer handlers test against.
     */
    private int buttonsX;
    private int buttonsY;

    public ExitConfirmCanvas(AppController c) {
        controller = c;
        this.setFullScreenMode(true);
        // The height is read after switching to full screen, so it covers the whole display; for
        // example, a 400-pixel-high screen gets a 160-pixel dialog.
        try { /* dialog height depends on the screen height */
            if(this.getHeight() > 360) {
                dialogHeight = 160;
            } else {
                dialogHeight = 110;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        questionStart = "Do you really ";
        questionEnd = "want to exit?";
    }

    public final void setButtonLabels() {
        System.out.println("In set Command");
        // The label count set here must match what paint sees from hasExtraButton, so call this
        // again if that answer can change.
        if(DeviceSettings.hasExtraButton()) {
            buttonLabels = new String[3];
            buttonLabels[0] = "Ok";
            buttonLabels[1] = "Cancel";
            buttonLabels[2] = DeviceSettings.getExtraButtonLabel();
        } else {
            buttonLabels = new String[2];
            buttonLabels[0] = "Ok";
            buttonLabels[1] = "Cancel";
        }
    }



    /* Draws the exit confirmation dialog */

    public final void paint(final Graphics g) {
        // Clears the whole screen to black first, so nothing of the previous screen shows around
        // the dialog.
        g.setColor(0x00000000);
        g.fillRect(0,0,this.getWidth(), this.getHeight());

        // Screens narrower than 160 pixels get compact buttons sized to each label; wider ones get
        // equal-width buttons.
        if(this.getWidth() < 160) {

            // Top of the dialog box; with a height of 320 and dialogHeight 110 the box starts at
            // 105.
            buttonsY = (this.getHeight() / 2) - (dialogHeight / 2);
            g.setColor(0x747170);
            g.fillRoundRect(0, buttonsY, this.getWidth(), dialogHeight,
                    20, 20);
            g.setColor(0x00000000);
            g.setFont(boldFont);
            // From here buttonsY moves down past the title, its divider line and a half-line gap
            // to where the question starts.
            buttonsY = buttonsY + 2;
            g.drawString(AppController.appTitle, this.getWidth() / 2, buttonsY, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0x00FFFFFF);
            g.drawLine(0, buttonsY + boldFont.getHeight() + 1, this.getWidth(),
                    buttonsY + boldFont.getHeight() + 1);
            g.setColor(0x00000000);
            buttonsY = buttonsY + boldFont.getHeight() + 2;
            buttonsY += boldFont.getHeight() / 2;

            g.setFont(boldFont);

            g.drawString(questionStart, this.getWidth() / 2, buttonsY,
                    Graphics.TOP | Graphics.HCENTER);
            buttonsY += boldFont.getHeight();
            g.drawString(questionEnd, this.getWidth() / 2, buttonsY,
                    Graphics.TOP | Graphics.HCENTER);
            buttonsY += font.getHeight() / 2;
            g.setColor(0x00FFFFFF);
            g.drawLine(0, buttonsY + font.getHeight() + 1, this.getWidth(),
                    buttonsY + font.getHeight() + 1);

            // The button row sits two small-font lines above the dialog bottom: with height 320,
            // dialogHeight 110 and a 14-pixel font it is at 160 + 55 - 28 = 187.
            buttonsY = (this.getHeight() / 2) + (dialogHeight / 2) -
                    (font.getHeight() << 1);
            // Buttons are filled from buttonsY - 2 with a height of font height + 4, which leaves
            // 2 pixels above and below the text.
            buttonHeight = font.getHeight() + 4;
            int labelWidths[];

            // labelWidths is sized from hasExtraButton while the loop runs over buttonLabels.length.
            // Both must agree with what setButtonLabels saw.
            if(DeviceSettings.hasExtraButton()) {
                labelWidths = new int[3];
                labelWidths[0] = boldFont.stringWidth(buttonLabels[0]) + 6;
                labelWidths[1] = boldFont.stringWidth(buttonLabels[1]) + 6;
                labelWidths[2] = boldFont.stringWidth(buttonLabels[2]) + 6;
                // Three buttons start 2 pixels from the edge to fit; two start a tenth of the
                // width in, e.g. 12 on a 128-pixel screen.
                buttonsX = 2;
            } else {
                labelWidths = new int[2];
                labelWidths[0] = boldFont.stringWidth(buttonLabels[0]) + 6;
                labelWidths[1] = boldFont.stringWidth(buttonLabels[1]) + 6;
                buttonsX = this.getWidth() / 10;
            }

            for(int index = 0; index < buttonLabels.length; index++) {
                if(selectedButton == index) {
                    g.setFont(font);
                    // The selected button is filled white with black text; the others are dark
                    // grey with white text.
                    g.setColor(0x00FFFFFF);
                    buttonWidth = font.stringWidth(buttonLabels[index]) + 6;

                    int offset = 0;

                    // Each button starts after the widths of the buttons before it, plus 2 pixels
                    // per index. With labelWidths {30, 50} the second button starts at
                    // buttonsX + 32.
                    for(int i = 0; i < (index); i++) {
                        offset += labelWidths[i];
                    }

                    g.fillRoundRect(buttonsX + offset + (index << 1), buttonsY - 2,
                            buttonWidth, buttonHeight, 5, 5);
                    g.setColor(0x00000000);

                    // Centres the label in its button: a 40-pixel button with a 28-pixel label
                    // gives textX = 20 - 14 = 6.
                    int textX = (buttonWidth / 2) -
                            (font.stringWidth(buttonLabels[index]) / 2);
                    g.drawString(buttonLabels[index],
                            (textX + buttonsX) + offset + (index << 1), buttonsY,
                            Graphics.TOP | Graphics.LEFT);
                } else {
                    g.setFont(font);
                    g.setColor(0x00333333);
                    buttonWidth = boldFont.stringWidth(buttonLabels[index]) +
                            6;

                    int offset = 0;

                    for(int i = 0; i < (index); i++) {
                        offset += labelWidths[i];
                    }

                    g.fillRoundRect(buttonsX + offset + (index << 1), buttonsY - 2,
                            buttonWidth, buttonHeight, 5, 5);
                    g.setColor(0x00FFFFFF);

                    int textX = (buttonWidth / 2) -
                            (font.stringWidth(buttonLabels[index]) / 2);
                    g.drawString(buttonLabels[index],
                            (textX + buttonsX) + offset + (index << 1), buttonsY,
                            Graphics.TOP | Graphics.LEFT);
                }
            }
        } else {

            // Same box placement as the narrow layout, but the title uses the medium titleFont, so
            // the line under it sits lower.
            buttonsY = (this.getHeight() / 2) - (dialogHeight / 2);
            g.setColor(0x747170);
            g.fillRoundRect(0, buttonsY, this.getWidth(), dialogHeight,
                    20, 20);
            g.setColor(0x00000000);
            g.setFont(titleFont);
            buttonsY = buttonsY + 2;
            g.drawString(AppController.appTitle, this.getWidth() / 2, buttonsY, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0x00FFFFFF);

            g.drawLine(0, buttonsY + titleFont.getHeight() + 1, this.getWidth(),
                    buttonsY + titleFont.getHeight() + 1);
            g.setColor(0x00000000);
            buttonsY = buttonsY + titleFont.getHeight() + 2;
            buttonsY += boldFont.getHeight() / 2;
            g.setFont(boldFont);

            /* wide screens show the question on one line */
            if(this.getWidth() > 220) {
                g.drawString(questionStart + questionEnd, this.getWidth() / 2,
                        buttonsY, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawString(questionStart, this.getWidth() / 2, buttonsY,
                        Graphics.TOP | Graphics.HCENTER);
                buttonsY += boldFont.getHeight();
                g.drawString(questionEnd, this.getWidth() / 2, buttonsY,
                        Graphics.TOP | Graphics.HCENTER);
            }

            buttonsY += font.getHeight() / 2;
            g.setColor(0x00FFFFFF);
            g.drawLine(0, buttonsY + font.getHeight() + 1, this.getWidth(),
                    buttonsY + font.getHeight() + 1);
            // In this layout the row sits one and a half font heights above the dialog bottom
            // rather than two.
            buttonsY = (this.getHeight() / 2) + (dialogHeight / 2) -
                    (font.getHeight() + (font.getHeight() / 2));
            buttonHeight = font.getHeight() + 4;

            // Both branches size buttons from the last label plus 4; only the left margin differs,
            // e.g. 200 / 22 = 9 and 240 / 15 = 16.
            if(this.getWidth() < 220) {
                buttonWidth = font.stringWidth(buttonLabels[buttonLabels.length - 1]) +
                        4;
                buttonsX = (this.getWidth() / 22);
            } else {
                buttonWidth = font.stringWidth(buttonLabels[buttonLabels.length -
                        1]) + 4;
                buttonsX = (this.getWidth() / 15);
            }

            // Without the extra button, the row moves right by half the small-font width of the
            // string "Free Apps".
            if(!DeviceSettings.hasExtraButton()) {
                buttonsX += font.stringWidth("Free Apps") / 2;
            }

            // Every button shares one width of at least a quarter of the screen: on a 240-pixel
            // screen a 30-pixel label still gets 60, so button i starts at buttonsX + i *
            // (buttonWidth + 2).
            if(buttonWidth < (this.getWidth() / 4)) {
                buttonWidth = this.getWidth() / 4;
            }

            for(int index = 0; index < buttonLabels.length; index++) {
                if(selectedButton == index) {
                    g.setFont(boldFont);
                    g.setColor(0x00FFFFFF);
                    // With buttonsX 16 and buttonWidth 60, button 1 is filled from x = 16 + 60 + 2
                    // = 78.
                    g.fillRoundRect(buttonsX + (buttonWidth * index) +
                            (index << 1),
                            buttonsY - 2, buttonWidth, buttonHeight, 5, 5);
                    g.setColor(0x00000000);

                    int textX = (buttonWidth / 2) -
                            (boldFont.stringWidth(buttonLabels[index]) / 2);
                    g.drawString(buttonLabels[index],
                            (textX + buttonsX) + (buttonWidth * index) +
                            (index << 1), buttonsY,
                            Graphics.TOP | Graphics.LEFT);
                } else {
                    g.setFont(font);
                    g.setColor(0x00333333);
                    g.fillRoundRect(buttonsX + (buttonWidth * index) +
                            (index << 1),
                            buttonsY - 2, buttonWidth, buttonHeight, 5, 5);
                    g.setColor(0x00FFFFFF);

                    int textX = (buttonWidth / 2) -
                            (font.stringWidth(buttonLabels[index]) / 2);
                    g.drawString(buttonLabels[index],
                            (textX + buttonsX) + (buttonWidth * index) +
                            (index << 1), buttonsY,
                            Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /* pressing on button  */
    private void handleButton(final int index) {
        // Ok closes the connection first; whether the app then leaves depends on the connection
        // state read afterwards.
        if(index == 0) {
            try {
                NetworkService.closeConnection();

                // In states 0 and 2, exitApp runs only when runsInBackground is false, and
                // otherwise nothing more happens here; any other state exits at once.
                if((NetworkService.connectionState == 0) ||
                        (NetworkService.connectionState == 2)) {
                    if(!DeviceSettings.runsInBackground()) {
                        exitApp();
                    }
                } else {
                    exitApp();
                }
            } catch(Exception e) {
                e.printStackTrace();
                // If closing or the checks throw, the app still leaves through exitApp.
                exitApp();
            }
        } else if(index == 1) {
            try {
            	// Resets the selection before resuming, so the next time the dialog shows it opens
            	// on Ok.
            	selectedButton = 0;
                controller.resume();
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if(index == 2) {
            try {
                // Index 2 is reached only when setButtonLabels created three labels.
                DeviceSettings.handleExtraButton();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* Shows the exit page when available, otherwise exits the app */
    private void exitApp() {
        // The exit page is shown only when all three conditions hold; otherwise the application
        // exits directly.
        if(DeviceSettings.hasExitPage() && DeviceSettings.isExitPageReady() && DeviceSettings.isExitPageEnabled()) {
            DeviceSettings.showExitPage(null,true);
        } else {
            AppController.exitApplication();
        }
    }

    /* Selects and activates the touched button */
    protected final void pointerReleased(final int x, final int y) {
        // Hit testing uses the equal-width layout of the wide branch. Activation happens only on
        // screens of 160 pixels or wider, which paint with that layout; pointerPressed only selects.
        if(this.getWidth() >= 160) {
            // The equal-width buttons do not overlap, so at most one rectangle contains the point
            // and at most one button is handled.
            for(int index = 0; index < buttonLabels.length; index++) {
                if(x >= (buttonsX + (buttonWidth * index) + (index << 1)) &&
                        (x < ((buttonsX + (buttonWidth * index) +
                                (index << 1)) + buttonWidth)) &&
                        (y >= buttonsY) && (y < (buttonsY + buttonHeight))) {
                    selectedButton = index;
                    handleButton(index);
                }
            }
        }
        // Repaints even when the touch hit no button or the screen is narrow.
        this.repaint();
    }

    protected final void pointerPressed(final int x, final int y) {
        // Each button starts 2 pixels after the one before it. Below 160 pixels it is as wide as
        // its own label, as paint lays it out, else buttonWidth.
        int left = buttonsX;
        for(int index = 0; index < buttonLabels.length; index++) {
            int width = (this.getWidth() < 160) ? boldFont.stringWidth(buttonLabels[index]) + 6 : buttonWidth;
            if(x >= left && (x < left + width) && (y >= buttonsY) &&
                    (y < (buttonsY + buttonHeight))) {
                selectedButton = index;
            }
            // Moves past this button and its 2-pixel gap to the next button's left edge.
            left += width + 2;
        }
        this.repaint();
    }

    /* Hooks for keyPressed */

    protected final void keyPressed(final int keyCode) {
        // Codes not matched below change nothing but still cause the repaint at the end.
        switch(keyCode) {
        case Canvas.KEY_NUM4:
        case -3:
            // Moving back from 0 wraps to the last button, e.g. to 2 when there are three.
            selectedButton--;

            if(selectedButton < 0) {
                selectedButton = buttonLabels.length - 1;
            }

            break;

        case Canvas.KEY_NUM6:
        case -4:
            // Moving forward from the last button wraps to 0.
            selectedButton++;

            if(selectedButton > (buttonLabels.length - 1)) {
                selectedButton = 0;
            }

            break;

        // KEY_NUM2 and -1 move back exactly as KEY_NUM4 does, and KEY_NUM8 and -2 move forward as
        // KEY_NUM6 does.
        case Canvas.KEY_NUM2:
        case -1:
            selectedButton--;

            if(selectedButton < 0) {
                selectedButton = buttonLabels.length - 1;
            }

            break;

        case Canvas.KEY_NUM8:
        case -2:
            selectedButton++;

            if(selectedButton > (buttonLabels.length - 1)) {
                selectedButton = 0;
            }

            break;

        // KEY_NUM5, -5 and -6 all activate the selected button.
        case Canvas.KEY_NUM5:
        case -5:
        case -6:
            handleButton(selectedButton);

            break;
        }

        this.repaint();
    }
}
