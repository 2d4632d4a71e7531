/*
 * Lays out uppercased text line by line, choosing each line's font by its word count and turning
 * at most one line per layout into a decorated line framed by a randomly chosen pair of drawables.
 * createLine depends on lineCount, which transformLines records, and on decorationUsed, which
 * layoutText clears before each layout. createLines then wraps the finished lines between a top
 * and a bottom decorative row, each as tall as the width times rowScale.
 */
package app.obvilix

import android.os.Parcel
import android.os.Parcelable
import attributes.TextAttributes
import gk.Drawables
import ly.img.android.pesdk.backend.decoder.ImageSource
import model.TextResult
import observable.BooleanPicker
import observable.ObservableLazy
import observable.Observables
import observable.RandomSource
import text.overlay.FixedFrameTextLayer
import text.overlay.TextLayer
import pk.DecorativeRowLayer
import pk.DecorativeTextLayer
import config.LayoutConfig
import text.WordList
import java.util.Locale

open class SunshineObviLix : TextLayout {
    constructor() : this(DEFAULT_IDENTIFIER, DEFAULT_FONTS)
    constructor(parcel: Parcel) : super(parcel)
    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    private var lineCount: Int = 0

    override fun transformLines(inputLines: ArrayList<WordList>): ArrayList<WordList> {
        // Lines pass through unchanged; only their count is kept so createLine can tell the first
        // and last lines apart.
        lineCount = inputLines.size
        return inputLines
    }

    init {
        lineSpacing = 1f / 30
        padding.left = 0f
        padding.top = 0f
        padding.right = 0f
        padding.bottom = 0f
    }

    /**
     * Caps decorated lines at one per layout; layoutText resets it.
     */
    private var decorationUsed = false
    /**
     * Row height as a fraction of the width: at the default 1/16, a width of 320 gives rows 20
     * tall.
     */
    private var rowScale = LINE_SPACING
    /**
     * Uppercases in the device's default locale.
     */
    override fun normalizeText(inputText: String) = super.normalizeText(inputText).uppercase(Locale.getDefault())

    // Random choices are bound to the shared state so they stay stable between layouts
    private val sourceIndex = Observables.observe(BooleanPicker(), listeners)
    private val rowSources = Observables.observe(ObservableLazy { DECORATIVE_SOURCES.toTypedArray() }, listeners)
    private val randomRange = Observables.observe(RandomSource(0L), listeners)

    open fun usesRowDecorations() = true
    open fun usesEdgeRows() = false
    open fun pickSources(): Array<ImageSource> {
        // Each of the two outcomes maps to a start and end drawable pair for DecorativeTextLayer.
        return when (randomRange.nextInt(IntRange(0, 1))) {
            0 -> arrayOf(ImageSource.create(Drawables.DECORATIVE_03), ImageSource.create(Drawables.DECORATIVE_04))
            1 -> arrayOf(ImageSource.create(Drawables.DECORATIVE_07), ImageSource.create(Drawables.DECORATIVE_08))
            else -> throw RuntimeException("RandomOutOfRange")
        }
    }


    override fun createLine(words: WordList, i: Int, lineSize: Float, attributes: TextAttributes): TextLayer {
        val wordList = when (attributes.font.identifier) {
            "imgly_font_wolesbro" -> words.capitalized()
            "imgly_font_permanent_marker" -> words.uppercased()
            else -> words
        }
        // With edge rows enabled and four lines, indexes 0 and 3 are edges and are never
        // decorated.
        val isEdge = usesEdgeRows() && (i == 0 || i == lineCount - 1)
        // The first line where the picker returns false, no decoration is used yet and the line is
        // not an edge gets the decoration; every other line gets a plain fixed frame.
        return if (!sourceIndex.pick() && !decorationUsed && !isEdge) {
            decorationUsed = true
            val (start, end) = pickSources()
            DecorativeTextLayer(wordList, lineSize, attributes, start, end)
        } else {
            FixedFrameTextLayer(wordList, lineSize, attributes)
        }
    }

    fun setRowScale(value: Float) {
        rowScale = value
    }

    override fun selectFont(lineIndex: Int, words: WordList): LayoutConfig {
        val fonts = when {
            // Lines of up to three words use BODY_FONTS, four words SINGLE_FONTS, longer lines
            // every font.
            words.size in 0..3 -> getFonts().filter { it.identifier in BODY_FONTS }
            words.size == 4 -> getFonts().filter { it.identifier in SINGLE_FONTS }
            else -> getFonts().toList()
        }
        val fontCount = fonts.size
        return fonts[lineIndex % fontCount]
    }

    override fun layoutText(text: String, width: Float): TextResult {
        // Cleared before delegating so each layout can place its own decorated line.
        decorationUsed = false
        return super.layoutText(text, width)
    }

    override fun createLines(lines: ArrayList<WordList>, width: Float): MutableList<TextLayer> {
        val created = super.createLines(lines, width)
        if (!usesRowDecorations()) {
            return created
        }

        // Top and bottom sources are fetched by separate calls to the same observable.
        val topSource = rowSources.get()
        val bottomSource = rowSources.get()
        val topLayer = DecorativeRowLayer(width, width * rowScale, topSource)
        // Elements are built before the row is added to the result.
        topLayer.updateElements()
        val bottomLayer = DecorativeRowLayer(width, width * rowScale, bottomSource)
        bottomLayer.updateElements()

        // Inserting at index 0 puts the top row before all text lines, while the bottom row is
        // appended after them.
        created.add(0, topLayer)
        created.add(bottomLayer)
        return created
    }

    companion object {
        const val DEFAULT_IDENTIFIER = "imgly_text_design_sunshine"

        @JvmField
        val CREATOR = object : Parcelable.Creator<SunshineObviLix> {
            // Restores instances through the parcel constructor.
            override fun createFromParcel(source: Parcel): SunshineObviLix {
                return SunshineObviLix(source)
            }

            override fun newArray(size: Int): Array<SunshineObviLix?> {
                return arrayOfNulls(size)
            }
        }

        private val DEFAULT_FONTS = listOf(
                "imgly_font_permanent_marker",
                "imgly_font_wolesbro",
                "imgly_font_wolesbro",
                "imgly_font_montserrat_light"
        )

        private val SINGLE_FONTS = listOf(
            "imgly_font_montserrat_light"
        )

        private val BODY_FONTS = listOf(
            "imgly_font_montserrat_light",
            "imgly_font_wolesbro"
        )

        private val DECORATIVE_SOURCES = listOf(
                DecorativeRowLayer.SOURCE_1,
                DecorativeRowLayer.SOURCE_2,
                DecorativeRowLayer.SOURCE_3,
                DecorativeRowLayer.SOURCE_4
        )

        private const val LINE_SPACING = 1f / 16
    }
}
