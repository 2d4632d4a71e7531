package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import adapter.EntityAdapter;
import app.ui.option.FolderItem;
import app.ui.option.ItemBase;
import asset.FilterAsset;
import filterui.FilterIds;
import filterui.FilterLayouts;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import state.StateHandler;
import tools.ToolType;

/**
 * Panel of the filter tool: a list of filters, optionally grouped in folders, and a slider for the
 * intensity of the chosen filter. Picking a filter sets it in {@link FilterSettings} at the
 * filter's default intensity; the slider, shown for every filter but "no filter", edits the
 * intensity. Each pick and each finished slider drag is a step of the panel's own history.
 * <p>
 * One folder is open at a time; its filters are shown right after it.
 */
public class FilterToolPanel extends AbstractToolPanel implements EntityAdapter.OnItemClickListener<ItemBase>, SeekSlider.SeekListener {

    public static final int LAYOUT_RESOURCE = FilterLayouts.filterPanel;

    private static final String TOOL_ID = "imgly_tool_filter";
    private static final int ANIMATION_DURATION = 300;
    /**
     * Number of slider steps between intensity 0 and 1.
     */
    private static final int INTENSITY_STEPS = 255;

    private final FilterSettings filterSettings;
    private final UiConfigFilter uiConfigFilter;
    private final AssetConfig assetConfig;

    /**
     * The entries the list shows: the configured entries with the content of the open folder
     * after it.
     */
    private final DataSourceArrayList<ItemBase> shownItems = new DataSourceArrayList<>();
    private FolderItem<?> openFolder;

    private RecyclerView listView;
    private EntityAdapter adapter;
    private SeekSlider seekSlider;
    private Animator sliderAnimator;

