package app;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Touch menu of image buttons. Items are collected in parallel Vectors by addItem and copied into
 * arrays by build. paint and the pointer handlers read only the arrays, so build must run after
 * the last addItem and before any of them.
 */
public final class ButtonMenu {
    public String selectedName;
    public int selectedIndex;
    private StartMidlet midlet;
    private Vector labels;
    private Vector ids;
    private Vector images1;
    private Vector images2;
    private Vector images3;
    private Vector images4;
    private Vector values1;
    private Vector values2;
    private String[] names;
    private int[] sortedIds;
    private Image[] primaryImages;
    private Image[] secondaryImages;
    private Image[] rightImages;
    private Image[] leftImages;
    private int[] xPositions;
    private int[] yPositions;
    /**
     * Extra pixels added on every side of the hit box, only for items with neither a primary nor a
     * secondary image.
     */
    private short hitMargin;
    public int touchX;
    public int touchY;

    public ButtonMenu(StartMidlet startMidlet) {
        selectedName = "N/A";
        selectedIndex = -1;
        hitMargin = 5;

        midlet = startMidlet;
        labels = new Vector(10);
        ids = new Vector(10);
        images1 = new Vector(10);
        images2 = new Vector(10);
        images3 = new Vector(10);
        images4 = new Vector(10);
        values1 = new Vector(10);
        values2 = new Vector(10);
    }

    /**
     * Empties only the Vectors. The arrays from the last build stay in use until build runs again.
     */
    public final void clear() {
        labels.removeAllElements();
        ids.removeAllElements();
        images1.removeAllElements();
        images2.removeAllElements();
        images3.removeAllElements();
        images4.removeAllElements();
        values1.removeAllElements();
        values2.removeAllElements();
    }

    /**
     * All eight Vectors must grow together, because build reads each of them at the same position.
     * The id and coordinates are stored as strings and parsed back in build.
     */
    public final void addItem(String label, int id, Image primaryImage, Image secondaryImage, Image rightImage, Image leftImage, int x, int y) {
        labels.addElement(label);
        ids.addElement(new StringBuffer().append(id).toString());
        images1.addElement(primaryImage);
        images2.addElement(secondaryImage);
        images3.addElement(rightImage);
        images4.addElement(leftImage);
        values1.addElement(new StringBuffer().append(x).toString());
        values2.addElement(new StringBuffer().append(y).toString());
    }

    public final void build() {
        // When either state-image list is empty and either coordinate list is empty, nothing is
        // rebuilt. The previous arrays are kept, or stay null if build has never completed.
        if((images3.size() == 0 || images4.size() == 0) && (values1.size() == 0 || values2.size() == 0)) {

        } else {
            names = new String[labels.size()];
            sortedIds = new int[ids.size()];
            primaryImages = new Image[ids.size()];
            secondaryImages = new Image[images2.size()];
            rightImages = new Image[images3.size()];
            leftImages = new Image[images4.size()];
            xPositions = new int[values1.size()];
            yPositions = new int[values2.size()];

            // The loop runs to ids.size(), but each array is sized from its own Vector, so unequal
            // Vector lengths would overrun an array.
            for(int i = 0; i < ids.size(); ++i) {
                names[i] = ((String)labels.elementAt(i));
                sortedIds[i] = Integer.parseInt(ids.elementAt(i).toString());
                if(images1.elementAt(i) != null) {
                    primaryImages[i] = ((Image)images1.elementAt(i));
                } else {
                    primaryImages[i] = null;
                }

                if(images2.elementAt(i) != null) {
                    secondaryImages[i] = ((Image)images2.elementAt(i));
                } else {
                    secondaryImages[i] = null;
                }

                rightImages[i] = ((Image)images3.elementAt(i));
                leftImages[i] = ((Image)images4.elementAt(i));
                xPositions[i] = Integer.parseInt(values1.elementAt(i).toString());
                yPositions[i] = Integer.parseInt(values2.elementAt(i).toString());
            }

        }
    }

