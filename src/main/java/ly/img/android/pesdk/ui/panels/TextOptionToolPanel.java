package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

import adapter.EntityAdapter;
import app.ui.option.AlignOption;
import app.ui.option.FocusBaseItem;
import app.ui.option.ThumbnailOption;
import app.ui.option.ToggleOption;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import state.StateHandler;
import textui.TextIds;
import textui.TextLayouts;
import tools.ToolType;

/**
 * Options of the selected text layer ("imgly_tool_text_options"): a list that opens the font
 * (mode 2), text colour (3) and background colour (4) panels, turns the alignment (5) and, in the
 * video editor, opens the duration panel (13); and a row of quick options that add a new text (0),
 * delete the text (9), bring it to the front (8), undo (11) and redo (12). A double tap on the text
 * opens the text entry to edit it.
 * <p>
 * The colour entries show a light or dark thumbnail after the text's colours, the alignment entry
 * the text's alignment. Alignment changes are also kept in {@link UiStateText} for the next new
 * text.
 */
public class TextOptionToolPanel extends AbstractToolPanel implements EntityAdapter.OnItemClickListener<FocusBaseItem> {

    public static final int LAYOUT_RESOURCE = TextLayouts.textOptionsPanel;

    public static final int OPTION_ADD = 0;
    public static final int OPTION_FONT = 2;
    public static final int OPTION_TEXT_COLOR = 3;
    public static final int OPTION_BACKGROUND_COLOR = 4;
    public static final int OPTION_ALIGNMENT = 5;
    public static final int OPTION_TO_FRONT = 8;
    public static final int OPTION_DELETE = 9;
    public static final int OPTION_UNDO = 11;
    public static final int OPTION_REDO = 12;
    public static final int OPTION_DURATION = 13;


    private final LayerListSettings layerListSettings;
    private final UiConfigText uiConfigText;
    private final UiStateText uiStateText;

    private TextLayerSettings textSettings;

    private HorizontalListView optionListView;
    private HorizontalListView quickOptionListView;
    private EntityAdapter optionAdapter;
    private EntityAdapter quickOptionAdapter;
    private List<FocusBaseItem> optionList;
    private List<FocusBaseItem> quickOptionList;

