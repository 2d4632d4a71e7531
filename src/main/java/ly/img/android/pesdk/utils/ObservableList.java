package ly.img.android.pesdk.utils;

/**
 * A list that reports its changes to registered {@link DataSourceArrayList.Callback}s.
 */
public interface ObservableList {

    /**
     * Registers a callback; registering the same callback twice keeps one registration.
     */
    void addCallback(DataSourceArrayList.Callback callback);

    /**
     * Unregisters a callback; unknown callbacks are ignored.
     */
    void removeCallback(DataSourceArrayList.Callback callback);
}
