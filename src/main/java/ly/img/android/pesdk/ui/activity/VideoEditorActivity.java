package ly.img.android.pesdk.ui.activity;

import sdk.EditorType;

/**
 * Activity which run the video editor.
 */
public class VideoEditorActivity extends EditorActivity {
  /**
   * Makes ImgLyActivity build a new StateHandler with the video editor type.
   */
  @Override
  public final EditorType getEditorType() {
    return EditorType.VESDK;
  }
}
