/*
 * Wires a Regist2Activity's view fields and click handlers to the views found in its source. bind
 * looks up each required id through the Finder, casts the view to the field's type and stores it
 * on the target, and unbind clears those fields again. Five views (industry_ll, city_ll, ok_tv,
 * finish_btn and close_ib) get a DebouncingOnClickListener that forwards to the target's single
 * onClick(View), which tells them apart by id. bind must run before the target touches any of
 * these fields.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.andreabaccega.widget.FormEditText;

public class Regist2Activity$$ViewBinder<T extends Regist2Activity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each value is consumed by the cast or listener
        // that follows before it is overwritten.
        View view;
        // findRequiredView fails when the id is absent from source, and the quoted description
        // names the field in that failure, so a layout without store_name_et stops binding here.
        view = finder.findRequiredView(source, R.id.store_name_et, "field 'storeNameEt'");
        target.storeNameEt = finder.<FormEditText>castView(view, R.id.store_name_et, "field 'storeNameEt'");
        view = finder.findRequiredView(source, R.id.email_et, "field 'emailEt'");
        target.emailEt = finder.<FormEditText>castView(view, R.id.email_et, "field 'emailEt'");
        view = finder.findRequiredView(source, R.id.industry_tv, "field 'industryTv'");
        target.industryTv = finder.<TextView>castView(view, R.id.industry_tv, "field 'industryTv'");
        // The description names both the field and onClick because this one view serves two
        // bindings: the field assignment and the click listener below. The
        // DebouncingOnClickListener drops a second click that arrives before the first has
        // finished dispatching, so a fast double tap calls target.onClick once.
        view = finder.findRequiredView(source, R.id.industry_ll, "field 'industryLl' and method 'onClick'");
        target.industryLl = finder.<LinearLayout>castView(view, R.id.industry_ll, "field 'industryLl'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view itself is passed on, and onClick switches on its id.
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.city_tv, "field 'cityTv'");
        target.cityTv = finder.<TextView>castView(view, R.id.city_tv, "field 'cityTv'");
        view = finder.findRequiredView(source, R.id.city_ll, "field 'cityLl' and method 'onClick'");
        target.cityLl = finder.<LinearLayout>castView(view, R.id.city_ll, "field 'cityLl'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.address_et, "field 'addressEt'");
        target.addressEt = finder.<FormEditText>castView(view, R.id.address_et, "field 'addressEt'");
        view = finder.findRequiredView(source, R.id.ok_tv, "field 'okTv' and method 'onClick'");
        target.okTv = finder.<TextView>castView(view, R.id.ok_tv, "field 'okTv'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.detail_ll, "field 'detailLl'");
        target.detailLl = finder.<LinearLayout>castView(view, R.id.detail_ll, "field 'detailLl'");
        view = finder.findRequiredView(source, R.id.selector_title_tv, "field 'selectorTitleTv'");
        target.selectorTitleTv = finder.<TextView>castView(view, R.id.selector_title_tv, "field 'selectorTitleTv'");
        view = finder.findRequiredView(source, R.id.finish_btn, "field 'finishBtn' and method 'onClick'");
        target.finishBtn = finder.<Button>castView(view, R.id.finish_btn, "field 'finishBtn'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.level_1_ls, "field 'level1Ls'");
        target.level1Ls = finder.<ListView>castView(view, R.id.level_1_ls, "field 'level1Ls'");
        view = finder.findRequiredView(source, R.id.dv1, "field 'dv1'");
        // dv1 is kept as a plain View, so it needs no cast.
        target.dv1 = view;
        view = finder.findRequiredView(source, R.id.level_2_ls, "field 'level2Ls'");
        target.level2Ls = finder.<ListView>castView(view, R.id.level_2_ls, "field 'level2Ls'");
        view = finder.findRequiredView(source, R.id.dv2, "field 'dv2'");
        target.dv2 = view;
        view = finder.findRequiredView(source, R.id.level_3_ls, "field 'level3Ls'");
        target.level3Ls = finder.<ListView>castView(view, R.id.level_3_ls, "field 'level3Ls'");
        view = finder.findRequiredView(source, R.id.selector_ll, "field 'selectorLl'");
        target.selectorLl = finder.<LinearLayout>castView(view, R.id.selector_ll, "field 'selectorLl'");
        // close_ib has no field on the target; only its listener is bound, which is why unbind
        // lists nothing for it.
        view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the target's references to its views; the listeners set in
        // bind stay attached to the views.
        target.storeNameEt = null;
        target.emailEt = null;
        target.industryTv = null;
        target.industryLl = null;
        target.cityTv = null;
        target.cityLl = null;
        target.addressEt = null;
        target.okTv = null;
        target.detailLl = null;
        target.selectorTitleTv = null;
        target.finishBtn = null;
        target.level1Ls = null;
        target.dv1 = null;
        target.level2Ls = null;
        target.dv2 = null;
        target.level3Ls = null;
        target.selectorLl = null;
    }
}
