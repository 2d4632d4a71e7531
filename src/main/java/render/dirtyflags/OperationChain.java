/*
 * Builds and owns two singly linked chains of RoxOperation, one for the editor preview and one for
 * export, and renders either on request. Operation instances are created once per class and cached
 * in insertion order. Each is wired to the shared StateHandler and to this object as its dirty
 * callback, and the same instance is reused if its class appears in both chains. Dirty reports are
 * forwarded to the optional Callback, and release moves GL cleanup to the render thread when
 * needed.
 */
package render.dirtyflags;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ly.img.android.pesdk.utils.ThreadUtils;

import operator.Operator;

import ly.img.android.opengl.GlThread;

import state.StateHandler;

import kotlin.Unit;

public final class OperationChain extends Operator implements RoxOperation.OperationCallback {



    /**
     * Receives one onDirty for each dirty report from any cached operation; set with setCallback2.
     */
    public static interface Callback {
        void onDirty();
    }

     /**
      * Head of the preview chain. It stays null if appendOperations is given no classes.
      */
     public RoxOperation operationChain;
     public RoxOperation exportOperationChain;
     public OperationChain.Callback callback;
     public final StateHandler stateHandler;
     public final boolean headlessRendered;
     /**
      * One instance per operation class. LinkedHashMap keeps creation order, which onRebound and
      * onRelease iterate in.
      */
     public final Map<Class<? extends RoxOperation>, RoxOperation> operations;


    public OperationChain(StateHandler stateHandler, boolean headlessRendered) {
        super();
        this.stateHandler = stateHandler;
        this.headlessRendered = headlessRendered;
        this.operations = new LinkedHashMap<>();
    }

    /**
     * With no callback set, the report is dropped.
     */
    @Override
    public void onOperationDirty(RoxOperation operation) {
        OperationChain.Callback cb = this.callback;
        if (cb != null) {
            cb.onDirty();
        }

    }

    /**
     * Adds the operation after the current tail and keeps the existing head. Example: with preview
     * chain A then B, appending C calls B.setNextOperation(C) and the head stays A. On an empty
     * chain, C becomes the head.
     */
    public final void appendOperation(RoxOperation operation, boolean exportStack) {
        RoxOperation tmpOP;
        if (exportStack) {
            tmpOP = this.exportOperationChain;
            if (tmpOP != null) {
                tmpOP.lastAtExport().setNextExportOperation(operation);
                operation = tmpOP;
            }

            this.exportOperationChain = operation;
        } else {
            tmpOP = this.operationChain;
            if (tmpOP != null) {
                tmpOP.last().setNextOperation(operation);
                operation = tmpOP;
            }

            this.operationChain = operation;
        }

    }

    /**
     * On first request, creates the operation through its public no-arg constructor. It then binds
     * the state handler, dirty callback and headless flag, and registers the operation with the
     * state handler before caching it. Later calls return the cached instance, and reflection
     * failures are rethrown unchanged.
     */
    public final RoxOperation getOrCreateOperation(Class<? extends RoxOperation> operationClass) {
        try {
            Map<Class<? extends RoxOperation>, RoxOperation> cache = this.operations;
            Object cached = cache.get(operationClass);
            if (cached == null) {
                Object instance = operationClass.newInstance();
                RoxOperation operation = (RoxOperation)instance;
                operation.bindStateHandler(this.getStateHandler());
                operation.setCallback(this);
                operation.setHeadlessRendered(this.isHeadlessRendered2());
                this.getStateHandler().register(operation);
                instance = operation;
                cached = instance;
                cache.put(operationClass, (RoxOperation)instance);
            }

            return (RoxOperation)cached;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final boolean isHeadlessRendered2() {
        return this.headlessRendered;
    }

    public final StateHandler getStateHandler() {
        return this.stateHandler;
    }

    public final void setCallback2(OperationChain.Callback callback) {
        this.callback = callback;
    }

    @SafeVarargs
    public final void appendExportOperations(Class<? extends RoxOperation>... operations) {
        this.setOperations(operations, true);
    }

    @SafeVarargs
    public final void appendOperations(Class<? extends RoxOperation>... operations) {
        this.setOperations(operations, false);
    }

    /**
     * Clearing the head first makes each call replace the chosen chain instead of extending it.
     * Cached operations are not discarded, so a class dropped from the list stays registered.
     */
    public final void setOperations(Class<? extends RoxOperation>[] operations, boolean exportStack) {
        if (exportStack) {
            this.exportOperationChain = (RoxOperation)null;
        } else {
            this.operationChain = (RoxOperation)null;
        }

        Class<? extends RoxOperation>[] types = operations;
        int count = operations.length;

        for(int index = 0; index < count; ++index) {
            Object operationType = types[index];
            Class operationClass = (Class)operationType;
            this.appendOperation(this.getOrCreateOperation(operationClass), exportStack);
        }

    }

    @Override
    public void onRebound() {
        super.onRebound();

        Map.Entry<Class<? extends RoxOperation>, RoxOperation> entry;
        // The register call sits in the loop update, so it runs once for each entry after the body
        // reads it.
        for(Iterator<Map.Entry<Class<? extends RoxOperation>, RoxOperation>> iterator = this.operations.entrySet().iterator(); iterator.hasNext(); this.getStateHandler().register(entry.getValue())) {
            Object element = iterator.next();
            entry = (Map.Entry<Class<? extends RoxOperation>, RoxOperation>)element;
        }

    }

    public static final void releaseOperationsOnGlThread(OperationChain this$0) {
        Iterator<RoxOperation> iterator = this$0.operations.values().iterator();
        while(iterator.hasNext()) {
            iterator.next().releaseGlContext();
        }
    }

    /**
     * GL contexts are released directly on a GlThread; otherwise the release is posted to the
     * render thread, and it is skipped if there is none. A posted task may run after the loop
     * below has unregistered the operations.
     */
    @Override
    public void onRelease() {
        if (Thread.currentThread() instanceof GlThread){
            Iterator<RoxOperation> iterator = this.operations.values().iterator();
            while(iterator.hasNext()) {
                iterator.next().releaseGlContext();
            }
        }else {
            GlThread render = ThreadUtils.getRenderThread();
            if (render != null){
                render.post(()->releaseOperationsOnGlThread(this));
            }
        }

        Iterator<RoxOperation> releaseIterator = this.operations.values().iterator();
        while(releaseIterator.hasNext()) {
            RoxOperation operation = releaseIterator.next();
            operation.onOperatorReleased();
            this.getStateHandler().unregister(operation);
        }
    }
    /**
     * True renders the preview chain with true, and false renders the export chain with false.
     * result only records whether a chain existed; a null chain throws RuntimeException.
     */
    public final void render(boolean editorPreview){
        Unit result = null;
        RoxOperation tmpOP;
        boolean previewFlag;
        if (editorPreview){
            tmpOP = this.operationChain;
            if (tmpOP != null){
                previewFlag = true;
                tmpOP.render(previewFlag);
                result = Unit.INSTANCE;
            }
        }
        else {
            tmpOP = this.exportOperationChain;
            if (tmpOP != null){
                previewFlag = false;
                tmpOP.render(previewFlag);
                result = Unit.INSTANCE;
            }
        }
        if (result == null){
            throw new RuntimeException("Operator can't render, because it has no Operations");
        }

    }

    // Rethrows checked exceptions from newInstance without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }



}
