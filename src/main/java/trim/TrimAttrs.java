package trim;

/**
 * Attribute indices of the trim slider's styleable that panels override in code.
 */
public final class TrimAttrs {
    public static final int compositionMode = ui.res.R.styleable.TrimSlider_compositionMode;

    private TrimAttrs() {
    }
}
