/*
 * Lets the user pick image stickers through a category row, an option list for the chosen
 * StickerList, and a fragment container for custom sticker categories. A sticker click resolves a
 * StickerAsset and either replaces the source of the selected ImageStickerLayerSettings or adds a
 * new sticker layer. A PickImageItem starts an image picker, and the picked image is registered as
 * an asset and applied on the main thread. Custom categories use CustomStickersFragment instances
 * tagged with a shared prefix plus the item key: created on first use, shown again later, hidden
 * when another category is chosen, and removed on attach and detach. The panel registers as a
 * callback on the sticker lists in onAttached and unregisters in onDetached.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.option.CustomStickerItem;
import app.ui.option.ItemBase;
import options.PickImageItem;
import app.ui.option.SourceItem;

import common.PickerIntents;

import adapter.EntityAdapter;
import adapter.SliderEntity;

import core.AppContextProvider;
import core.MediaType;

import java.util.List;

import datasource.DataSourceIdItemList;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.activity.ImgLyActivity;
import ly.img.android.pesdk.ui.activity.ImgLyContext;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiStateSticker;
import ly.img.android.pesdk.ui.widgets.DraggableExpandView;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.ViewHideListener;

import asset.StickerAsset;

import state.StateHandler;

import items.StickerList;

import stickerres.StickerIds;
import stickerres.StickerStrings;
import stickerui.StickerLayouts;

import customsticker.CustomStickersFragment;
import customsticker.StickerPanelListener;

public class StickerToolPanel extends AbstractToolPanel implements EntityAdapter.OnItemClickListener<ItemBase>,
                                                                   DataSourceArrayList.Callback, StickerPanelListener {

    /**
     * Layout inflated for this panel, returned by getLayoutResource.
     */
    public static final int layoutResId = StickerLayouts.stickerSelectionPanel;
    /**
     * A static intent shared by all instances; onAttached sets its data, type and MIME extra on
     * each attach, and openImagePicker launches a copy of it.
     */
    public static Intent pickImageIntent = PickerIntents.create(false);
    public AssetConfig assetConfig;
    public RecyclerView optionList;
    public EntityAdapter optionAdapter;
    public HorizontalListView categoryList;
    public EntityAdapter categoryAdapter;
    /**
     * Captured in onAttached; while it is null, applySticker adds a new layer instead of replacing
     * a source.
     */
    public ImageStickerLayerSettings stickerSettings;
    public DraggableExpandView expandView;
    public LayerListSettings layerSettings;
    public UiConfigSticker uiConfig;
    public UiStateSticker uiState;
    /**
     * Set when a SourceItem click starts applying, which stops further SourceItem clicks from
     * being handled as stickers; cleared when resolution fails, when a source is replaced, or in
     * onDetached.
     */
    public boolean isApplying = false;
    public FragmentContainerView fragmentContainer;

    /**
     * Base Constructor
     */
    public StickerToolPanel(StateHandler stateHandler) {
        super(stateHandler);

        // State models are taken from the passed handler once and shared by every method.
        assetConfig = stateHandler.getStateModel(AssetConfig.class);
        layerSettings = stateHandler.getStateModel(LayerListSettings.class);
        uiConfig = stateHandler.getStateModel(UiConfigSticker.class);
        uiState = stateHandler.getStateModel(UiStateSticker.class);
    }

    //==============================  UI Init  ===============================//
    @Override
    public int getLayoutResource() {
        return layoutResId;
    }

    @Override
    public void onAttached(Context context, View rootView) {
        super.onAttached(context, rootView);
        // Any fragment whose tag contains the custom-stickers prefix is removed before the views
        // are set up.
        removeCustomFragments();
        pickImageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        pickImageIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});

        // The current sticker layer is read only here, at attach time.
        stickerSettings = findStickerSettings();
        optionList = rootView.findViewById(StickerIds.OPTION_LIST);
        categoryList = rootView.findViewById(StickerIds.LIST);
        expandView = rootView.findViewById(StickerIds.EXPAND_VIEW);
        fragmentContainer = rootView.findViewById(StickerIds.FRAGMENT_CONTAINER);

        DataSourceIdItemList<ItemBase> stickerLists = uiConfig.getStickerLists();
        // Changes of the sticker lists call back into this panel to refresh the category row.
        stickerLists.addCallback(this);

        if (categoryList != null) {
            categoryAdapter = new EntityAdapter();
            categoryAdapter.setItems(stickerLists);
            categoryAdapter.setOnItemClickListener(this);
            categoryList.setAdapter(categoryAdapter);
        }
        if (optionList != null) {
            optionAdapter = new EntityAdapter();
            optionAdapter.setOnItemClickListener(this);
            optionList.setAdapter(optionAdapter);
        }

        // Fall back to the first selectable category when the stored one is no category
        SliderEntity entity = categoryAdapter.getItem(uiState.getSelectedCategory());
        // If the stored index does not hold a StickerList or CustomStickerItem, items are scanned
        // from index 0 upward. For example, stored index 2 holds another kind, index 0 too, index
        // 1 is a StickerList, so index 1 is selected. The scan stops at the item count.
        int i = 0;
        while (entity != null && !(entity instanceof StickerList) && !(entity instanceof CustomStickerItem) && i < categoryAdapter.getItemCount()) {
            entity = categoryAdapter.getItem(i);
            i++;
        }

        // When entity is null, no category is marked or selected.
        if (entity != null) {
            categoryAdapter.markSelected(entity);
            categoryAdapter.selectItem(entity);
        }
    }

    @Override
    public int onBeforeDetach(View rootView, boolean forResult) {
        if (forResult) {
            // When detaching for a result, the selected layer is cleared before the base class
            // detaches.
            layerSettings.setSelectedLayer(null);
        }

        return super.onBeforeDetach(rootView, forResult);
    }

    @Override
    public void onDetach() {
        // Release runs before removal so that every CustomStickersFragment, tagged or not, still
        // gets its release call.
        refreshCustomFragments();
        removeCustomFragments();
        super.onDetach();
    }

    @Override
    public void onDetached() {
        // Resets the apply guard for the next attach and removes the callback added in onAttached.
        isApplying = false;
        uiConfig.getStickerLists().removeCallback(this);
    }

    //============================  Sticker List  ============================//
    @Override
    public void onItemClick(ItemBase item) {
        // isApplying is set before resolving; if the item does not resolve to a StickerAsset it is
        // cleared at once.
        if (!isApplying && item instanceof SourceItem) {
            isApplying = true;
            SourceItem stickerItem = (SourceItem) item;
            StickerAsset stickerSource = stickerItem.resolve(assetConfig.getOrCreateAssetList(StickerAsset.class));

            if (stickerSource != null) {
                applySticker(stickerSource);
            } else {
                isApplying = false;
            }
        } else if (item instanceof PickImageItem) {
            openImagePicker();
        } else if (item instanceof StickerList) {
            // Switching to a plain list hides the fragment container, and passing null hides every
            // tagged custom fragment.
            fragmentContainer.setVisibility(View.GONE);
            optionList.setVisibility(View.VISIBLE);
            removeOtherCustomFragments(null);

            // The stored index is what onAttached reads back to reselect this category.
            int selectedIndex = categoryAdapter.indexOf(item);
            uiState.setSelectedCategory(selectedIndex);
            // Scrolls to the top before swapping in the new category's items.
            optionList.scrollToPosition(0);
            optionAdapter.setItems(((StickerList) item).getItems());

            if (expandView == null)
                return;

            // The expand view reset is posted to the view's message queue, so it runs after this
            // click has been handled.
            expandView.post(this::resetExpandView);
        } else if (item instanceof CustomStickerItem) {
            // Looks up an earlier fragment for this category by the prefix plus the item key.
            CustomStickersFragment fragment = findCustomFragment(item.getKey());
            optionList.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);

            int selectedIndex = categoryAdapter.indexOf(item);
            uiState.setSelectedCategory(selectedIndex);

            FragmentTransaction transaction;
            // A new fragment is made by reflection; if that throws, the exception is printed,
            // fragment stays null and the call below hides every tagged fragment.
            if (fragment == null) {
                Class<? extends CustomStickersFragment> fragmentClass = ((CustomStickerItem) item).getFragmentClass();
                try {
                    fragment = fragmentClass.newInstance();
                    fragment.setListener(this);
                    transaction = getSupportFragmentManager().beginTransaction();
                    // The tag is the prefix plus the item key, the same form findCustomFragment
                    // and the prefix checks rely on; a key of "emoji" gives
                    // "CUSTOM_STICKERS_FRAGMENT_TAGemoji".
                    transaction.add(StickerIds.FRAGMENT_CONTAINER, fragment, "CUSTOM_STICKERS_FRAGMENT_TAG" + item.getKey()).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                transaction = getSupportFragmentManager().beginTransaction();
                // An existing fragment is shown again rather than made anew, so it keeps its
                // state.
                transaction.show(fragment).commit();
            }
            // Every other tagged fragment is hidden, leaving only this category's fragment
            // visible.
            removeOtherCustomFragments(fragment);
            if (expandView == null)
                return;

            expandView.post(this::resetExpandViewDelayed);
        }
    }

    public void openImagePicker() {
        // Throws IllegalStateException when the panel's view does not sit in an editor context.
        ImgLyActivity activity = getActivity();

        // A copy is launched so the shared static intent is not handed on itself.
        Intent intent = new Intent(pickImageIntent);

        try {
            activity.startForResult(
                    intent,
                    this::handleImagePickResult
            );
        } catch (ActivityNotFoundException e) {
            Toast.makeText(AppContextProvider.getAppContext(), StickerStrings.NO_PICKER_MESSAGE, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onImageSelected(ImageSource imageSource) {
        StickerAsset newSticker = StickerAsset.fromImageSource(imageSource);
        getStateHandler().getStateModel(AssetConfig.class).putAssets(newSticker);

        // Applying goes through the main thread, as it touches views and layer settings.
        ThreadUtils.runOnMainThread(new ThreadUtils.Task() {
            @Override
            public void run() {
                applySticker(newSticker);
            }
        });
    }

    /**
     * Results other than RESULT_OK are ignored; an OK result is checked by media type from its
     * data URI, and only images become stickers.
     */
    private void handleImagePickResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            MediaType mediaType = MediaType.fromUri(data.getData());
            if (mediaType == MediaType.IMAGE) {
                final StickerAsset sticker = StickerAsset.fromUri(data.getData());
                StateHandler stateHandler = getStateHandler();
                // The sticker is registered with AssetConfig and added to the config's image
                // stickers before it is applied.
                stateHandler.getStateModel(AssetConfig.class).putAssets(sticker);
                stateHandler.getStateModel(UiConfigSticker.class).addImageSticker(SourceItem.fromSource(sticker));
                ThreadUtils.runOnMainThread(new ThreadUtils.Task() {
                    @Override
                    public void run() {
                        applySticker(sticker);
                    }
                });
            } else {
                // The result comes on the worker thread, and a toast needs the main thread.
                ThreadUtils.runOnMainThread(new ThreadUtils.Task() {
                    @Override
                    public void run() {
                        Toast.makeText(AppContextProvider.getAppContext(), StickerStrings.NOT_IMAGE_MESSAGE, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * With no selected sticker layer a new layer is added; otherwise the selected layer's source
     * is replaced and the apply guard is cleared.
     */
    public void applySticker(StickerAsset stickerSource) {
        if (stickerSettings == null) {
            addStickerLayer(stickerSource);
        } else {
            stickerSettings.setSource(stickerSource);

            // Calling equals on the constant means a null options value simply counts as not
            // NO_OPTIONS.
            if (StickerAsset.OptionMode.NO_OPTIONS.equals(stickerSource.getOptions()))
            {
                // Stickers without options have both solid and colorize colors set to transparent.
                stickerSettings.setSolidColor(Color.TRANSPARENT);
                stickerSettings.setColorizeColor(Color.TRANSPARENT);
            }
            isApplying = false;
        }
        // The expand view is reset after either branch when the layout has one.
        if (expandView != null) {
            expandView.reset();
        }
    }

    public void addStickerLayer(StickerAsset stickerSource) {
        // The new layer is added, then selected, and then local state is saved.
        ImageStickerLayerSettings stickerLayer = new ImageStickerLayerSettings(stickerSource);
        layerSettings.addLayer(stickerLayer);
        layerSettings.setSelectedLayer(stickerLayer);
        saveLocalState();
    }

    //=============================  Animation  ==============================//
    @Override
    public Animator createExitAnimator(View rootView) {
        // Fades the whole root view out and slides it down by the category row's height over 300
        // ms.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(rootView, "alpha", 1, 0),
                ObjectAnimator.ofFloat(rootView, "translationY", 0, categoryList.getHeight())
        );
        set.addListener(new ViewHideListener(rootView));
        set.setDuration(300L);
        return set;
    }

    @Override
    public Animator createShowAnimator(View rootView) {
        AnimatorSet set = new AnimatorSet();
        // The category row slides up from its full height, the expand view from half of its
        // height, and both fade in.
        set.playTogether(
                ObjectAnimator.ofFloat(categoryList, "alpha", 0, 1),
                ObjectAnimator.ofFloat(expandView, "alpha", 0, 1),
                ObjectAnimator.ofFloat(categoryList, "translationY", categoryList.getHeight(), 0),
                ObjectAnimator.ofFloat(expandView, "translationY", expandView.getHeight() / 2f, 0)
        );
        set.addListener(new ViewHideListener(categoryList, expandView));
        set.setDuration(300L);
        return set;
    }

    //==============================  History  ===============================//
    @Override
    public Class<? extends Settings>[] getHistorySettings() {
        // Undo and redo for this panel cover only LayerListSettings.
        return new Class[]{LayerListSettings.class};
    }

    @Override
    public void itemChanged(List<?> list, final int position) {
        categoryList.postDelayed(
                () -> refreshCategoryItem(position), 100L);
    }

    /**
     * Adds, removals and full data set changes are ignored; only item changes refresh the row.
     */
    @Override
    public void itemAdded(List<?> list, int position) {}

    @Override
    public void itemRemoved(List<?> list, int position) {}

    @Override
    public void itemWillBeRemoved(List<?> list, int position) {}

    @Override
    public void dataSetChanged(List<?> list) {}

    @Override
    public void itemRangeAdded(List<?> list, int positionStart, int positionEnd) {}

    @Override
    public void itemRangeWillBeRemoved(List<?> list, int positionStart, int positionEnd) {}

    @Override
    public void itemRangeRemoved(List<?> list, int positionStart, int positionEnd) {}


    private void refreshCategoryItem(int position) {
        // The selected category is read when the delayed task runs, so a change of selection
        // within the 100 ms means no refresh.
        if (uiState.getSelectedCategory() == position) {
            categoryAdapter.notifyItemChanged(position);
            categoryAdapter.notifyItemSelected(position);
        }
    }

    //===============================  Stickers  ==============================//
    public final ImageStickerLayerSettings findStickerSettings() {
        // Reads the current layer on every call; only ImageStickerLayerSettings qualify, anything
        // else gives null.
        AbsLayerSettings currentLayer = layerSettings.getActiveOrSelectedLayer();
        if (currentLayer instanceof ImageStickerLayerSettings) {
            return (ImageStickerLayerSettings) currentLayer;
        }
        return null;
    }

    //==============================  Others  ===============================//
    private void resetExpandView() {
        // Used as a posted task after a plain sticker list is shown.
        expandView.reset();
    }

    private void resetExpandViewDelayed() {
        // Used as a posted task after a custom sticker fragment is shown.
        expandView.reset();
    }

    /**
     * Calls release on every CustomStickersFragment in the manager, whatever its tag.
     */
    public final void refreshCustomFragments() {
        // Goes through every fragment of the activity's manager, not only those of this panel.
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof CustomStickersFragment) {
                ((CustomStickersFragment) fragment).release();
            }
        }
    }

    /**
     * One transaction is opened lazily at the first match, so nothing is committed when no tagged
     * fragment exists.
     */
    public final void removeCustomFragments() {
        FragmentTransaction transaction = null;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // A tag matches when it contains the prefix anywhere in it, not only at the start.
            if (fragment.getTag() != null && fragment.getTag().contains("CUSTOM_STICKERS_FRAGMENT_TAG")) {
                if (transaction == null) {
                    transaction = getSupportFragmentManager().beginTransaction();
                }
                transaction.remove(fragment);
            }
        }
        if (transaction != null) {
            // commitAllowingStateLoss does not throw when the activity has already saved its
            // state, as a plain commit would.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Hides rather than removes; the kept fragment is matched by identity, and null keeps none.
     */
    public final void removeOtherCustomFragments(Fragment stickerCustomFragment) {
        FragmentTransaction transaction = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != stickerCustomFragment && fragment.getTag() != null && fragment.getTag().contains("CUSTOM_STICKERS_FRAGMENT_TAG")) {
                if (transaction == null)
                    transaction = fragmentManager.beginTransaction();

                transaction.hide(fragment);
            }
        }

        if (transaction != null)
            transaction.commit();
    }

    public final CustomStickersFragment findCustomFragment(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Tags are the prefix plus the category key, as set when the fragment is added.
        Fragment fragment = fragmentManager.findFragmentByTag("CUSTOM_STICKERS_FRAGMENT_TAG" + tag);
        return fragment == null ? null : (CustomStickersFragment) fragment;
    }

    /**
     * @return the editor activity that shows this panel
     */
    private ImgLyActivity getActivity() {
        // Walks the ContextWrapper chain of the tool view's context until it reaches an
        // ImgLyContext; with no tool view the context is null, the loop is skipped and the
        // exception below is thrown.
        Context context = toolView != null ? toolView.getContext() : null;
        while (context instanceof ContextWrapper) {
            if (context instanceof ImgLyContext) {
                return ((ImgLyContext) context).getActivity();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("The sticker panel is not shown by an editor activity");
    }

    private FragmentManager getSupportFragmentManager() {
        // Every fragment helper comes through here, so each of them throws when no editor activity
        // is found.
        return getActivity().getSupportFragmentManager();
    }
}
