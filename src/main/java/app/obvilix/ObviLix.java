package app.obvilix;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import attributes.TextAttributes;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import model.Banderole;
import observable.Observables;
import observable.RandomSource;
import text.WordList;
import text.overlay.FixedFrameTextLayer;
import text.overlay.TextLayer;
import textmodel.TextElement;

/**
 * A text design built from its fonts and, optionally, banderoles: each layout sets one line on
 * one of the banderoles whose line exists, chosen at random. Subclasses make the rows of the
 * lines in {@link #createLayer}, which learns whether the row goes on the banderole.
 */
public abstract class ObviLix extends TextLayout {

    /**
     * Width of a banderole line's text, relative to the ribbon.
     */
    private static final float BANDEROLE_TEXT_SCALE = 0.75f;
    /**
     * Space above and below a banderole line's text, relative to the text's height.
     */
    private static final float BANDEROLE_INSET = 0.25f;

    private final List<Banderole> banderoles;
    private final RandomSource banderoleRandom;

    /**
     * Index of the line set on the banderole while the lines are made; -1 for none.
     */
    private int banderoleLine = -1;

    public ObviLix(Parcel parcel) {
        super(parcel);
        int count = parcel.readInt();
        List<Banderole> read = new ArrayList<>(Math.max(count, 0));
        Banderole[] values = Banderole.values();
        for (int index = 0; index < count; index++) {
            read.add(values[parcel.readInt()]);
        }
        this.banderoles = Collections.unmodifiableList(read);
        this.banderoleRandom = Observables.observe(new RandomSource(0L), getListeners());
    }

    /**
     * @param banderoles the ribbons lines may be set on, or null for none
     */
    public ObviLix(String identifier, List<String> fontIdentifiers, List<Banderole> banderoles) {
        super(identifier, fontIdentifiers);
        this.banderoles = banderoles != null
                ? Collections.unmodifiableList(new ArrayList<>(banderoles))
                : Collections.<Banderole>emptyList();
        this.banderoleRandom = Observables.observe(new RandomSource(0L), getListeners());
    }

    /**
     * Default-argument form: bit 2 of {@code mask} replaces the banderoles by none.
     */
    public ObviLix(String identifier, List<String> fontIdentifiers, List<Banderole> banderoles, int mask, DefaultConstructorMarker marker) {
        this(identifier, fontIdentifiers, (mask & 4) != 0 ? null : banderoles);
    }

    /**
     * Makes the row of a line.
     *
     * @param type {@link DesignType#BANDEROLE} for the line that will be set on the banderole
     */
    public TextLayer createLayer(WordList words, DesignType type, float viewPortWidth, TextAttributes attributes) {
        return new FixedFrameTextLayer(words, viewPortWidth, attributes);
    }

    @Override
    public TextLayer createLine(WordList words, int lineIndex, float width, TextAttributes attributes) {
        DesignType type = lineIndex == banderoleLine ? DesignType.BANDEROLE : DesignType.PLAIN;
        return createLayer(words, type, width, attributes);
    }

    @Override
    public List<TextLayer> createLines(ArrayList<WordList> lines, float width) {
        Banderole banderole = pickBanderole(lines.size());
        banderoleLine = banderole != null ? banderole.getLineIndex() : -1;
        try {
            List<TextLayer> layers = super.createLines(lines, width);
            if (banderole != null) {
                int index = banderole.getLineIndex();
                TextLayer ribbon = new BanderoleLayer(layers.get(index), banderole, width);
                ribbon.updateElements();
                layers.set(index, ribbon);
            }
            return layers;
        } finally {
            banderoleLine = -1;
        }
    }

    /**
     * @return one of the banderoles whose line exists, or null when there is none
     */
    private Banderole pickBanderole(int lineCount) {
        List<Banderole> candidates = new ArrayList<>();
        for (Banderole banderole : banderoles) {
            if (banderole.getLineIndex() < lineCount) {
                candidates.add(banderole);
            }
        }
        if (candidates.isEmpty()) {
            return null;
        }
        return candidates.get(banderoleRandom.nextInt(candidates.size()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(banderoles.size());
        for (Banderole banderole : banderoles) {
            dest.writeInt(banderole.ordinal());
        }
    }

    /**
     * @return the parcel creator of a design class, from its parcel constructor and array maker
     */
    protected static <T extends ObviLix> Parcelable.Creator<T> creator(final Function1<Parcel, T> create, final Function1<Integer, T[]> newArray) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return create.invoke(source);
            }

            @Override
            public T[] newArray(int size) {
                return newArray.invoke(size);
            }
        };
    }

    /**
     * Draws the outline of a box just inside the bounds, its stroke {@code thickness} of the
     * bounds' width thick.
     */
    protected static void drawFrame(Canvas canvas, RectF bounds, int color, float thickness) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        float stroke = thickness * bounds.width();
        paint.setStrokeWidth(stroke);
        canvas.drawRect(bounds.left + stroke / 2f, bounds.top + stroke / 2f, bounds.right - stroke / 2f, bounds.bottom - stroke / 2f, paint);
    }

    /**
     * A line set on a ribbon: the ribbon spans the row, the line's text is drawn smaller in its
     * middle and cut out of it.
     */
    private static final class BanderoleLayer extends TextLayer {

        private final TextLayer line;
        private final Banderole banderole;

        BanderoleLayer(TextLayer line, Banderole banderole, float width) {
            super(line.getWords(), width, line.getAttributes());
            this.line = line;
            this.banderole = banderole;
        }

        private float textHeight() {
            return line.getSize().getHeight() * BANDEROLE_TEXT_SCALE;
        }

        @Override
        public List<TextElement> createElements() {
            getSize().setHeight(textHeight() * (1f + 2f * BANDEROLE_INSET));
            return line.getElements();
        }

        @Override
        public void drawBackground(Canvas canvas) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(getAttributes().getColor());
            banderole.draw(canvas, new RectF(0f, 0f, getSize().getWidth(), getSize().getHeight()), paint);
        }

        @Override
        public void drawText(Canvas canvas) {
            Paint cutOut = new Paint();
            cutOut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            float width = getSize().getWidth();
            canvas.saveLayer(0f, 0f, width, getSize().getHeight(), cutOut);
            canvas.translate(width * (1f - BANDEROLE_TEXT_SCALE) / 2f, textHeight() * BANDEROLE_INSET);
            canvas.scale(BANDEROLE_TEXT_SCALE, BANDEROLE_TEXT_SCALE);
            line.drawText(canvas);
            canvas.restore();
        }
    }
}
