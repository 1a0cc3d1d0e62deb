/*
 * Breaks text into lines no wider than a width. The font measures each line. wrap clears and
 * refills one line vector, adding words to the current line until the next word would make it too
 * wide. getLines hands back that same vector, so a later wrap changes it.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Text broken into lines that fit a width, at spaces and at '\n'.
 */
final class TextBlock {
    private Vector lines = new Vector();

    final void wrap(String text, int width, Font font) {
        lines.removeAllElements();
        String line = "";
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            // A '\n' assumed past the end flushes the last word and line.
            char c = i < text.length() ? text.charAt(i) : '\n';
            if (c != ' ' && c != '\n') {
                continue;
            }
            String word = text.substring(start, i);
            start = i + 1;
            if (word.length() > 0) {
                String joined = line.length() == 0 ? word : line + " " + word;
                // A single word wider than the width still gets a line of its own, because a line
                // is only pushed when it is not empty.
                if (line.length() > 0 && font.stringWidth(joined) > width) {
                    lines.addElement(line);
                    joined = word;
                }
                line = joined;
            }
            if (c == '\n' && line.length() > 0) {
                lines.addElement(line);
                line = "";
            }
        }
    }

    final Vector getLines() {
        return lines;
    }
}
