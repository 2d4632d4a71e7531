package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import adapter.EntityAdapter;
import app.ui.option.FrameItem;
import asset.CropAspectAsset;
import assets.FrameAsset;
import frameui.FrameIds;
import frameui.FrameLayouts;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import state.StateHandler;
import tools.ToolType;

/**
 * Panel with the list of frames ("imgly_tool_frame_replacement"), opened from
 * {@link FrameOptionToolPanel} to choose or replace the frame. It lists the entries of
 * {@link UiConfigFrame} whose frame asset is registered in the {@link AssetConfig} and can be
 * drawn around the current crop: "no frame", frames made for any ratio, and frames of which the
 * frame's group holds a version for the crop's ratio. Choosing a frame sets it in
 * {@link FrameSettings}, switched to the version of its group that fits the crop; the list
 * follows later changes of the crop's aspect.
 * <p>
 * The panel keeps its choices on a history level above the frame tool's, so cancelling it puts
 * back the frame chosen before it opened.
 */
public class FrameToolPanel extends AbstractToolPanel implements EntityAdapter.OnItemClickListener<FrameItem> {

    public static final int LAYOUT_RESOURCE = FrameLayouts.frameReplacementPanel;

    private static final int HISTORY_LEVEL = 2;

    private final FrameSettings frameSettings;
    private final TransformSettings transformSettings;
    private final UiConfigFrame uiConfigFrame;
    private final AssetConfig assetConfig;

    /**
     * The frames of the configured list that fit the current crop.
     */
    private final DataSourceArrayList<FrameItem> shownFrames = new DataSourceArrayList<>();

    private RecyclerView listView;
    private EntityAdapter adapter;

    public FrameToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        frameSettings = stateHandler.getStateModel(FrameSettings.class);
        transformSettings = stateHandler.getStateModel(TransformSettings.class);
        uiConfigFrame = stateHandler.getStateModel(UiConfigFrame.class);
        assetConfig = stateHandler.getStateModel(AssetConfig.class);
    }

    @Override
    public int getLayoutResource() {
        return LAYOUT_RESOURCE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{FrameSettings.class};
    }

    @Override
    public int getHistoryLevel() {
        return HISTORY_LEVEL;
    }

    @Override
    public ToolType feature() {
        return ToolType.FRAME;
    }

    @Override
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);
        listView = view.findViewById(FrameIds.optionList);
        updateShownFrames(transformSettings.getEffectiveAspect());
        if (listView != null) {
            adapter = new EntityAdapter();
            adapter.setData(shownFrames);
            adapter.setOnItemClickListener(this);
            updateSelection();
            prepareList(context, listView);
            listView.setAdapter(adapter);
            listView.scrollToPosition(Math.max(adapter.getSelectedIndex(), 0));
        }
    }

    /**
     * Shows the frame the settings hold now, for example when the tool is opened again.
     */
    @Override
    public void refresh() {
        super.refresh();
        updateShownFrames(transformSettings.getEffectiveAspect());
        if (adapter != null) {
            updateSelection();
            scrollTo(adapter.getSelectedIndex());
        }
    }

    /**
     * Lists the frames that fit the new aspect of the crop and selects the frame the settings
     * switched to for it.
     */
    public void onAspectChanged(TransformSettings settings) {
        updateShownFrames(settings.getEffectiveAspect());
        if (adapter != null) {
            updateSelection();
            scrollTo(adapter.getSelectedIndex());
        }
    }

    @Override
    public void onItemClick(FrameItem item) {
        FrameAsset frame = resolveFrame(item);
        if (frame == null) {
            return;
        }
        frameSettings.setFrameConfig(frame);
        frameSettings.updateFrameForTransform(transformSettings, assetConfig);
        saveLocalState();
        if (adapter != null) {
            updateSelection();
            scrollTo(adapter.indexOf(item));
        }
    }

    /**
     * @return the frame asset an entry stands for, or null for an entry without one
     */
    private FrameAsset resolveFrame(FrameItem item) {
        String id = item.getId();
        if (id == null) {
            return null;
        }
        FrameAsset frame = assetConfig.getAsset(FrameAsset.class, id);
        if (frame == null && FrameAsset.DEFAULT.getId().equals(id)) {
            frame = FrameAsset.DEFAULT;
        }
        return frame;
    }

    private void updateShownFrames(CropAspectAsset aspect) {
        List<FrameItem> frames = new ArrayList<>();
        for (FrameItem item : uiConfigFrame.getFrameList()) {
            FrameAsset frame = resolveFrame(item);
            if (frame != null && canFit(frame, aspect)) {
                frames.add(item);
            }
        }
        shownFrames.setAll(frames);
    }

    /**
     * @return whether the frame, or another frame of its group, can be drawn around a crop of
     * {@code aspect}
     */
    private boolean canFit(FrameAsset frame, CropAspectAsset aspect) {
        if (frame.isNone() || frame.fitsAspect(aspect)) {
            return true;
        }
        if (frame.getGroupId() < 0) {
            return false;
        }
        for (FrameAsset groupFrame : assetConfig.getOrCreateAssetList(FrameAsset.class)) {
            if (groupFrame.getGroupId() == frame.getGroupId() && groupFrame.fitsAspect(aspect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Selects the entry of the current frame, or else the entry of another frame of its group.
     */
    private void updateSelection() {
        FrameAsset current = frameSettings.getFrameConfig();
        FrameItem selected = null;
        FrameItem sameGroup = null;
        for (FrameItem item : shownFrames) {
            if (current.getId().equals(item.getId())) {
                selected = item;
                break;
            }
            if (sameGroup == null && !current.isNone() && frameSettings.getGroupId() >= 0) {
                FrameAsset frame = resolveFrame(item);
                if (frame != null && frame.getGroupId() == frameSettings.getGroupId()) {
                    sameGroup = item;
                }
            }
        }
        adapter.setSelection(selected != null ? selected : sameGroup);
    }

    private void scrollTo(int position) {
        if (listView != null && position >= 0) {
            listView.smoothScrollToPosition(position);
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
