/*
 * A singleton predicate that matches adjustment options with mode 14, the mode Adjustment.applyOn
 * gives the reset entry, so that entry can be removed from a list.
 */
package ly.img.android.sdk.config;

import option.AdjustmentOption;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class ResetOptionFilter extends Lambda<Boolean> implements  Function1<AdjustmentOption, Boolean> {
    public static final ResetOptionFilter INSTANCE = new ResetOptionFilter();

    public ResetOptionFilter() {
        super(1);
    }

    @Override
    public final Boolean invoke(AdjustmentOption adjustmentOption) {
        return adjustmentOption.getMode() == 14;
    }
}
