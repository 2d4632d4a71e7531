package state;

import kotlin.reflect.KClass;

import ly.img.android.pesdk.backend.model.state.manager.StateHolder;
import sdk.EditorType;

/**
 * Where models are found by class: an editor's {@link StateHandler}, or a {@link SavedState}
 * settings list before the editor starts.
 */
public interface StateContext {

    <T extends StateHolder<?>> T getStateModel(Class<T> modelClass);

    <T extends StateHolder<?>> T get(KClass<T> modelClass);

    EditorType getEditorType();
}