    /**
     * Anchor 3 is HCENTER | VCENTER, so each (x, y) is the centre of its button. The hit boxes
     * below are centred to match.
     */
    public final void paint(Graphics graphics) {
        for(int i = 0; i < sortedIds.length; ++i) {
            // While a press is pending on this item, its pressed look comes from leftImages.
            if(MenuCanvas.pointerPending && selectedIndex == i) {
                if(primaryImages[i] != null) {
                    // For item 0 in the first game-view state, the primary image moves left by a
                    // tenth of its width. A 100-pixel-wide image at x = 120 is drawn at 110, and
                    // the left image is drawn one image width to the right.
                    if(midlet.menuCanvas.currentScreen == midlet.menuCanvas.screenNames[0] && selectedIndex == 0) {
                        graphics.drawImage(primaryImages[i], xPositions[i] - (primaryImages[0].getWidth() / 10), yPositions[i], 3);
                        graphics.drawImage(leftImages[i], xPositions[i] + leftImages[0].getWidth(), yPositions[i], 3);
                        continue;
                    }
                    graphics.drawImage(primaryImages[i], xPositions[i], yPositions[i], 3);
                }

                graphics.drawImage(leftImages[i], xPositions[i], yPositions[i], 3);
                continue;
            }

            // Outside a pending press, a selected item shows rightImages and an unselected one
            // shows leftImages.
            if(primaryImages[i] != null) {
                if(selectedIndex == i) {
                    if(midlet.menuCanvas.currentScreen == midlet.menuCanvas.screenNames[0] && i == 0) {
                        graphics.drawImage(primaryImages[i], xPositions[i] - (primaryImages[0].getWidth() / 10), yPositions[i], 3);
                        graphics.drawImage(rightImages[i], xPositions[i] + rightImages[0].getWidth(), yPositions[i], 3);
                    } else {
                        graphics.drawImage(primaryImages[i], xPositions[i] - (primaryImages[i].getWidth() / 10), yPositions[i], 3);
                        graphics.drawImage(rightImages[i], xPositions[i], yPositions[i], 3);
                    }
                    continue;
                }

                if(midlet.menuCanvas.currentScreen == midlet.menuCanvas.screenNames[0] && i == 0) {
                    graphics.drawImage(primaryImages[i], xPositions[i] - (primaryImages[0].getWidth() / 10), yPositions[i], 3);
                    graphics.drawImage(leftImages[i], xPositions[i] + leftImages[0].getWidth(), yPositions[i], 3);
                } else {
                    graphics.drawImage(primaryImages[i], xPositions[i], yPositions[i], 3);
                    graphics.drawImage(leftImages[i], xPositions[i], yPositions[i], 3);
                }
                continue;
            }

            if(secondaryImages[i] != null) {
                // Draws the secondary image below the button, offset by half the right image's
                // height plus 10. A 40-pixel-tall button at y = 100 puts it at y = 130.
                graphics.drawImage(secondaryImages[i], xPositions[i], yPositions[i] + rightImages[i].getHeight() / 2 + 10, 3);
                if(selectedIndex == i) {
                    selectedName = names[i];
                    selectedIndex = i;
                    graphics.drawImage(rightImages[i], xPositions[i], yPositions[i], 3);
                    continue;
                }

                graphics.drawImage(leftImages[i], xPositions[i], yPositions[i], 3);
                continue;
            }

            if(selectedIndex == i) {
                selectedName = names[i];
                selectedIndex = i;
                graphics.drawImage(rightImages[i], xPositions[i], yPositions[i], 3);
                continue;
            }

            graphics.drawImage(leftImages[i], xPositions[i], yPositions[i], 3);
        }

    }

