package ly.img.android.pesdk.ui.panels;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.EntityAdapter;
import adapter.SliderEntity;
import app.ui.option.ItemBase;
import asset.AudioTrackAsset;
import audio.AudioIds;
import audioui.AudioLayouts;
import datasource.ItemList;
import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.backend.decoder.sound.AudioSourcePlayer;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigAudio;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.AudioSourcePcm;
import option.AudioCategoryOption;
import option.AudioClipOption;
import state.StateHandler;
import tools.ToolType;

/**
 * Tool panel for picking the track of the audio overlay. The categories of {@link UiConfigAudio}
 * are listed at the bottom and the tracks of the picked category above them. Tapping a track makes
 * it the overlay, starting at its beginning, and plays it as a preview; tapping it again pauses or
 * resumes the preview. Cancelling puts back the track the panel opened with. Leaving the panel
 * without any track also closes the audio options below it.
 * <p>
 * The preview stops when the panel leaves, pauses while the editor is in the background and is
 * released when the editor shuts down.
 */
public class AudioGalleryToolPanel extends AbstractToolPanel implements EntityAdapter.OnItemClickListener<SliderEntity> {

    public static final int layoutResource = AudioLayouts.galleryPanel;

    private final AudioOverlaySettings audioSettings;
    private final UiConfigAudio uiConfig;
    private final UiStateMenu menuState;
    private final VideoState videoState;
    private final AssetConfig assetConfig;

    private final EntityAdapter categoryAdapter = new EntityAdapter();
    private final EntityAdapter clipAdapter = new EntityAdapter();
    private RecyclerView categoryListView;
    private RecyclerView clipListView;
    private View emptyView;
    private AudioCategoryOption shownCategory;

    private AudioTrackAsset overlayOnOpen;
    private long startOnOpen;

    private AudioSourcePlayer previewPlayer;
    private AudioTrackAsset previewTrack;
    private boolean resumePreviewOnResume;

