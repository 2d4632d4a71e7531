package ly.img.android.pesdk.giphy.data

/**
 * Every field is nullable, so a key absent from the JSON leaves it null and callers must
 * null-check each one.
 */
data class User (
        @ve.c_2("avatar_url") val avatarUrl: String?,
        @ve.c_2("banner_image") val bannerImage: String?,
        @ve.c_2("banner_url") val bannerUrl: String?,
        @ve.c_2("description") val description: String?,
        @ve.c_2("display_name") val displayName: String?,
        @ve.c_2("instagram_url") val instagramUrl: String?,
        @ve.c_2("is_verified") val isVerified: Boolean?,
        @ve.c_2("profile_url") val profileUrl: String?,
        @ve.c_2("username") val username: String?,
        @ve.c_2("website_url") val websiteUrl: String?
)
