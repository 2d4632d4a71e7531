/*
 * Gives access to the editor's state handler and asset configuration, its owning activity, and
 * layout inflaters that are either the base one or themed by a style resource.
 */
package ly.img.android.pesdk.ui.activity;

import android.view.LayoutInflater;

import editor.launcher.HasStateHandler;

import ly.img.android.pesdk.backend.model.state.AssetConfig;

public interface ImgLyContext extends HasStateHandler {
  AssetConfig getAssetConfig();
  ImgLyActivity getActivity();
  LayoutInflater getBaseInflater();
  ImgLyActivity.ActivityContextWrapper getThemedContext(int styleRef);
  LayoutInflater getInflater(int styleRef);
}
