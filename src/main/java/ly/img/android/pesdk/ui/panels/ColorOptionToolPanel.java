package ly.img.android.pesdk.ui.panels;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import adapter.EntityAdapter;
import app.ui.option.ColorAdjustOption;
import app.ui.option.ColorOption;
import colorui.ColorPanelIds;
import colorui.ColorPanelLayouts;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import state.StateHandler;

/**
 * Base of the colour panels (brush colour, sticker ink and tint, text and text background
 * colour): a list of colour swatches, {@link #getColorList()}, of which the one matching
 * {@link #getCurrentColor()} is selected. A click on a swatch passes its colour to
 * {@link #onColorSelected(int)}.
 * <p>
 * A {@link ColorAdjustOption} in the list is the colour pipette: a click on it turns the pipette
 * layer on, so the colour under it on the stage can be picked. Each colour the pipette picks
 * ({@link #setPipetteColor()}, on ColorPipetteState.COLOR) becomes the pipette entry's colour and
 * is applied. Choosing another swatch or leaving the panel turns the pipette off.
 */
public abstract class ColorOptionToolPanel extends AbstractToolPanel
        implements EntityAdapter.OnItemClickListener<ColorOption> {

    protected final ColorPipetteState pipetteState;
    protected RecyclerView listView;
    protected EntityAdapter listAdapter;
    protected ArrayList<ColorOption> colorList;

    public ColorOptionToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        pipetteState = stateHandler.getStateModel(ColorPipetteState.class);
    }

    /**
     * @return the swatches to offer; a {@link ColorAdjustOption} among them is the colour pipette
     */
    public abstract ArrayList<ColorOption> getColorList();

    /**
     * @return the ARGB colour the panel edits, as it is now
     */
    protected abstract int getCurrentColor();

    /**
     * Applies a colour chosen in the list or picked with the pipette.
     */
    protected abstract void onColorSelected(int color);

    @Override
    public int getLayoutResource() {
        return ColorPanelLayouts.colorPanel;
    }

    @Override
    public void preAttach(Context context, View view) {
        super.preAttach(context, view);
        colorList = getColorList();
    }

    @Override
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);
        listView = view.findViewById(ColorPanelIds.optionList);
        if (colorList == null) {
            colorList = getColorList();
        }
        listAdapter = new EntityAdapter();
        listAdapter.setData(colorList);
        listAdapter.setOnItemClickListener(this);
        if (listView != null) {
            listView.setAdapter(listAdapter);
        }
        ColorOption current = findOption(getCurrentColor());
        listAdapter.setSelection(current);
        int position = listAdapter.indexOf(current);
        if (listView != null && position >= 0) {
            listView.scrollToPosition(position);
        }
    }

    @Override
    protected int onBeforeDetach(View view, boolean revert) {
        setPipetteActive(false);
        return super.onBeforeDetach(view, revert);
    }

    @Override
    public void onItemClick(ColorOption option) {
        if (option instanceof ColorAdjustOption) {
            ColorAdjustOption pipetteOption = (ColorAdjustOption) option;
            setPipetteActive(true);
            if (pipetteOption.isValid()) {
                onColorSelected(pipetteOption.getColor().getColorValue());
            }
        } else if (option != null) {
            setPipetteActive(false);
            onColorSelected(option.getColor().getColorValue());
        }
    }

    /**
     * Takes the colour the pipette picked, while the pipette is on: the pipette entry keeps it
     * together with the pipette's position, shows it selected and the colour is applied.
     */
    public void setPipetteColor() {
        if (!isAttached() || !pipetteState.isCurrentLayer()) {
            return;
        }
        int color = pipetteState.getTargetColor();
        ColorAdjustOption pipetteOption = findPipetteOption();
        if (pipetteOption != null) {
            pipetteOption.setBaseIndex(color);
            pipetteOption.setValueX(pipetteState.getPositionX());
            pipetteOption.setValueY(pipetteState.getPositionY());
            if (listAdapter != null) {
                listAdapter.notifyItemChanged(pipetteOption);
                listAdapter.setSelection(pipetteOption);
            }
        }
        onColorSelected(color);
    }

    private void setPipetteActive(boolean active) {
        if (pipetteState.isCurrentLayer() != active) {
            pipetteState.setActiveAndNotify(active);
        }
    }

    /**
     * @return the swatch of the colour, else the pipette entry if it holds the colour, else null
     */
    private ColorOption findOption(int color) {
        if (colorList == null) {
            return null;
        }
        for (ColorOption option : colorList) {
            if (!(option instanceof ColorAdjustOption) && option.getColor().getColorValue() == color) {
                return option;
            }
        }
        ColorAdjustOption pipetteOption = findPipetteOption();
        if (pipetteOption != null && pipetteOption.isValid()
                && pipetteOption.getColor().getColorValue() == color) {
            return pipetteOption;
        }
        return null;
    }

    private ColorAdjustOption findPipetteOption() {
        if (colorList == null) {
            return null;
        }
        for (ColorOption option : colorList) {
            if (option instanceof ColorAdjustOption) {
                return (ColorAdjustOption) option;
            }
        }
        return null;
    }
}
