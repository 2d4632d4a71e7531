package brush;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import revert.Revertible;

/**
 * The strokes painted with the brush tool, oldest first. Each stroke is a {@link PaintChunk}: the
 * brush it was painted with and its points, relative to the image (0..1 of its width and height).
 * <p>
 * A stroke grows while the finger moves and is finished when the finger lifts; only finished
 * strokes count for {@link #getVersion()}, which changes whenever the finished strokes change.
 * The history keeps clones of a painting and {@link #revert(Object) reverts} to them; clones hold
 * the finished strokes only, and share them, as finished strokes never change. A painting is also
 * written to a parcel without the stroke being painted.
 * <p>
 * The strokes are read on the render thread and written on the main thread: readers hold
 * {@link PaintChunks#lock()} while they read.
 */
public class Painting implements Revertible, Cloneable, Parcelable {

    public static final Parcelable.Creator<Painting> CREATOR = new Parcelable.Creator<Painting>() {
        @Override
        public Painting createFromParcel(Parcel source) {
            return new Painting(source);
        }

        @Override
        public Painting[] newArray(int size) {
            return new Painting[size];
        }
    };

    private final PaintChunks paintChunks;
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private volatile int version = 0;

    public Painting() {
        paintChunks = new PaintChunks();
    }

    private Painting(Parcel parcel) {
        paintChunks = new PaintChunks();
        int count = parcel.readInt();
        for (int i = 0; i < count; i++) {
            paintChunks.chunks.add(new PaintChunk(parcel));
        }
    }

    public PaintChunks getPaintChunks() {
        return paintChunks;
    }

    /**
     * @return a number that changes whenever the finished strokes change
     */
    public int getVersion() {
        return version;
    }

    /**
     * Starts a new stroke at the given relative point.
     *
     * @return the stroke, to be continued with {@link #addPoint} and ended with
     * {@link #finishChunk} or {@link #removeChunk}
     */
    public PaintChunk startChunk(Brush brush, float x, float y) {
        PaintChunk chunk = new PaintChunk(brush);
        chunk.appendPoint(x, y);
        paintChunks.lock();
        try {
            paintChunks.chunks.add(chunk);
        } finally {
            paintChunks.unlock();
        }
        return chunk;
    }

    /**
     * Continues a stroke that is not finished yet; a finished or dropped stroke stays as it is.
     */
    public void addPoint(PaintChunk chunk, float x, float y) {
        paintChunks.lock();
        try {
            if (!chunk.finished) {
                chunk.appendPoint(x, y);
            }
        } finally {
            paintChunks.unlock();
        }
    }

    /**
     * Ends a stroke; from now on it is painted into the image.
     */
    public void finishChunk(PaintChunk chunk) {
        boolean changed;
        paintChunks.lock();
        try {
            changed = !chunk.finished && paintChunks.chunks.contains(chunk);
            chunk.finished = true;
            if (changed) {
                version++;
            }
        } finally {
            paintChunks.unlock();
        }
        if (changed) {
            notifyChanged();
        }
    }

    /**
     * Drops a stroke, for example one that turned into a two-finger gesture.
     */
    public void removeChunk(PaintChunk chunk) {
        boolean wasFinished;
        boolean removed;
        paintChunks.lock();
        try {
            wasFinished = chunk.finished;
            chunk.finished = true;
            removed = paintChunks.chunks.remove(chunk);
            if (removed && wasFinished) {
                version++;
            }
        } finally {
            paintChunks.unlock();
        }
        if (removed && wasFinished) {
            notifyChanged();
        }
    }

    /**
     * Removes every stroke.
     */
    public void clear() {
        paintChunks.lock();
        try {
            for (PaintChunk chunk : paintChunks.chunks) {
                chunk.finished = true;
            }
            paintChunks.chunks.clear();
            version++;
        } finally {
            paintChunks.unlock();
        }
        notifyChanged();
    }

