package app.ui;

// The web site address, read from the application property SERVER_URL.
public final class Config {
    public static String serverUrl;
}
