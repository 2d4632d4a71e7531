package app.settings;

/**
 * Base of a setting stored as a Object.
 */
public class BaseProperty {
}
