/*
 * Holds one still image's height, size, URL and width as Gson-read strings, each null when absent.
 */
package ly.img.android.pesdk.giphy.data

import com.google.gson.annotations.SerializedName

data class WStill (
        @SerializedName("height") val height: String?,
        @SerializedName("size") val size: String?,
        @SerializedName("url") val url: String?,
        @SerializedName("width") val width: String?
)
