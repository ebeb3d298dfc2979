/*
 * Connects the views of a checking fragment's inflated layout to the fragment's fields and routes
 * clicks from its two buttons to the fragment's onViewClicked. ButterKnife calls bind after the
 * layout is inflated, passing a Finder that looks up views in the given source. It calls unbind
 * when the view is torn down, so the fragment keeps no references to old views. Every lookup here
 * is required, so a layout missing any of these ids fails during bind rather than leaving a null
 * field.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeCheck;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.view.StaticListView;

/**
 * The T bound lets this binder fill any CheckingFragment, including subclasses, since it only
 * touches fields declared on CheckingFragment.
 */
public class CheckingFragment$$ViewBinder<T extends CheckingFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // Each field is found with findRequiredView and then cast with castView; the quoted text
        // only labels the field in the error raised when the id is absent or the view has the
        // wrong type.
        target.infoTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.info_tv, "field 'infoTv'"), R.id.info_tv, "field 'infoTv'");
        target.statusTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.status_tv, "field 'statusTv'"), R.id.status_tv, "field 'statusTv'");
        // The continue button is held in a local so that the same view is both cast into its field
        // and given a click listener; its label names both uses for error reporting.
        View continueCheck_btn = (View) finder.findRequiredView(source, R.id.continue_check_btn, "field 'continueCheckBtn' and method 'onViewClicked'");
        target.continueCheckBtn = (Button) finder.castView(continueCheck_btn, R.id.continue_check_btn, "field 'continueCheckBtn'");
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // dispatched, so a quick double tap does not run onViewClicked twice.
        continueCheck_btn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.hintTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.hint_tv, "field 'hintTv'"), R.id.hint_tv, "field 'hintTv'");
        target.othersCheckTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.others_check_tv, "field 'othersCheckTv'"), R.id.others_check_tv, "field 'othersCheckTv'");
        target.progressSlv = (StaticListView) finder.castView((View) finder.findRequiredView(source, R.id.progress_slv, "field 'progressSlv'"), R.id.progress_slv, "field 'progressSlv'");
        // The divider is stored as a plain View, so no castView step is needed.
        target.checkBottomDv = (View) finder.findRequiredView(source, R.id.check_bottom_dv, "field 'checkBottomDv'");
        View checkNext_btn = (View) finder.findRequiredView(source, R.id.check_next_btn, "field 'checkNextBtn' and method 'onViewClicked'");
        target.checkNextBtn = (Button) finder.castView(checkNext_btn, R.id.check_next_btn, "field 'checkNextBtn'");
        // This shares the continue button's handler; onViewClicked receives the tapped view and
        // can tell the two apart by id.
        checkNext_btn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.checkBottomLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.check_bottom_ll, "field 'checkBottomLl'"), R.id.check_bottom_ll, "field 'checkBottomLl'");
        target.checkLl = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.check_ll, "field 'checkLl'"), R.id.check_ll, "field 'checkLl'");
    }

    @Override
    public void unbind(T target) {

        // Only the fields are nulled; the click listeners set in bind are not removed here.
        target.infoTv = null;
        target.statusTv = null;
        target.continueCheckBtn = null;
        target.hintTv = null;
        target.othersCheckTv = null;
        target.progressSlv = null;
        target.checkBottomDv = null;
        target.checkNextBtn = null;
        target.checkBottomLl = null;
        target.checkLl = null;
    }

}
