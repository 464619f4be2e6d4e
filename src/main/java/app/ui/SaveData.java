package app.ui;

// Flags about saved data: which text entry is open, and whether the server time changed.
public final class SaveData {
    public static boolean editingName;
    public static boolean editingCode;
    public boolean dirty;
}
