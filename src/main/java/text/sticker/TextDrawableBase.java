/*
 * Base canvas drawable for text stickers that turns a FontFace into a FontSpec by loading the
 * LayoutConfig asset whose id is the face's id and wrapping its typeface.
 */
package text.sticker;

import android.content.Context;
import android.graphics.Typeface;

import kotlin.jvm.internal.Reflection;

import ly.img.android.pesdk.backend.decoder.vector.CanvasDecoderDrawable;

import app.utils.AssetConfigKt;
import config.LayoutConfig;
import font.FontSpec;

public abstract class TextDrawableBase extends CanvasDecoderDrawable {
    public TextDrawableBase(Context context) {
        super(context);
    }

    public final FontSpec getDrawableFont(FontFace font) {
        // The cast throws if the asset stored under that id is not a LayoutConfig.
        Typeface typeface = ((LayoutConfig) AssetConfigKt.getAsset(
                getAssets(),
                Reflection.getOrCreateKotlinClass(LayoutConfig.class),
                font.getId()
        )).getTypeface();
        return new FontSpec(typeface);
    }

    public enum FontFace {
        /**
         * Each constant's id is the asset id that getDrawableFont passes to getAsset.
         */
        OpenSans("imgly_font_open_sans_bold"),
        NunitoBold("imgly_font_nunito_bold");

        public final String id;

        public final String getId() {
            return this.id;
        }

        FontFace(String id) {
            this.id = id;
        }
    }
}
