/*
 * Draws a weather sticker: an icon bitmap and a temperature string, laid out either with the icon
 * above the text or with the icon to its left. The constructor builds the paints and padding and
 * wires up three Kotlin lazy values. The config comes from the owner's state handler, the text is
 * built by generateText from that config's weather provider, and the text bounds are measured from
 * that text. Each lazy value is computed once, on first access, and then kept. calculateSize and
 * draw both read the text bounds, so the first of them to run also triggers text generation.
 */
package ly.img.android.pesdk.backend.sticker_smart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.math.MathKt;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig;

import ly.img.android.pesdk.backend.model.chunk.FloatRect;

import font.FontSpec;

import text.sticker.StateHandlerHolder;
import text.sticker.TextDrawableBase;

import app.timeline.ImageSize;

/**
 * Draws a weather icon with a temperature text, optionally on a rounded box.
 */
public class SmartWeatherSticker extends TextDrawableBase {
  @Deprecated
  public static final String PROVIDER_NAME = "WeatherProvider";

  public static final Companion COMPANION = new Companion(null);
  /**
   * Used both as the paint's text size and as the size passed to the bounds measurement, so the
   * drawn text matches the measured bounds.
   */
  @Deprecated
  public static final float fontSize = 320f;
  /**
   * Used for both the x and y radius of the background box corners in draw.
   */
  @Deprecated
  public static final float CORNER_RADIUS = 210f;

  // Defaults
  @Deprecated
  public static Function1<? super Context, String> defaultText = DefaultTextProvider.INSTANCE;

  public final int icon;
  public final IconAlignment iconAlignment;
  /**
   * Resolved through StickerConfigProvider on the first getStickerConfig call, not during
   * construction.
   */
  public final Lazy<SmartStickerConfig> stickerConfig;
  public final ImageSource imageSource;
  public final FontSpec drawableFont;
  /**
   * This is 150 when a box is drawn and 0 otherwise. It is added on each side in calculateSize and
   * is the icon's offset from the top-left corner in draw.
   */
  public final float padding;
  /**
   * A null value means no background box is drawn.
   */
  public final Paint boxPaint;
  public final TextPaint textPaint;
  /**
   * Filled by generateText on first access; later changes in the weather data are not picked up by
   * this instance.
   */
  public final Lazy<String> text;
  /**
   * Accessing this first forces the text to be generated, because the measurement reads getText.
   */
  public final Lazy<FloatRect> textBounds;

  public enum IconAlignment {
    Top, Left
  }

  /** @param textColor         Color of the temperature text
   * @param icon              Resource id of the weather icon
   * @param backgroundColor   Box Color for the Weather Sticker in Integer Color presentation, 0 for no box
   * @param iconAlignment Determines the position for the icon. Possible values: Top or Left
   */
  public SmartWeatherSticker(Context context, int textColor, int icon,
                             int backgroundColor, IconAlignment iconAlignment) {
    super(context);
    this.icon = icon;
    this.iconAlignment = iconAlignment;

    stickerConfig = LazyKt.lazy(new StickerConfigProvider(this));

    ImageSource source = ImageSource.create(icon);
    source.setContext(context);
    imageSource = source;
    drawableFont = getDrawableFont(TextDrawableBase.FontFace.OpenSans);

    // For example, a non-zero box color gives 150 on every side, and color 0 gives no padding at
    // all.
    padding = backgroundColor == 0 ? 0f : 150f;

    Paint backgroundPaint;
    if (backgroundColor != 0) {
      backgroundPaint = new Paint();
      backgroundPaint.setAntiAlias(true);
      backgroundPaint.setColor(backgroundColor);
    } else {
      backgroundPaint = null;
    }
    boxPaint = backgroundPaint;

    TextPaint paint = new TextPaint();
    paint.setTypeface(drawableFont.getTypeface());
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    // With left alignment, the x passed to drawText is the text's left origin, which is why draw
    // subtracts the bounds' centerX or right edge to position it.
    paint.setTextAlign(Paint.Align.LEFT);
    paint.setTextSize(SmartWeatherSticker.fontSize);
    paint.setColor(textColor);
    textPaint = paint;

    final class TextLoader extends Lambda<String> implements Function0<String> {
      public TextLoader() {
        super(0);
      }

      @Override
      public final String invoke() {
        return SmartWeatherSticker.this.generateText();
      }
    }
    text = LazyKt.lazy(new TextLoader());

    final class TextBoundsLoader extends Lambda<FloatRect> implements Function0<FloatRect> {
      public TextBoundsLoader() {
        super(0);
      }

      @Override
      public final FloatRect invoke() {
        // Measures the generated text in the sticker's font at fontSize; both draw and the Left
        // layout in calculateSize use these bounds.
        return FontSpec.measureTextBounds(SmartWeatherSticker.this.getDrawableFont(), SmartWeatherSticker.this.getText(),
            SmartWeatherSticker.fontSize, null, 0.0f, null, 28, null);
      }
    }
    textBounds = LazyKt.lazy(new TextBoundsLoader());
  }

