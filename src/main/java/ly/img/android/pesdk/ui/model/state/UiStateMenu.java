/*
 * Keeps the editor's tool panels as a stack whose bottom entry is the root panel, which onBind
 * creates from the tool id or the main-menu default. pushTool adds a panel on top. replaceTool
 * clears everything above the root before adding. leaveTool pops the top panel if it allows
 * detaching, and popToRoot clears down to the root. Each path announces its change through named
 * events such as TOOL_STACK_CHANGED, ENTER_TOOL, LEAVE_TOOL and ENTER_GROUND. onBind must run
 * first, because every stack access goes through getToolStack, which throws while the stack is
 * unset.
 */
package ly.img.android.pesdk.ui.model.state;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

import state.StateHandler;

import panel.PanelData;

public final class UiStateMenu extends ImglyState {
    public static final Companion Companion = new Companion(null);
    /**
     * Resolved from the state handler on first use, so close and save do not fetch the progress
     * state until one of them is called.
     */
    public final Lazy progressState$delegate;
    public String toolId;
    // Guards against re-entrant calls while the stack is being popped
    public boolean poppingToRoot;

    public ToolStack toolStack;

    public static final class Companion {
        public Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public UiStateMenu() {

        progressState$delegate = LazyKt.lazy(() -> (ProgressState) getStateModel(ProgressState.class));
    }

    /**
     * The top of the stack is its last element; if onBind could not create the root panel the list
     * is empty and get(-1) throws IndexOutOfBoundsException.
     */
    public final ToolStackEntry getCurrentEntry() {
        Object object = getToolStack().get(getToolStack().size() - 1);
        Intrinsics.checkNotNullExpressionValue(object, "toolStack[toolStack.size - 1]");
        return (ToolStackEntry)object;
    }

    public final AbstractToolPanel getCurrentPanel() {
        return ((ToolStackEntry)getToolStack().get(getToolStack().size() - 1)).toolPanel;
    }

    public final PanelData getCurrentToolData() {
        return ((ToolStackEntry)getToolStack().get(getToolStack().size() - 1)).panelData;
    }

    // Returns the entry below the given panel, or null if there is none
    public final ToolStackEntry getEntryBefore(AbstractToolPanel abstractToolPanel) {
        // Scans from the bottom for the first entry whose panel equals this one; for a stack
        // [main, crop, filter], filter at index 2 yields crop at 1, the root at 0 yields -1 and so
        // null, and an absent panel becomes -1 then -2, also null.
        Intrinsics.checkNotNullParameter(abstractToolPanel, "toolPanel");
        ToolStack toolStack = getToolStack();
        Iterator<ToolStackEntry> iterator = getToolStack().iterator();

        int calculatedIndex;
        int index;
        OUTER_LABEL:
        {
            for (index = 0; iterator.hasNext(); ++index) {
                ToolStackEntry entry = (ToolStackEntry)iterator.next();
                if (Intrinsics.areEqual(entry.toolPanel, abstractToolPanel))
                    break OUTER_LABEL;
            }

            index = -1;
        }

        calculatedIndex = index - 1;
        return CollectionsKt.getOrNull(toolStack, calculatedIndex);
    }

    public final ProgressState getProgressState() {
        return (ProgressState)progressState$delegate.getValue();
    }

    public final String getToolId() {
        return toolId;
    }

    /**
     * Falls back to the main-menu id while no tool id has been set; onBind reads this to choose
     * the root panel.
     */
    public final String getToolIdOrDefault() {
        String id = toolId;
        return id != null ? id : "imgly_tool_mainmenu";
    }

    /**
     * The stack is assigned only in onBind; before that the Kotlin runtime helper throws
     * UninitializedPropertyAccessException, so the trailing throw is never reached.
     */
    public final ToolStack getToolStack() {
        ToolStack stack = toolStack;
        if (stack != null) {
            return stack;
        }
        Intrinsics.throwUninitializedPropertyAccessException("toolStack");
        throw null;
    }

    /**
     * Does nothing when only the root (or nothing) is on the stack, so the bottom panel cannot be
     * left this way.
     */
    public final void leaveTool(boolean revert) {
        if(getToolStack().size() > 1)
        {
            ToolStackEntry oldEntry = getCurrentEntry();

            AbstractToolPanel oldTool = oldEntry.toolPanel;
            // A panel that refuses to detach stays on top and is told through onDetachPrevented
            // whether the refused leave was a revert.
            if(oldTool.canDetach()) {
                // The accept or cancel event goes out before the entry is removed, so listeners
                // still see the leaving tool as the current entry.
                String action = revert ? "UiStateMenu.CANCEL_AND_LEAVE" : "UiStateMenu.ACCEPT_AND_LEAVE";
                dispatchEvent(action);

                getToolStack().remove(oldEntry);
                oldTool.detach(revert);
                // On cancel the panel is detached with revert set and also asked to undo its
                // changes, both before onDetach runs.
                if(revert) oldTool.revertChanges();

                oldTool.onDetach();
                dispatchEvent("UiStateMenu.TOOL_STACK_CHANGED");

                String action_leave = revert ? "UiStateMenu.LEAVE_AND_REVERT_TOOL" : "UiStateMenu.LEAVE_TOOL";
                dispatchEvent(action_leave);

                // A single remaining entry means the root is on top again.
                if(getToolStack().size() == 1)
                {
                    dispatchEvent("UiStateMenu.ENTER_GROUND");
                }
            } else {
                oldTool.onDetachPrevented(revert);
            }
        }
    }

