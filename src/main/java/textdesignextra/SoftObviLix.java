package textdesignextra;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Locale;

import app.obvilix.ObviLix;
import kotlin.collections.CollectionsKt;
import style.LayoutStyle;

/**
 * Lower-case lines in a round font on a faint box with round corners.
 */
public class SoftObviLix extends ObviLix {
    public static final String IDENTIFIER = "imgly_text_design_soft";
    public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_nunito_bold");
    public static final Parcelable.Creator<SoftObviLix> CREATOR = creator(SoftObviLix::new, SoftObviLix[]::new);

    {
        setLineSpacing(1f / 30f);
        getPadding().set(0.06f, 0.06f, 0.06f, 0.06f);
        // Faint, so the text drawn over it in the same colour stays readable.
        layoutStyle = new LayoutStyle(0x4DFFFFFF, 0.08f);
    }

    public SoftObviLix() {
        super(IDENTIFIER, FONTS, null);
    }

    public SoftObviLix(Parcel parcel) {
        super(parcel);
    }

    @Override
    public String normalizeText(String text) {
        return super.normalizeText(text).toLowerCase(Locale.getDefault());
    }
}
