/*
 * Holds the main-menu settings of the editor: the initial tool id, the list of tool entries, a
 * single-tool flag and a list of quick options. Each of these is stored through a PropertyDelegate
 * whose accessors pass the matching entry of delegatedProperties. The Parcel constructor builds
 * the default quick-options list. updateLocks then replaces some quick options outside the VESDK
 * editor, fills an empty tool list from the features that hasFeature reports and whose panel
 * classes load, and ends with updateMenuSelection. That call reads isSingleToolMode and writes the
 * resulting tool id, or null, into the UiStateMenu state model.
 */
package ly.img.android.pesdk.ui.model.state;

import app.utils.ObjectUtilsKt;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import res.DrawableIds;
import res.LayoutIds;
import frame.FrameDesign;

import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import sdk.EditorType;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import tools.ToolType;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel;
import ly.img.android.pesdk.ui.panels.AudioOverlayOptionsToolPanel;
import ly.img.android.pesdk.ui.panels.BrushToolPanel;
import ly.img.android.pesdk.ui.panels.FilterToolPanel;
import ly.img.android.pesdk.ui.panels.FocusToolPanel;
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel;
import ly.img.android.pesdk.ui.panels.OverlayToolPanel;
import ly.img.android.pesdk.ui.panels.StickerToolPanel;
import ly.img.android.pesdk.ui.panels.ObviLixToolPanel;
import ly.img.android.pesdk.ui.panels.TextToolPanel;
import ly.img.android.pesdk.ui.panels.TransformToolPanel;
import ly.img.android.pesdk.ui.panels.VideoCompositionToolPanel;
import ly.img.android.pesdk.ui.panels.VideoTrimToolPanel;
import adjustment.AdjustmentDesign;
import audio.AudioOverlayDesign;
import brush.BrushDesign;
import composition.CompositionDesign;
import filter.FilterDesign;
import focus.FocusDesign;
import overlay.OverlayDesign;
import sticker.StickerDesign;
import text.TextDesign;
import obvilix.ObviLixStyle;
import transform.TransformDesign;
import trim.TrimDesign;
import datasource.DataSourceIdItemList;
import ly.img.android.pesdk.utils.DataSourceArrayList;

import kotlin.reflect.KProperty;

import app.ui.option.DefaultItem;
import app.ui.option.FocusBaseItem;
import option.SpacerItem;
import app.ui.option.ToggleItem;
import app.ui.option.ToggleOption;

public class UiConfigMainMenu extends ImglySettings {
    /**
     * Initial tool id, null by default; read back through getInitialToolValue with
     * delegatedProperties[0].
     */
    public final SettingItem initialToolValue = new PropertyDelegate<>(null, String.class, RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
    /**
     * Starts empty; updateLocks fills it with default tools only while it is still empty, so
     * entries added beforehand are kept.
     */
    public final SettingItem toolList = new PropertyDelegate<>(new DataSourceIdItemList<>(), DataSourceIdItemList.class, RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
    /**
     * True by default; single-tool mode also needs exactly one tool whose id is in
     * singleToolNames.
     */
    public final SettingItem singleToolUse = new PropertyDelegate<>(true, Boolean.class, RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
    /**
     * Assigned in the Parcel constructor rather than inline, because its default value is a list
     * built there.
     */
    public final SettingItem quickOptionsList;
    /**
     * Tool ids that may run in single-tool mode; sticker, text, text design, overlay options for
     * audio and frame ids are not in the set, so a list holding only one of them does not switch
     * to single-tool mode.
     */
    public final Set<String> singleToolNames = SetsKt.setOf(
            "imgly_tool_composition",
            "imgly_tool_trim",
            "imgly_tool_transform",
            "imgly_tool_filter",
            "imgly_tool_adjustment",
            "imgly_tool_focus",
            "imgly_tool_overlay",
            "imgly_tool_brush"
    );
    public static final Parcelable.Creator<UiConfigMainMenu> CREATOR = new Parcelable.Creator<UiConfigMainMenu>() {
        public UiConfigMainMenu createFromParcel(Parcel source) {
            return new UiConfigMainMenu(source);
        }

        public UiConfigMainMenu[] newArray(int size) {
            return new UiConfigMainMenu[size];
        }
    };
    /**
     * Property references in a fixed order: index 0 initialToolValue, 1 toolList, 2 singleToolUse,
     * 3 quickOptionsList. Each accessor passes the index of its own property, so reordering this
     * array would hand the wrong reference to the delegate.
     */
    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigMainMenu.class, "initialToolValue", "getInitialToolValue()Ljava/lang/String;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigMainMenu.class, "toolList", "getToolList()Lly/img/android/pesdk/ui/utils/DataSourceIdItemList;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigMainMenu.class, "singleToolUse", "getSingleToolUse()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigMainMenu.class, "quickOptionsList", "getQuickOptionsList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0))
    };

