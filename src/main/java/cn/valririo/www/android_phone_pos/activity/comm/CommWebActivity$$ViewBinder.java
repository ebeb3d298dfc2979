/*
 * Binds the five views of the web screen onto a CommWebActivity by resource id and clears them
 * again on unbind. bind looks up each id in the given source, casts it to the field's widget type
 * and stores it on the target. unbind nulls the same fields so the activity stops holding them.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.tencent.smtt.sdk.WebView;

public class CommWebActivity$$ViewBinder<T extends CommWebActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails at bind time if the id is absent from the inflated layout, and
        // the quoted field text names the field in that failure.
        view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
        target.webview = (WebView) finder.castView(view, R.id.webview, "field 'webview'");
        view = finder.findRequiredView(source, R.id.Rl_loading, "field 'RlLoading'");
        target.RlLoading = (RelativeLayout) finder.castView(view, R.id.Rl_loading, "field 'RlLoading'");
        view = finder.findRequiredView(source, R.id.title_bar_rl, "field 'title_bar_rl'");
        target.title_bar_rl = (RelativeLayout) finder.castView(view, R.id.title_bar_rl, "field 'title_bar_rl'");
        view = finder.findRequiredView(source, R.id.left_iv, "field 'left_iv'");
        target.left_iv = (ImageView) finder.castView(view, R.id.left_iv, "field 'left_iv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'title_tv'");
        target.title_tv = (TextView) finder.castView(view, R.id.title_tv, "field 'title_tv'");
    }

    @Override
    public void unbind(T target) {
        target.webview = null;
        target.RlLoading = null;
        target.title_bar_rl = null;
        target.left_iv = null;
        target.title_tv = null;
    }
}
