/*
 * Single-method callback type, so a lambda can receive each JsonMessage.
 */
package app.events;

@FunctionalInterface
public interface EventCallback {
    void onEvent(JsonMessage message);
}
