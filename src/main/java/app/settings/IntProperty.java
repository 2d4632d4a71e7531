package app.settings;

/**
 * A setting stored as an int.
 */
public class IntProperty {
    private int value;

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
