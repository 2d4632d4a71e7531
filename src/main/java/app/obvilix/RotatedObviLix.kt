/*
 * Builds uppercased text layers framed between two shape layers. Both constructors set the line
 * spacing, a top-only padding and the shapes choices. createLine wraps each line in a
 * FixedFrameTextLayer. createLines then adds one ShapeLayer in front of the inherited layers and
 * one after them, so two text lines produce four layers: shape, line, line, shape.
 */
package app.obvilix

import android.os.Parcel
import android.os.Parcelable
import observable.ObservableLazy
import observable.Observables
import text.overlay.FixedFrameTextLayer
import text.overlay.TextLayer
import text.shapes.ShapeLayer
import attributes.TextAttributes
import text.WordList
import java.util.Locale

// Rotated Text Design

/**
 * This text design puts shape layers before and after the generated [TextLayer]s.
 */
open class RotatedObviLix : TextLayout {
    companion object {
        @Suppress("MemberVisibilityCanPrivate")
        val ROTATED_IDENTIFIER = "imgly_text_design_rotated"
        val ROTATED_FONTS = listOf("imgly_font_campton_bold")

        /**
         * Used to regenerate this object.
         */
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<RotatedObviLix> {
            override fun createFromParcel(source: Parcel) = RotatedObviLix(source)
            override fun newArray(size: Int) = arrayOfNulls<RotatedObviLix>(size)
        }
    }

    /**
     * The shapes picked for the layers added around the text.
     */
    var shapes: ObservableLazy<ShapeLayer.Shape>

    /**
     * Creates a [RotatedObviLix] with the default values.
     */
    constructor() : this(ROTATED_IDENTIFIER, ROTATED_FONTS)

    /**
     * This setup is repeated in the Parcel constructor, so any change must be made in both. Kotlin
     * requires every constructor to assign shapes, because it has no initializer.
     */
    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts) {
        setLineSpacing(8f / 960f)
        padding.apply {
            top = 0.1f
            left = 0f
            bottom = 0f
            right = 0f
        }
        // Registers shapes with the inherited listeners, like the other observables in these
        // designs.
        shapes = Observables.observe(ObservableLazy {
            arrayOf(
                ShapeLayer.Shape.rect,
                ShapeLayer.Shape.doubleRect,
                ShapeLayer.Shape.doubleRectFirstPunctuated,
                ShapeLayer.Shape.doubleRectSecondPunctuated
            )
        }, listeners)
    }

    @Suppress("unused")
    constructor(parcel: Parcel) : super(parcel) {
        setLineSpacing(8f / 960f)
        padding.apply {
            top = 0.1f
            left = 0f
            bottom = 0f
            right = 0f
        }
        // Assigned after super(parcel) runs, so shapes is not yet set while the TextLayout
        // constructor executes.
        shapes = Observables.observe(ObservableLazy {
            arrayOf(
                ShapeLayer.Shape.rect,
                ShapeLayer.Shape.doubleRect,
                ShapeLayer.Shape.doubleRectFirstPunctuated,
                ShapeLayer.Shape.doubleRectSecondPunctuated
            )
        }, listeners)
    }

    override fun normalizeText(inputText: String) = super.normalizeText(inputText).uppercase(Locale.getDefault())

    override fun createLine(
        words: WordList,
        index: Int,
        width: Float,
        attributes: TextAttributes
    ): TextLayer = FixedFrameTextLayer(
        words, width, attributes
    ).apply {
        setScale(-0.1f)
    }

    override fun createLines(lines: ArrayList<WordList>, width: Float): MutableList<TextLayer> {
        val existingLines = super.createLines(lines, width)

        // shapes.get() is called once for each of the two layers, and updateElements runs on each
        // before it is inserted.
        val elipsesShape1 = ShapeLayer(width, 30f, -0.1f, shapes.get())
            .apply { updateElements() }
        val elipsesShape2 = ShapeLayer(width, 30f, -0.1f, shapes.get())
            .apply { updateElements() }

        // Index 0 places this shape before every text layer, and the next add appends the other
        // after the last one.
        existingLines.add(0, elipsesShape1)
        existingLines.add(elipsesShape2)

        return existingLines
    }
}
