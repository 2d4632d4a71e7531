/*
 * Builds the text layers for a design that merges all input lines into a single lowercased line
 * drawn over a background image. createLine sets the alignment on the attributes, wraps the words
 * in an ImageBackgroundTextLayer using the background RowType's image and insets, sizes it, and
 * sets its inversion from flag. createLines then runs the inherited layout and squares the first
 * layer again when isAutoSized holds. alignments and flag are registered with the inherited
 * listeners. RowType keeps a catalog of background images with their insets, of which only
 * background is used by this class.
 */
package app.obvilix

import android.graphics.Paint
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.chunk.FloatRect
import observable.BooleanPicker
import observable.ObservableLazy
import observable.Observables
import app.resources.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import text.background.ImageBackgroundTextLayer
import text.overlay.TextLayer
import attributes.TextAttributes
import text.WordList
import java.util.Locale

// Masked Text Design

/**
 * This text design creates [TextLayer]s with an image background that can be aligned left, right or centered.
 */
open class MaskedObviLix : TextLayout {

    /**
     * Defaults for the no-argument constructor, the Parcelable creator, and the alignment choices
     * given to alignments.
     */
    companion object {
        @Suppress("MemberVisibilityCanPrivate")
        val DEFAULT_IDENTIFIER = "imgly_text_design_masked"
        val DEFAULT_FONTS = listOf("imgly_font_galano_grotesque_bold")

        /**
         * Used to regenerate this object.
         */
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<MaskedObviLix> {
            // Goes through the Parcel constructor, which passes the parcel straight to the
            // TextLayout constructor.
            override fun createFromParcel(source: Parcel) = MaskedObviLix(source)
            override fun newArray(size: Int) = arrayOfNulls<MaskedObviLix>(size)
        }

        /**
         * Choices for alignments in the order LEFT, CENTER, RIGHT, handed over lazily through
         * ObservableLazy.
         */
        private val ALIGNMENTS = arrayOf(
            Paint.Align.LEFT,
            Paint.Align.CENTER,
            Paint.Align.RIGHT
        )
    }

    /**
     * Controls which alignment is used by the generated [TextLayer]s.
     */
    open val alignment: Paint.Align
        get() = alignments.get()

    /**
     * If true the generated lines are set to auto size.
     */
    open val isAutoSized: Boolean
        get() = true

    /**
     * The available alignments
     */
    val alignments: ObservableLazy<Paint.Align> = Observables.observe(ObservableLazy { ALIGNMENTS }, listeners)

    /**
     * Controls if the generated lines are drawn inverted.
     */
    val flag: BooleanPicker = Observables.observe(BooleanPicker(), listeners)

    /**
     * Creates a new instance of [MaskedObviLix] with the default values.
     */
    constructor() : this(DEFAULT_IDENTIFIER, DEFAULT_FONTS)

    /**
     * Only forwards to TextLayout; MultilineObviLix also builds through this constructor.
     */
    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    @Suppress("unused")
    constructor(parcel: Parcel) : super(parcel)

    /**
     * Collapses every input line into one WordList holding one string: words are joined with
     * spaces and lines with newlines, so [["a","b"],["c"]] becomes the single entry "a b\nc".
     */
    override fun transformLines(inputLines: ArrayList<WordList>) =
        arrayListOf(WordList(1) { inputLines.joinToString("\n") { it.joinToString(" ") } })

    /**
     * Lowercases after the inherited normalization, in the device's default locale.
     */
    override fun normalizeText(inputText: String) = super.normalizeText(inputText).lowercase(Locale.getDefault())

    /**
     * Builds one background-image layer per line; because transformLines yields a single line,
     * this usually builds one layer.
     */
    override fun createLine(words: WordList, index: Int, width: Float, attributes: TextAttributes): TextLayer {
        // Always the background row type; the other RowType entries are never chosen here.
        val rowType = RowType.background
        // This writes into the caller's attributes object, so the alignment stays set on it after
        // the call.
        attributes.alignment = alignment
        // The image, the insets scaled to this width and the capInsets all come from rowType, so
        // changing rowType changes all three together.
        return ImageBackgroundTextLayer(
            words, width, attributes,
            rowType.image,
            rowType.getScaledRelativeInsets(width),
            rowType.capInsets,
            -1,
            0f,
            false,
            0.7f
        ).apply {
            // Auto sized lines take their width as height, the others keep at least the row's minimum height ratio.
            size.height = if (isAutoSized) size.width else size.height.coerceAtLeast(
                size.width * rowType.minimumHeightRatio
            )
            // flag.pick() is called once for each line built.
            setInverted(flag.pick())
        }
    }

    /**
     * The inherited layout runs first, and only afterwards is the first layer squared again.
     */
    override fun createLines(lines: ArrayList<WordList>, width: Float): MutableList<TextLayer> {
        val existingLines = super.createLines(lines, width)
        // Skipped when the inherited call returns an empty list.
        existingLines.firstOrNull()?.apply {
            // For subclasses that return false, such as MultilineObviLix, the heights from
            // createLine are kept.
            if (isAutoSized) {
                size.height = size.width
            }
        }
        return existingLines
    }

