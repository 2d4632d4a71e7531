/*
 * Single-method listener that receives the MediaTrack whose media changed.
 */
package app.timeline;

public interface TimelineListener {
    void onMediaChanged(MediaTrack mediaTrack);
}
