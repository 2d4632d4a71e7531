/*
 * Holds a user profile that Gson reads from JSON, with each property bound to a snake_case key by
 * @SerializedName; every field is nullable, so a key absent from the payload leaves that property
 * null.
 */
package ly.img.android.pesdk.giphy.data

import com.google.gson.annotations.SerializedName

data class User (
        @SerializedName("avatar_url") val avatarUrl: String?,
        @SerializedName("banner_image") val bannerImage: String?,
        @SerializedName("banner_url") val bannerUrl: String?,
        @SerializedName("description") val description: String?,
        @SerializedName("display_name") val displayName: String?,
        @SerializedName("instagram_url") val instagramUrl: String?,
        @SerializedName("is_verified") val isVerified: Boolean?,
        @SerializedName("profile_url") val profileUrl: String?,
        @SerializedName("username") val username: String?,
        @SerializedName("website_url") val websiteUrl: String?
)
