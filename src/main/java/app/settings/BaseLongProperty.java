package app.settings;

/**
 * Base of a setting stored as a long.
 */
public class BaseLongProperty {
}