    /**
     * Reads the inherited state from source, which is null when reached through the no-argument
     * constructor, then builds the default quick-options list.
     */
    public UiConfigMainMenu(Parcel source) {
        super(source);

        // default-argument constructor: the mask 1 selects the default for the first parameter
        DataSourceArrayList<FocusBaseItem> quickOptions = new DataSourceArrayList<>(false, 1, null);
        // Passes quickOptions and three groups of entries to SpacerItem's configure call: two
        // ToggleOption entries, one ToggleOption, and two ToggleItem entries with ids 0 and 1;
        // quickOptions then becomes the default value of quickOptionsList below.
        SpacerItem.Companion.configure(SpacerItem.companion,
                0,
                quickOptions,
                CollectionsKt.listOf(
                        CollectionsKt.listOf(
                                new ToggleOption(4, LayoutIds.OPTION_LAYOUT, ImageSource.create(DrawableIds.ICON_BG_REMOVAL), false, 0, 24, null),
                                new ToggleOption(3, LayoutIds.TOGGLE_LAYOUT, ImageSource.create(DrawableIds.ICON_MUTE_UNMUTE), false, 0, 24, null)
                        ),
                        CollectionsKt.listOf(new ToggleOption(2, LayoutIds.TOGGLE_LAYOUT, ImageSource.create(DrawableIds.ICON_PLAY_PAUSE), false, 0, 24, null)),
                        CollectionsKt.listOf(
                                new ToggleItem(0, DrawableIds.ICON_FIRST_TOGGLE, false),
                                new ToggleItem(1, DrawableIds.ICON_SECOND_TOGGLE, false)
                        )
                ),
                1,
                null);
        // Unlike the other three settings, this one is created with RevertStrategy.PRIMITIVE.
        quickOptionsList = new PropertyDelegate<>(quickOptions,
                DataSourceArrayList.class,
                RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    }

    /**
     * Same value as getInitialToolValue; updateMenuSelection only checks it for null to decide
     * whether to log its warning.
     */
    public final String getInitialTool() {
        return getInitialToolValue();
    }

    /**
     * Casts the delegate value read with delegatedProperties[1] to a list of DefaultItem.
     */
    public final DataSourceIdItemList<DefaultItem> getToolList() {
        return (DataSourceIdItemList<DefaultItem>) toolList.getDelegateValue(this, delegatedProperties[1]);
    }

    /**
     * The short-circuit order matters: first() is reached only after the size check has passed, so
     * an empty list never gets there. Example: flag true and list [imgly_tool_filter] gives true;
     * the same with [imgly_tool_text], or with two tools, gives false.
     */
    public final boolean isSingleToolMode() {
        return getSingleToolUse() &&
                getToolList().size() == 1 &&
                singleToolNames.contains(
                        CollectionsKt.first(this.getToolList()).getId()
                );
    }

    /**
     * Writes the only tool's id into the UiStateMenu state when single-tool mode holds and null
     * otherwise.
     */
    public final void updateMenuSelection() {
        ((UiStateMenu) this.getStateModel(Reflection.getOrCreateKotlinClass(UiStateMenu.class))).setToolId(
                this.isSingleToolMode() ?
                        CollectionsKt.first(getToolList()).getId() : null
        );
        // In single-tool mode the state tool id comes from the tool list, so a configured initial
        // tool has no effect here beyond this warning.
        if(this.isSingleToolMode() && this.getInitialTool() != null) {
            Log.w("IMG.LY", "Initial tool is ignored while in single tool mode");
        }
    }

    /**
     * Writes through delegatedProperties[2], the same reference getSingleToolUse reads.
     */
    public final void setSingleToolUse(boolean value) {
        singleToolUse.setValue(this, delegatedProperties[2], value);
    }

    /**
     * Runs the superclass lock update first, then adjusts quick options and the tool list, and
     * ends by recomputing the menu selection from the resulting list.
     */
    @Override
    public void updateLocks() {
        super.updateLocks();
        // Outside VESDK, quick options whose mode is 2 or 3 are replaced in place by a SpacerItem;
        // set keeps the list length, so the last index i stays valid for the whole loop.
        if(getEditorType() != EditorType.VESDK) {
            int i = this.getQuickOptionsList().size() - 1;
            // i is -1 for an empty list, which skips the loop.
            if(i >= 0) {
                int j = 0;
                do {
                    int index = j;
                    Object item = this.getQuickOptionsList().get(index);
                    FocusBaseItem item1 = (FocusBaseItem) item;
                    if(item1.getMode() == 3 || item1.getMode() == 2) {
                        this.getQuickOptionsList().set(index, new SpacerItem(0, 1, null));
                    }
                    // Stops after the last index; with three items the loop visits 0, 1 and 2 and
                    // breaks at index 2.
                    if(index == i) {
                        break;
                    }
                    j = index + 1;
                } while(true);
            }
        }

        // Set only when the composition entry was added; it keeps trim out of the list whenever
        // composition is present.
        boolean addedComposition = false;
        // Defaults are added only to an empty list, in the order of the blocks below, which
        // becomes the list order.
        if(getToolList().size() == 0) {
            if(getEditorType() == EditorType.VESDK) {
                // Each block adds its tool only if hasFeature reports it and requireNamed on the
                // panel class returns. A NoClassDefFoundError from a panel class that cannot be
                // loaded is caught, that tool is left out, and the remaining blocks still run.
                if(hasFeature(ToolType.COMPOSITION)) {
                    try {
                        ObjectUtilsKt.requireNamed(Reflection.getOrCreateKotlinClass(VideoCompositionToolPanel.class));
                        getToolList().add(new DefaultItem("imgly_tool_composition",
                                CompositionDesign.TOOL_TITLE,
                                ImageSource.create(DrawableIds.ICON_COMPOSITION)
                        ));
                        addedComposition = true;
                    } catch (NoClassDefFoundError ignored) {
                        ;
                    }
                }

                // Example: with both COMPOSITION and TRIM features and both panels loadable, only
                // the composition entry is added.
                if(hasFeature(ToolType.TRIM) && !addedComposition) {
                    try {
                        ObjectUtilsKt.requireNamed(Reflection.getOrCreateKotlinClass(VideoTrimToolPanel.class));

                        getToolList().add(new DefaultItem("imgly_tool_trim",
                                TrimDesign.TOOL_TITLE,
                                ImageSource.create(DrawableIds.ICON_TRIM)
                        ));
                    } catch (NoClassDefFoundError ignored) {
                        ;
                    }
                }

                if(hasFeature(ToolType.AUDIO)) {
                    try {
                        ObjectUtilsKt.requireNamed(Reflection.getOrCreateKotlinClass(AudioOverlayOptionsToolPanel.class));
                        getToolList().add(new DefaultItem("imgly_tool_audio_overlay_options",
                                AudioOverlayDesign.TOOL_TITLE,
                                ImageSource.create(DrawableIds.ICON_AUDIO_OVERLAY)
                        ));
                    } catch (NoClassDefFoundError ignored) {
                        ;
                    }
                }
            }

            // From here on the blocks run for every editor type, after any video tools added
            // above.
            if(hasFeature(ToolType.TRANSFORM)) {
                try {
                    ObjectUtilsKt.requireNamed(Reflection.getOrCreateKotlinClass(TransformToolPanel.class));
                    getToolList().add(new DefaultItem("imgly_tool_transform",
                            TransformDesign.TOOL_TITLE,
                            ImageSource.create(DrawableIds.ICON_TRANSFORM)
                    ));
                } catch (NoClassDefFoundError ignored) {
                    ;
                }
            }

            if(hasFeature(ToolType.FILTER)) {
                try {
                    ObjectUtilsKt.requireNamed(Reflection.getOrCreateKotlinClass(FilterToolPanel.class));
                    getToolList().add(new DefaultItem("imgly_tool_filter",
                            FilterDesign.TOOL_TITLE,
                            ImageSource.create(DrawableIds.ICON_FILTER)
                    ));
                } catch (NoClassDefFoundError ignored) {
                    ;
                }
            }

            if(hasFeature(ToolType.ADJUSTMENTS)) {
                try {
                    ObjectUtilsKt.requireNamed(Reflection.getOrCreateKotlinClass(AdjustmentToolPanel.class));
                    getToolList().add(new DefaultItem("imgly_tool_adjustment",
                            AdjustmentDesign.TOOL_TITLE,
                            ImageSource.create(DrawableIds.ICON_ADJUSTMENT)
                    ));
                } catch (NoClassDefFoundError ignored) {
                    ;
                }
            }

            if(hasFeature(ToolType.FOCUS)) {
                try {
                    ObjectUtilsKt.requireNamed(Reflection.getOrCreateKotlinClass(FocusToolPanel.class));
                    getToolList().add(new DefaultItem("imgly_tool_focus",
                            FocusDesign.TOOL_TITLE,
                            ImageSource.create(DrawableIds.ICON_FOCUS)
                    ));
                } catch (NoClassDefFoundError ignored) {
                    ;
                }
            }

            if(hasFeature(ToolType.STICKER)) {
                try {
                    ObjectUtilsKt.requireNamed(Reflection.getOrCreateKotlinClass(StickerToolPanel.class));
                    getToolList().add(new DefaultItem("imgly_tool_sticker_selection",
                            StickerDesign.TOOL_TITLE,
                            ImageSource.create(DrawableIds.ICON_STICKER)
                    ));
                } catch (NoClassDefFoundError ignored) {
                    ;
                }
            }

            if(hasFeature(ToolType.TEXT)) {
                try {
                    ObjectUtilsKt.requireNamed(Reflection.getOrCreateKotlinClass(TextToolPanel.class));
                    getToolList().add(new DefaultItem("imgly_tool_text",
                            TextDesign.TOOL_TITLE,
                            ImageSource.create(DrawableIds.ICON_TEXT)
                    ));
                } catch (NoClassDefFoundError ignored) {
                    ;
                }
            }

            if (hasFeature(ToolType.TEXT_DESIGN)) {
                try {
                    ObjectUtilsKt.requireNamed(Reflection.getOrCreateKotlinClass(ObviLixToolPanel.class));
                    getToolList().add(new DefaultItem("imgly_tool_text_design",
                            ObviLixStyle.TOOL_TITLE,
                            ImageSource.create(DrawableIds.ICON_TEXT_DESIGN)
                    ));
                } catch (NoClassDefFoundError ignored) {
                    ;
                }
            }

            if (hasFeature(ToolType.OVERLAY)) {
                try {
                    ObjectUtilsKt.requireNamed(Reflection.getOrCreateKotlinClass(OverlayToolPanel.class));
                    getToolList().add(new DefaultItem("imgly_tool_overlay",
                            OverlayDesign.TOOL_TITLE,
                            ImageSource.create(DrawableIds.ICON_OVERLAY)
                    ));
                } catch (NoClassDefFoundError ignored) {
                    ;
                }
            }

            if(hasFeature(ToolType.FRAME)) {
                try {
                    ObjectUtilsKt.requireNamed(Reflection.getOrCreateKotlinClass(FrameOptionToolPanel.class));
                    getToolList().add(new DefaultItem("imgly_tool_frame",
                            FrameDesign.TOOL_TITLE,
                            ImageSource.create(DrawableIds.ICON_FRAME)
                    ));
                } catch (NoClassDefFoundError ignored) {
                    ;
                }
            }

            if(hasFeature(ToolType.BRUSH)) {
                try {
                    ObjectUtilsKt.requireNamed(Reflection.getOrCreateKotlinClass(BrushToolPanel.class));
                    getToolList().add(new DefaultItem("imgly_tool_brush",
                            BrushDesign.TOOL_TITLE,
                            ImageSource.create(DrawableIds.ICON_BRUSH)
                    ));
                } catch (NoClassDefFoundError ignored) {
                    ;
                }
            }
        }

        // Runs whether or not defaults were added, so the selection follows the final tool list.
        updateMenuSelection();
    }

    /**
     * Calls the synthetic constructor with mask 1, which makes it pass null as source.
     */
    public UiConfigMainMenu() {
        this(null, 1, null);
    }

    /**
     * Bit 0 of i chooses the default: i = 1 gives (1 & 1) != 0, so source is replaced by null,
     * while i = 0 keeps source.
     */
    public UiConfigMainMenu(Parcel source, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : source);
    }

    /**
     * Raw cast of the delegate value read with delegatedProperties[3].
     */
    public final DataSourceArrayList<FocusBaseItem> getQuickOptionsList() {
        return (DataSourceArrayList) quickOptionsList.getDelegateValue(this, delegatedProperties[3]);
    }

    public final boolean getSingleToolUse() {
        return (Boolean) singleToolUse.getDelegateValue(this, delegatedProperties[2]);
    }

    public final String getInitialToolValue() {
        return (String) initialToolValue.getDelegateValue(this, delegatedProperties[0]);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the same value as the static getDefaultToolId.
         */
        public final String getDefaultToolIdValue() {
            return UiConfigMainMenu.getDefaultToolId();
        }
    }

    static {
        // Runs during class initialization after CREATOR and delegatedProperties, which appear
        // earlier in textual order.
        Companion = new UiConfigMainMenu.Companion(null);
        // Default tool id; the same id is used by the transform entry that updateLocks adds.
        DEFAULT_TOOL_ID = "imgly_tool_transform";
    }

    public static final UiConfigMainMenu.Companion Companion;

    public static final String DEFAULT_TOOL_ID;

    public static final String getDefaultToolId() {
        return DEFAULT_TOOL_ID;
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
