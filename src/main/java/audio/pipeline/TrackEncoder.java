package audio.pipeline;

/**
 * Something that encodes one track of an export into a {@link Muxer}. It registers itself with
 * the muxer when it is made, adds its track once its output format is known and then writes its
 * samples.
 */
public interface TrackEncoder {

    /**
     * Starts the codec and the threads of this encoder.
     */
    void start();

    /**
     * Ends the input; the encoder drains what it has and finishes its track.
     */
    void stop();

    /**
     * Frees the codec and threads once the encoder has finished.
     */
    void release();
}