    /**
     * Also true for an empty stack.
     */
    public final boolean isAtRoot() {
        return getToolStack().size() <= 1;
    }

    public final void accept() {
        dispatchEvent("UiStateMenu.ACCEPT_CLICKED");
    }

    public final void cancel() {
        dispatchEvent("UiStateMenu.CANCEL_CLICKED");
    }

    /**
     * Ignored while an export is running; save below follows the same rule.
     */
    public final void close() {
        if(!getProgressState().isExporting())
            dispatchEvent("UiStateMenu.CLOSE_CLICKED");
    }

    public final void save() {
        if(!getProgressState().isExporting())
            dispatchEvent("UiStateMenu.SAVE_CLICKED");
    }

    public final void selectLayer(LayerListSettings layerListSettings) {
        Intrinsics.checkNotNullParameter(layerListSettings, "listSettings");
        // The layer's name serves as the tool id and replaces everything above the root; with no
        // active or selected layer the stack drops to the root, and a layer with a null name
        // changes nothing.
        AbsLayerSettings layerSettings = layerListSettings.getActiveOrSelectedLayer();
        if(layerSettings != null) {
            String layerName = layerSettings.getLayerName();
            if(layerName != null) replaceToolById(layerName);
        } else popToRoot();
    }

    public final void setToolId(String str) {
        this.toolId = str;
    }

    public final void popToRoot() {
        int remaining;
        // The flag is set before any panel is detached, so a nested call made while detaching
        // returns at once; it is cleared only after all three events are sent.
        if(getToolStack().size() > 1 && !poppingToRoot) {
            poppingToRoot = true;
            remaining = getToolStack().size() - 1;
            int enterTool = 1;
            if(1 <= remaining) {
                // Example: with size 3, remaining starts at 2 and the loop removes the two top
                // entries, leaving only the root; each removed panel is detached without
                // reverting.
                while (true) {
                    --remaining;
                    ((UiStateMenu.ToolStackEntry)CollectionsKt.removeLast(getToolStack())).toolPanel.detach(false);
                    if(1 > remaining) {
                        break;
                    }
                }
                // The guard makes remaining at least 1, so the loop always runs and the event
                // below is always LEAVE_TOOL.
                enterTool = 0;
            }
            dispatchEvent("UiStateMenu.TOOL_STACK_CHANGED");
            dispatchEvent(enterTool != 0 ? "UiStateMenu.ENTER_TOOL" : "UiStateMenu.LEAVE_TOOL");
            dispatchEvent("UiStateMenu.ENTER_GROUND");
            poppingToRoot = false;
        }

    }

    public final void pushToolById(String categoryId) {
        Intrinsics.checkNotNullParameter(categoryId, "toolId");
        // An id with no registered panel pops back to the root instead of pushing.
        PanelData panel = UiState.Companion.findPanelData(categoryId);
        if(panel != null) pushTool(panel);
        else popToRoot();
    }

    public final void replaceToolById(String categoryId) {
        Intrinsics.checkNotNullParameter(categoryId, "toolId");
        // As in pushToolById, an unknown id pops back to the root.
        PanelData panel = UiState.Companion.findPanelData(categoryId);
        if(panel != null) replaceTool(panel);
        else popToRoot();

    }

    public final void pushTool(PanelData panelData) {
        Intrinsics.checkNotNullParameter(panelData, "newTool");
        String action;
        // Pushing the panel already on top sends REFRESH_PANEL without adding a duplicate entry.
        if(!Intrinsics.areEqual(panelData, getCurrentEntry().panelData)) {
            getToolStack().addTool(panelData);
            dispatchEvent("UiStateMenu.TOOL_STACK_CHANGED");
            action = "UiStateMenu.ENTER_TOOL";
        } else {
            action = "UiStateMenu.REFRESH_PANEL";
        }

        dispatchEvent(action);
    }

