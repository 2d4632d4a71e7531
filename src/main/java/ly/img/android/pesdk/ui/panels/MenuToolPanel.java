package ly.img.android.pesdk.ui.panels;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import adapter.EntityAdapter;
import adapter.SliderEntity;
import app.ui.option.FocusBaseItem;
import app.ui.option.ItemBase;
import app.ui.option.ToggleOption;
import coreui.MainLayouts;
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings;
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import state.StateHandler;
import ui.res.R;

/**
 * The main menu, the root panel of the editor: the list of tools, where a click opens the tool,
 * and above it the quick options of the whole editor (undo and redo, play and pause, mute,
 * background removal). Its history level is the editor's own, level 0, so undo and redo here step
 * through the changes of every tool.
 */
public class MenuToolPanel extends AbstractToolPanel {

    private static final int MODE_UNDO = 0;
    private static final int MODE_REDO = 1;
    private static final int MODE_PLAY_PAUSE = 2;
    private static final int MODE_MUTE = 3;
    private static final int MODE_BACKGROUND_REMOVAL = 4;

    private final UiConfigMainMenu menuConfig;
    private final UiStateMenu menuState;
    private final HistoryState historyState;

    private RecyclerView quickOptionListView;
    private EntityAdapter quickOptionAdapter;
    private boolean backgroundRemovalSupported = false;

    public MenuToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        menuConfig = stateHandler.getStateModel(UiConfigMainMenu.class);
        menuState = stateHandler.getStateModel(UiStateMenu.class);
        historyState = stateHandler.getStateModel(HistoryState.class);
        backgroundRemovalSupported = stateHandler.getStateModel(BackgroundRemovalState.class).isSupported();
    }

    @Override
    public int getLayoutResource() {
        return MainLayouts.mainMenuPanel;
    }

    @Override
    public int getHistoryLevel() {
        return 0;
    }

    @Override
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);
        RecyclerView toolListView = view.findViewById(R.id.optionList);
        quickOptionListView = view.findViewById(R.id.quickOptionList);

        if (toolListView != null) {
            EntityAdapter toolAdapter = new EntityAdapter();
            toolAdapter.setData(menuConfig.getToolList());
            toolAdapter.setOnItemClickListener(this::onToolClick);
            toolListView.setAdapter(toolAdapter);
        }

        if (quickOptionListView != null) {
            quickOptionAdapter = new EntityAdapter();
            quickOptionAdapter.setOnItemClickListener(this::onQuickOptionClick);
            quickOptionListView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View itemView) {
                    showToggleState(itemView);
                }

                @Override
                public void onChildViewDetachedFromWindow(View itemView) {
                }
            });
            quickOptionListView.setAdapter(quickOptionAdapter);
            showQuickOptions();
        }
    }

    /**
     * Called when the editor can remove the background of the image: enables the option for it.
     */
    public void onBackgroundRemovalSupported() {
        backgroundRemovalSupported = true;
        updateQuickOptions();
    }

    /**
     * Called when the editor can't remove the background of the image: shows the option for it
     * disabled.
     */
    public void onBackgroundRemovalUnsupported() {
        backgroundRemovalSupported = false;
        updateQuickOptions();
    }

    /**
     * Brings the quick options up to date with the editor: undo and redo are enabled while there
     * is a step to undo or redo, background removal while the editor can remove it, and play and mute show whether the video plays or is muted.
     */
    public void updateQuickOptions() {
        if (quickOptionAdapter == null) {
            return;
        }
        for (SliderEntity entity : quickOptionAdapter.getData()) {
            if (entity instanceof ToggleOption) {
                ToggleOption option = (ToggleOption) entity;
                if (option.getMode() == MODE_UNDO) {
                    setOptionEnabled(option, historyState.canUndo(getHistoryLevel()));
                } else if (option.getMode() == MODE_REDO) {
                    setOptionEnabled(option, historyState.canRedo(getHistoryLevel()));
                } else if (option.getMode() == MODE_BACKGROUND_REMOVAL) {
                    setOptionEnabled(option, backgroundRemovalSupported);
                }
            }
        }
        for (int index = 0; index < quickOptionListView.getChildCount(); index++) {
            showToggleState(quickOptionListView.getChildAt(index));
        }
    }

    /**
     * Called when the tool stack changed: back on top, the menu shows the quick options as they
     * are now, since undo and redo may have changed while a tool was open.
     */
    public void onToolStackChanged(UiStateMenu menuState) {
        if (menuState.getCurrentPanel() == this) {
            updateQuickOptions();
        }
    }

    private void onToolClick(SliderEntity entity) {
        if (entity instanceof ItemBase) {
            String toolId = ((ItemBase) entity).getId();
            if (toolId != null) {
                menuState.pushToolById(toolId);
            }
        }
    }

    private void onQuickOptionClick(SliderEntity entity) {
        if (!(entity instanceof FocusBaseItem)) {
            return;
        }
        switch (((FocusBaseItem) entity).getMode()) {
            case MODE_UNDO:
                if (historyState.canUndo(getHistoryLevel())) {
                    undoLocalState();
                }
                break;
            case MODE_REDO:
                if (historyState.canRedo(getHistoryLevel())) {
                    redoLocalState();
                }
                break;
            case MODE_PLAY_PAUSE:
                VideoState videoState = getStateHandler().getStateModel(VideoState.class);
                if (videoState.isPlaying()) {
                    videoState.stopPlayback();
                } else {
                    videoState.startPlayback();
                }
                break;
            case MODE_MUTE:
                TrimSettings trimSettings = getStateHandler().getStateModel(TrimSettings.class);
                trimSettings.setMuted(!trimSettings.isMuted());
                break;
            case MODE_BACKGROUND_REMOVAL:
                if (backgroundRemovalSupported) {
                    BackgroundRemovalSettings removalSettings = getStateHandler().getStateModel(BackgroundRemovalSettings.class);
                    removalSettings.setRemoveBackground(!removalSettings.getRemoveBackground());
                }
                break;
            default:
                break;
        }
    }

    private void showQuickOptions() {
        if (quickOptionAdapter == null) {
            return;
        }
        quickOptionAdapter.setData(new ArrayList<>(menuConfig.getQuickOptionsList()), false);
        updateQuickOptions();
    }

    private void setOptionEnabled(ToggleOption option, boolean enabled) {
        if (option.isEnabled() != enabled) {
            option.setEnabled(enabled);
            quickOptionAdapter.invalidateItem(option);
        }
    }

    /**
     * Marks the row of the play option activated while the video plays, the row of the mute
     * option while the sound is muted, and the row of background removal while it is on.
     */
    private void showToggleState(View itemView) {
        if (quickOptionListView == null || quickOptionAdapter == null) {
            return;
        }
        RecyclerView.ViewHolder holder = quickOptionListView.getChildViewHolder(itemView);
        SliderEntity entity = holder != null ? quickOptionAdapter.getItem(holder.getAdapterPosition()) : null;
        boolean on = false;
        if (entity instanceof FocusBaseItem) {
            int mode = ((FocusBaseItem) entity).getMode();
            if (mode == MODE_PLAY_PAUSE) {
                on = getStateHandler().getStateModel(VideoState.class).isPlaying();
            } else if (mode == MODE_MUTE) {
                on = getStateHandler().getStateModel(TrimSettings.class).isMuted();
            } else if (mode == MODE_BACKGROUND_REMOVAL) {
                on = getStateHandler().getStateModel(BackgroundRemovalSettings.class).getRemoveBackground();
            }
        }
        itemView.setActivated(on);
    }
}
