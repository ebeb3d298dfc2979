package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Reads the products a product picker screen returned.
 */
public class ProductResultHelper {
    /**
     * The products a product picker returned: "products" (a list) or "product" (one); handed to
     * the callback on the main thread.
     */
    @SuppressWarnings("unchecked")
    public static void loadProducts(Activity activity, Intent data, Function1<List<Product>, Unit> callback) {
        List<Product> products = new ArrayList<>();
        if (data != null) {
            Object list = data.getSerializableExtra("products");
            if (list instanceof List) {
                products.addAll((List<Product>) list);
            } else if (data.getSerializableExtra("product") instanceof Product) {
                products.add((Product) data.getSerializableExtra("product"));
            }
        }
        activity.runOnUiThread(() -> callback.invoke(products));
    }
}
