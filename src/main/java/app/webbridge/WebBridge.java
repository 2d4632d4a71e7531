/*
 * Minimal host contract for closing and for showing a text message.
 */
package app.webbridge;

public interface WebBridge {
    void close();
    void showMessage(String message);
}
