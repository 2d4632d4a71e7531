/*
 * Lists the four status values an operation can report to listeners.
 */
package app.webbridge;

public enum OperationStatus {InProgress, Started, Success, Failed}