    public AudioGalleryToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        audioSettings = stateHandler.getStateModel(AudioOverlaySettings.class);
        uiConfig = stateHandler.getStateModel(UiConfigAudio.class);
        menuState = stateHandler.getStateModel(UiStateMenu.class);
        videoState = stateHandler.getStateModel(VideoState.class);
        assetConfig = stateHandler.getStateModel(AssetConfig.class);
    }

    @Override
    public int getLayoutResource() {
        return layoutResource;
    }

    @NonNull
    @Override
    public final ToolType feature() {
        return ToolType.AUDIO;
    }

    /**
     * @return an empty array: cancelling is handled by the panel itself
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends Settings>[] getHistorySettings() {
        return new Class[0];
    }

    @Override
    protected void preAttach(Context context, @NonNull View view) {
        super.preAttach(context, view);
        categoryListView = view.findViewById(AudioIds.categoryList);
        clipListView = view.findViewById(AudioIds.clipList);
        emptyView = view.findViewById(AudioIds.emptyLabel);
        if (categoryListView != null) {
            categoryListView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        }
        if (clipListView != null) {
            clipListView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        }
    }

    @Override
    protected void onAttached(Context context, @NonNull View view) {
        super.onAttached(context, view);
        overlayOnOpen = audioSettings.getAudioOverlay();
        startOnOpen = audioSettings.getStartInNanoseconds();

        ItemList<ItemBase> categories = uiConfig.getCategoryItems();
        categoryAdapter.setSource(categories);
        categoryAdapter.setOnItemClickListener(this);
        clipAdapter.setOnItemClickListener(this);
        if (categoryListView != null) {
            categoryListView.setAdapter(categoryAdapter);
        }
        if (clipListView != null) {
            clipListView.setAdapter(clipAdapter);
        }

        AudioCategoryOption category = findCategoryOf(categories, overlayOnOpen);
        if (emptyView != null) {
            emptyView.setVisibility(category == null ? View.VISIBLE : View.GONE);
        }
        if (category != null) {
            showCategory(category);
        }
    }

    /**
     * @return the category holding the track, else the first category, else null
     */
    private static AudioCategoryOption findCategoryOf(ItemList<ItemBase> categories, AudioTrackAsset track) {
        AudioCategoryOption first = null;
        for (ItemBase item : categories) {
            if (item instanceof AudioCategoryOption) {
                AudioCategoryOption category = (AudioCategoryOption) item;
                if (first == null) {
                    first = category;
                }
                if (track != null && category.getItems().findById(track.getId()) != null) {
                    return category;
                }
            }
        }
        return first;
    }

    private void showCategory(AudioCategoryOption category) {
        shownCategory = category;
        categoryAdapter.setSelection(category);
        if (clipListView != null) {
            clipListView.scrollToPosition(0);
        }
        clipAdapter.setSource(category.getItems());
        selectOverlayEntry();
    }

    /**
     * Marks the entry of the overlay's track among the shown tracks, or none when it is not shown.
     */
    private void selectOverlayEntry() {
        AudioTrackAsset overlay = audioSettings.getAudioOverlay();
        AudioClipOption current = overlay == null || shownCategory == null ? null : shownCategory.getItems().findById(overlay.getId());
        clipAdapter.setSelection(current);
    }

    @Override
    public void onItemClick(SliderEntity item) {
        if (item instanceof AudioCategoryOption) {
            showCategory((AudioCategoryOption) item);
        } else if (item instanceof AudioClipOption) {
            chooseTrack((AudioClipOption) item);
        }
    }

    /**
     * Makes the track of the entry the overlay and previews it; for the track already previewed,
     * pauses or resumes the preview instead.
     */
    private void chooseTrack(AudioClipOption option) {
        AudioTrackAsset track = assetConfig.getAsset(AudioTrackAsset.class, option.getIdentifier());
        if (track == null) {
            selectOverlayEntry();
            return;
        }
        if (previewPlayer != null && track.equals(previewTrack) && track.equals(audioSettings.getAudioOverlay())) {
            if (previewPlayer.isPlaying()) {
                previewPlayer.pause();
            } else {
                previewPlayer.play();
            }
            return;
        }
        audioSettings.setAudioOverlay(track);
        audioSettings.setStartInNanoseconds(0L);
        selectOverlayEntry();
        startPreview(track);
    }

    private void startPreview(AudioTrackAsset track) {
        stopPreview();
        AudioSource source = track.getAudioSource();
        if (source == null) {
            return;
        }
        if (videoState.isPlaying()) {
            videoState.stopPlayback();
        }
        previewTrack = track;
        previewPlayer = new AudioSourcePlayer(getStateHandler(), new AudioSourcePcm(source, true), false, true);
        previewPlayer.play();
    }

    private void stopPreview() {
        AudioSourcePlayer player = previewPlayer;
        previewPlayer = null;
        previewTrack = null;
        resumePreviewOnResume = false;
        if (player != null) {
            player.release();
        }
    }

    /**
     * The editor went to the background: a playing preview pauses until {@link #onEditorResume()}.
     */
    public void onEditorPause() {
        if (previewPlayer != null && previewPlayer.isPlaying()) {
            previewPlayer.pause();
            resumePreviewOnResume = true;
        }
    }

    /**
     * The editor came back: a preview paused by {@link #onEditorPause()} plays on.
     */
    public void onEditorResume() {
        if (resumePreviewOnResume && previewPlayer != null) {
            previewPlayer.play();
        }
        resumePreviewOnResume = false;
    }

    /**
     * The editor is shutting down: the preview is released.
     */
    public void onEditorShutdown() {
        stopPreview();
    }

    @Override
    protected int onBeforeDetach(View view, boolean revert) {
        stopPreview();
        return super.onBeforeDetach(view, revert);
    }

    /**
     * Puts back the track and start the panel opened with.
     */
    @Override
    public void revertChanges() {
        super.revertChanges();
        AudioTrackAsset current = audioSettings.getAudioOverlay();
        if (current == null ? overlayOnOpen != null : !current.equals(overlayOnOpen)) {
            audioSettings.setAudioOverlay(overlayOnOpen);
        }
        audioSettings.setStartInNanoseconds(startOnOpen);
    }

    /**
     * Once this panel has left the tool stack without a track chosen, the audio options it was
     * opened from have nothing to show, so the menu goes back to its root.
     */
    @Override
    protected void onDetached() {
        super.onDetached();
        if (audioSettings.getAudioOverlay() == null && menuState.getCurrentPanel() instanceof AudioOverlayOptionsToolPanel) {
            menuState.popToRoot();
        }
    }
}
