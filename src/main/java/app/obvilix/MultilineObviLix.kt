/*
 * Makes a variant of the masked design whose text is uppercased and whose layers carry no
 * background image and no inversion. It inherits transformLines, so every input line is still
 * merged into one. Because isAutoSized is false, the inherited createLines leaves the first
 * layer's height as it is.
 */
package app.obvilix

import android.graphics.Paint
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.chunk.FloatRect
import text.background.ImageBackgroundTextLayer
import text.overlay.TextLayer
import attributes.TextAttributes
import text.WordList
import java.util.Locale

/**
 * This text design creates upper-case [TextLayer]s without a background image.
 */
open class MultilineObviLix : MaskedObviLix {

    companion object {
        @Suppress("MemberVisibilityCanPrivate")
        val MULTILINE_IDENTIFIER = "imgly_text_design_multiline"
        val MULTILINE_FONTS = listOf("imgly_font_abril_fatface_regular")

        /**
         * Used to regenerate this object.
         */
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<MultilineObviLix> {
            override fun createFromParcel(source: Parcel) = MultilineObviLix(source)
            override fun newArray(size: Int) = arrayOfNulls<MultilineObviLix>(size)
        }

        private val ALIGNMENTS = arrayOf(
            Paint.Align.LEFT,
            Paint.Align.CENTER,
            Paint.Align.RIGHT
        )
    }

    /**
     * Generates a new instance of [MultilineObviLix] with the default values.
     */
    constructor() : this(MULTILINE_IDENTIFIER, MULTILINE_FONTS)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    @Suppress("unused")
    constructor(parcel: Parcel) : super(parcel)

    /**
     * The result is uppercase after the parent lowercases it, so "Hello" becomes "hello" and then
     * "HELLO".
     */
    override fun normalizeText(inputText: String) = super.normalizeText(inputText).uppercase(Locale.getDefault())

    override val isAutoSized: Boolean
        get() = false

    override fun createLine(
        words: WordList,
        index: Int,
        width: Float,
        attributes: TextAttributes
    ): TextLayer {
        // Reads alignments directly, so an override of the alignment property has no effect on
        // this class.
        attributes.alignment = alignments.get()
        return ImageBackgroundTextLayer(words, width, attributes,
            null,
            FloatRect.obtainEmpty(),
            Rect(),
            -1,
            0f,
            true,
            0f
        ).apply {
            // These are set regardless of flag, so flag's value never reaches these layers.
            setBackgroundEnabled(false)
            setInverted(false)
        }
    }
}