    /**
     * Describes the background image of a line and how it is fitted around the text.
     */
    data class RowType(
        val image: ImageSource,
        val minimumHeightRatio: Float = 0f,
        val sizeToFitContent: Boolean = true,
        val capInsets: Rect = Rect(),
        val relativeInsets: FloatRect
    ) {
        /**
         * Each RowType here is a single shared instance, so changing its Rect or FloatRect fields
         * changes it for every caller of the matching getter.
         */
        companion object {
            private val BACKGROUND = RowType(
                ImageSource.create(R.drawable.imgly_text_design_asset_black_background),
                relativeInsets = FloatRect.obtain().apply {
                    top = 0.1f
                    right = 0.1f
                    left = 0.1f
                    bottom = 0.1f
                }
            )
            private val BADGE1 = RowType(
                ImageSource.create(R.drawable.imgly_text_design_asset_badge1),
                relativeInsets = FloatRect.obtain().apply { top = 0.3f; right = 0.18f; left = 0.18f; bottom = 0.2f }
            )
            private val BADGE2 = RowType(
                ImageSource.create(R.drawable.imgly_text_design_asset_badge2),
                relativeInsets = FloatRect.obtain().apply { top = 0.3f; right = 0.18f; left = 0.18f; bottom = 0.2f }
            )
            private val BADGE3 = RowType(
                ImageSource.create(R.drawable.imgly_text_design_asset_badge3),
                relativeInsets = FloatRect.obtain().apply { top = 0.3f; right = 0.18f; left = 0.18f; bottom = 0.2f }
            )
            private val BADGE4 = RowType(
                ImageSource.create(R.drawable.imgly_text_design_asset_badge4),
                relativeInsets = FloatRect.obtain().apply { top = 0.3f; right = 0.18f; left = 0.18f; bottom = 0.2f }
            )
            private val SPEECH_BUBBLE5 = RowType(
                ImageSource.create(R.drawable.imgly_text_design_asset_speech_bubble5),
                relativeInsets = FloatRect.obtain().apply { top = 0.28f; right = 0.27f; left = 0.27f; bottom = 0.45f }
            )
            private val SPEECH_BUBBLE_SMALL = RowType(
                ImageSource.create(R.drawable.imgly_text_design_asset_speech_bubble_small),
                0.7f,
                relativeInsets = FloatRect.obtain().apply { top = 0.168f; right = 0.164f; left = 0.164f; bottom = 0.227f }
            )
            /**
             * Uses explicit capInsets instead of the empty default Rect; createLine passes them on
             * unchanged.
             */
            private val SPEECH_BUBBLE_SMALL2 = RowType(
                ImageSource.create(R.drawable.imgly_text_design_asset_speech_bubble_small2),
                capInsets = Rect().apply {
                    top = 57
                    bottom = 123
                    left = 171
                    right = 51
                },
                relativeInsets = FloatRect.obtain().apply { top = 0.04f; right = 0.07f; left = 0.07f; bottom = 0.12f }
            )
            private val SPEECH_BUBBLE3 = RowType(
                ImageSource.create(R.drawable.imgly_text_design_asset_speech_bubble3),
                capInsets = Rect().apply {
                    top = 6
                    bottom = 87
                    left = 105
                    right = 15
                },
                relativeInsets = FloatRect.obtain().apply { top = 0.04f; right = 0.07f; left = 0.07f; bottom = 0.12f }
            )
            private val SPEECH_BUBBLE4 = RowType(
                ImageSource.create(R.drawable.imgly_text_design_asset_speech_bubble4),
                0.7f,
                relativeInsets = FloatRect.obtain().apply {
                    top = 0.12480023f
                    right = 0.2f
                    left = 0.2f
                    bottom = 0.29120052f
                }
            )
            private val WATERCOLOR1 = RowType(
                ImageSource.create(R.drawable.imgly_text_design_asset_watercolor_01),
                0.7f,
                relativeInsets = FloatRect.obtain().apply {
                    top = 0.2f
                    right = 0.25f
                    left = 0.25f
                    bottom = 0.2f
                }
            )
            private val WATERCOLOR2 = RowType(
                ImageSource.create(R.drawable.imgly_text_design_asset_watercolor_02),
                0.7f,
                relativeInsets = FloatRect.obtain().apply {
                    top = 0.08f
                    right = 0.25f
                    left = 0.25f
                    bottom = 0.30f
                }
            )
            private val WATERCOLOR3 = RowType(
                ImageSource.create(R.drawable.imgly_text_design_asset_watercolor_03),
                0.7f,
                relativeInsets = FloatRect.obtain().apply {
                    top = 0.1f
                    right = 0.2f
                    left = 0.2f
                    bottom = 0.15f
                }
            )

            /**
             * Each getter returns the same private instance every time rather than a new RowType.
             */
            val background
                get() = BACKGROUND
            val badge1
                get() = BADGE1
            val badge2
                get() = BADGE2
            val badge3
                get() = BADGE3
            val badge4
                get() = BADGE4
            val speechBubble5
                get() = SPEECH_BUBBLE5
            val speechBubbleSmall
                get() = SPEECH_BUBBLE_SMALL
            val speechBubbleSmall2
                get() = SPEECH_BUBBLE_SMALL2
            val speechBubble3
                get() = SPEECH_BUBBLE3
            val speechBubble4
                get() = SPEECH_BUBBLE4
            val watercolor1
                get() = WATERCOLOR1
            val watercolor2
                get() = WATERCOLOR2
            val watercolor3
                get() = WATERCOLOR3
        }

        /**
         * Scales a FloatRect obtained from relativeInsets by the line width, leaving
         * relativeInsets itself out of the scaling call.
         */
        fun getScaledRelativeInsets(width: Float) = FloatRect.obtain(relativeInsets).scaleSize(width)
    }
}
