/*
 * Checks that OutputNameFormatter replaces an angle-bracketed date pattern with today's date in
 * that pattern, while keeping the text around it unchanged.
 */
package ly.img.android.pesdk.backend.model.state;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class OutputNameFormatterTest {

    @Test
    public void aDatePatternInTheNameBecomesThatDate() {
        String year = new SimpleDateFormat("yyyy", Locale.US).format(new Date());
        assertEquals("photo_" + year + "_edit", OutputNameFormatter.INSTANCE.invoke("photo_<yyyy>_edit"));
    }
}
