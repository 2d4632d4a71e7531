package sdk;

import java.util.EnumSet;

import tools.ToolType;

/**
 * The kind of editor: the photo editor (PESDK) or the video editor (VESDK), each with its tools.
 */
public enum EditorType {
    PESDK(EnumSet.of(ToolType.TRANSFORM, ToolType.FILTER, ToolType.ADJUSTMENTS, ToolType.FOCUS, ToolType.STICKER,
            ToolType.TEXT, ToolType.TEXT_DESIGN, ToolType.OVERLAY, ToolType.FRAME, ToolType.BRUSH)),
    VESDK(EnumSet.allOf(ToolType.class));

    private final EnumSet<ToolType> tools;

    EditorType(EnumSet<ToolType> tools) {
        this.tools = tools;
    }

    public boolean isFeatureEnabled(ToolType toolType) {
        return tools.contains(toolType);
    }
}
