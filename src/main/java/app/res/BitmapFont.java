package app.res;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text face of the game: draws text in one colour with a phone font, word-wrapped inside a box.
 * The anchor uses the Graphics bits HCENTER, VCENTER, LEFT, RIGHT and TOP; left and top are the
 * defaults.
 */
public final class BitmapFont {
    public final int height;
    private final Font face;
    private final int color;

    public BitmapFont(int style, int size, int color) {
        face = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
        height = face.getHeight();
        this.color = color;
    }

    public int charsWidth(char[] text) {
        return face.charsWidth(text, 0, text.length);
    }

    public void drawText(Graphics g, char[] text, int x, int y, int w, int h, int anchor) {
        int[] lines = wrap(text, w);
        int count = lines.length / 2;
        int top = y;
        if ((anchor & Graphics.VCENTER) != 0) {
            top = y + (h - count * height) / 2;
        }
        int oldColor = g.getColor();
        // Callers often leave the clip on their last image; the text box is not clipped.
        g.setClip(0, 0, 176, 208);
        g.setColor(color);
        g.setFont(face);
        for (int i = 0; i < count; i++) {
            int start = lines[i * 2];
            int length = lines[i * 2 + 1];
            int left = x;
            if ((anchor & Graphics.HCENTER) != 0) {
                left = x + (w - face.charsWidth(text, start, length)) / 2;
            } else if ((anchor & Graphics.RIGHT) != 0) {
                left = x + w - face.charsWidth(text, start, length);
            }
            g.drawChars(text, start, length, left, top + i * height, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(oldColor);
    }

    /**
     * Splits the text into lines no wider than w, breaking after spaces where possible. Returns
     * (start, length) pairs.
     */
    public int[] wrap(char[] text, int w) {
        int[] lines = new int[8];
        int count = 0;
        int start = 0;
        while (start < text.length) {
            int end = start;
            int lastSpace = -1;
            while (end < text.length && text[end] != '\n'
                    && (end == start || face.charsWidth(text, start, end + 1 - start) <= w)) {
                if (text[end] == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            if (end < text.length && text[end] != '\n' && lastSpace > start) {
                end = lastSpace + 1;
            }
            if (count * 2 + 2 > lines.length) {
                int[] grown = new int[lines.length * 2];
                System.arraycopy(lines, 0, grown, 0, lines.length);
                lines = grown;
            }
            lines[count * 2] = start;
            lines[count * 2 + 1] = end - start;
            count++;
            start = end < text.length && text[end] == '\n' ? end + 1 : end;
        }
        int[] result = new int[count * 2];
        System.arraycopy(lines, 0, result, 0, result.length);
        return result;
    }
}
