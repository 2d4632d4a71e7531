package state

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import app.timeline.CallRegistry
import app.timeline.StateRegistry
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHolder
import ly.img.android.pesdk.utils.ThreadUtils
import sdk.EditorType
import tools.ToolType
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass

/**
 * The models of one editor session and the events between them.
 *
 * Models (settings and states) are made on first use by class; the settings come from the
 * [SavedState] the editor starts with. An event that a model raises, such as "LoadState.IS_READY",
 * reaches every registered listener whose class (or else its nearest superclass) has a table in the
 * `panel.registry` maps, on the thread that the table names.
 */
class StateHandler(context: Context, private val editorType: EditorType, settingsList: SavedState) : StateContext, StateRegistry {

    /** Thrown when no editor can be found for a context. */
    open class CouldNotFindStateException(message: String) : RuntimeException(message)

    /** Thrown when a context belongs to no editor activity. */
    class MissingActivityException(message: String) : CouldNotFindStateException(message)

    constructor(context: Context, settingsList: SavedState) : this(context, settingsList.editorType, settingsList)

    /** A handler of its own, for a view shown outside an editor (layout preview). */
    constructor(context: Context) : this(context, SavedState(EditorType.PESDK))

    private class Listener(val target: Any, val tables: List<CallRegistry>)

    private val models = ConcurrentHashMap<Class<*>, StateHolder<*>>()
    private val raisedEvents: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val listeners = CopyOnWriteArrayList<Listener>()
    private val enqueuedCalls: MutableSet<List<Any>> = ConcurrentHashMap.newKeySet()
    private var activity: WeakReference<Activity>? = null

    init {
        val settings = settingsList.settingsMap
        settings.forEach { (modelClass, model) -> models[modelClass] = model }
        settings.values.forEach { bind(it) }
    }

    val product: EditorType get() = editorType

    override fun getEditorType(): EditorType = editorType

    fun hasFeature(toolType: ToolType): Boolean = editorType.isFeatureEnabled(toolType)

