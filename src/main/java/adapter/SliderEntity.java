package adapter;

/**
 * An entry of an {@link EntityAdapter} list: it names the layout its row is inflated from and the
 * view holder that binds it.
 */
public interface SliderEntity {

    /**
     * @return the layout resource of the row, or 0 for a row whose view holder builds on a plain
     * {@link android.view.View}
     */
    int getLayout();

    /**
     * @return the holder class that binds this entry; it needs a constructor taking the row
     * {@link android.view.View}
     */
    Class<? extends EntityAdapter.ViewHolder> getViewHolderClass();

    /**
     * @return true if a click on the row makes this entry the selected one
     */
    boolean isSelectable();
}
