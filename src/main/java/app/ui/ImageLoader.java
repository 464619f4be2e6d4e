/*
 * Reads program resources by absolute path under the resource root. load turns one into an Image,
 * readBytes copies one into a byte array, and readLines decodes those bytes as UTF-8 and cuts them
 * at newlines with split. Failures come back as values rather than exceptions: null from load and
 * readBytes, and an empty array from readLines.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

// Loads images and raw data files from the program's resources.
public final class ImageLoader {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    // Returns null when the resource is missing or unreadable.
    public static Image load(String name) {
        try {
            return Image.createImage("/" + name);
        } catch (Exception ex) {
            return null;
        }
    }

    public byte[] readBytes(String name) {
        try {
            // A missing resource makes getResourceAsStream return null, so the first read throws
            // and the catch returns null.
            InputStream in = getClass().getResourceAsStream("/" + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1;) {
                out.write(b);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception ex) {
            return null;
        }
    }

    // The lines of a UTF-8 text resource.
    public String[] readLines(String name) {
        String text;
        try {
            // A null from readBytes makes this constructor throw, so the catch turns it into an
            // empty array.
            text = new String(readBytes(name), "UTF-8");
        } catch (Exception ex) {
            return new String[0];
        }
        return split(text, '\n');
    }

    // The parts of the text between the separators.
    public static String[] split(String text, char separator) {
        java.util.Vector parts = new java.util.Vector();
        // Each pass takes the text up to the next separator, or to the end. A trailing separator
        // adds no empty part, but two separators in a row do, so "a\n\nb\n" gives "a", "", "b",
        // and empty text gives an empty array.
        for (int start = 0, end; start < text.length(); start = end + 1) {
            end = text.indexOf(separator, start);
            if (end < 0) {
                end = text.length();
            }
            parts.addElement(text.substring(start, end));
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