    /**
     * @return the model of the class (or of a subclass the editor already has, such as its kind of
     * save settings), made and bound to this handler on first use.
     * @throws StateHolder.StateNotFoundException when the class can't be made.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : StateHolder<*>> getStateModel(modelClass: Class<T>): T {
        models[modelClass]?.let { return it as T }
        val model: StateHolder<*>
        synchronized(models) {
            models[modelClass]?.let { return it as T }
            models.values.firstOrNull { modelClass.isInstance(it) }?.let { return it as T }
            model = try {
                modelClass.getDeclaredConstructor().newInstance()
            } catch (e: ReflectiveOperationException) {
                throw StateHolder.StateNotFoundException("Can't create " + modelClass.name, e)
            }
            models[modelClass] = model
        }
        bind(model)
        return model as T
    }

    operator fun <T : StateHolder<*>> get(modelClass: Class<T>): T = getStateModel(modelClass)

    override operator fun <T : StateHolder<*>> get(modelClass: KClass<T>): T = getStateModel(modelClass.java)

    override fun <T : StateHolder<*>> getState(klass: Class<T>): T = getStateModel(klass)

    /**
     * @return the model of the named class, or null when that class is not in this build.
     */
    fun <T> findStateModel(className: String, type: Class<T>): T? {
        val modelClass = try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            return null
        }
        @Suppress("UNCHECKED_CAST")
        return type.cast(getStateModel(modelClass as Class<StateHolder<*>>))
    }

    private fun bind(model: StateHolder<*>) {
        model.attachToStateHandler(this)
        if (model is Settings<*>) {
            model.updateLocks()
        }
        register(model)
    }

    /**
     * Registers a listener: its tables get the events from now on, and its init call replays
     * the events raised before.
     */
    fun register(listener: Any) {
        val tables = tablesOf(listener.javaClass)
        if (tables.isEmpty() || listeners.any { it.target === listener }) return
        listeners.add(Listener(listener, tables))
        tables.forEach { it.initCall?.invoke(this, listener, true) }
    }

    fun unregister(listener: Any) {
        listeners.removeAll { it.target === listener }
    }

    /**
     * Raises an event: inline calls run now, main-thread calls are posted to the main looper and
     * worker calls to the worker thread.
     */
    fun dispatch(event: String) {
        raisedEvents.add(event)
        for (listener in listeners) {
            for (table in listener.tables) {
                table.synchronyCalls[event]?.invoke(this, listener.target, false)
                table.mainThreadCalls[event]?.let { call ->
                    ThreadUtils.runOnMainThread { call.invoke(this, listener.target, false) }
                }
                table.workerThreadCalls[event]?.let { call ->
                    ThreadUtils.getWorker().addTask { call.invoke(this, listener.target, false) }
                }
            }
        }
    }

    override fun hasState(name: String): Boolean = raisedEvents.contains(name)

    /**
     * Runs the callback on the main thread after [delayInMs]; while one is waiting for the same
     * target and callback, further requests join it.
     */
    override fun enqueue(delayInMs: Int, ref: Any, callback: StateRegistry.StateCallback) {
        val key = listOf(IdentityKey(ref), IdentityKey(callback))
        if (enqueuedCalls.add(key)) {
            Handler(Looper.getMainLooper()).postDelayed({
                enqueuedCalls.remove(key)
                callback.invoke(this, ref)
            }, delayInMs.toLong())
        }
    }

    private class IdentityKey(val value: Any) {
        override fun equals(other: Any?) = other is IdentityKey && other.value === value
        override fun hashCode() = System.identityHashCode(value)
    }

    fun attachActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    /** Lets go of the activity before a configuration change, so the next one can take over. */
    fun prepareForRetain() {
        activity = null
    }

    /** Ends the session: no listener gets events any more. */
    fun release() {
        listeners.clear()
        activity = null
    }

    /**
     * @return true when the history of the level can undo, or a settings object has changed.
     */
    fun hasChanges(historyLevel: Int): Boolean =
        getStateModel(HistoryState::class.java).canUndo(historyLevel) ||
            models.values.any { it is Settings<*> && it.isDirty }

    /** @return a copy of the current settings list. */
    fun createSavedState(): SavedState {
        val parcel = Parcel.obtain()
        try {
            SavedState.writeToParcel(parcel, editorType, models.values.filterIsInstance<Settings<*>>())
            parcel.setDataPosition(0)
            return SavedState.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    fun createSettingsListDump(): SavedState = createSavedState()

    companion object {
        private val REGISTRIES = arrayOf(
            "AdjustOperationRegistry", "AdjustmentRegistry", "AudioCompositionRegistry", "AudioRegistry",
            "BrushRegistry", "CropRegistry", "EditorRegistry", "FilterRegistry", "FocusRegistry", "FrameRegistry",
            "FrameStateRegistry", "ImageFilterRegistry", "MiscRegistry", "ObviLixRegistry", "OverlayRegistry",
            "ProjectRegistry", "SettingsRegistry", "SmartStickerRegistry", "SpriteDurationRegistry", "StateRegistry",
            "StickerRegistry", "TextOptionRegistry", "TransformRegistry", "TrimRegistry", "UiRegistry",
            "VideoCompositionRegistry", "ViewRegistry"
        )

        /** Every table of the `panel.registry` maps, by listener class; a map that is not in the build adds none. */
        private val TABLES: Map<Class<*>, CallRegistry> by lazy {
            val tables = HashMap<Class<*>, CallRegistry>()
            for (name in REGISTRIES) {
                try {
                    @Suppress("UNCHECKED_CAST")
                    tables.putAll(Class.forName("panel.registry.$name").getField("handlers").get(null) as Map<Class<*>, CallRegistry>)
                } catch (e: ClassNotFoundException) {
                } catch (e: LinkageError) {
                }
            }
            tables
        }

        /** The table of the listener's class, else of its nearest superclass that has one. */
        private fun tablesOf(listenerClass: Class<*>): List<CallRegistry> =
            listOfNotNull(generateSequence(listenerClass) { it.superclass }.firstNotNullOfOrNull { TABLES[it] })

        /**
         * @return the handler of the editor that the context belongs to.
         * @throws MissingActivityException when the context belongs to no editor.
         */
        @JvmStatic
        fun findInContext(context: Context): StateHandler {
            var current: Context? = context
            while (current != null) {
                if (current is StateHandlerOwner) return current.stateHandler
                current = (current as? ContextWrapper)?.baseContext
            }
            throw MissingActivityException("The context $context belongs to no editor activity")
        }

        @JvmStatic
        operator fun get(context: Context): StateHandler = findInContext(context)
    }
}
