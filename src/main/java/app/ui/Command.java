package app.ui;

// One piece of queued work for runPendingAction: the action code and, for code 24, the typed text.
public final class Command {
    public char[] value;
    public int action;

    // The two middle arguments are always null at every call site.
    public Command(char[] value, Object unused1, Object unused2, int action) {
        this.value = value;
        this.action = action;
    }
}