    public FilterToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        filterSettings = stateHandler.getStateModel(FilterSettings.class);
        uiConfigFilter = stateHandler.getStateModel(UiConfigFilter.class);
        assetConfig = stateHandler.getStateModel(AssetConfig.class);
    }

    @Override
    public int getLayoutResource() {
        return LAYOUT_RESOURCE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{FilterSettings.class};
    }

    @Override
    public ToolType feature() {
        return ToolType.FILTER;
    }

    @Override
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);
        seekSlider = view.findViewById(FilterIds.seekBar);
        listView = view.findViewById(FilterIds.optionList);

        if (seekSlider != null) {
            seekSlider.setRange(0f, 1f);
            seekSlider.setSteps(INTENSITY_STEPS);
            updateSlider();
            seekSlider.setOnSeekBarChangeListener(this);
            boolean show = filterSettings.getFilter().hasIntensity();
            seekSlider.setAlpha(show ? 1f : 0f);
            seekSlider.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }

        if (listView != null) {
            adapter = new EntityAdapter();
            openFolderOfCurrentFilter();
            adapter.setData(shownItems);
            adapter.setOnItemClickListener(this);
            updateSelection();
            prepareList(context, listView);
            listView.setAdapter(adapter);
            listView.scrollToPosition(Math.max(adapter.getSelectedIndex(), 0));
        }
    }

    @Override
    protected int onBeforeDetach(View view, boolean revert) {
        if (sliderAnimator != null) {
            sliderAnimator.cancel();
            sliderAnimator = null;
        }
        return super.onBeforeDetach(view, revert);
    }

    /**
     * Shows the filter and intensity the settings hold now, for example after the tool was opened
     * again.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (adapter != null) {
            openFolderOfCurrentFilter();
            updateSelection();
            scrollTo(adapter.getSelectedIndex());
        }
        if (seekSlider != null) {
            updateSlider();
            animateSliderVisibility(filterSettings.getFilter().hasIntensity());
        }
    }

    // List

    @Override
    public void onItemClick(ItemBase item) {
        if (item instanceof FolderItem) {
            toggleFolder((FolderItem<?>) item);
            return;
        }
        FilterAsset filter = resolveFilter(item);
        if (filter == null) {
            return;
        }
        if (!filter.equals(filterSettings.getFilter())) {
            filterSettings.setFilterValue(filter);
            filterSettings.setFilterIntensity(filter.getDefaultIntensity());
            saveLocalState();
        }
        if (seekSlider != null) {
            updateSlider();
            animateSliderVisibility(filter.hasIntensity());
        }
        if (adapter != null) {
            scrollTo(adapter.indexOf(item));
        }
    }

    /**
     * @return the filter asset an entry stands for, or null for an entry without one
     */
    private FilterAsset resolveFilter(ItemBase item) {
        return FilterAsset.resolve(assetConfig.getOrCreateAssetList(FilterAsset.class), item.getId());
    }

    /**
     * Opens {@code folder}, closing the folder open before, or closes it when it is open.
     */
    private void toggleFolder(FolderItem<?> folder) {
        if (openFolder == folder) {
            setOpenFolder(null);
        } else {
            setOpenFolder(folder);
        }
        updateSelection();
        scrollTo(adapter.indexOf(folder));
    }

    /**
     * Opens the folder that holds the current filter; with the filter outside every folder, the
     * folder open before stays open.
     */
    private void openFolderOfCurrentFilter() {
        FolderItem<?> folder = findFolderOf(filterSettings.getFilter().getId());
        setOpenFolder(folder != null ? folder : openFolder);
    }

    private void setOpenFolder(FolderItem<?> folder) {
        openFolder = folder;
        List<ItemBase> items = new ArrayList<>();
        for (ItemBase item : uiConfigFilter.getFilterList()) {
            items.add(item);
            if (item instanceof FolderItem) {
                FolderItem<?> itemFolder = (FolderItem<?>) item;
                itemFolder.setExpanded(itemFolder == folder);
                if (itemFolder == folder && itemFolder.getChildren() != null) {
                    items.addAll(itemFolder.getChildren());
                }
            }
        }
        shownItems.setAll(items);
    }

    private FolderItem<?> findFolderOf(String filterId) {
        for (ItemBase item : uiConfigFilter.getFilterList()) {
            if (item instanceof FolderItem) {
                FolderItem<?> folder = (FolderItem<?>) item;
                if (folder.getChildren() != null && folder.getChildren().findById(filterId, true) != null) {
                    return folder;
                }
            }
        }
        return null;
    }

    /**
     * Selects the entry of the current filter, or the closed folder that holds it.
     */
    private void updateSelection() {
        String filterId = filterSettings.getFilter().getId();
        ItemBase selected = null;
        for (ItemBase item : shownItems) {
            if (!(item instanceof FolderItem) && filterId.equals(item.getId())) {
                selected = item;
                break;
            }
        }
        if (selected == null) {
            selected = findFolderOf(filterId);
        }
        adapter.setSelection(selected);
    }

    private void scrollTo(int position) {
        if (listView != null && position >= 0) {
            listView.smoothScrollToPosition(position);
        }
    }

    // Intensity

    /**
     * Shows the current intensity, with the filter's default intensity as snap point and the
     * track highlighted from its neutral intensity.
     */
    private void updateSlider() {
        FilterAsset filter = filterSettings.getFilter();
        seekSlider.setSnapValue(filter.getDefaultIntensity());
        seekSlider.setNeutralStartPoint(filter.getNeutralIntensity());
        seekSlider.setValue(filterSettings.getIntensity());
    }

    @Override
    public void onValueChanged(SeekSlider seekSlider, float value) {
        filterSettings.setFilterIntensity(value);
    }

    @Override
    public void onSeekEnded(SeekSlider seekSlider, float value) {
        saveLocalState();
    }

    private void animateSliderVisibility(boolean show) {
        sliderAnimator = startSliderAnimation(seekSlider, sliderAnimator, show);
    }

    // Panel animations

    @Override
    protected Animator createShowAnimator(View view) {
        Animator animator = createSlideAnimator(view, true);
        // Appears at once when the filter tool is the editor's root tool.
        boolean isRootTool = TOOL_ID.equals(getStateHandler().getStateModel(UiStateMenu.class).getToolId());
        animator.setDuration(isRootTool ? 0 : ANIMATION_DURATION);
        return animator;
    }

    @Override
    protected Animator createExitAnimator(View view) {
        return createSlideAnimator(view, false);
    }
}
