package app.settings;

/**
 * A setting stored as an int of flags.
 */
public class IntFlagProperty {
    private int rawValue;

    public void setRawValue(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }
}
