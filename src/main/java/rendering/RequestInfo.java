package rendering;

/**
 * A request that is still being filled in.
 */
public interface RequestInfo {

    RequestInfo setPreviewMode(boolean previewMode);

    RenderRequest toRenderRequest();
}
