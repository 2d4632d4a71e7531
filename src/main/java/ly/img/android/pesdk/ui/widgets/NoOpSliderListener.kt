/*
 * A TrimSlider thumb callback that ignores every thumb it is given.
 */
package ly.img.android.pesdk.ui.widgets

object NoOpSliderListener : (TrimSlider.Thumb) -> Unit {
    override fun invoke(p1: TrimSlider.Thumb) {
        // no op
    }
}
