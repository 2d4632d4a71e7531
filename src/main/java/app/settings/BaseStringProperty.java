package app.settings;

/**
 * Base of a setting stored as a String.
 */
public class BaseStringProperty {
}
