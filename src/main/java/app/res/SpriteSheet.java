package app.res;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// An image cut into equal frames, numbered left to right, then top to bottom.
public final class SpriteSheet {
    private final Image image;
    private final int frameWidth;
    private final int frameHeight;

    public SpriteSheet(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    // Draws the frame with its top-left corner at (x, y), inside the current clip. A frame past the
    // end of the image draws nothing.
    public void draw(Graphics g, int frame, int x, int y, byte transform) {
        int columns = image.getWidth() / frameWidth;
        if (frame / columns * frameHeight >= image.getHeight()) {
            return;
        }
        g.drawRegion(image, frame % columns * frameWidth, frame / columns * frameHeight, frameWidth, frameHeight,
                transform, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