    /**
     * Comparisons are strict, so a point on a box edge misses. On overlapping boxes the highest
     * index wins. A touch that hits nothing leaves the current selection as it is.
     */
    public final void onPointerPressed(int x, int y) {
        touchX = x;
        touchY = y;

        for(int i = 0; i < sortedIds.length; ++i) {
            // An item whose press is already pending is not tested again.
            if(!MenuCanvas.pointerPending || selectedIndex != i) {
                if(primaryImages[i] != null) {
                    if(touchX > xPositions[i] - primaryImages[i].getWidth() / 2 && touchX < xPositions[i] + primaryImages[i].getWidth() / 2 && touchY > yPositions[i] - primaryImages[i].getHeight() / 2 && touchY < yPositions[i] + primaryImages[i].getHeight() / 2) {
                        selectedName = names[i];
                        selectedIndex = i;
                    }
                } else {
                    if(secondaryImages[i] != null) {
                        // This box extends downward to also cover the secondary image drawn below
                        // the button.
                        if(touchX > xPositions[i] - rightImages[i].getWidth() / 2 && touchX < xPositions[i] + rightImages[i].getWidth() / 2 && touchY > yPositions[i] - rightImages[i].getHeight() / 2 && touchY < yPositions[i] + rightImages[i].getHeight() / 2 + 10 + secondaryImages[i].getHeight() / 2) {
                            selectedName = names[i];
                            selectedIndex = i;
                        }
                        continue;
                    }

                    // With hitMargin 5, a 40x20 button centred at (100, 50) accepts x from 76 to
                    // 124 and y from 36 to 64.
                    if(touchX > xPositions[i] - rightImages[i].getWidth() / 2 - hitMargin && touchX < xPositions[i] + rightImages[i].getWidth() / 2 + hitMargin && touchY > yPositions[i] - rightImages[i].getHeight() / 2 - hitMargin && touchY < yPositions[i] + rightImages[i].getHeight() / 2 + hitMargin) {
                        selectedName = names[i];
                        selectedIndex = i;
                    }
                }
            }
        }

    }

    /**
     * Runs only while an item is selected and no press is pending. Dragging outside the selected
     * item's box clears the selection to -1 and "N/A". Other items are never selected by dragging.
     */
    public final void onPointerDragged(int x, int y) {
        touchX = x;
        touchY = y;
        if(selectedIndex != -1 && (!MenuCanvas.pointerPending || selectedIndex != selectedIndex)) {
            if(primaryImages[selectedIndex] != null) {
                if(touchX > xPositions[selectedIndex] - primaryImages[selectedIndex].getWidth() / 2 && touchX < xPositions[selectedIndex] + primaryImages[selectedIndex].getWidth() / 2 && touchY > yPositions[selectedIndex] - primaryImages[selectedIndex].getHeight() / 2 && touchY < yPositions[selectedIndex] + primaryImages[selectedIndex].getHeight() / 2) {
                    selectedName = names[selectedIndex];
                    return;
                }

                selectedIndex = -1;
                selectedName = "N/A";
                return;
            } else if(secondaryImages[selectedIndex] != null) {
                if(touchX > xPositions[selectedIndex] - rightImages[selectedIndex].getWidth() / 2 && touchX < xPositions[selectedIndex] + rightImages[selectedIndex].getWidth() / 2 && touchY > yPositions[selectedIndex] - rightImages[selectedIndex].getHeight() / 2 && touchY < yPositions[selectedIndex] + rightImages[selectedIndex].getHeight() / 2 + 10 + secondaryImages[selectedIndex].getHeight() / 2) {
                    selectedName = names[selectedIndex];
                    return;
                }

                selectedIndex = -1;
                selectedName = "N/A";
                return;
            } else {

                if(touchX > xPositions[selectedIndex] - rightImages[selectedIndex].getWidth() / 2 - hitMargin && touchX < xPositions[selectedIndex] + rightImages[selectedIndex].getWidth() / 2 + hitMargin && touchY > yPositions[selectedIndex] - rightImages[selectedIndex].getHeight() / 2 - hitMargin && touchY < yPositions[selectedIndex] + rightImages[selectedIndex].getHeight() / 2 + hitMargin) {
                    selectedName = names[selectedIndex];
                    return;
                }

                selectedIndex = -1;
                selectedName = "N/A";
            }
        }

    }

    /**
     * Puts the last touch point at negative coordinates, off the screen.
     */
    public final void reset() {
        selectedIndex = -1;
        selectedName = "N/A";
        touchX = -10;
        touchY = -10;
    }



}
