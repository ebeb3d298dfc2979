package app.ad;

/** The running session's advertising switches, kept in memory beside the stored settings. */
public class AdSettings {

    /** Whether the AI advertising panel is shown. */
    public static boolean showAiAd;
}