    public final void replaceTool(PanelData panelData) {
        Intrinsics.checkNotNullParameter(panelData, "newTool");
        ToolStackEntry toolEntry = getCurrentEntry();
        if(!Intrinsics.areEqual(toolEntry.panelData, panelData)) {
            // Removes entries from the top down to index 1, detaching each without reverting;
            // calculatedIndex stays 1 only if the loop never ran. Example: size 3 removes index 2,
            // then index 1, where 1 > 0 sets it to 0 and breaks, so LEAVE_TOOL follows; with size
            // 1 nothing is removed and ENTER_TOOL is sent.
            int size = getToolStack().size();
            int calculatedIndex = 1;
            for (int index = size - 1; calculatedIndex <= index; index--) {
                ToolStackEntry toolStackEntry = getToolStack().remove(index);
                toolStackEntry.toolPanel.detach( false);
                if(calculatedIndex > index - 1) {
                    calculatedIndex = 0;
                    break;
                }
            }

            getToolStack().addTool( panelData);
            dispatchEvent("UiStateMenu.TOOL_STACK_CHANGED");
            dispatchEvent(calculatedIndex != 0 ? "UiStateMenu.ENTER_TOOL" : "UiStateMenu.LEAVE_TOOL");
        } else {
            // The panel already on top is refreshed in place and no events are sent.
            toolEntry.toolPanel.refresh();
        }

    }

    /**
     * Pairs a panel description with the panel instance created for it; the constructor rejects
     * null for either.
     */
    public static final class ToolStackEntry {
        public final PanelData panelData;

        public final AbstractToolPanel toolPanel;

        public ToolStackEntry(PanelData panelData, AbstractToolPanel toolPanel) {
            super();
            Intrinsics.checkNotNullParameter(panelData, "panelData");
            Intrinsics.checkNotNullParameter(toolPanel, "toolPanel");
            this.panelData = panelData;
            this.toolPanel = toolPanel;
        }

        }

    /**
     * Entries run from the bottom at index 0 to the top, and the held state handler is passed to
     * each new panel in addTool. The Object overloads below check the type first, so a non-entry
     * argument gives false or -1 without searching.
     */
    public static final class ToolStack extends ArrayList<ToolStackEntry> {
        public final StateHandler stateHandler;

        public boolean removeEntry(ToolStackEntry entry) {
            return super.remove(entry);
        }

        public boolean containsEntry(ToolStackEntry entry) {
            return super.contains(entry);
        }

        public int getEntryCount() {
            return super.size();
        }

        public int indexOfEntry(ToolStackEntry entry) {
            return super.indexOf(entry);
        }

        public int lastIndexOfEntry(ToolStackEntry entry) {
            return super.lastIndexOf(entry);
        }

        public final boolean addTool(PanelData panelData) {
            Intrinsics.checkNotNullParameter(panelData, "panelData");
            // When the panel cannot be created, an error is logged, nothing is added and false is
            // returned.
            AbstractToolPanel panel = panelData.createPanel(stateHandler);
            if (panel != null) {
                return super.add(new ToolStackEntry( panelData, panel));
            }
            Log.e("IMGLY", "Panel class not found, you may not have included the package");
            return false;
        }

        public ToolStack(StateHandler stateHandler) {
            super();
            Intrinsics.checkNotNullParameter(stateHandler, "stateHandler");
            this.stateHandler = stateHandler;
        }

        @Override
        public final int size() {
            return getEntryCount();
        }

        @Override
        public final boolean contains(Object object) {
            boolean result;
            if(object instanceof ToolStackEntry) {
                result = this.containsEntry((ToolStackEntry)object);
            } else {
                result = false;
            }

            return result;
        }

        @Override
        public final int indexOf(Object object) {
            int result;
            if(object instanceof ToolStackEntry) {
                result = this.indexOfEntry((ToolStackEntry)object);
            } else {
                result = -1;
            }

            return result;
        }

        @Override
        public final int lastIndexOf(Object object) {
            int result;
            if(object instanceof ToolStackEntry) {
                result = this.lastIndexOfEntry((ToolStackEntry)object);
            } else {
                result = -1;
            }

            return result;
        }

        @Override
        public final boolean remove(Object object) {
            boolean result;
            if(object instanceof ToolStackEntry) {
                result = this.removeEntry((ToolStackEntry)object);
            } else {
                result = false;
            }

            return result;
        }
        }

    /**
     * Requires the main-menu config state, builds a fresh stack and adds the root panel;
     * checkNotNull throws if no panel matches the chosen id, so binding fails on an unknown tool
     * id.
     */
    @Override
    public void onBind(StateHandler stateHandler) {
        Intrinsics.checkNotNullParameter(stateHandler, "stateHandler");
        super.onBind(stateHandler);
        this.requireStateClass("ly.img.android.pesdk.ui.model.state.UiConfigMainMenu");
        this.toolStack = new ToolStack(stateHandler);
        ToolStack stack = getToolStack();
        PanelData panel = UiState.Companion.findPanelData(getToolIdOrDefault());
        Intrinsics.checkNotNull(panel);
        stack.addTool(panel);
        dispatchEvent("UiStateMenu.TOOL_STACK_CHANGED");
        dispatchEvent("UiStateMenu.ENTER_TOOL");
    }
}
