/*
 * Stores the selected sticker category index, starting at 0, and dispatches
 * SELECTED_CATEGORY_CHANGED on every set, even when the value is unchanged.
 */
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;

public class UiStateSticker extends ImglyState {

  public int selectedCategory = 0;

  public void setSelectedCategory(int selectedStickerCategory) {
    this.selectedCategory = selectedStickerCategory;
    dispatchEvent("UiStateSticker.SELECTED_CATEGORY_CHANGED");
  }

  public int getSelectedCategory() {
    return selectedCategory;
  }
}
