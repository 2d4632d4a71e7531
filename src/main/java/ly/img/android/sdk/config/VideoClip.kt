/*
 * Holds clip settings as nullable fields and turns them, on first access, into a single
 * VideoClipItem whose video source is required and whose thumbnail is optional.
 */
package ly.img.android.sdk.config

import app.ui.option.VideoClipItem
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.decoder.VideoSource

class VideoClip {
    var identifier: String? = null
    var title: String? = null
    var artist: String? = null
    var thumbnailURI: AssetURI? = null
    var videoURI: AssetURI? = null

    /**
     * Built once from the field values at first read, so later field changes are ignored; it
     * throws if videoURI or its uri is null, and a failed build runs again on the next read.
     */
    val nativeItem: VideoClipItem by lazy {
        VideoClipItem(
            identifier,
            videoURI?.uri?.let { uri ->
                VideoSource.create(uri)
            } ?: throw RuntimeException("VideoClip needs a videoURI"),
            // Without a thumbnail URI, the thumbnail is taken from the video itself
            thumbnailURI?.uri?.let { uri ->
                ImageSource.create(uri)
            } ?: videoURI?.uri?.let(VideoSource::create)?.let(ImageSource::create)
        )
    }
}