    public TextOptionToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        layerListSettings = stateHandler.getStateModel(LayerListSettings.class);
        uiConfigText = stateHandler.getStateModel(UiConfigText.class);
        uiStateText = stateHandler.getStateModel(UiStateText.class);
    }

    @Override
    public int getLayoutResource() {
        return LAYOUT_RESOURCE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{LayerListSettings.class};
    }

    @Override
    public ToolType feature() {
        return ToolType.TEXT;
    }

    /**
     * @return the current layer when it is a text, else null
     */
    public final TextLayerSettings getCurrentTextSettings() {
        AbsLayerSettings layer = layerListSettings.getActiveOrSelectedLayer();
        return layer instanceof TextLayerSettings ? (TextLayerSettings) layer : null;
    }

    private UiStateMenu getMenuState() {
        return getStateHandler().getStateModel(UiStateMenu.class);
    }

    @Override
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);
        optionListView = view.findViewById(TextIds.optionList);
        quickOptionListView = view.findViewById(TextIds.quickOptionList);

        optionList = uiConfigText.getOptionList();
        optionAdapter = new EntityAdapter();
        optionAdapter.setItems(optionList);
        optionAdapter.setOnItemClickListener(this);
        if (optionListView != null) {
            optionListView.setAdapter(optionAdapter);
        }

        quickOptionList = uiConfigText.getQuickOptionsList();
        quickOptionAdapter = new EntityAdapter();
        quickOptionAdapter.setItems(quickOptionList);
        quickOptionAdapter.setOnItemClickListener(this);
        if (quickOptionListView != null) {
            quickOptionListView.setAdapter(quickOptionAdapter);
        }

        refresh();
    }

    /**
     * Takes the current text layer again and shows its values.
     */
    @Override
    public void refresh() {
        textSettings = getCurrentTextSettings();
        if (optionAdapter == null) {
            return;
        }
        updateOptionValues();
        updateQuickOptionStates();
        updateHistoryOptions(getStateHandler().getStateModel(HistoryState.class));
    }

    @Override
    protected int onBeforeDetach(View view, boolean revert) {
        if (textSettings != null) {
            textSettings.setActiveAndNotify(false);
        }
        return super.onBeforeDetach(view, revert);
    }

    @Override
    protected void onDetached() {
        super.onDetached();
        textSettings = null;
    }

    // Clicks

    @Override
    public void onItemClick(FocusBaseItem item) {
        switch (item.getMode()) {
            case OPTION_ADD:
                addText();
                break;
            case OPTION_FONT:
                openSubTool("imgly_tool_text_font");
                break;
            case OPTION_TEXT_COLOR:
                openSubTool("imgly_tool_text_foreground_color");
                break;
            case OPTION_BACKGROUND_COLOR:
                openSubTool("imgly_tool_text_background_color");
                break;
            case OPTION_ALIGNMENT:
                turnAlignment();
                break;
            case OPTION_TO_FRONT:
                bringToFront();
                break;
            case OPTION_DELETE:
                deleteText();
                break;
            case OPTION_UNDO:
                undoLocalState();
                break;
            case OPTION_REDO:
                redoLocalState();
                break;
            case OPTION_DURATION:
                openSubTool("imgly_tool_sprite_duration");
                break;
            default:
                break;
        }
    }

    /**
     * Opens the text entry for a new text. The current text is let go first, which takes the
     * menu back to its root on the main thread; the text entry opens after that, with no text
     * selected.
     */
    public void addText() {
        if (textSettings != null) {
            textSettings.setActiveAndNotify(false);
        }
        ThreadUtils.runOnMainThread(() -> getMenuState().pushToolById("imgly_tool_text"));
    }

    /**
     * Opens a panel on top of this one for the current text, after keeping the current state as
     * the step its changes start from.
     */
    public void openSubTool(String toolId) {
        if (textSettings == null) {
            return;
        }
        saveLocalState();
        getMenuState().pushToolById(toolId);
    }

    /**
     * Turns the alignment from left to centre to right and back to left.
     */
    public void turnAlignment() {
        if (textSettings == null) {
            return;
        }
        Paint.Align alignment;
        Paint.Align current = textSettings.getAlignment();
        if (current == Paint.Align.LEFT) {
            alignment = Paint.Align.CENTER;
        } else if (current == Paint.Align.CENTER) {
            alignment = Paint.Align.RIGHT;
        } else {
            alignment = Paint.Align.LEFT;
        }
        textSettings.setAlignment(alignment);
        uiStateText.setAlignment(alignment);
        saveLocalState();
        updateOptionValues();
    }

    public void bringToFront() {
        if (textSettings == null) {
            return;
        }
        layerListSettings.bringToFront(textSettings);
        saveLocalState();
        updateQuickOptionStates();
    }

    /**
     * Removes the text and closes the text options.
     */
    public void deleteText() {
        if (textSettings == null) {
            return;
        }
        TextLayerSettings removed = textSettings;
        textSettings = null;
        layerListSettings.removeLayer(removed);
        saveEndState();
        getMenuState().popToRoot();
    }

    // State events

    /**
     * A touch on the layers ended: keeps a moved, turned or scaled text as a step of this panel
     * and its size for the next new text.
     */
    public void onLayerTouchEnd(UiStateMenu menuState) {
        if (menuState.getCurrentToolData().panelClass != getClass()) {
            return;
        }
        if (textSettings != null) {
            uiStateText.setFontSize((int) Math.round(textSettings.getTextSize() * 100d));
        }
        saveLocalState();
    }

    /**
     * The tool stack changed: the quick options show only while this panel is on top, and when it
     * is on top again the changes of the panel that closed become a step of this panel.
     */
    public void onToolStackChanged(UiStateMenu menuState) {
        boolean onTop = menuState.getCurrentPanel() == this;
        if (quickOptionListView != null) {
            quickOptionListView.setVisibility(onTop ? View.VISIBLE : View.INVISIBLE);
        }
        if (onTop && isAttached()) {
            saveLocalState();
            refresh();
        }
    }

    /**
     * The look of a text changed: shows the new values in the option list.
     */
    public void onTextConfigChanged() {
        if (isAttached()) {
            updateOptionValues();
        }
    }

    /**
     * A double tap on a text: opens the text entry for it.
     */
    public void onLayerDoubleTapped() {
        if (!isAttached() || getMenuState().getCurrentPanel() != this) {
            return;
        }
        textSettings = getCurrentTextSettings();
        openSubTool("imgly_tool_text");
    }

    /**
     * An undo, redo or new step: the text may have changed or be gone.
     */
    public void onHistoryChanged(HistoryState historyState) {
        if (!isAttached()) {
            return;
        }
        refresh();
    }

    /**
     * The layers or the selection changed: shows the selected text, and closes the text options
     * when no text is selected any more while they are on top.
     */
    public void onLayerListChanged() {
        if (!isAttached()) {
            return;
        }
        refresh();
        UiStateMenu menuState = getMenuState();
        if (textSettings == null && menuState.getCurrentPanel() == this) {
            menuState.popToRoot();
        }
    }

    // Option states

    /**
     * Shows the text's alignment, and a light or dark thumbnail after its colours.
     */
    public void updateOptionValues() {
        if (textSettings == null || optionList == null) {
            return;
        }
        for (FocusBaseItem item : optionList) {
            if (item instanceof AlignOption) {
                ((AlignOption) item).setAlign(textSettings.getAlignment());
            } else if (item instanceof ThumbnailOption && item.getMode() == OPTION_TEXT_COLOR) {
                ((ThumbnailOption) item).setIndex(isDark(textSettings.getColor()) ? 1 : 0);
            } else if (item instanceof ThumbnailOption && item.getMode() == OPTION_BACKGROUND_COLOR) {
                ((ThumbnailOption) item).setIndex(isDark(textSettings.getBackgroundColor()) ? 1 : 0);
            } else {
                continue;
            }
            item.setDirtyFlag(true);
            optionAdapter.updateItem(item);
        }
    }

    /**
     * @return true for a visible colour darker than mid grey
     */
    private static boolean isDark(int color) {
        if (Color.alpha(color) < 128) {
            return false;
        }
        double luminance = 0.2126 * Color.red(color) + 0.7152 * Color.green(color) + 0.0722 * Color.blue(color);
        return luminance < 128;
    }

    /**
     * Bring to front works only for a text below another layer.
     */
    public void updateQuickOptionStates() {
        if (quickOptionList == null) {
            return;
        }
        for (FocusBaseItem item : quickOptionList) {
            if (item instanceof ToggleOption && item.getMode() == OPTION_TO_FRONT) {
                ToggleOption option = (ToggleOption) item;
                option.setEnabled(textSettings != null && !layerListSettings.isTopLayer(textSettings));
                quickOptionAdapter.updateItem(option);
            }
        }
    }

    /**
     * Undo and redo work only when this panel's history has a step in their direction.
     */
    public void updateHistoryOptions(HistoryState historyState) {
        if (quickOptionList == null) {
            return;
        }
        int level = getHistoryLevel();
        for (FocusBaseItem item : quickOptionList) {
            if (item instanceof ToggleOption && (item.getMode() == OPTION_UNDO || item.getMode() == OPTION_REDO)) {
                ToggleOption option = (ToggleOption) item;
                option.setEnabled(item.getMode() == OPTION_UNDO ? historyState.canUndo(level) : historyState.canRedo(level));
                quickOptionAdapter.updateItem(option);
            }
        }
    }

    // Panel animations

    @Override
    protected Animator createShowAnimator(View view) {
        return createSlideAnimator(view, true);
    }

    @Override
    protected Animator createExitAnimator(View view) {
        return createSlideAnimator(view, false);
    }
}
