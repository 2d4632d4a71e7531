/*
 * Holds text, font size, color and alignment for the text tool. Each null field is filled from
 * UiConfigText on first read and kept, so passing null to a setter restores the default on the
 * next read. The config is fetched in onBind, and any getter called earlier throws
 * NullPointerException. Setters return this for chaining and dispatch no events.
 */
package ly.img.android.pesdk.ui.model.state;

import android.graphics.Paint;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;

import state.StateHandler;

public class UiStateText extends ImglyState {

    public UiConfigText config = null;

    public String text = null;
    public Integer fontSize = null;
    public Integer color = null;
    public Paint.Align alignment = null;

    public UiStateText setAlignment(Paint.Align alignment) {
        this.alignment = alignment;
        return this;
    }

    public UiStateText setColor(Integer color) {
        this.color = color;
        return this;
    }

    public Paint.Align getAlignment() {
        if (alignment == null) {
            alignment = config.getDefaultTextAlignment();
        }
        return alignment;
    }

    public String getText() {
        if (text == null) {
            text = config.getDefaultText();
        }
        return text;
    }

    public int getColor() {
        if (color == null) {
            color = config.resolveTextColor();
        }
        return color;
    }

    public int getFontSize() {
        if (fontSize == null) {
            fontSize = config.getDefaultFontSize();
        }
        return fontSize;
    }

    public UiStateText setText(String text) {
        this.text = text;
        return this;
    }

    public UiStateText setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    @Override
    public void onBind(StateHandler stateHandler) {
        config = stateHandler.getStateModel(UiConfigText.class);
    }
}
