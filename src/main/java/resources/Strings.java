/*
 * String resource ids for the editor's alerts, dialogs and toasts, as named int constants over
 * ui.res.R; the parts of one dialog share a name prefix, such as trimTooShort for its title, its
 * message and both of its buttons.
 */
package resources;

/**
 * Texts of the editor alerts, dialogs and toasts.
 */
public final class Strings {
    public static final int trimTooShortTitle = ui.res.R.string.imgly_trim_too_short_title;
    public static final int trimTooShortMessage = ui.res.R.string.imgly_trim_too_short_message;
    public static final int trimTooShortConfirm = ui.res.R.string.imgly_trim_too_short_confirm;
    public static final int trimTooShortCancel = ui.res.R.string.imgly_trim_too_short_cancel;
    /**
     * Only a title and a message are given for this alert and for videoTooShort, with no button
     * texts.
     */
    public static final int somethingWentWrongTitle = ui.res.R.string.imgly_something_went_wrong_title;
    public static final int somethingWentWrongMessage = ui.res.R.string.imgly_something_went_wrong_message;
    /**
     * The storage permission texts cover a toast for a denied permission and a dialog whose
     * confirm button text is the settings string.
     */
    public static final int storagePermissionDeniedToast = ui.res.R.string.storage_permission_info;
    public static final int storagePermissionTitle = ui.res.R.string.storage_permission_title;
    public static final int storagePermissionMessage = ui.res.R.string.storage_permission_message;
    public static final int storagePermissionConfirm = ui.res.R.string.storage_permission_settings;
    public static final int storagePermissionCancel = ui.res.R.string.storage_permission_cancel;
    /**
     * Photo and video each get their own cancel message.
     */
    public static final int cancelPhotoMessage = ui.res.R.string.imgly_cancel_photo_message;
    public static final int cancelVideoMessage = ui.res.R.string.imgly_cancel_video_message;
    public static final int videoTooShortTitle = ui.res.R.string.imgly_video_too_short_title;
    public static final int videoTooShortMessage = ui.res.R.string.imgly_video_too_short_message;
    public static final int videoNotSupported = ui.res.R.string.imgly_video_not_supported;
    public static final int noVideoPicker = ui.res.R.string.imgly_no_video_picker;

    private Strings() {
    }
}
