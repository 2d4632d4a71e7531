/*
 * Lets the user rotate, flip and pick a crop aspect, and writes every change into
 * TransformSettings from the state handler. onAttached marks those settings active, fills in the
 * flip and rotate buttons, sets up a slider from -45 to 45 and the aspect list, and then selects
 * the current aspect. onBeforeDetach marks the settings inactive again. The slider and the stored
 * offset are negated against each other while the image is horizontally flipped, in both
 * onSliderChanged and updateSliderValue, so the slider keeps reading the same way after a flip.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import transform.TransformDrawables;
import transform.TransformIds;
import transform.TransformLayouts;

import uicore.CoreIds;

import adapter.EntityAdapter;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.AdjustSlider;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.ImageSourceView;
import ly.img.android.pesdk.utils.ViewHideListener;

import asset.CropAspectAsset;

import state.StateHandler;

import app.ui.option.CropOption;
import app.ui.option.ItemBase;
import app.ui.option.ItemKeys;
import app.ui.option.ToggleAspectItem;

import datasource.DataSourceIdItemList;

public class TransformToolPanel extends AbstractToolPanel implements EntityAdapter.ItemClickListener<ItemBase>, View.OnClickListener, AdjustSlider.ChangeListener {
  public static final int LAYOUT_RESOURCE = TransformLayouts.transformPanel;
  public HorizontalListView optionList;
  public EntityAdapter adapter;
  public AssetConfig assetConfig;
  public UiConfigAspect uiConfigAspect;
  public ImageSourceView leftImageView;
  public ImageSourceView rightImageView;
  public TransformSettings transformSettings;
  public AdjustSlider angleSlider;

  /**
   * The three state models are fetched once here and shared with the rest of the editor.
   */
  public TransformToolPanel(StateHandler stateHandler) {
    super(stateHandler);
    assetConfig = stateHandler.getStateModel(AssetConfig.class);
    uiConfigAspect = stateHandler.getStateModel(UiConfigAspect.class);
    transformSettings = stateHandler.getStateModel(TransformSettings.class);
  }

  @Override
  public void onSliderChanged(AdjustSlider adjustSlider, float value, boolean fromUser) {
    // A flipped image turns the other way.
    transformSettings.setOrientationOffset(transformSettings.isHorizontallyFlipped() ? -value : value);
  }

  @Override
  public Animator createExitAnimator(View toolPanelView) {
    // The panel fades out while it slides down by its own height over 300 ms.
    AnimatorSet set = new AnimatorSet();

    set.playTogether(
        ObjectAnimator.ofFloat(toolPanelView, "alpha", 1f, 0f),
        ObjectAnimator.ofFloat(toolPanelView, "translationY", 0, toolPanelView.getHeight())
    );
    set.addListener(new ViewHideListener(toolPanelView));
    set.setDuration(300);
    return set;
  }

  @Override
  public Animator createShowAnimator(View view) {
    AnimatorSet set = new AnimatorSet();

    set.playTogether(
        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0)
    );
    // The show animation also gets a ViewHideListener.
    set.addListener(new ViewHideListener(view));
    // The panel shows without animation when UiStateMenu's tool id is this transform tool's id.
    set.setDuration(
        "imgly_tool_transform".equals(getStateHandler().getStateModel(UiStateMenu.class).getToolId())
            ? 0
            : 300
    );

    return set;
  }

  @Override
  public Class<? extends Settings>[] getHistorySettings() {
    // Undo and redo for this panel cover only TransformSettings.
    return new Class[]{TransformSettings.class};
  }

  @Override
  public int getLayoutResource() {
    return LAYOUT_RESOURCE;
  }

  @Override
  public void onAttached(Context context, final View toolPanelView) {
    super.onAttached(context, toolPanelView);

    // The settings are made active before any view reads from them.
    transformSettings.setActiveAndNotify(true);

    angleSlider = toolPanelView.findViewById(TransformIds.angleSlider);
    optionList = toolPanelView.findViewById(CoreIds.optionList);

    leftImageView = toolPanelView.findViewById(TransformIds.flipButton);
    rightImageView = toolPanelView.findViewById(TransformIds.rotateButton);

    // Each view may be missing from the layout, so each one is checked for null.
    if (leftImageView != null) {
      leftImageView.setImageSource(ImageSource.create(TransformDrawables.flipIcon));
      leftImageView.setOnClickListener(this);
    }

    if (rightImageView != null) {
      rightImageView.setImageSource(ImageSource.create(TransformDrawables.rotateIcon));
      rightImageView.setOnClickListener(this);
    }

    if (angleSlider != null) {
      angleSlider.setMin(-45.0F);
      angleSlider.setMax(45.0F);
      // The value is seeded before the listener is set, so the seeding cannot reach
      // onSliderChanged and write an offset back.
      updateSliderValue();
      angleSlider.setChangeListener(this);
    }

    // The adapter exists only when the list exists, and refreshOptions depends on both being
    // present.
    if (optionList != null) {
      adapter = new EntityAdapter();
      adapter.setData(uiConfigAspect.getAspectList());
      adapter.setOnItemClickListener(this);
      optionList.setAdapter(adapter);
      // Selects the entry of the current aspect.
      refreshOptions();
    }

    if (angleSlider != null) {
      int[] location = new int[2];
      angleSlider.getLocationOnScreen(location);
      // Runs after the slider is set up; the stage ends at the slider's vertical screen position.
      updateStageOverlapping(location[1]);
    }
  }

  @Override
  public void onDetached() {
  }

  @Override
  public int onBeforeDetach(View view, boolean forInstant) {
    transformSettings.setActiveAndNotify(false);
    return super.onBeforeDetach(view, forInstant);
  }

  public void refreshOptions() {
    final CropAspectAsset effectiveAspect = transformSettings.getEffectiveAspect();
    final CropOption currentAspectItem = findAspectItem(effectiveAspect.getId());

    // For an entry that holds several keys, the effective id is added to its keys and the row is
    // redrawn before it is selected.
    if (currentAspectItem instanceof ItemKeys) {
      ((ItemKeys) currentAspectItem).addKey(effectiveAspect.getId());
      adapter.invalidateItem(currentAspectItem);
    }
    // currentAspectItem is null when no entry matches, and it is passed on unchanged.
    adapter.setSelection(currentAspectItem);

    // This keeps the selection two slots from the left edge: index 5 scrolls to 3, and indices
    // from -1 to 2 scroll to 0.
    optionList.scrollToPosition(Math.max(adapter.getSelectedIndex() - 2, 0));
  }

  /**
   * @return the entry with id {@code aspectId}, else the toggle entry that holds that aspect, else
   * null
   */
  private CropOption findAspectItem(String aspectId) {
    DataSourceIdItemList<CropOption> aspectList = uiConfigAspect.getAspectList();
    CropOption item = aspectList.findById(aspectId);
    if (item == null) {
      // The entries are scanned only when the direct id lookup fails, and the first match in list
      // order wins.
      for (CropOption candidate : aspectList) {
        if (candidate instanceof ItemKeys && ((ItemKeys<?>) candidate).getKeys().contains(aspectId)) {
          return candidate;
        }
      }
    }
    return item;
  }

  @Override
  public void onItemClick(ItemBase item) {
    if (item instanceof ToggleAspectItem && item.getId().equals(transformSettings.getEffectiveAspect().getId())) {
      // A tap on the toggle of the chosen aspect switches to its other aspect, e.g. 16:9 to 9:16.
      ((ToggleAspectItem) item).selectNext();
    }
    // getCropRatio turns the option into an asset from the config's asset list, and items that are
    // not a CropOption give null.
    CropAspectAsset tmp = item instanceof CropOption
        ? ((CropOption) item).getCropRatio(assetConfig.getOrCreateAssetList(CropAspectAsset.class))
        : null;
    if (tmp != null) {
      transformSettings.setAspect(tmp);
    } else {
      // Of the items that have no ratio, only the reset id does anything, and every other item is
      // ignored.
      if ("imgly_crop_reset".equals(item.getId())) {
        transformSettings.resetAll();
      }
    }
  }

  @Override
  public void onClick(View v) {
    // The clicked view is matched by its id against the two buttons.
    if (v.getId() == TransformIds.rotateButton) {
      transformSettings.rotateOrientation();
    } else if (v.getId() == TransformIds.flipButton) {
      transformSettings.toggleHorizontalFlip();
    }
  }

  /**
   * This needs angleSlider to be non-null, which onAttached checks. For example, when flipped with
   * an offset of 10 the slider shows -10.
   */
  public void updateSliderValue() {
    angleSlider.setValue(
        transformSettings.isHorizontallyFlipped()
            ? -transformSettings.getRotationOffset()
            : transformSettings.getRotationOffset()
    );
  }
}
