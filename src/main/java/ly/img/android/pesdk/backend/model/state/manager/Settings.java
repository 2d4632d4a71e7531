package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import sdk.EditorType;
import state.StateContext;
import tools.ToolType;

/**
 * A model that is kept in the settings list: it survives a parcel and takes part in the history.
 *
 * @param <E> the event type of the settings
 */
public abstract class Settings<E extends Enum> extends StateHolder<E> implements Parcelable, Cloneable {

    /**
     * Names the revert strategy of a field that is not a settings property.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface RevertibleField {
        RevertStrategy strategy();
    }

    private SaveState initialState = null;

    public Settings() {
    }

    public Settings(Parcel parcel) {
    }

    public Settings(Class<E> eventType) {
    }

    /**
     * Applies the lock of each property for the editor's tools; see {@link #hasFeature(ToolType)}.
     */
    public void updateLocks() {
    }

    /**
     * @return true when the editor of these settings offers the tool.
     */
    public boolean hasFeature(ToolType toolType) {
        EditorType editorType = getEditorType();
        return editorType != null && editorType.isFeatureEnabled(toolType);
    }

    public EditorType getEditorType() {
        StateContext context = getStateContext();
        return context == null ? null : context.getEditorType();
    }

    public boolean isDirty() {
        return false;
    }

    /**
     * @return true when the history may restore these settings.
     */
    public boolean isStateHistoryEnable() {
        return this instanceof ImglySettings && (((ImglySettings) this).isRevertible() || !revertibleFields().isEmpty());
    }

    /**
     * The {@link RevertibleField}s of each settings class, looked up once per class.
     */
    private static final Map<Class<?>, List<Field>> REVERTIBLE_FIELDS = new ConcurrentHashMap<>();

    /**
     * @return the fields of this class and its superclasses that carry a {@link RevertibleField}.
     */
    private List<Field> revertibleFields() {
        return REVERTIBLE_FIELDS.computeIfAbsent(getClass(), settingsClass -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> type = settingsClass; type != null; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (field.isAnnotationPresent(RevertibleField.class)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    /**
     * @return the current values of these settings, the properties' followed by the
     * {@link RevertibleField}s', or null for settings without properties.
     */
    public SaveState createSaveState() {
        if (!(this instanceof ImglySettings)) {
            return null;
        }
        Object[] properties = ((ImglySettings) this).dump();
        List<Field> fields = revertibleFields();
        Object[] values = Arrays.copyOf(properties, properties.length + fields.size());
        try {
            for (int i = 0; i < fields.size(); i++) {
                values[properties.length + i] = SaveState.dumpValue(fields.get(i).get(this), fields.get(i).getAnnotation(RevertibleField.class).strategy());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return new SaveState(values);
    }

    /**
     * Restores the values of a save state and raises "&lt;Class&gt;.STATE_REVERTED".
     */
    @SuppressWarnings("unchecked")
    public void onSaveState(SaveState saveState) {
        if (saveState != null && this instanceof ImglySettings) {
            ((ImglySettings) this).applyDump(saveState.values);
            List<Field> fields = revertibleFields();
            int first = saveState.values.length - fields.size();
            try {
                for (int i = 0; i < fields.size(); i++) {
                    RevertStrategy strategy = fields.get(i).getAnnotation(RevertibleField.class).strategy();
                    Object item = saveState.values[first + i];
                    if (strategy == RevertStrategy.SETTINGS_LIST_REVERT) {
                        SaveState.restoreList((List<Settings<?>>) fields.get(i).get(this), (List<?>) item);
                    } else if (strategy != RevertStrategy.NONE) {
                        fields.get(i).set(this, SaveState.restoreValue(item, strategy));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            dispatchEvent(getClass().getSimpleName() + ".STATE_REVERTED");
        }
    }

    /**
     * Keeps the current values as the state these settings started with.
     */
    public void saveInitialState() {
        initialState = createSaveState();
    }

    public SaveState getInitialState() {
        return initialState;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass() || !(this instanceof ImglySettings)) {
            return false;
        }
        return !createSaveState().differsFrom(((Settings<?>) other).createSaveState());
    }

    @Override
    public int hashCode() {
        return this instanceof ImglySettings ? Arrays.deepHashCode(((ImglySettings) this).dump()) : System.identityHashCode(this);
    }

    /**
     * The values of one settings object at one point of the history, one entry per property.
     */
    public static class SaveState {
        public final Object[] values;

        public SaveState(Object[] values) {
            this.values = values;
        }

        public boolean differsFrom(SaveState other) {
            return other == null || !Arrays.deepEquals(values, other.values);
        }

        /**
         * @return what the history keeps of a property value under the given strategy.
         */
        public static Object dumpValue(Object value, RevertStrategy strategy) {
            switch (strategy) {
                case NONE:
                    return null;
                case CLONE_REVERT:
                case REVERTIBLE_INTERFACE:
                    return cloneValue(value);
                case SETTINGS_LIST_REVERT: {
                    List<ListItem> items = new ArrayList<>();
                    for (Object layer : (List<?>) value) {
                        items.add(new ListItem((Settings<?>) layer));
                    }
                    return items;
                }
                default:
                    return value;
            }
        }

        /**
         * @return the value to put back from what the history kept; a clone keeps the history entry
         * unchanged by later edits.
         */
        public static Object restoreValue(Object item, RevertStrategy strategy) {
            return strategy == RevertStrategy.CLONE_REVERT ? cloneValue(item) : item;
        }

        /**
         * Refills the list in place with the layers of the kept items, each set back to its kept
         * state; entries that are not {@link ListItem}s are dropped.
         */
        public static void restoreList(List<Settings<?>> list, List<?> items) {
            list.clear();
            for (Object item : items) {
                if (item instanceof ListItem) {
                    ((ListItem) item).applyLayer();
                    list.add(((ListItem) item).layerSettings);
                }
            }
        }

        private static Object cloneValue(Object value) {
            if (value == null) {
                return null;
            }
            if (value.getClass().isArray()) {
                int length = Array.getLength(value);
                Object copy = Array.newInstance(value.getClass().getComponentType(), length);
                System.arraycopy(value, 0, copy, 0, length);
                return copy;
            }
            if (value instanceof Cloneable) {
                try {
                    return value.getClass().getMethod("clone").invoke(value);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Can't clone " + value.getClass().getName(), e);
                }
            }
            return value;
        }

        /**
         * A layer of a settings list together with its own save state.
         */
        public static class ListItem {
            public final Settings<?> layerSettings;
            public final SaveState saveState;

            public ListItem(Settings<?> layerSettings) {
                this.layerSettings = layerSettings;
                this.saveState = layerSettings.createSaveState();
            }

            public void applyLayer() {
                layerSettings.onSaveState(saveState);
            }

            @Override
            public boolean equals(Object other) {
                if (!(other instanceof ListItem)) {
                    return false;
                }
                ListItem item = (ListItem) other;
                return layerSettings == item.layerSettings
                        && (saveState == null ? item.saveState == null : !saveState.differsFrom(item.saveState));
            }

            @Override
            public int hashCode() {
                return Objects.hash(System.identityHashCode(layerSettings));
            }
        }
    }
}
