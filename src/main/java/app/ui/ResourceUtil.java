package app.ui;

import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;

/** Reads the app's resources for code that has no context at hand. */
public class ResourceUtil {

    public static String getString(int resId) {
        return ManagerApp.getContext().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return ManagerApp.getContext().getString(resId, args);
    }

    public static String[] getStringArray(int resId) {
        return ManagerApp.getInstance().getResources().getStringArray(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(ManagerApp.getContext(), resId);
    }

    /** A dimension in whole pixels. */
    public static int getDimen(int resId) {
        return ManagerApp.getContext().getResources().getDimensionPixelSize(resId);
    }

    public static int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                ManagerApp.getContext().getResources().getDisplayMetrics()));
    }

    /** The image shown for a product with no picture or one that fails to load. */
    public static int getDefaultImageResId() {
        return R.drawable.product_bg_small_default;
    }

    /** The view's length limit from its filters, or Integer.MAX_VALUE when it has none. */
    public static int getMaxLength(TextView view) {
        for (InputFilter filter : view.getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return Integer.MAX_VALUE;
    }

    /** Adds the footer under the list's rows at the given height (dp); selectable as the list's rows are when asked. */
    public static void addListFooter(ListView listView, int heightDp, View footerView, boolean selectable) {
        footerView.setMinimumHeight(dpToPx(heightDp));
        listView.addFooterView(footerView, null, selectable);
    }

    /** The icon of a delivery way by its type id (0 the store's own, 4 ShunFeng, 8 ShanSong ...). */
    public static int getDeliverTypeRes(int typeId) {
        switch (typeId) {
            case 4:
                return R.drawable.ic_deliver_shunfeng;
            case 8:
                return R.drawable.ic_deliver_shansong;
            default:
                return R.drawable.ic_deliver_self;
        }
    }

    /** The app's list style: an empty footer of this height (dp) under the rows, so the last row scrolls clear of the bottom. */
    public static void applyListStyle(ListView listView, int footerHeightDp) {
        addListFooter(listView, footerHeightDp, new View(listView.getContext()), false);
    }

    /** The colour a theme attribute of the context's theme holds. */
    public static int resolveAttrColor(android.content.Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    /** As getDimen. */
    public static int dimenPx(int resId) {
        return getDimen(resId);
    }

    /** A drawable of the app's resources, as the context's theme gives it. */
    public static android.graphics.drawable.Drawable getDrawable(android.content.Context context, int resId) {
        return androidx.core.content.ContextCompat.getDrawable(context, resId);
    }

    /** Gives the layout a rounded background of this fill with a thin border of the other colour. */
    public static void setLinearBg(android.widget.LinearLayout layout, int solidColor, int strokeColor) {
        android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
        bg.setColor(solidColor);
        bg.setStroke(dpToPx(1), strokeColor);
        bg.setCornerRadius(dpToPx(4));
        layout.setBackground(bg);
    }

    /** Makes the view a round dot of this colour. */
    public static void setDotColor(View dot, int color) {
        android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
        bg.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        bg.setColor(color);
        dot.setBackground(bg);
    }

    /** Sets the list's divider height in dp. */
    public static void setDividerHeight(android.widget.ListView listView, int dp) {
        listView.setDividerHeight(dpToPx(dp));
    }

    /** Shows a label or tab in the theme's accent colour (the table screens' marked choices). */
    public static void applyStyle(android.widget.TextView view) {
        view.setTextColor(resolveAttrColor(view.getContext(), androidx.appcompat.R.attr.colorAccent));
    }

    /** The pixels of dp density-independent pixels on this screen. */
    public static float dp2px(float dp) {
        return dp * cn.valririo.www.app.ManagerApp.getInstance().getResources().getDisplayMetrics().density;
    }

    /** As getDimen (the context is the app's). */
    public static int getDimen(android.content.Context context, int resId) {
        return getDimen(resId);
    }

    /** The list's rows are at least this many dp high. */
    public static void setListItemSize(ListView listView, int heightDp) {
        final int height = dpToPx(heightDp);
        listView.setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(android.view.View parent, android.view.View child) {
                child.setMinimumHeight(height);
            }

            @Override
            public void onChildViewRemoved(android.view.View parent, android.view.View child) {
            }
        });
    }

    /** Adds the footer to the list (as addListFooter). */
    public static void addFooterView(ListView listView, int heightDp, View footerView, boolean selectable) {
        addListFooter(listView, heightDp, footerView, selectable);
    }
}
