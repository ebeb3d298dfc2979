/*
 * Stand-in for the vendor scanner SDK's device controller (hardware.DeviceController), which
 * switches the built-in scan engine of some handheld models on and off. There is no such device
 * here: the controller exists and switching it does nothing.
 */
package hardware;

public class DeviceController {

    private static final DeviceController INSTANCE = new DeviceController();

    private boolean enabled;

    public static DeviceController getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
