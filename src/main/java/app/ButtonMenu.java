/*
 * Holds a set of image buttons for a touch menu. Items are appended to growable lists, flattened
 * into parallel arrays, then drawn and hit-tested by index. Callers add items with addItem and
 * call build before they paint or route pointer events, because paint and the handlers read only
 * the arrays. Selection lives in selectedIndex and selectedName, where -1 and "N/A" mean nothing
 * is selected. A press picks the item under the touch, a drag keeps it only while the touch stays
 * inside that item's box, and reset clears it; drawing also reads MenuCanvas.pointerPending and
 * the menu canvas's current screen.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ButtonMenu {
    /**
     * Label of the selected item, or "N/A" when none; paint and the pointer handlers keep it in
     * step with selectedIndex.
     */
    public String selectedName;
    /**
     * Index into the built arrays, or -1 for no selection; any other value must be below the item
     * count, since the drag handler indexes the arrays with it directly.
     */
    public int selectedIndex;
    private StartMidlet midlet;
    /**
     * Pending items filled by addItem, one element per item in each of the eight lists, which
     * always grow and shrink together; int values are kept as decimal strings and parsed back by
     * build.
     */
    private Vector labels;
    private Vector ids;
    private Vector backgroundImageList;
    private Vector captionImageList;
    private Vector pressedImageList;
    private Vector normalImageList;
    private Vector xList;
    private Vector yList;
    /**
     * Parallel arrays made by build; entry i of each describes the same item, in the order the
     * items were added.
     */
    private String[] names;
    private int[] itemIds;
    private Image[] backgroundImages;
    private Image[] captionImages;
    private Image[] pressedImages;
    private Image[] normalImages;
    private int[] xPositions;
    private int[] yPositions;
    /**
     * Extra pixels added on every side of the hit box, only for items with neither a background nor a
     * caption image.
     */
    private short hitMargin;
    /**
     * Last pointer position passed to either pointer handler.
     */
    public int touchX;
    public int touchY;

    public ButtonMenu(StartMidlet startMidlet) {
        selectedName = "N/A";
        selectedIndex = -1;
        hitMargin = 5;

        midlet = startMidlet;
        // Each list starts with room for 10 items and grows past that as needed.
        labels = new Vector(10);
        ids = new Vector(10);
        backgroundImageList = new Vector(10);
        captionImageList = new Vector(10);
        pressedImageList = new Vector(10);
        normalImageList = new Vector(10);
        xList = new Vector(10);
        yList = new Vector(10);
    }

    /**
     * Empties only the pending lists; the built arrays keep serving paint and the pointer handlers
     * until build runs again.
     */
    public final void clear() {
        labels.removeAllElements();
        ids.removeAllElements();
        backgroundImageList.removeAllElements();
        captionImageList.removeAllElements();
        pressedImageList.removeAllElements();
        normalImageList.removeAllElements();
        xList.removeAllElements();
        yList.removeAllElements();
    }

    /**
     * Appends one item to the end of every list, so its index is the number of items added before
     * it since the last clear. The background and caption images may be null, and which of them is
     * present decides how the item is drawn and hit-tested.
     */
    public final void addItem(String label, int id, Image backgroundImage, Image captionImage, Image pressedImage, Image normalImage, int x, int y) {
        labels.addElement(label);
        ids.addElement(String.valueOf(id));
        backgroundImageList.addElement(backgroundImage);
        captionImageList.addElement(captionImage);
        pressedImageList.addElement(pressedImage);
        normalImageList.addElement(normalImage);
        xList.addElement(String.valueOf(x));
        yList.addElement(String.valueOf(y));
    }

    public final void build() {
        // Since every list has the same length, this skips only when no items were added, leaving
        // any earlier arrays in place.
        if((pressedImageList.size() == 0 || normalImageList.size() == 0) && (xList.size() == 0 || yList.size() == 0)) {

        } else {
            names = new String[labels.size()];
            itemIds = new int[ids.size()];
            backgroundImages = new Image[ids.size()];
            captionImages = new Image[captionImageList.size()];
            pressedImages = new Image[pressedImageList.size()];
            normalImages = new Image[normalImageList.size()];
            xPositions = new int[xList.size()];
            yPositions = new int[yList.size()];

            // ids.size() equals the size of every other list, so one loop fills all eight arrays.
            for(int i = 0; i < ids.size(); ++i) {
                names[i] = ((String)labels.elementAt(i));
                // The strings parsed here came from String.valueOf on an int in addItem.
                itemIds[i] = Integer.parseInt(ids.elementAt(i).toString());
                if(backgroundImageList.elementAt(i) != null) {
                    backgroundImages[i] = ((Image)backgroundImageList.elementAt(i));
                } else {
                    backgroundImages[i] = null;
                }

                if(captionImageList.elementAt(i) != null) {
                    captionImages[i] = ((Image)captionImageList.elementAt(i));
                } else {
                    captionImages[i] = null;
                }

                pressedImages[i] = ((Image)pressedImageList.elementAt(i));
                normalImages[i] = ((Image)normalImageList.elementAt(i));
                xPositions[i] = Integer.parseInt(xList.elementAt(i).toString());
                yPositions[i] = Integer.parseInt(yList.elementAt(i).toString());
            }

        }
    }

    /**
     * Each (x, y) is the centre of its button. The hit boxes below are centred to match.
     */
    public final void paint(Graphics graphics) {
        // Each item takes exactly one path: pending press, background image, caption image, or
        // plain; the first path that applies draws it and moves on to the next item.
        for(int i = 0; i < itemIds.length; ++i) {
            // While a press is pending on this item, it is drawn with its normal image.
            if(MenuCanvas.pointerPending && selectedIndex == i) {
                if(backgroundImages[i] != null) {
                    // For item 0 on the menu's first screen, the background image moves left by a
                    // tenth of its width. A 100-pixel-wide image at x = 120 is drawn at 110, and
                    // the normal image is drawn one image width to the right.
                    if(midlet.menuCanvas.currentScreen == midlet.menuCanvas.screenNames[0] && selectedIndex == 0) {
                        graphics.drawImage(backgroundImages[i], xPositions[i] - (backgroundImages[0].getWidth() / 10), yPositions[i], Graphics.HCENTER | Graphics.VCENTER);
                        graphics.drawImage(normalImages[i], xPositions[i] + normalImages[0].getWidth(), yPositions[i], Graphics.HCENTER | Graphics.VCENTER);
                        continue;
                    }
                    graphics.drawImage(backgroundImages[i], xPositions[i], yPositions[i], Graphics.HCENTER | Graphics.VCENTER);
                }

                // Reached for a pending press on an item without a background, or with one outside
                // the first-screen item-0 case, so the normal image sits at the item's centre.
                graphics.drawImage(normalImages[i], xPositions[i], yPositions[i], Graphics.HCENTER | Graphics.VCENTER);
                continue;
            }

            // Outside a pending press, a selected item shows pressedImages and an unselected one
            // shows normalImages.
            if(backgroundImages[i] != null) {
                if(selectedIndex == i) {
                    if(midlet.menuCanvas.currentScreen == midlet.menuCanvas.screenNames[0] && i == 0) {
                        graphics.drawImage(backgroundImages[i], xPositions[i] - (backgroundImages[0].getWidth() / 10), yPositions[i], Graphics.HCENTER | Graphics.VCENTER);
                        graphics.drawImage(pressedImages[i], xPositions[i] + pressedImages[0].getWidth(), yPositions[i], Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        // A selected item with a background shifts only the background left by a
                        // tenth of its width, while the pressed image stays centred; a
                        // 60-pixel-wide background at x = 50 is drawn at 44.
                        graphics.drawImage(backgroundImages[i], xPositions[i] - (backgroundImages[i].getWidth() / 10), yPositions[i], Graphics.HCENTER | Graphics.VCENTER);
                        graphics.drawImage(pressedImages[i], xPositions[i], yPositions[i], Graphics.HCENTER | Graphics.VCENTER);
                    }
                    continue;
                }

                if(midlet.menuCanvas.currentScreen == midlet.menuCanvas.screenNames[0] && i == 0) {
                    graphics.drawImage(backgroundImages[i], xPositions[i] - (backgroundImages[0].getWidth() / 10), yPositions[i], Graphics.HCENTER | Graphics.VCENTER);
                    graphics.drawImage(normalImages[i], xPositions[i] + normalImages[0].getWidth(), yPositions[i], Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    // An unselected item with a background draws both images at its centre, with
                    // no shift.
                    graphics.drawImage(backgroundImages[i], xPositions[i], yPositions[i], Graphics.HCENTER | Graphics.VCENTER);
                    graphics.drawImage(normalImages[i], xPositions[i], yPositions[i], Graphics.HCENTER | Graphics.VCENTER);
                }
                continue;
            }

            if(captionImages[i] != null) {
                // Draws the caption image below the button, offset by half the pressed image's
                // height plus 10. A 40-pixel-tall button at y = 100 puts it at y = 130.
                graphics.drawImage(captionImages[i], xPositions[i], yPositions[i] + pressedImages[i].getHeight() / 2 + 10, Graphics.HCENTER | Graphics.VCENTER);
                if(selectedIndex == i) {
                    // For caption and plain items, paint also refreshes selectedName from the
                    // selected index.
                    selectedName = names[i];
                    selectedIndex = i;
                    graphics.drawImage(pressedImages[i], xPositions[i], yPositions[i], Graphics.HCENTER | Graphics.VCENTER);
                    continue;
                }

                graphics.drawImage(normalImages[i], xPositions[i], yPositions[i], Graphics.HCENTER | Graphics.VCENTER);
                continue;
            }

            if(selectedIndex == i) {
                selectedName = names[i];
                selectedIndex = i;
                graphics.drawImage(pressedImages[i], xPositions[i], yPositions[i], Graphics.HCENTER | Graphics.VCENTER);
                continue;
            }

            graphics.drawImage(normalImages[i], xPositions[i], yPositions[i], Graphics.HCENTER | Graphics.VCENTER);
        }

    }

    /**
     * Tests every item, so when boxes overlap, the highest index that contains the touch wins. A
     * touch that misses every item leaves the previous selection in place. All comparisons are
     * strict, so a touch exactly on an edge misses.
     */
    public final void onPointerPressed(int x, int y) {
        touchX = x;
        touchY = y;

        for(int i = 0; i < itemIds.length; ++i) {
            // The item already held by a pending press is not tested again.
            if(!MenuCanvas.pointerPending || selectedIndex != i) {
                if(backgroundImages[i] != null) {
                    // With a background, the hit box is the background image's own rectangle
                    // centred on the item's position.
                    if(touchX > xPositions[i] - backgroundImages[i].getWidth() / 2 && touchX < xPositions[i] + backgroundImages[i].getWidth() / 2 && touchY > yPositions[i] - backgroundImages[i].getHeight() / 2 && touchY < yPositions[i] + backgroundImages[i].getHeight() / 2) {
                        selectedName = names[i];
                        selectedIndex = i;
                    }
                } else {
                    if(captionImages[i] != null) {
                        // This box extends downward to also cover the caption image drawn below
                        // the button.
                        if(touchX > xPositions[i] - pressedImages[i].getWidth() / 2 && touchX < xPositions[i] + pressedImages[i].getWidth() / 2 && touchY > yPositions[i] - pressedImages[i].getHeight() / 2 && touchY < yPositions[i] + pressedImages[i].getHeight() / 2 + 10 + captionImages[i].getHeight() / 2) {
                            selectedName = names[i];
                            selectedIndex = i;
                        }
                        continue;
                    }

                    // For a 40 by 40 pressed image at (100, 100) with the 5-pixel margin, x must
                    // lie strictly between 75 and 125, and y likewise.
                    if(touchX > xPositions[i] - pressedImages[i].getWidth() / 2 - hitMargin && touchX < xPositions[i] + pressedImages[i].getWidth() / 2 + hitMargin && touchY > yPositions[i] - pressedImages[i].getHeight() / 2 - hitMargin && touchY < yPositions[i] + pressedImages[i].getHeight() / 2 + hitMargin) {
                        selectedName = names[i];
                        selectedIndex = i;
                    }
                }
            }
        }

    }

    /**
     * Rechecks only the item already selected. While the touch stays inside its box, the selection
     * stands and selectedName is refreshed. Once the touch leaves, the selection becomes -1 and
     * "N/A", and dragging back does not restore it. The boxes match those in onPointerPressed.
     */
    public final void onPointerDragged(int x, int y) {
        touchX = x;
        touchY = y;
        // The -1 check guards the array lookups below: with no selection there is nothing to
        // recheck.
        if(selectedIndex != -1 && (!MenuCanvas.pointerPending || selectedIndex != selectedIndex)) {
            if(backgroundImages[selectedIndex] != null) {
                if(touchX > xPositions[selectedIndex] - backgroundImages[selectedIndex].getWidth() / 2 && touchX < xPositions[selectedIndex] + backgroundImages[selectedIndex].getWidth() / 2 && touchY > yPositions[selectedIndex] - backgroundImages[selectedIndex].getHeight() / 2 && touchY < yPositions[selectedIndex] + backgroundImages[selectedIndex].getHeight() / 2) {
                    selectedName = names[selectedIndex];
                    return;
                }

                selectedIndex = -1;
                selectedName = "N/A";
                return;
            } else if(captionImages[selectedIndex] != null) {
                // Same downward-extended box as the caption case in onPointerPressed.
                if(touchX > xPositions[selectedIndex] - pressedImages[selectedIndex].getWidth() / 2 && touchX < xPositions[selectedIndex] + pressedImages[selectedIndex].getWidth() / 2 && touchY > yPositions[selectedIndex] - pressedImages[selectedIndex].getHeight() / 2 && touchY < yPositions[selectedIndex] + pressedImages[selectedIndex].getHeight() / 2 + 10 + captionImages[selectedIndex].getHeight() / 2) {
                    selectedName = names[selectedIndex];
                    return;
                }

                selectedIndex = -1;
                selectedName = "N/A";
                return;
            } else {

                if(touchX > xPositions[selectedIndex] - pressedImages[selectedIndex].getWidth() / 2 - hitMargin && touchX < xPositions[selectedIndex] + pressedImages[selectedIndex].getWidth() / 2 + hitMargin && touchY > yPositions[selectedIndex] - pressedImages[selectedIndex].getHeight() / 2 - hitMargin && touchY < yPositions[selectedIndex] + pressedImages[selectedIndex].getHeight() / 2 + hitMargin) {
                    selectedName = names[selectedIndex];
                    return;
                }

                selectedIndex = -1;
                selectedName = "N/A";
            }
        }

    }

    /**
     * Clears the selection and moves the stored touch point to negative coordinates, left of and
     * above the drawing origin.
     */
    public final void reset() {
        selectedIndex = -1;
        selectedName = "N/A";
        touchX = -10;
        touchY = -10;
    }



}
