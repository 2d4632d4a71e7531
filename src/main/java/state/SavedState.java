package state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;
import sdk.EditorType;

/**
 * The settings list of an editor: every settings object by class, for one editor type. A caller
 * fills it before the start; the editor makes its {@link StateHandler} from it and hands a dump of
 * it back with the result.
 */
public class SavedState implements StateContext, Parcelable {

    private final EditorType editorType;
    private final LinkedHashMap<Class<?>, Settings<?>> settings = new LinkedHashMap<>();

    /**
     * A settings list for the editor type, holding that editor's kind of save settings.
     */
    public SavedState(EditorType editorType) {
        this.editorType = editorType;
        put(editorType == EditorType.VESDK ? new VideoEditorSaveSettings() : new PhotoEditorSaveSettings());
    }

    protected SavedState(Parcel parcel) {
        editorType = EditorType.valueOf(parcel.readString());
        int count = parcel.readInt();
        for (int i = 0; i < count; i++) {
            Settings<?> item = parcel.readParcelable(SavedState.class.getClassLoader());
            put(item);
        }
    }

    void put(Settings<?> item) {
        settings.put(item.getClass(), item);
        item.attachToStateContext(this);
    }

    /**
     * @return the settings of the class (or of a subclass the list holds), made with their
     * defaults on first use.
     * @throws StateHolder.StateNotFoundException for a class that is no settings class.
     */
    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends StateHolder<?>> T getStateModel(Class<T> modelClass) {
        Settings<?> item = settings.get(modelClass);
        if (item == null) {
            for (Settings<?> candidate : settings.values()) {
                if (modelClass.isInstance(candidate)) {
                    return (T) candidate;
                }
            }
            if (!Settings.class.isAssignableFrom(modelClass)) {
                throw new StateHolder.StateNotFoundException(modelClass.getName() + " is no settings class", null);
            }
            try {
                item = (Settings<?>) modelClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new StateHolder.StateNotFoundException("Can't create " + modelClass.getName(), e);
            }
            put(item);
        }
        return (T) item;
    }

    @Override
    public <T extends StateHolder<?>> T get(KClass<T> modelClass) {
        return getStateModel(JvmClassMappingKt.getJavaClass(modelClass));
    }

    @Override
    public EditorType getEditorType() {
        return editorType;
    }

    /**
     * @return the settings in the order they were added.
     */
    public synchronized Map<Class<?>, Settings<?>> getSettingsMap() {
        return new LinkedHashMap<>(settings);
    }

    /**
     * Drops the settings once an editor has taken them over.
     */
    public synchronized void release() {
        settings.clear();
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        writeToParcel(dest, editorType, settings.values());
    }

    /**
     * Writes a settings list of the given settings, as {@link #CREATOR} reads it.
     */
    public static void writeToParcel(Parcel dest, EditorType editorType, Collection<? extends Settings<?>> settings) {
        dest.writeString(editorType.name());
        dest.writeInt(settings.size());
        for (Settings<?> item : settings) {
            dest.writeParcelable(item, 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SavedState && editorType == ((SavedState) other).editorType
                && getSettingsMap().equals(((SavedState) other).getSettingsMap());
    }

    @Override
    public int hashCode() {
        return getSettingsMap().hashCode();
    }

    public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel source) {
            return new SavedState(source);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}
