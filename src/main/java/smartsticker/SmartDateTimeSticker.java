package smartsticker;

import android.content.Context;
import android.graphics.Color;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import text.sticker.TextDrawableBase;
import text.sticker.TextStickerDrawable;

/**
 * A smart sticker that shows the current date or time in a {@link SimpleDateFormat} pattern, in
 * the device's language, in one of the looks that the smart text stickers share.
 */
public class SmartDateTimeSticker extends TextStickerDrawable {

    /**
     * Text colour, font, stroke colour and box colour of a smart text sticker; a text colour of 0
     * cuts the text out of the box.
     */
    public enum Look {
        PLAIN(Color.WHITE, FontFace.OpenSans, 0, 0),
        OUTLINE(Color.WHITE, FontFace.NunitoBold, Color.BLACK, 0),
        BOX(Color.BLACK, FontFace.OpenSans, 0, Color.WHITE),
        DARK_BOX(Color.WHITE, FontFace.NunitoBold, 0, Color.BLACK),
        KNOCKOUT(0, FontFace.OpenSans, 0, Color.WHITE),
        RED_BOX(Color.WHITE, FontFace.NunitoBold, 0, 0xFFE53935),
        YELLOW(0xFFFFD600, FontFace.NunitoBold, Color.BLACK, 0),
        YELLOW_KNOCKOUT(0, FontFace.NunitoBold, 0, 0xFFFFD600);

        final int textColor;
        final TextDrawableBase.FontFace font;
        final int strokeColor;
        final int boxColor;

        Look(int textColor, TextDrawableBase.FontFace font, int strokeColor, int boxColor) {
            this.textColor = textColor;
            this.font = font;
            this.strokeColor = strokeColor;
            this.boxColor = boxColor;
        }
    }

    private final String pattern;

    public SmartDateTimeSticker(Context context, String pattern, Look look) {
        super(context, look.textColor, look.font, look.strokeColor, look.boxColor);
        this.pattern = pattern;
    }

    @Override
    public String generateText() {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
