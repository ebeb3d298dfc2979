package device;

/** Names devices are shown under. */
public class DeviceNames {

    /** The name of a printer that was given none; several are told apart by their number. */
    public static final String DEFAULT_DEVICE_NAME = "Printer";
}
