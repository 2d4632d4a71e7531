/*
 * Shows the configured font previews in a list, marks the font of the current text layer, and sets
 * a clicked font on that layer. onAttached and refresh both take the active or selected layer
 * again, keeping it only when it is a text layer, then call showSelectedFont to mark its font. A
 * click writes the font id and saves a step at this panel's history level. onDetached clears the
 * layer, so clicks do nothing until the next attach or refresh.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import adapter.EntityAdapter;
import app.ui.option.FontPreviewItem;
import datasource.DataSourceIdItemList;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import state.StateHandler;
import textui.TextIds;
import textui.TextLayouts;
import tools.ToolType;

/**
 * Font choice of the selected text ("imgly_tool_text_font"): a list of the fonts of
 * {@link UiConfigText}, each showing the text in that font. A click sets the font of the text; the
 * list marks the text's font.
 */
public class TextFontOptionToolPanel extends AbstractToolPanel implements EntityAdapter.OnItemClickListener<FontPreviewItem> {

    public static final int LAYOUT_RESOURCE = TextLayouts.textFontPanel;

    /**
     * Above the text options, so cancelling goes back to the font the text had on opening.
     */
    private static final int HISTORY_LEVEL = 2;

    private final LayerListSettings layerListSettings;
    private final UiConfigText uiConfigText;

    private TextLayerSettings textSettings;
    private HorizontalListView fontListView;
    private EntityAdapter fontAdapter;
    private DataSourceIdItemList<FontPreviewItem> fontList;

    public TextFontOptionToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        layerListSettings = stateHandler.getStateModel(LayerListSettings.class);
        uiConfigText = stateHandler.getStateModel(UiConfigText.class);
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
    public int getHistoryLevel() {
        return HISTORY_LEVEL;
    }

    @Override
    public ToolType feature() {
        return ToolType.TEXT;
    }

    @Override
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);
        AbsLayerSettings layer = layerListSettings.getActiveOrSelectedLayer();
        // Any other kind of layer leaves textSettings null, which makes showSelectedFont and
        // onItemClick return without doing anything.
        textSettings = layer instanceof TextLayerSettings ? (TextLayerSettings) layer : null;

        fontList = uiConfigText.getFontPreviewList();
        // The adapter is built even when the layout has no list view, because showSelectedFont
        // calls setSelection on it without a null check.
        fontAdapter = new EntityAdapter();
        fontAdapter.setItems(fontList);
        fontAdapter.setOnItemClickListener(this);
        fontListView = view.findViewById(TextIds.optionList);
        if (fontListView != null) {
            fontListView.setAdapter(fontAdapter);
        }
        showSelectedFont();
    }

    @Override
    public void refresh() {
        // Selecting another text while this panel is open changes which layer the list marks and
        // which layer clicks change.
        AbsLayerSettings layer = layerListSettings.getActiveOrSelectedLayer();
        textSettings = layer instanceof TextLayerSettings ? (TextLayerSettings) layer : null;
        showSelectedFont();
    }

    @Override
    protected void onDetached() {
        super.onDetached();
        textSettings = null;
    }

    /**
     * Marks the font of the text in the list and scrolls it into view.
     */
    private void showSelectedFont() {
        if (textSettings == null || fontList == null) {
            return;
        }
        FontPreviewItem selected = null;
        String fontId = textSettings.getFontId();
        // Entries with a null id are skipped; when no id matches, for example a font missing from
        // the list, null is passed to setSelection and nothing is scrolled.
        for (FontPreviewItem item : fontList) {
            if (item.getId() != null && item.getId().equals(fontId)) {
                selected = item;
                break;
            }
        }
        fontAdapter.setSelection(selected);
        if (selected != null && fontListView != null) {
            fontListView.scrollItemToVisibleArea(selected);
        }
    }

    @Override
    public void onItemClick(FontPreviewItem item) {
        if (textSettings == null || item == null) {
            return;
        }
        textSettings.setFontId(item.getId());
        // The step is saved after the font is set, so it holds the new font.
        saveLocalState();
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
