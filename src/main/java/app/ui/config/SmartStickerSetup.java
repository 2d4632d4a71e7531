/*
 * Registers the smart stickers, and the fonts they are drawn with, in the AssetConfig of the given
 * state context. registerStickers makes two putAssets calls: first two font layout configs, then
 * one array of sticker group assets, each group holding a Kotlin ArrayList of sticker assets.
 * MainMenuSetup later reads these groups from the same AssetConfig to build its sticker lists. The
 * class also holds one static instance, but the method is static.
 */
package app.ui.config;

import asset.Asset;
import asset.StickerAsset;
import asset.StickerGroupAsset;
import config.LayoutConfig;
import kotlin.collections.CollectionsKt;
import smartsticker.SmartDateSticker0;
import smartsticker.SmartDateSticker1;
import smartsticker.SmartDateSticker2;
import smartsticker.SmartDateSticker3;
import smartsticker.SmartDateSticker4;
import smartsticker.SmartDateSticker5;
import smartsticker.SmartDateSticker6;
import smartsticker.SmartTimeClockSticker0;
import smartsticker.SmartTimeClockSticker1;
import smartsticker.SmartTimeClockSticker2;
import smartsticker.SmartTimeClockSticker3;
import smartsticker.SmartTimeSticker0;
import smartsticker.SmartTimeSticker1;
import smartsticker.SmartTimeSticker2;
import smartsticker.SmartTimeSticker3;
import smartsticker.SmartTimeSticker4;
import smartsticker.SmartTimeSticker5;
import smartsticker.SmartTimeSticker6;
import smartsticker.SmartTimeSticker7;
import smartsticker.SmartWeatherCloudSticker0;
import smartsticker.SmartWeatherCloudSticker1;
import smartsticker.SmartWeatherCloudSticker2;
import smartsticker.SmartWeatherThermostatSticker0;
import smartsticker.SmartWeatherThermostatSticker1;
import smartsticker.SmartWeatherThermostatSticker2;
import smartsticker.SmartWeekdaySticker0;
import smartsticker.SmartWeekdaySticker1;
import smartsticker.SmartWeekdaySticker2;
import smartsticker.SmartWeekdaySticker3;
import smartsticker.SmartWeekdaySticker4;
import smartsticker.SmartWeekdaySticker5;
import smartsticker.SmartWeekdaySticker6;
import state.StateContext;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.AssetConfig;

public	final class SmartStickerSetup {

	/**
	 * Created eagerly at class initialisation; registerStickers can be called without it.
	 */
	public static final SmartStickerSetup instance = new SmartStickerSetup();

