/*
 * Binds the views of CodeSearchActivity's layout into that activity's fields and routes clicks on
 * the clear icon and the system-keyboard row to its onClick method. bind must run after the layout
 * is set, because every view is looked up as required. unbind drops the field references again.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class CodeSearchActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.product.CodeSearchActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Each findRequiredView call fails at once if the id is absent from the layout. Its
     * description string names the field and method, so that error points at the binding that
     * failed.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // 控件变量
        target.keywordEt = (android.widget.EditText) finder.castView(
                (View) finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'"), R.id.keyword_et
                , "field 'keywordEt'");

        // This one view fills the clearIv field and also gets a click listener, which is why its
        // description names both the field and 'onClick'.
        View clearView = (View) finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onClick'");
        target.clearIv = (android.widget.ImageView) finder.castView(clearView, R.id.clear_iv, "field 'clearIv'");
        // DebouncingOnClickListener suppresses rapid repeat clicks, so one burst of taps calls
        // target.onClick only once.
        clearView.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View clickedView) {
                        target.onClick(clickedView);
                    }
                });

        target.listView = (android.widget.ListView) finder.castView(
                (View) finder.findRequiredView(source, R.id.list_view, "field 'listView'"), R.id.list_view
                , "field 'listView'");

        // The keyboard row is bound the same way as the clear icon: it is kept as a field, and its
        // clicks go to the shared onClick, which tells the two apart by view id.
        View keyboardView = (View) finder.findRequiredView(source, R.id.system_keyboard_ll, "field 'systemKeyboardLl' and " +
                "method 'onClick'");
        target.systemKeyboardLl = (android.widget.LinearLayout) finder.castView(keyboardView, R.id.system_keyboard_ll,
                "field 'systemKeyboardLl'");
        keyboardView
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View clickedView) {
                        target.onClick(clickedView);
                    }
                });

        target.keyboardFl = (android.widget.FrameLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl
                , "field 'keyboardFl'");
        target.topHintIv = (android.widget.ImageView) finder.castView(
                (View) finder.findRequiredView(source, R.id.top_hint_iv, "field 'topHintIv'"), R.id.top_hint_iv
                , "field 'topHintIv'");
        target.bottomHintIv = (android.widget.ImageView) finder.castView(
                (View) finder.findRequiredView(source, R.id.bottom_hint_iv, "field 'bottomHintIv'"), R.id
                        .bottom_hint_iv, "field 'bottomHintIv'");
    }

    /**
     * Nulling the fields stops the activity from holding views after unbinding. The click
     * listeners set in bind stay on the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.keywordEt = null;
        target.clearIv = null;
        target.listView = null;
        target.systemKeyboardLl = null;
        target.keyboardFl = null;
        target.topHintIv = null;
        target.bottomHintIv = null;
    }
}
