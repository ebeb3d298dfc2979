package feature;

import app.config.AppConfig;

/**
 * How the sale screen shows products.
 */
public class ProductViewSetting {
    public static final ProductViewSetting instance = new ProductViewSetting();

    /** Whether the sale screen lists products in rows (display mode 4 shows a grid). */
    public boolean isListMode() {
        return AppConfig.displayMode != 4;
    }
}
