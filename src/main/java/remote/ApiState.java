package remote;

/** State of the calls to the cloud service. */
public class ApiState {

    /** When the last call was made (ms); 0 after a new sign-in. */
    public static long lastRequestTime = 0L;
}
