/*
 * Single-method callback that receives the new OperationStatus when a state changes.
 */
package app.webbridge;

@FunctionalInterface
public interface StateListener {
  void onStateChanged(OperationStatus state);
}
