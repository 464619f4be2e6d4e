package app.ui;

// Session state read by the renderer: a pending return to the overlay view, and the session status.
public final class Session {
    public static boolean returnPending;
    public int status;
}
