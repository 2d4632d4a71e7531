/*
 * Editor load settings whose two lazy fields fetch the LoadSettings and LoadState objects from
 * this holder on first read, not at construction. Both constructors wire the same two lookups
 * through different supplier classes that each call get with the same class. A static default
 * ImageSource is built once from LoadImageConfig.EMPTY_IMAGE_SOURCE when the class loads.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import common.LoadImageConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import kotlin.Lazy;
import kotlin.LazyKt;

public class EditorLoadSettings extends ImglySettings {
  public static final Parcelable.Creator<EditorLoadSettings> CREATOR = new Parcelable.Creator<EditorLoadSettings>() {
    @Override
    public EditorLoadSettings createFromParcel(Parcel in) {
      return new EditorLoadSettings(in);
    }

    @Override
    public EditorLoadSettings[] newArray(int size) {
      return new EditorLoadSettings[size];
    }
  };

  public static int previewSize = 64;

  public static final ImageSource defaultSource;

  public final Lazy<LoadSettings> loadSettingsLazy;

  public final Lazy<LoadState> loadStateLazy;

  public EditorLoadSettings() {
    super();
    // The supplier keeps this and calls get only when the Lazy value is first read; the lazies are
    // assigned after super(), so the superclass constructor cannot reach them.
    loadSettingsLazy = LazyKt.lazy(new LoadSettingsLazySupplier(this));
    loadStateLazy = LazyKt.lazy(new LoadStateLazySupplier(this));
  }

  /**
   * Create this from Parcel
   */
  public EditorLoadSettings(Parcel parcel) {
    super(parcel);
    loadSettingsLazy = LazyKt.lazy(new LoadSettingsSupplier(this));
    loadStateLazy = LazyKt.lazy(new LoadStateSupplier(this));
  }

  @Override
  public boolean isDirty() {
    // Always reports not dirty, whatever has been loaded.
    return false;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  static {
    // Runs once at class initialization, so every instance shares the same default source.
    defaultSource = ImageSource.create(LoadImageConfig.EMPTY_IMAGE_SOURCE);
  }
}
