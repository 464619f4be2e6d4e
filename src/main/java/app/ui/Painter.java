package app.ui;

/**
 * Stand-in for the character animation renderer, which is not part of this code: it only keeps
 * the bytes of the chosen character's ".aej" file. Nothing in the game draws through it.
 */
public final class Painter {
    public final byte[] data;

    public Painter(byte[] data, int[] frames, boolean flag, int value) {
        this.data = data;
    }
}
