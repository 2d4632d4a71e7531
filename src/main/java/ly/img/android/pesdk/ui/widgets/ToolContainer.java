package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import state.StateHandler;

/**
 * Holds the views of the open tool panels. When the tool stack changes it attaches the panels
 * that are not shown yet and registers them at the editor's handler, so they get their events,
 * and unregisters the panels that left the stack. Only the panel on top of the stack is visible;
 * the ones below it, the root panel included, stay attached and come back when the tools above
 * them close.
 */
public class ToolContainer extends FrameLayout {

    private static final long FADE_DURATION = 300;

    private final Map<AbstractToolPanel, View> panelViews = new LinkedHashMap<>();
    private StateHandler stateHandler;

    public ToolContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the panels of the tool stack of {@code menuState}.
     */
    public void onToolStackChanged(UiStateMenu menuState) {
        if (stateHandler == null) {
            return;
        }
        List<AbstractToolPanel> stackPanels = new ArrayList<>();
        for (UiStateMenu.ToolStackEntry entry : menuState.getToolStack()) {
            stackPanels.add(entry.toolPanel);
        }

        Iterator<Map.Entry<AbstractToolPanel, View>> shown = panelViews.entrySet().iterator();
        while (shown.hasNext()) {
            AbstractToolPanel panel = shown.next().getKey();
            if (!stackPanels.contains(panel)) {
                stateHandler.unregister(panel);
                shown.remove();
            }
        }

        for (AbstractToolPanel panel : stackPanels) {
            if (!panel.isAttached()) {
                int childCount = getChildCount();
                panel.attach(this);
                panelViews.put(panel, getChildCount() > childCount ? getChildAt(getChildCount() - 1) : null);
                stateHandler.register(panel);
            }
        }

        AbstractToolPanel top = stackPanels.isEmpty() ? null : stackPanels.get(stackPanels.size() - 1);
        for (Map.Entry<AbstractToolPanel, View> entry : panelViews.entrySet()) {
            View view = entry.getValue();
            if (view != null) {
                showPanelView(view, entry.getKey() == top);
            }
        }
    }

    private void showPanelView(View view, boolean visible) {
        if (visible) {
            if (view.getVisibility() != VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(VISIBLE);
                view.animate().alpha(1f).setDuration(FADE_DURATION);
            }
        } else if (view.getVisibility() != GONE) {
            view.animate().cancel();
            view.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        try {
            stateHandler = StateHandler.findInContext(getContext());
        } catch (StateHandler.CouldNotFindStateException e) {
            stateHandler = null;
            return;
        }
        stateHandler.register(this);
    }

    /**
     * Lets go of the panels with the window: they are detached without keeping their changes, so
     * a container of the next window, after a configuration change, attaches them anew.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (stateHandler == null) {
            return;
        }
        stateHandler.unregister(this);
        for (AbstractToolPanel panel : panelViews.keySet()) {
            stateHandler.unregister(panel);
            if (panel.isAttached()) {
                panel.detach(true);
            }
        }
        panelViews.clear();
        stateHandler = null;
    }
}
