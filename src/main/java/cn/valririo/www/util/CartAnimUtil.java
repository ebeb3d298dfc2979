package cn.valririo.www.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * The add-to-cart animation of the sale screen.
 */
public class CartAnimUtil {
    /**
     * Shows the product's picture flying from its row to the cart: a copy of the picture moves
     * over the root layout to the cart icon, then the icon bounces. Nothing happens without a
     * picture or a root.
     */
    public static void flyToCart(ImageView iconView, View targetView, Activity activity, ViewGroup root, View cartView) {
        if (iconView == null || root == null || cartView == null || iconView.getDrawable() == null) {
            return;
        }
        int[] rootPos = new int[2];
        int[] from = new int[2];
        int[] to = new int[2];
        root.getLocationInWindow(rootPos);
        iconView.getLocationInWindow(from);
        (targetView != null ? targetView : cartView).getLocationInWindow(to);
        final ImageView flying = new ImageView(activity);
        flying.setImageDrawable(iconView.getDrawable());
        root.addView(flying, new ViewGroup.LayoutParams(iconView.getWidth(), iconView.getHeight()));
        flying.setX(from[0] - rootPos[0]);
        flying.setY(from[1] - rootPos[1]);
        flying.animate().x(to[0] - rootPos[0]).y(to[1] - rootPos[1]).scaleX(0.3f).scaleY(0.3f)
                .setDuration(400L).withEndAction(() -> {
                    root.removeView(flying);
                    ScaleAnimation bounce = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    bounce.setDuration(200L);
                    cartView.startAnimation(bounce);
                }).start();
    }
}
