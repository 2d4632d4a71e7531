package editor;

/**
 * The render operations of the editor, by class name: a module that is not in the build is left
 * out when the names are loaded (see ly.img.android.pesdk.utils.ClassArrayUtils).
 */
public final class ModuleRegistry {

    /**
     * The operations that edit the image, in the order they are applied: the source, its colours,
     * its focus, the layers on top and the crop mask and watermark over all of it.
     */
    public static final Object[] EDIT_OPERATIONS = {
            "ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation",
            "ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation",
            "ly.img.android.pesdk.backend.operator.rox.RoxFilterOperation",
            "ly.img.android.pesdk.backend.operator.rox.RoxAdjustOperation",
            "ly.img.android.pesdk.backend.operator.rox.RoxClarityOperation",
            "ly.img.android.pesdk.backend.operator.rox.RoxSharpnessOperation",
            "ly.img.android.pesdk.backend.operator.rox.RoxFocusOperation",
            "ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation",
            "ly.img.android.pesdk.backend.operator.rox.RoxCropMaskOperation",
            "ly.img.android.pesdk.backend.operator.rox.RoxWatermarkOperation",
    };

    /**
     * The export chain: the edit operations, then the one that writes the result.
     */
    public static final Object[] rootClass = {EDIT_OPERATIONS, "ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation"};

    private ModuleRegistry() {
    }
}
