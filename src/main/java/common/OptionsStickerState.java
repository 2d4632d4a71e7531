package common;

/**
 * Whether a sticker carries changes of the sticker tool's options (a colour or an adjustment) that
 * the tool's reset option can take back.
 */
public enum OptionsStickerState {
    /**
     * The sticker has a colour or adjustment of its own.
     */
    YES,
    /**
     * The sticker shows its image as it is.
     */
    NO
}
