package tools;

/**
 * The editor tools; which of them an editor offers comes from its {@link sdk.EditorType}.
 */
public enum ToolType {
    TRANSFORM,
    FILTER,
    ADJUSTMENTS,
    FOCUS,
    STICKER,
    TEXT,
    TEXT_DESIGN,
    OVERLAY,
    FRAME,
    BRUSH,
    TRIM,
    COMPOSITION,
    AUDIO,
    VIDEO_LIBRARY
}