	/**
	 * Needs a state context that provides AssetConfig. Nothing here guards against a second call,
	 * and each call passes the same IDs to AssetConfig again.
	 */
	public static final void registerStickers(StateContext stateHandler){
		// Fetched once and used for both putAssets calls, so the fonts and the sticker groups land
		// in the same config, with the fonts put first.
		AssetConfig assetConfig = stateHandler.getStateModel(AssetConfig.class);

		// Six groups in this order: weekday (7 stickers), date (7), time (8), time clock (4),
		// weather cloud (3) and weather thermostat (3), which makes 32 stickers. Each sticker ID
		// is its group ID plus an underscore and a zero-based index. For example,
		// "imgly_smart_sticker_time_7" is the eighth time sticker and uses SmartTimeSticker7. In
		// every entry the index in the ID matches the class-name suffix, so adding or removing a
		// sticker means changing both. Image sources are created from sticker classes rather than
		// files. Every group and every sticker passes the same trailing null, 4, null arguments.
		// The fonts of the smart text stickers (TextDrawableBase.FontFace), both in DejaVu Sans Bold.
		assetConfig.putAssets(new LayoutConfig("imgly_font_open_sans_bold", "fonts/dejavu_sans_bold.ttf"), new LayoutConfig("imgly_font_nunito_bold", "fonts/dejavu_sans_bold.ttf"));
		// The outer array is typed Asset[] so that all six groups go to putAssets as one array.
		// CollectionsKt.arrayListOf turns each StickerAsset array into a mutable ArrayList for its
		// group. ImageSource.create is given a sticker class, not a file or resource. IDs must
		// stay unique across groups: the time group and the time clock group share the prefix
		// imgly_smart_sticker_time_, and only the clock_ part keeps IDs such as time_0 and
		// time_clock_0 apart. The weather cloud and weather thermostat groups likewise differ only
		// after imgly_smart_sticker_weather_.
		assetConfig.putAssets(new Asset[]{new StickerGroupAsset("imgly_smart_sticker_weekday", CollectionsKt.arrayListOf(new StickerAsset[]{new StickerAsset("imgly_smart_sticker_weekday_0", ImageSource.create(SmartWeekdaySticker0.class), null, 4, null), new StickerAsset("imgly_smart_sticker_weekday_1", ImageSource.create(SmartWeekdaySticker1.class), null, 4, null), new StickerAsset("imgly_smart_sticker_weekday_2", ImageSource.create(SmartWeekdaySticker2.class), null, 4, null), new StickerAsset("imgly_smart_sticker_weekday_3", ImageSource.create(SmartWeekdaySticker3.class), null, 4, null), new StickerAsset("imgly_smart_sticker_weekday_4", ImageSource.create(SmartWeekdaySticker4.class), null, 4, null), new StickerAsset("imgly_smart_sticker_weekday_5", ImageSource.create(SmartWeekdaySticker5.class), null, 4, null), new StickerAsset("imgly_smart_sticker_weekday_6", ImageSource.create(SmartWeekdaySticker6.class), null, 4, null)}), null, 4, null), new StickerGroupAsset("imgly_smart_sticker_date", CollectionsKt.arrayListOf(new StickerAsset[]{new StickerAsset("imgly_smart_sticker_date_0", ImageSource.create(SmartDateSticker0.class), null, 4, null), new StickerAsset("imgly_smart_sticker_date_1", ImageSource.create(SmartDateSticker1.class), null, 4, null), new StickerAsset("imgly_smart_sticker_date_2", ImageSource.create(SmartDateSticker2.class), null, 4, null), new StickerAsset("imgly_smart_sticker_date_3", ImageSource.create(SmartDateSticker3.class), null, 4, null), new StickerAsset("imgly_smart_sticker_date_4", ImageSource.create(SmartDateSticker4.class), null, 4, null), new StickerAsset("imgly_smart_sticker_date_5", ImageSource.create(SmartDateSticker5.class), null, 4, null), new StickerAsset("imgly_smart_sticker_date_6", ImageSource.create(SmartDateSticker6.class), null, 4, null)}), null, 4, null), new StickerGroupAsset("imgly_smart_sticker_time", CollectionsKt.arrayListOf(new StickerAsset[]{new StickerAsset("imgly_smart_sticker_time_0", ImageSource.create(SmartTimeSticker0.class), null, 4, null), new StickerAsset("imgly_smart_sticker_time_1", ImageSource.create(SmartTimeSticker1.class), null, 4, null), new StickerAsset("imgly_smart_sticker_time_2", ImageSource.create(SmartTimeSticker2.class), null, 4, null), new StickerAsset("imgly_smart_sticker_time_3", ImageSource.create(SmartTimeSticker3.class), null, 4, null), new StickerAsset("imgly_smart_sticker_time_4", ImageSource.create(SmartTimeSticker4.class), null, 4, null), new StickerAsset("imgly_smart_sticker_time_5", ImageSource.create(SmartTimeSticker5.class), null, 4, null), new StickerAsset("imgly_smart_sticker_time_6", ImageSource.create(SmartTimeSticker6.class), null, 4, null), new StickerAsset("imgly_smart_sticker_time_7", ImageSource.create(SmartTimeSticker7.class), null, 4, null)}), null, 4, null), new StickerGroupAsset("imgly_smart_sticker_time_clock", CollectionsKt.arrayListOf(new StickerAsset[]{new StickerAsset("imgly_smart_sticker_time_clock_0", ImageSource.create(SmartTimeClockSticker0.class), null, 4, null), new StickerAsset("imgly_smart_sticker_time_clock_1", ImageSource.create(SmartTimeClockSticker1.class), null, 4, null), new StickerAsset("imgly_smart_sticker_time_clock_2", ImageSource.create(SmartTimeClockSticker2.class), null, 4, null), new StickerAsset("imgly_smart_sticker_time_clock_3", ImageSource.create(SmartTimeClockSticker3.class), null, 4, null)}), null, 4, null), new StickerGroupAsset("imgly_smart_sticker_weather_cloud", CollectionsKt.arrayListOf(new StickerAsset[]{new StickerAsset("imgly_smart_sticker_weather_cloud_0", ImageSource.create(SmartWeatherCloudSticker0.class), null, 4, null), new StickerAsset("imgly_smart_sticker_weather_cloud_1", ImageSource.create(SmartWeatherCloudSticker1.class), null, 4, null), new StickerAsset("imgly_smart_sticker_weather_cloud_2", ImageSource.create(SmartWeatherCloudSticker2.class), null, 4, null)}), null, 4, null), new StickerGroupAsset("imgly_smart_sticker_weather_thermostat", CollectionsKt.arrayListOf(new StickerAsset[]{new StickerAsset("imgly_smart_sticker_weather_thermostat_0", ImageSource.create(SmartWeatherThermostatSticker0.class), null, 4, null), new StickerAsset("imgly_smart_sticker_weather_thermostat_1", ImageSource.create(SmartWeatherThermostatSticker1.class), null, 4, null), new StickerAsset("imgly_smart_sticker_weather_thermostat_2", ImageSource.create(SmartWeatherThermostatSticker2.class), null, 4, null)}), null, 4, null)});
	}


}
