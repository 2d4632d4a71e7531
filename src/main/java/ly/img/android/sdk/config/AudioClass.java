/*
 * Applies audio settings to the UiConfigAudio model, but only for the VESDK editor type.
 * Configured canvas actions replace the option list with up to three groups separated by spacers.
 * Configured categories replace the category list. Clips and categories that repeat an identifier
 * reuse the option built the first time. Each clip's asset is registered with AssetConfig only the
 * first time that clip is seen. A NoClassDefFoundError is swallowed, but other exceptions reach
 * the caller.
 */
package ly.img.android.sdk.config;

import android.net.Uri;
import android.util.Log;

import audio.AudioDrawables;
import audio.AudioStrings;

import datasource.ItemList;

import sdk.EditorType;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.ui.model.state.UiConfigAudio;
import common.OptionList;

import state.SavedState;

import option.ActionOption;
import option.AudioCategoryOption;
import option.AudioClipOption;
import option.SpacerItem;
import app.ui.option.FocusBaseItem;
import app.ui.option.ItemBase;
import app.ui.option.ToggleOption;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class AudioClass {

    public CanvasAction[] canvasActions;
    public AudioClipCategory[] categories;

    public final CanvasAction[] getCanvasActions() {
        return canvasActions;
    }

    public final void setCanvasActions(CanvasAction[] value) {
        this.canvasActions = value;
    }

    public final AudioClipCategory[] getCategories() {
        return categories;
    }

    public final void setCategories(AudioClipCategory[] value) {
        this.categories = value;
    }

    public final void applyOn(SavedState settingsList) {
        try {
            // For any other editor type the method returns before touching any state.
            if (settingsList.getEditorType() != EditorType.VESDK) {
                return;
            }

            final UiConfigAudio configTrim = (UiConfigAudio) settingsList.getStateModel(UiConfigAudio.class);

            final CanvasAction[] canvasActionList = getCanvasActions();
            if (canvasActionList != null) {
                OptionList<FocusBaseItem> optionList = configTrim.getOptionList();
                // The configured actions replace the default options.
                optionList.clear();
                // Each group holds its option only if the matching action is configured; for
                // example, canvasActions = [PLAY_PAUSE] gives groups [], [playPause], [].
                List[] optionGroups = new List[3];
                ActionOption deleteOption = new ActionOption(UiConfigAudio.OPTION_DELETE, AudioStrings.deleteOption, ImageSource.create(AudioDrawables.deleteIcon));
                optionGroups[0] = CollectionsKt.listOfNotNull(
                        ArraysKt.contains(canvasActionList, CanvasAction.DELETE) ? deleteOption : null
                );
                // 24 marks the last two constructor arguments as defaults
                ToggleOption playPauseOption = new ToggleOption(UiConfigAudio.OPTION_PLAY_PAUSE, AudioStrings.playPauseOption, ImageSource.create(AudioDrawables.playPauseIcon), false, 0, 24, null);
                optionGroups[1] = CollectionsKt.listOfNotNull(
                        ArraysKt.contains(canvasActionList, CanvasAction.PLAY_PAUSE) ? playPauseOption : null
                );
                // The third group is always empty.
                optionGroups[2] = CollectionsKt.emptyList();
                // 1 marks the first argument as default: the spacers get no mode
                SpacerItem.Companion.configure(SpacerItem.companion, 0, optionList,
                        (List) CollectionsKt.listOf(optionGroups), 1, null);
            }

            // Both caches are local to this call: alreadyLoadedItems holds the categories built so
            // far and audioClips holds the clips, so reuse spans only this one call.
            ItemList alreadyLoadedItems = new ItemList();
            ItemList audioClips = new ItemList();

            AudioClipCategory[] categories = getCategories();
            // Returning here keeps the existing categories, while any canvas-action changes made
            // above stay applied.
            if (categories == null) {
                return;
            }
            AssetConfig assetConfig = settingsList.getStateModel(AssetConfig.class);

            final ItemList targetCategoryList = configTrim.getCategoryItems();
            // Clearing makes the configured categories the whole list instead of adding to the
            // defaults.
            targetCategoryList.clear();

            for (AudioClipCategory category : categories) {
                String categoryId = category.getIdentifier();

                // This RuntimeException is not caught by the NoClassDefFoundError handler, so it
                // reaches the caller with the category list already cleared and only partly
                // refilled.
                if (categoryId == null) {
                    throw new RuntimeException("Audio category must have an id");
                }

                ItemBase loadedItem = alreadyLoadedItems.findById(categoryId, false);

                // A category id seen earlier in the array is added again as the same option object
                // rather than being rebuilt.
                if (loadedItem != null) {
                    targetCategoryList.add(loadedItem);
                } else {
                    AudioClip[] categoryItems = category.getItems();
                    if (categoryItems != null) {
                        List<AudioClipOption> filters = new ArrayList(categoryItems.length);
                        for (AudioClip clip : categoryItems) {
                            // 2 marks the second argument as default
                            AudioClipOption option = (AudioClipOption) ItemList.findById$default(audioClips, clip.getIdentifier(), false, 2, null);
                            if (option == null) {
                                // The asset is registered only on a clip's first appearance; a
                                // later clip with the same identifier reuses the cached option and
                                // skips this step.
                                assetConfig.addAssetsTo(true, clip.getNativeAsset());
                                option = clip.getNativeItem();
                                audioClips.add(option);
                            }
                            filters.add(option);
                        }

                        AssetURI thumbURI = category.getThumbnailURI();
                        Uri thumbUri = thumbURI != null ? thumbURI.getUri() : null;
                        // A thumbnail is used only when both the AssetURI and its Uri are
                        // non-null; otherwise the constructor without an image is used.
                        ImageSource thumbnailImage = thumbUri != null ? ImageSource.create(thumbUri) : null;

                        AudioCategoryOption categoryOption;
                        if (thumbnailImage != null) {
                            String name = category.getName();
                            // A missing name becomes an empty string, so the category still gets
                            // built.
                            if (name == null) {
                                name = "";
                            }
                            categoryOption = new AudioCategoryOption(categoryId, name, thumbnailImage, filters);
                        } else {
                            String name = category.getName();
                            if (name == null) {
                                name = "";
                            }
                            categoryOption = new AudioCategoryOption(categoryId, name, filters);
                        }
                        alreadyLoadedItems.add(categoryOption);
                        targetCategoryList.add(categoryOption);
                    } else {
                        // A category with null items is neither added nor cached, so a later
                        // category with the same id is processed again.
                        Log.i("ConfigLoader", "Audio category without items: "+categoryId);
                    }
                }
            }
        } catch (NoClassDefFoundError ignore) {
            // do nothing
        }
    }
}
