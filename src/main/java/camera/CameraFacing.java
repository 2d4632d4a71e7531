/*
 * Camera directions, each tied to a fixed integer code in value.
 */
package camera;

public enum CameraFacing {
    FRONT(1),
    BACK(0),
    EXTERNAL(2);

    public final int value;
    CameraFacing(int value) {
        this.value = value;
    }

}
