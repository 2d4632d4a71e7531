package ly.img.android.pesdk.giphy.data

/**
 * All four values are strings, so parse them before doing any arithmetic.
 */
data class WStill (
        @ve.c_2("height") val height: String?,
        @ve.c_2("size") val size: String?,
        @ve.c_2("url") val url: String?,
        @ve.c_2("width") val width: String?
)
