/*
 * Base for layers that draw UI and hold a StateHandler. Attaching sets a flag, runs the
 * onAttachedToUI hook and then registers the layer with the handler; detaching does the same steps
 * in reverse order. A transformation change copies the stage matrix and stage rect into this
 * layer's fields. It then triggers a redraw that invalidates the UI overlay of EditorShowState,
 * which is looked up lazily through ShowStateProvider. Most other callbacks are empty or return
 * false, so subclasses override only what they need.
 */
package ly.img.android.pesdk.backend.layer.base;

import android.graphics.Canvas;
import android.graphics.Rect;

import core.AppContextProvider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import ly.img.android.pesdk.backend.model.chunk.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.TouchGesture;

import controller.ImageRectController;

import org.jetbrains.annotations.NotNull;

import state.StateHandler;
import state.StateHandlerOwner;

import uilayer.UiLayer;

/**
 * Base class for layers that can draw UI and are bound to a {@link StateHandler}.
 */
public abstract class LayerBase implements UiLayer, ImageRectController, StateHandlerOwner {

    public boolean isEnabled;
    public boolean isAttached;
    /**
     * Starts true, so a layer draws UI unless a subclass or caller turns it off through
     * setWillDrawUi.
     */
    private boolean willDrawUi = true;
    /**
     * Resolved from the state handler on the first getShowState call and kept afterwards, even if
     * setStateHandler later replaces the handler.
     */
    private final Lazy showStateLazy = LazyKt.lazy(new ShowStateProvider(this));
    private StateHandler stateHandler;
    public float uiDensity;
    /** Maps image coordinates to the stage. */
    public final TransformMatrix transformation = TransformMatrix.permanent();
    /** The stage area that shows the image. */
    public final Rect stageRect = new Rect();

    /**
     * Create new layer instance with the given [StateHandler].
     *
     * @param stateHandler the connected StateHandler
     */
    public LayerBase(StateHandler stateHandler) {
        Intrinsics.checkNotNullParameter(stateHandler, "stateHandler");
        this.stateHandler = stateHandler;
        // Display density read once at construction, for example 2.0 on a screen with twice the
        // baseline pixel density.
        uiDensity = AppContextProvider.getAppResources().getDisplayMetrics().density;
    }

    public void bindStateHandler(StateHandler stateHandler) {
        // Hands the work to the StateHandlerOwner interface's default implementation.
        StateHandlerOwner.DefaultImpls.bindStateHandler(this, stateHandler);
    }

    public final EditorShowState getShowState() {
        return (EditorShowState) this.showStateLazy.getValue();
    }

    @Override
    public StateHandler getStateHandler() {
        return this.stateHandler;
    }

    @Override
    public boolean getWillDrawUi() {
        return this.willDrawUi;
    }

    @Override
    public void onActivated() {
        this.isEnabled = true;
    }

    @Override
    public boolean onAttached() {
        // The guard makes attaching idempotent: a second call returns false without calling the
        // hook or registering again.
        if (!this.isAttached) {
            this.isAttached = true;
            // The hook runs before registration, so subclass setup is done before the handler can
            // reach this layer.
            onAttachedToUI(getStateHandler());
            getStateHandler().register(this);
            return true;
        }
        return false;
    }

    public void onAttachedToUI(@NotNull StateHandler stateHandler) {
        Intrinsics.checkNotNullParameter(stateHandler, "stateHandler");
    }

    @Override
    public void onDeactivated() {
        this.isEnabled = false;
    }

    @Override
    public boolean onDetached() {
        if (this.isAttached) {
            this.isAttached = false;
            // Unregistering comes before the hook, in the reverse order of onAttached, so the
            // handler no longer reaches the layer while the subclass tears down.
            getStateHandler().unregister(this);
            onDetachedFromUI(getStateHandler());
            return true;
        }
        return false;
    }

    public void onDetachedFromUI(@NotNull StateHandler stateHandler) {
        Intrinsics.checkNotNullParameter(stateHandler, "stateHandler");
    }

    /**
     * Subclasses may override this method with their drawing implementation.
     */
    @Override
    public void onDrawUI(@NotNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
    }

    @Override
    public void onSizeChanged(int width, int height) {
    }

    public final void postInvalidateUi() {
        // Resolves EditorShowState on the first call and asks it to invalidate the UI overlay.
        getShowState().invalidateUiOverlay();
    }

    @Override
    public void setStateHandler(StateHandler stateHandler) {
        Intrinsics.checkNotNullParameter(stateHandler, "<set-?>");
        this.stateHandler = stateHandler;
    }

    public void setWillDrawUi(boolean willDrawUi) {
        this.willDrawUi = willDrawUi;
    }

    /**
     * Takes the stage's transformation (image to stage) and stage rect, then lets the layer react.
     */
    public void onTransformationChanged(EditorShowState showState) {
        TransformMatrix canvasTransformation = showState.getCanvasTransformation();
        // The matrix is copied into the permanent field before the returned one is recycled, so
        // only the copy is used afterwards.
        transformation.set(canvasTransformation);
        canvasTransformation.recycle();
        stageRect.set(showState.getStageRect());
        onShowStateChanged(showState);
    }

    public void onShowStateChanged(EditorShowState showState) {
        // Show-state, aspect and rotation changes all end here by default, as a UI overlay
        // invalidation through postInvalidateUi.
        requestRedraw();
    }

    public void onAspectChanged() {
        requestRedraw();
    }

    public void onRotationChanged() {
        requestRedraw();
    }

    public void requestRedraw() {
        postInvalidateUi();
    }

    @Override
    public void onMotionEvent(TouchGesture event) {
    }

    @Override
    public boolean doRespondOnClick(TouchGesture event) {
        return false;
    }

    @Override
    public void setImageRect(Rect imageRect) {
    }

    @Override
    public boolean isRelativeToCrop() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
