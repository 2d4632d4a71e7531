/*
 * Fills the editor's filter, font, frame, overlay and sticker lists and registers the main menu
 * tool. configureUi reads each UI config from the state context and hands it its pack's list; the
 * filter, frame and overlay sections also put their pack's assets into AssetConfig. Each section
 * has its own try, so a NoClassDefFoundError ends only that section. The static block binds the
 * menu panel class and layout to one ID at class initialisation.
 */
package app.ui.config;

import asset.StickerGroupAsset;
import coreui.MainLayouts;
import datasource.ItemList;
import extrastickerpack.ExtraStickerPack;
import filterpack.FilterPack;
import fontpack.FontPack;
import framepack.FramePack;
import items.StickerList;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import app.ui.option.FontItem;
import app.ui.option.FrameItem;
import options.PickImageItem;
import overlaypack.OverlayPack;
import kotlin.jvm.internal.Reflection;
import state.StateContext;
import stickerpack.StickerPack;
import tools.PanelClassBinding;
import tools.PanelLayoutBinding;

public	final class MainMenuSetup {

	/**
	 * Created once when the class initialises; configureUi is static and does not use it.
	 */
	public static final MainMenuSetup instance = new MainMenuSetup();

	// Every pack is optional: a module missing from the build is skipped.
	public static final void configureUi(StateContext stateHandler) {
		// The tools look the packs' assets up here by the ids of the list entries.
		AssetConfig assetConfig = stateHandler.getStateModel(AssetConfig.class);
		try {
			UiConfigFilter uiConfigFilter = (UiConfigFilter) stateHandler.get(Reflection.getOrCreateKotlinClass(UiConfigFilter.class))
			;
			uiConfigFilter.setFilterList(FilterPack.getFilterPack());
			// A failure here leaves the filter list set above in place without its assets.
			assetConfig.putAssets(FilterPack.getFilterAssets());

		} catch (NoClassDefFoundError ignored) {
		}

		try {
			UiConfigText uiConfigText = (UiConfigText) stateHandler.get(Reflection.getOrCreateKotlinClass(UiConfigText.class))
			;
			ItemList<FontItem> fontPack = FontPack.getFontPack();
			uiConfigText.withFontList(fontPack);

		} catch (NoClassDefFoundError ignored) {
		}

		try {
			UiConfigFrame uiConfigFrame = (UiConfigFrame) stateHandler.get(Reflection.getOrCreateKotlinClass(UiConfigFrame.class))
			;
			ItemList<FrameItem> framePack = FramePack.getFramePack();
			uiConfigFrame.setFrameList(framePack);
			assetConfig.putAssets(FramePack.getFrameAssets());

		} catch (NoClassDefFoundError ignored) {
		}


		try {
			UiConfigOverlay uiConfigOverlay = (UiConfigOverlay) stateHandler.get(Reflection.getOrCreateKotlinClass(UiConfigOverlay.class))
			;
			uiConfigOverlay.setOverlays(OverlayPack.getOverlayPack());
			assetConfig.putAssets(OverlayPack.getOverlayAssets());

		} catch (NoClassDefFoundError ignored) {
		}


		try {
			UiConfigSticker uiConfigSticker = (UiConfigSticker) stateHandler.get(Reflection.getOrCreateKotlinClass(UiConfigSticker.class))
			;
			// Declared raw, so entries of different item types can go into one list.
			ItemList stickerLists = new ItemList<>();
			// The image picker entry stays in front of the categories.
			stickerLists.add(new PickImageItem());

			// A missing sticker pack drops only its own entry; the extra pack and the groups are
			// still added.
			try {
				stickerLists.add(StickerPack.getStickerPack());
			} catch (NoClassDefFoundError ignored) {
			}
			try {
				stickerLists.add(ExtraStickerPack.getExtraStickerPack());
			} catch (NoClassDefFoundError ignored) {
			}
			// The sticker groups registered as assets, such as the smart stickers, follow the packs.
			for (StickerGroupAsset group : stateHandler.getStateModel(AssetConfig.class).getOrCreateAssetList(StickerGroupAsset.class)) {
				// Groups are read at call time, so smart stickers must be registered before
				// configureUi to appear here.
				stickerLists.add(StickerList.fromGroup(group));
			}
			// If PickImageItem or the sticker config fails to load, no sticker list is set at all.
			uiConfigSticker.setStickerLists(stickerLists);

		} catch (NoClassDefFoundError ignored) {
		}


	}

	static {

		UiState.registerPanel(new PanelClassBinding("imgly_tool_mainmenu", MenuToolPanel.class));

		UiState.registerLayout(new PanelLayoutBinding("imgly_tool_mainmenu", MainLayouts.mainMenuPanel));

	}


}
