/*
 * Base text layout that turns a string into a list of rendered line layers. layoutText normalizes
 * whitespace, splits the words into a partly random number of lines with random word counts,
 * merges lines shorter than 3 into a neighbour, lets subclasses transform the lines, and builds
 * one layer per line with a font from selectFont. Word caps, line estimates, font choice and layer
 * creation are hooks that designs override. Fonts load lazily from the asset config, which is read
 * through the bound StateHandler, so bindStateHandler must be called before fonts are first
 * needed. The font provider and both random sources are observed through the shared listener set.
 */
package app.obvilix;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import ly.img.android.pesdk.backend.model.state.AssetConfig;

import state.StateHandler;
import config.BaseLayout;
import config.LayoutConfig;
import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import text.WordList;
import attributes.TextAttributes;
import text.overlay.TextLayer;
import text.overlay.FixedFrameTextLayer;
import model.TextResult;
import style.LayoutStyle;
import observable.Listener;
import observable.ObservableLazy;
import observable.Observables;
import observable.RandomSource;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;
import app.utils.MathUtilsKt;
import kotlin.collections.CollectionsKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class TextLayout extends BaseLayout {

    public static final TextLayout.Companion Companion = new TextLayout.Companion((DefaultConstructorMarker) null);

    /**
     * Null until bindStateHandler; requireStateHandler throws while it is unset.
     */
    public StateHandler stateHandler;
    /**
     * Loaded once on first use by FontLoader, with one entry per font identifier in the same
     * order.
     */
    public final Lazy fonts;
    /**
     * Unsynchronized lazy value, so its first read should stay on one thread.
     */
    public final Lazy assetConfig;
    public List<String> fontIdentifiers;

    public float lineSpacing;

    public LayoutStyle layoutStyle;

    /**
     * Edges are fractions of the layout width, not pixels; layoutText multiplies them by the
     * width.
     */
    public final FloatRect padding;

    /**
     * Shared with fontProvider and both random sources through Observables.observe;
     * notifyListeners calls each listener with a seed.
     */
    public final HashSet<Listener> listeners;

    public final ObservableLazy<LayoutConfig> fontProvider;

    /**
     * Drives the random variation in computeLineCount.
     */
    public final RandomSource randomGenerator;

    /**
     * Picks the line that receives each extra word in distributeWords.
     */
    public final RandomSource randomSource;


    public TextLayout(final Parcel parcel) {
        super(parcel);
        this.fontIdentifiers = (List) CollectionsKt.emptyList();
        this.fonts = LazyKt.lazy((Function0) (new FontLoader(this)));
        this.padding = FloatRect.permanent(0.0F, 0.0F, 0.0F, 0.0F);
        this.listeners = new HashSet<>();
        this.fontProvider = Observables.observe(new ObservableLazy<>(new FontsGetter(this)), this.listeners);
        this.randomGenerator = (RandomSource) Observables.observe(new RandomSource(0L, 1, (DefaultConstructorMarker) null), this.listeners);
        this.randomSource = (RandomSource) Observables.observe(new RandomSource(0L, 1, (DefaultConstructorMarker) null), this.listeners);
        this.assetConfig = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) (new AssetConfigGetter(this)));
        // Read after super(parcel) to mirror writeToParcel, which writes the identifiers after the
        // base fields; this replaces the empty list set above.
        this.fontIdentifiers = parcel.createStringArrayList();
    }

    public TextLayout(String identifier, List<String> fontIdentifiers) {
        super(identifier);
        this.fontIdentifiers = CollectionsKt.emptyList();
        this.fonts = LazyKt.lazy((Function0) (new FontLoader(this)));
        this.padding = FloatRect.permanent(0.0F, 0.0F, 0.0F, 0.0F);
        this.listeners = new HashSet<>();
        this.fontProvider = Observables.observe(new ObservableLazy<>(new FontsGetter(this)), this.listeners);
        this.randomGenerator = (RandomSource) Observables.observe(new RandomSource(0L, 1, (DefaultConstructorMarker) null), this.listeners);
        this.randomSource = (RandomSource) Observables.observe(new RandomSource(0L, 1, (DefaultConstructorMarker) null),this.listeners);
        this.assetConfig = LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0) (new AssetConfigGetter(this)));
        this.fontIdentifiers = fontIdentifiers;
    }


    public int maxWordCount(WordList word) {
        return word.size();
    }

    public int estimateLineCount(WordList words) {
        // Square root of the word count, rounded up: 10 words give 4 lines, and 0 words give 0.
        return (int) Math.ceil(Math.sqrt((double) words.size()));
    }

    public ArrayList<WordList> transformLines(ArrayList<WordList> lines) {
        return lines;
    }

    /**
     * Newlines and tabs become spaces, so only spaces separate words.
     */
    public String normalizeText(String text) {
        return StringsKt.replace(StringsKt.replace(text, '\n', ' ', false)
                , '\t', ' ', false);
    }

    public TextLayer createLine(WordList wordList, int lineIndex, float width, TextAttributes attributes) {
        return (TextLayer) (new FixedFrameTextLayer(wordList, width, attributes));
    }

    /**
     * Every line starts with one word and each remaining word goes to a random line, so 3 lines
     * and 7 words give counts summing to 7, for example 3, 1, 3. With more lines than words each
     * line still gets 1 and the sum exceeds the word count; splitByCounts clamps this.
     */
    public final int[] distributeWords(int lines, int words) {
        if (lines == 0 && words > 0) {
            throw (new IllegalArgumentException("zero lines by more then zero words"));
        } else {
            final int[] lineWords = new int[lines];

            for (int index = 0; index < lines; index++) {
                lineWords[index] = 1;
            }

            // hand out the remaining words to randomly chosen lines
            if (lines < words) {
                int distributed = lines;
                // Runs words minus lines times; the guard above keeps the do-while from running
                // when no words are left over.
                do {
                    distributed++;
                    ++lineWords[this.randomSource.nextInt(lines)];
                } while (distributed < words);
            }

            return lineWords;
        }
    }

    public final void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /**
     * Listeners come from a HashSet, so their call order is not defined.
     */
    public final void notifyListeners(long seed) {
        Iterator<Listener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            Listener listener = iterator.next();
            listener.onChange(seed);
        }
    }

    public final ArrayList<WordList> splitIntoLines(String text) {
        final WordList wordList = new WordList();
        wordList.addWords(text);
        // computeLineCount runs before distributeWords, and each draws from its own random source.
        return this.splitByCounts(wordList, this.distributeWords(this.computeLineCount(wordList), wordList.size()));
    }


    public final ArrayList<WordList> splitByCounts(WordList wordList, final int[] countsArray) {
        List<String> list;
        ArrayList<WordList> lineList = new ArrayList<>();

        int wordCount = 0;
        for (int counts : countsArray) {
            int wordInt = wordCount + counts;
            // The end index is clamped to the list size, so counts that overrun it yield a shorter
            // or empty last line.
            list = wordList.subList(wordCount, MathUtilsKt.minInt(wordInt, wordList.size()));

            lineList.add(new WordList(list));
            wordCount = wordInt;

        }
        return lineList;
    }

    /**
     * Repeatedly finds the first line with a length below 3 and merges it into the neighbour with
     * the smaller length, with ties going to the line below. Each merge removes one line, so the
     * loop ends when no short line remains or only one line is left. Example: lengths 5, 2, 4
     * merge the 2 into the 4, giving 5 and 6. Empty text yields an empty list.
     */
    public ArrayList<WordList> balanceLines(String text) {
        ArrayList<WordList> lines = this.splitIntoLines(text);

        int shortLineIndex;
        do {
            Iterator<WordList> iterator = lines.iterator();

            shortLineIndex = 0;

            while (true) {
                if (!iterator.hasNext()) {
                    shortLineIndex = -1;
                    break;
                }
                if (iterator.next().getLength() < 3) {
                    break;
                }
                ++shortLineIndex;
            }

            // merge a too short line into its shorter neighbour
            if (shortLineIndex > -1) {
                // getOrNull gives null at either end, and the MAX_VALUE length below then makes
                // the existing neighbour win.
                WordList top = CollectionsKt.getOrNull(lines, shortLineIndex - 1);
                WordList bottom = CollectionsKt.getOrNull(lines, shortLineIndex + 1);

                int topLength = top != null ? top.getLength() : Integer.MAX_VALUE;
                int bottomLength;
                if (bottom != null) {
                    bottomLength = bottom.getLength();
                } else {
                    bottomLength = Integer.MAX_VALUE;
                }

                // The short line's words go to the end of the upper line or to the start of the
                // lower one, which keeps the word order.
                if (topLength < bottomLength) {
                    if (top != null) {
                        top.addAll(lines.remove(shortLineIndex));
                    }
                } else if (bottom != null) {
                    bottom.addAll(0, lines.remove(shortLineIndex));
                }
            }
        } while (shortLineIndex > -1 && lines.size() > 1);

        return lines;
    }

    @Override
    public Class<? extends BaseLayout> getLayoutClass() {
        return TextLayout.class;
    }

    public final void bindStateHandler(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }


    /**
     * For 4 or more words it adds a random variation drawn with the range 0 to max(count × 0.4,
     * 1), truncated, and then caps the sum at maxWordCount; 9 words give an estimate of 3 and a
     * range of 0 to 1.
     */
    public final int computeLineCount(WordList words) {
        int count = this.estimateLineCount(words);
        int variation = 0;
        if (words.size() >= 4) {
            variation = this.randomGenerator.nextInt(new IntRange(0, (int) MathUtilsKt.maxFloat((float) count * 0.4F, 1.0F)));
        }

        return MathUtilsKt.minInt(count + variation, this.maxWordCount(words));
    }

    public LayoutConfig selectFont(int lineIndex, WordList words) {
        return (LayoutConfig) this.fontProvider.get();
    }

    public TextResult layoutText(String text, float width) {
        String normalizedText = this.normalizeText(text);
        ArrayList<WordList> lines = this.balanceLines(normalizedText);
        lines = this.transformLines(lines);
        // the padding is relative to the width
        List<TextLayer> layers = this.createLines(lines, width - this.padding.getLeft() * width - this.padding.getRight() * width);

        return new TextResult(normalizedText, lines, this.padding, this.lineSpacing, layers, this.getLayoutStyle(), width);
    }

    public final AssetConfig getAssetConfig() {
        return (AssetConfig) this.assetConfig.getValue();
    }

    public LayoutStyle getLayoutStyle() {
        return this.layoutStyle;
    }

    public final List<String> getFontIdentifiers() {
        return this.fontIdentifiers;
    }

    public LayoutConfig[] getFonts() {
        return (LayoutConfig[]) this.fonts.getValue();
    }

    public final ObservableLazy<LayoutConfig> getFontProvider() {
        return this.fontProvider;
    }


    public final FloatRect getPadding() {
        return this.padding;
    }

    public final HashSet<Listener> getListeners() {
        return this.listeners;
    }

    public final StateHandler requireStateHandler() {
        StateHandler handler = stateHandler;
        if (handler == null) {
            throw (new RuntimeException("You have to call bindStateHandler before you can render the layout"));
        } else {
            return handler;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after super.writeToParcel to match the read order in the Parcel constructor.
        dest.writeStringList(this.getFontIdentifiers());
    }

    /**
     * Builds one layer per line in order, choosing the font before the line is created and
     * updating its elements before adding it.
     */
    public List<TextLayer> createLines(ArrayList<WordList> lines, float width) {
        int lineCount = lines.size();
        ArrayList<TextLayer> layers = new ArrayList<>(lineCount);

        for (int lineIndex = 0; lineIndex < lineCount; ++lineIndex) {
            WordList currentWords = lines.get(lineIndex);
            LayoutConfig font = this.selectFont(lineIndex, lines.get(lineIndex));
            TextAttributes attributes = new TextAttributes(font, 0, 0, (String) null, 0.0F, 30, (DefaultConstructorMarker) null);
            TextLayer line = this.createLine(currentWords, lineIndex, width, attributes);
            line.updateElements();
            layers.add(line);
        }

        return layers;
    }


    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

}
