package result;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import sdk.EditorType;
import state.SavedState;

/**
 * The outcome of an editor session as the caller receives it: the status, the source and result
 * Uris, the settings list dump and the editor type, carried as extras of the result Intent.
 */
public final class ExportResult {

    public static final String STATUS = "ExportResult.STATUS";
    public static final String SOURCE_URI = "ExportResult.SOURCE_URI";
    public static final String RESULT_URI = "ExportResult.RESULT_URI";
    public static final String SETTINGS_LIST = "ExportResult.SETTINGS_LIST";
    public static final String EDITOR_TYPE = "ExportResult.EDITOR_TYPE";

    private final Status status;
    private final Intent intent;

    private ExportResult(Status status, Intent intent) {
        this.status = status;
        this.intent = intent;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * @return a copy of the result Intent
     */
    public Intent getIntent() {
        return new Intent(intent);
    }

    /**
     * How the editor session ended.
     */
    public enum Status {
        /** The edit was rendered and written to the result Uri. */
        EXPORT_DONE,
        /** The editor was closed with a result but nothing was rendered; the result is the source. */
        DONE_WITHOUT_EXPORT,
        /** The editor was left without saving. */
        CANCELED
    }

    /**
     * Collects the result values into the Intent that is handed back to the caller.
     */
    public static final class Builder {
        private final Status status;
        private final Intent intent = new Intent();

        public Builder(Status status) {
            if (status == null) {
                throw new NullPointerException("status");
            }
            this.status = status;
            intent.putExtra(STATUS, status.name());
        }

        public Builder setSourceUri(Uri sourceUri) {
            putOrRemove(SOURCE_URI, sourceUri);
            return this;
        }

        public Builder setResultUri(Uri resultUri) {
            putOrRemove(RESULT_URI, resultUri);
            return this;
        }

        public Builder setSettingsDump(SavedState settingsDump) {
            putOrRemove(SETTINGS_LIST, settingsDump);
            return this;
        }

        public Builder setEditorType(EditorType editorType) {
            if (editorType == null) {
                intent.removeExtra(EDITOR_TYPE);
            } else {
                intent.putExtra(EDITOR_TYPE, editorType.name());
            }
            return this;
        }

        public Status getStatus() {
            return status;
        }

        /**
         * @return the result Intent itself; changes to it, such as setting an action, are kept
         */
        public Intent getIntent() {
            return intent;
        }

        /**
         * @return a result holding a snapshot of the values set so far
         */
        public ExportResult build() {
            return new ExportResult(status, new Intent(intent));
        }

        private void putOrRemove(String key, Parcelable value) {
            if (value == null) {
                intent.removeExtra(key);
            } else {
                intent.putExtra(key, value);
            }
        }
    }
}
