/*
 * Stand-in for the demo scanner device handle: the handle used when the app runs on a device
 * without a vendor scanner. BarcodeUtil treats it as "no hardware scanner".
 */
package device;

public class DemoDeviceHandle {
}