    /**
     * Takes the strokes of a painting the history kept. A stroke still being painted is dropped.
     */
    @Override
    public void revert(Object savedValue) {
        if (!(savedValue instanceof Painting)) {
            return;
        }
        Painting saved = (Painting) savedValue;
        List<PaintChunk> restored = saved.finishedChunks();
        paintChunks.lock();
        try {
            for (PaintChunk chunk : paintChunks.chunks) {
                if (!restored.contains(chunk)) {
                    chunk.finished = true;
                }
            }
            paintChunks.chunks.clear();
            paintChunks.chunks.addAll(restored);
            version++;
        } finally {
            paintChunks.unlock();
        }
        notifyChanged();
    }

    /**
     * @return a painting with the same finished strokes, which it shares, and no callbacks; a
     * stroke still being painted is left out
     */
    @Override
    public Painting clone() {
        Painting copy = new Painting();
        copy.paintChunks.chunks.addAll(finishedChunks());
        copy.version = version;
        return copy;
    }

    private List<PaintChunk> finishedChunks() {
        paintChunks.lock();
        try {
            List<PaintChunk> finished = new ArrayList<>(paintChunks.chunks.size());
            for (PaintChunk chunk : paintChunks.chunks) {
                if (chunk.finished) {
                    finished.add(chunk);
                }
            }
            return finished;
        } finally {
            paintChunks.unlock();
        }
    }

    public void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    private void notifyChanged() {
        for (Callback callback : callbacks) {
            callback.onPaintingChanged(this);
        }
    }

    /**
     * Two paintings are equal when they hold the same finished strokes in the same order.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Painting)) {
            return false;
        }
        List<PaintChunk> mine = finishedChunks();
        List<PaintChunk> theirs = ((Painting) other).finishedChunks();
        return mine.equals(theirs);
    }

    @Override
    public int hashCode() {
        return finishedChunks().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        List<PaintChunk> chunks = finishedChunks();
        dest.writeInt(chunks.size());
        for (PaintChunk chunk : chunks) {
            chunk.writeToParcel(dest, flags);
        }
    }

    /**
     * Told when the finished strokes of a painting changed.
     */
    public interface Callback {
        void onPaintingChanged(Painting painting);
    }

    /**
     * The strokes of a painting, guarded by a lock that readers hold while they read.
     */
    public static final class PaintChunks {
        private final ReentrantLock readLock = new ReentrantLock();
        private final ArrayList<PaintChunk> chunks = new ArrayList<>();

        public void lock() {
            readLock.lock();
        }

        public void unlock() {
            readLock.unlock();
        }

        /**
         * @return the number of strokes, finished or not; read it while holding the lock
         */
        public int size() {
            return chunks.size();
        }

        /**
         * @return the stroke at {@code index}, oldest first; read it while holding the lock
         */
        public PaintChunk get(int index) {
            return chunks.get(index);
        }
    }

    /**
     * One stroke: the brush and the points it was painted through, relative to the image.
     * Equality is identity.
     */
    public static final class PaintChunk {
        private final Brush brush;
        private float[] points;
        private int pointCount;
        private boolean finished;

        private PaintChunk(Brush brush) {
            this.brush = brush;
            this.points = new float[32];
        }

        private PaintChunk(Parcel parcel) {
            brush = Brush.CREATOR.createFromParcel(parcel);
            points = parcel.createFloatArray();
            pointCount = points.length / 2;
            finished = true;
        }

        public Brush getBrush() {
            return brush;
        }

        public int getPointCount() {
            return pointCount;
        }

        public float getX(int index) {
            return points[index * 2];
        }

        public float getY(int index) {
            return points[index * 2 + 1];
        }

        public boolean isFinished() {
            return finished;
        }

        private void appendPoint(float x, float y) {
            if (pointCount * 2 + 2 > points.length) {
                points = Arrays.copyOf(points, points.length * 2);
            }
            points[pointCount * 2] = x;
            points[pointCount * 2 + 1] = y;
            pointCount++;
        }

        private void writeToParcel(Parcel dest, int flags) {
            brush.writeToParcel(dest, flags);
            dest.writeFloatArray(Arrays.copyOf(points, pointCount * 2));
        }
    }
}
