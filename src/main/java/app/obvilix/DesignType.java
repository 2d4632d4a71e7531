package app.obvilix;

/**
 * What a line of an {@link ObviLix} design is drawn as.
 */
public enum DesignType {
    /**
     * An ordinary line.
     */
    PLAIN,
    /**
     * A line that is set on the design's banderole, with its text cut out of the ribbon.
     */
    BANDEROLE
}
