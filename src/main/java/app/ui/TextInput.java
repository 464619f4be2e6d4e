package app.ui;

/**
 * Multi-tap text entry. While active, each press of a digit, '#' or '*' key types the first
 * character of its group in the key map; pressing the same key again within a second replaces it
 * with the next character of the group.
 */
public final class TextInput {
    public StringBuffer buffer = new StringBuffer();
    private String[] groups;
    private boolean active;
    private char lastKey;
    private int tap;
    private long lastTime;

    public TextInput() {
        setCharMap(" 0^.,?!-1^abc2ABC^def3DEF^ghi4GHI^jkl5JKL^mno6MNO^pqrs7PQRS^tuv8TUV^wxyz9WXYZ^#^*");
    }

    // Turning entry on starts with an empty box.
    public void setActive(boolean on) {
        if (on) {
            buffer.setLength(0);
        }
        active = on;
        lastKey = 0;
    }

    public boolean isActive() {
        return active;
    }

    // Groups are separated by '^', in key order 0..9, '#', '*'.
    public void setCharMap(String map) {
        java.util.Vector list = new java.util.Vector();
        int start = 0;
        for (int end; (end = map.indexOf('^', start)) != -1; start = end + 1) {
            list.addElement(map.substring(start, end));
        }
        list.addElement(map.substring(start));
        groups = new String[list.size()];
        list.copyInto(groups);
    }

    // Types the key into the buffer; returns false when the key is not a text key.
    public boolean keyPressed(char key, long now) {
        int group = key == '#' ? 10 : key == '*' ? 11 : key - '0';
        if (!active || group < 0 || group >= groups.length) {
            return false;
        }
        String chars = groups[group];
        if (key == lastKey && now - lastTime < 1000L && buffer.length() > 0) {
            tap = (tap + 1) % chars.length();
            buffer.setCharAt(buffer.length() - 1, chars.charAt(tap));
        } else {
            tap = 0;
            buffer.append(chars.charAt(0));
        }
        lastKey = key;
        lastTime = now;
        return true;
    }
}