  /**
   * Default-argument constructor: bit 8 of the mask selects the default background color (no box).
   */
  public SmartWeatherSticker(Context context, int textColor, int icon, int backgroundColor,
                             IconAlignment iconAlignment, int mask, DefaultConstructorMarker marker) {
    // With the bit set, the color becomes 0, which yields zero padding and a null box paint.
    this(context, textColor, icon, (mask & 8) != 0 ? 0 : backgroundColor, iconAlignment);
  }

  @Override
  public ImageSize calculateSize() {
    float pw0, pw, pw3;
    float pw1;
    float pw2;
    switch (iconAlignment) {
      case Top:
        pw0 = padding * 2 + 1024;
        pw1 = padding * 2 + 1024 + 23;

        return new ImageSize(MathKt.roundToInt(pw0), MathKt.roundToInt(pw1), 0, 4, null);

      case Left:
        ImageSize size = imageSource.getSize();
        pw = size.width + 45 + getTextBounds().getWidth();
        pw2 = padding * 2 + pw;

        pw3 = padding * 2 + size.height;

        return new ImageSize(MathKt.roundToInt(pw2), MathKt.roundToInt(pw3), 0, 4, null);

    }

    // Reached only if the alignment matches neither case.
    throw new NoWhenBranchMatchedException();
  }

  @Override
  public void draw(Canvas canvas) {
    // The box covers the whole sticker size, not just the content area.
    if (boxPaint != null) {
      FloatRect boxRect = FloatRect.obtainBounds(0, 0, getSize().width, getSize().height);
      canvas.drawRoundRect(boxRect, CORNER_RADIUS, CORNER_RADIUS, getBoxPaint());
      // Released right after drawing, pairing with obtainBounds above.
      boxRect.recycle();
    }

    ImageSize size = imageSource.getSize();
    Bitmap bitmap = imageSource.getBitmap();

    // Without a bitmap, only the box, if any, is drawn; the text is skipped too.
    if (bitmap == null) {
      return;
    }

    FloatRect iconRect;
    Paint iconPaint;
    switch (iconAlignment) {
      case Top:
        float padding = this.padding;
        // The icon is drawn at its own pixel size, offset by the padding from the top-left corner.
        iconRect = FloatRect.obtain(padding, padding, size.width + padding, size.height + padding);
        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, null, iconRect, iconPaint);
        iconRect.recycle();
        // x centers the text horizontally: half the width minus the bounds' center. y places the
        // baseline so the text's bottom sits one padding above the lower edge.
        canvas.drawText(getText(),
            getSize().width / 2f - getTextBounds().centerX(),
            getSize().height - getTextBounds().getBottom() - this.padding,
            textPaint);
        return;

      case Left:
        padding = this.padding;
        iconRect = FloatRect.obtain(padding, padding, size.width + padding, size.height + padding);
        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, null, iconRect, iconPaint);
        iconRect.recycle();
        // The text's right edge ends one padding from the right border. The baseline puts the
        // text's top at 115 plus padding, for example at y 265 with padding 150.
        float left = getSize().width - getTextBounds().getRight() - this.padding;
        float top = 115 - getTextBounds().getTop() + this.padding;
        canvas.drawText(getText(), left, top, textPaint);
        return;
    }
    return;
  }

  /**
   * Builds the rounded temperature with its unit, such as "21°C"; without weather data the number
   * is "––", and without a weather provider the text is "Error".
   */
  public String generateText() {
    StateHandlerHolder weatherProvider = getStickerConfig().getWeatherProvider();
    if (weatherProvider == null) {
      return "Error";
    }
    StateHandlerHolder.WeatherData weatherData = weatherProvider.getWeatherData();
    StateHandlerHolder.TemperatureUnit temperatureUnit = weatherProvider.getTemperatureUnit();
    String unitSymbol;

    switch (temperatureUnit) {
      case Fahrenheit:
        unitSymbol = "°F";
        break;
      case Celsius:
        unitSymbol = "°C";
        break;
      case Kelvin:
        unitSymbol = "°K";
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }

    // The temperature is rounded to the nearest whole number, so 21.6 with Celsius gives "22°C".
    return (weatherData == null ? "––" : String.valueOf(Math.round(weatherData.getTemperature()))) + unitSymbol;
  }

  public final SmartStickerConfig getStickerConfig() {
    return (SmartStickerConfig) stickerConfig.getValue();
  }

  public final int getIcon() {
    return icon;
  }

  public final IconAlignment getIconAlignment() {
    return iconAlignment;
  }

  public final ImageSource getImageSource() {
    return imageSource;
  }

  public final FontSpec getDrawableFont() {
    return drawableFont;
  }

  public final float getPadding() {
    return padding;
  }

  public final Paint getBoxPaint() {
    return boxPaint;
  }

  public final TextPaint getTextPaint() {
    return textPaint;
  }

  public final String getText() {
    // The first call runs generateText; later calls return the same string.
    return (String) text.getValue();
  }

  public final FloatRect getTextBounds() {
    return (FloatRect) textBounds.getValue();
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
