package editor;

/**
 * The preview chain: the edit operations of {@link ModuleRegistry}, then the one that shows the
 * result on the stage.
 */
public final class OperationRegistry {

    public static final Object[] CLASSES = {ModuleRegistry.EDIT_OPERATIONS, "ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation"};

    private OperationRegistry() {
    }
}
