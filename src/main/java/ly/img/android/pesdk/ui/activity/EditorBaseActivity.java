package ly.img.android.pesdk.ui.activity;

/**
 * Base of the editor activities: an {@link ImgLyActivity}, which holds the editor's models.
 */
public class EditorBaseActivity extends ImgLyActivity {
}
