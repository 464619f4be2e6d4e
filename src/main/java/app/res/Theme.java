package app.res;

import javax.microedition.lcdui.Graphics;

// The colour theme selector: paints the panel of the chosen theme into Assets.buffer.
public final class Theme {
    public void select(int index) {
        Graphics g = Assets.buffer.getGraphics();
        g.setColor(Assets.palette[index * 6 + 1]);
        g.fillRect(2, 2, 78, 79);
    }
}
