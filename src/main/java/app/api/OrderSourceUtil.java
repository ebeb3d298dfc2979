package app.api;

/**
 * Names the platform an online order came from.
 */
public class OrderSourceUtil {
    /** The name of the platform an online order came from, by its platform type (the order source when that is unknown). */
    public static String getSourceName(String orderSource, Integer platType, Integer businessType) {
        if (platType != null) {
            switch (platType) {
                case 1:
                    return "美团";
                case 2:
                    return "饿了么";
                case 3:
                    return "京东到家";
                default:
                    break;
            }
        }
        return orderSource == null ? "" : orderSource;
    }
}
