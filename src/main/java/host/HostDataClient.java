package host;

/** Reads the host till's data for the table screen. */
public class HostDataClient {
}
