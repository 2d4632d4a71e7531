/*
 * Stores the selected video category index, starting at -1, and dispatches
 * SELECTED_CATEGORY_CHANGED on every set, even for an unchanged value.
 */
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;

public final class UiStateVideoLibrary extends ImglyState {
    public int selectedCategory = -1;

    public final void setSelectedCategory(int selectedVideoCategory) {
        this.selectedCategory = selectedVideoCategory;
        dispatchEvent("UiStateVideoLibrary.SELECTED_CATEGORY_CHANGED");
    }

    public final int getSelectedCategory() {
        return this.selectedCategory;
    }
}
