package ly.img.android.pesdk.backend.model.state.manager;

import sdk.EditorType;
import state.StateContext;
import state.StateHandler;

/**
 * A model that lives only while its editor runs, such as the load or history state.
 */
public abstract class ImglyState extends StateHolder<Enum<?>> {

    public EditorType getEditorType() {
        StateContext context = getStateContext();
        return context == null ? null : context.getEditorType();
    }

    public <T extends StateHolder<?>> T getState(Class<T> modelClass) {
        return getStateModel(modelClass);
    }

    /**
     * @return true when the settings of the named class exist in this editor and have changed.
     */
    public boolean isSettingChanged(String settingsClassName) {
        StateHandler stateHandler = getStateHandler();
        Settings<?> settings = stateHandler == null ? null : stateHandler.findStateModel(settingsClassName, Settings.class);
        return settings != null && settings.isDirty();
    }

    /**
     * Makes sure the model of the named class exists in this editor.
     *
     * @throws StateNotFoundException when the class is not in this build.
     */
    @SuppressWarnings("unchecked")
    public void requireStateClass(String className) {
        try {
            getStateModel((Class<? extends StateHolder<?>>) Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new StateNotFoundException(getClass().getName() + " needs " + className, e);
        }
    }

    public boolean isModelChanged(Class<? extends Settings<?>> settingsClass) {
        return getStateModel(settingsClass).isDirty();
    }
}
