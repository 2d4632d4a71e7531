package ly.img.android.pesdk.ui.activity;

import sdk.EditorType;

/**
 * Activity which run the photo editor.
 */
public class PhotoEditorActivity extends EditorActivity {
  /**
   * Makes ImgLyActivity build a new StateHandler with the photo editor type.
   */
  @Override
  public final EditorType getEditorType() {
    return EditorType.PESDK;
  }
}
