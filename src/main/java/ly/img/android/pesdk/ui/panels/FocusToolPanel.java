package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import adapter.EntityAdapter;
import app.ui.option.FocusModeItem;
import focusui.FocusIds;
import focusui.FocusLayouts;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigFocus;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import state.StateHandler;
import tools.ToolType;

/**
 * Panel of the focus tool: a list of focus modes (none, radial, mirrored, linear, gaussian) and a
 * slider for the blur intensity. Picking a mode sets it in {@link FocusSettings}; the slider,
 * shown for every mode but "no focus", edits the intensity. Each pick and each finished slider
 * drag is a step of the panel's own history.
 * <p>
 * While the panel is open the focus layer is active, so the focus guides show over the image and
 * gestures on the image move, scale and turn the focus.
 */
public class FocusToolPanel extends AbstractToolPanel implements EntityAdapter.OnItemClickListener<FocusModeItem>, SeekSlider.SeekListener {

    public static final int LAYOUT_RESOURCE = FocusLayouts.focusPanel;

    private static final String TOOL_ID = "imgly_tool_focus";
    private static final int ANIMATION_DURATION = 300;
    /**
     * Number of slider steps between intensity 0 and 1.
     */
    private static final int INTENSITY_STEPS = 255;

    private final FocusSettings focusSettings;
    private final UiConfigFocus uiConfigFocus;

    private RecyclerView listView;
    private EntityAdapter adapter;
    private SeekSlider seekSlider;
    private Animator sliderAnimator;

    public FocusToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        focusSettings = stateHandler.getStateModel(FocusSettings.class);
        uiConfigFocus = stateHandler.getStateModel(UiConfigFocus.class);
    }

    @Override
    public int getLayoutResource() {
        return LAYOUT_RESOURCE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{FocusSettings.class};
    }

    @Override
    public ToolType feature() {
        return ToolType.FOCUS;
    }

    @Override
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);
        focusSettings.setActiveAndNotify(true);

        seekSlider = view.findViewById(FocusIds.seekBar);
        listView = view.findViewById(FocusIds.optionList);

        if (seekSlider != null) {
            seekSlider.setRange(0f, 1f);
            seekSlider.setSteps(INTENSITY_STEPS);
            seekSlider.setValue(focusSettings.getIntensity());
            seekSlider.setOnSeekBarChangeListener(this);
            boolean show = hasIntensity(focusSettings.getFocusMode());
            seekSlider.setAlpha(show ? 1f : 0f);
            seekSlider.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }

        if (listView != null) {
            adapter = new EntityAdapter();
            adapter.setData(uiConfigFocus.getFocusModeList());
            adapter.setOnItemClickListener(this);
            adapter.setSelection(findItem(focusSettings.getFocusMode()));
            prepareList(context, listView);
            listView.setAdapter(adapter);
            listView.scrollToPosition(Math.max(adapter.getSelectedIndex(), 0));
        }
    }

    @Override
    protected int onBeforeDetach(View view, boolean revert) {
        focusSettings.setActiveAndNotify(false);
        if (sliderAnimator != null) {
            sliderAnimator.cancel();
            sliderAnimator = null;
        }
        return super.onBeforeDetach(view, revert);
    }

    /**
     * Shows the mode and intensity the settings hold now, for example after the tool was opened
     * again.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (adapter != null) {
            adapter.setSelection(findItem(focusSettings.getFocusMode()));
        }
        if (seekSlider != null) {
            seekSlider.setValue(focusSettings.getIntensity());
            animateSliderVisibility(hasIntensity(focusSettings.getFocusMode()));
        }
    }

    // List

    @Override
    public void onItemClick(FocusModeItem item) {
        FocusSettings.FocusMode mode = item.getFocusType();
        if (mode != focusSettings.getFocusMode()) {
            focusSettings.setFocusMode(mode);
            saveLocalState();
        }
        if (seekSlider != null) {
            animateSliderVisibility(hasIntensity(mode));
        }
        if (listView != null && adapter != null) {
            int position = adapter.indexOf(item);
            if (position >= 0) {
                listView.smoothScrollToPosition(position);
            }
        }
    }

    /**
     * @return the list entry of {@code mode}, or null when the list does not offer it
     */
    private FocusModeItem findItem(FocusSettings.FocusMode mode) {
        for (FocusModeItem item : uiConfigFocus.getFocusModeList()) {
            if (item.getFocusType() == mode) {
                return item;
            }
        }
        return null;
    }

    // Intensity

    /**
     * @return true for every mode but "no focus", which has no blur to strengthen
     */
    private static boolean hasIntensity(FocusSettings.FocusMode mode) {
        return mode != FocusSettings.FocusMode.NO_FOCUS;
    }

    @Override
    public void onValueChanged(SeekSlider seekSlider, float value) {
        focusSettings.setIntensity(value);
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
        // Appears at once when the focus tool is the editor's root tool.
        boolean isRootTool = TOOL_ID.equals(getStateHandler().getStateModel(UiStateMenu.class).getToolId());
        animator.setDuration(isRootTool ? 0 : ANIMATION_DURATION);
        return animator;
    }

    @Override
    protected Animator createExitAnimator(View view) {
        return createSlideAnimator(view, false);
    }
}
