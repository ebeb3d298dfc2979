package app.config;

/** The network printer's address as last set in the printer settings. */
public class NetworkConfig {
    public static String ip;
}
