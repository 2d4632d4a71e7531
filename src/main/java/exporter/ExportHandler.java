package exporter;

/**
 * A handler that an app attaches to the editor's save state to take over a running export; the
 * save state only keeps it for the export to look up.
 */
public interface ExportHandler {
}
