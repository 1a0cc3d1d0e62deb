package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas showing three centred text lines and a two-label soft key bar. Labels and key
 * actions follow the AppController mode flags.
 */
final class SoftKeyCanvas extends Canvas {

    private AppController controller;

    public static int screenWidth;

    public static int screenHeight;

    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /** Line drawn above the middle of the screen */
    private String topLine = "";
    
    /** Line drawn below the middle of the screen */
    private String bottomLine = "";
    
    /** Line drawn in the middle of the screen */
    private String middleLine = "";

    /**
     * Creates a new SoftKeyCanvas object.
     *
     * @param c the application controller
     */
    protected SoftKeyCanvas(AppController c) {
        controller = c;
        
        setFullScreenMode(true);
        
        // Read after switching to full screen, so the size describes the full-screen canvas. Each
        // new instance overwrites these statics.
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    /**
     * Draws the three message lines and the soft key bar.
     *
     * @param g the graphics context
     */
    protected final void paint(Graphics g) {
        g.setFont(font);
        g.setColor(0x00000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x00FFFFFF);
        // The lines sit one font height apart around the middle, each anchored at its top. Height
        // 320 and a 16-pixel font start them at y 144, 160 and 176.
        g.drawString(topLine, (getWidth() / 2),
        		    (getHeight() / 2) - font.getHeight(), Graphics.TOP | Graphics.HCENTER);
        
        g.drawString(middleLine, (getWidth() / 2),
                		(getHeight() / 2), Graphics.TOP | Graphics.HCENTER);
        
        g.drawString(bottomLine, (getWidth() / 2),
        		    (getHeight() / 2) + font.getHeight(), Graphics.TOP | Graphics.HCENTER);

        // Back mode is tested first, in the same order keyPressed uses, so the labels match what
        // the keys do. With neither download nor details mode set, no bar is drawn.
        if (AppController.backMode) {
            if (AppController.downloadMode) {
                drawSoftKeys(g, "Download", "Back");
            } else if (AppController.detailsMode) {
                drawSoftKeys(g, " More Details", "Back");
            }
        } else {
            if (AppController.downloadMode) {
                // Keep in step with the -7 branch of keyPressed, which exits under the same
                // condition.
                if (AppController.exitOnSkip && (NetworkService.connectionMode != 2)) {
                    drawSoftKeys(g, "Download", "Exit");
                } else {
                    drawSoftKeys(g, "Download", "Continue");
                }
            } else if (AppController.detailsMode) {
                if (AppController.continueAllowed) {
                    drawSoftKeys(g, " More Details", "Continue");
                } else {
                    drawSoftKeys(g, " More Details", "Exit");
                }
            }
        }
    }

    /**
     * Sets the three message lines.
     *
     * @param top the top line
     * @param middle the middle line
     * @param bottom the bottom line
     */
    protected final void setLabels(String top, String middle, String bottom) {
        // No repaint is requested here.
        topLine = top;
        bottomLine = bottom;
        middleLine = middle;
    }

    /**
     * Draws the soft key bar at the bottom of the screen.
     *
     * @param left the left soft key label
     * @param right the right soft key label
     */
    private void drawSoftKeys(Graphics g, String left, String right) {
        // With both labels empty, not even the bar background is drawn.
        if ((left.length() > 0) || (right.length() > 0)) {
            g.setColor(0x00FFFFFF);
            g.fillRect(0, getHeight() - font.getHeight(), getWidth(), font.getHeight());
            g.setColor(0x00000000);
            g.setFont(font);

            // Wide screens centre each label in its half. Width 400 and a 60-pixel label put the
            // left label at x 70 and the right one at x 270. Only the left position is clamped to
            // zero.
            if (getWidth() > 320) {
                int x = ((getWidth() / 4) - (font.stringWidth(left) / 2));

                if (x < 0) {
                    x = 0;
                }

                if (left.length() > 0) {
                    g.drawString(left, x, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                }

                x = (((getWidth() / 2) + (getWidth() / 4)) -
                    (font.stringWidth(right) / 2));

                if (right.length() > 0) {
                    g.drawString(right, x, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                }
            } else {
                if (left.length() > 0) {
                    g.drawString(left, 2, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                }

                if (right.length() > 0) {
                    g.drawString(right, getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
                }
            }

            g.setFont(font);
        }
    }

    /**
     * Maps touches on the soft key bar to the soft key codes.
     *
     * @param x the touch x position
     * @param y the touch y position
     */
    protected final void pointerReleased(int x, int y) {
        // The touch zone is two font heights tall, twice the drawn bar, and is split at the
        // middle. A touch at x 0 or exactly at width/2 hits neither key.
        if (((x > 0) && (x < (getWidth() / 2))) &&
                ((y > (getHeight() - (font.getHeight() << 1))) && (y < getHeight()))) {
            keyPressed(-6);
        } else if (((x > (getWidth() / 2)) && (x < getWidth())) &&
                ((y > (getHeight() - (font.getHeight() << 1))) && (y < getHeight()))) {
            keyPressed(-7);
        }
    }

    /**
     * Handles the soft keys.
     *
     * @param keyCode the pressed key code
     */
    protected final void keyPressed(int keyCode) {
        switch (keyCode) {
        case -7:
            if (AppController.backMode) {
                controller.goBack();
            } else if (AppController.downloadMode) {
                if (AppController.exitOnSkip && (NetworkService.connectionMode != 2)) {
                    AppController.exitApplication();
                } else {
                    controller.resume();
                }
            } else if (AppController.detailsMode) {
                if (AppController.continueAllowed) {
                    controller.resume();
                } else {
                    AppController.exitApplication();
                }
            }

            break;
            
        case -6:
        case -5:
            // -5 acts like -6. The request goes out in every mode, even when no screen change
            // follows.
            controller.networkService.sendRequest(false, "null", 15, 0, 1L);

            if (AppController.downloadMode) {
                controller.showScreen(controller.downloadScreen);
            } else if (AppController.detailsMode) {
                controller.showScreen(controller.detailsScreen);
            }

            break;
        }
    }
}
