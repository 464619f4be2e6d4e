package app.ui;

// Account import and deletion flags used by the registration screens.
public final class Account {
    public static boolean imported;
    public static StringBuffer name = new StringBuffer();
    public static boolean deleteRequested;
}
