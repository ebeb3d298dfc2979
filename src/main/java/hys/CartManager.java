package hys;

import android.app.Activity;
import android.content.Intent;

import app.config.UserSession;
import app.ui.ActivityNavigator;
import cn.valririo.www.mo.Product;

import cn.valririo.www.android_phone_pos.newHys.HysPopProductTagsActivity;

/**
 * Puts what the kiosk customer picks into the sale: a product whose tags must be chosen first goes
 * to the tag screen (it answers under request 2006 with the product), any other straight into the cart.
 */
public class CartManager {
    private final Activity activity;

    private CartManager(Activity activity) {
        this.activity = activity;
    }

    public static CartManager getInstance(Activity activity) {
        return new CartManager(activity);
    }

    public void add(Product product) {
        if (product.tagHas2Select() && (product.getTags() == null || product.getTags().isEmpty())) {
            Intent intent = ActivityNavigator.intentFor(activity, HysPopProductTagsActivity.class);
            intent.putExtra("product", product);
            activity.startActivityForResult(intent, 2006);
        } else {
            UserSession.sellingManager.addProduct(product);
        }
    }
}
