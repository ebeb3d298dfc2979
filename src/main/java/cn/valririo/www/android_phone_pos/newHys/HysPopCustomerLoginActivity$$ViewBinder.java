/*
 * Connects the customer login screen's layout to the activity. bind looks up each required view by
 * resource id, casts it to the type of its field and stores it on the target. It also sends clicks
 * from 15 views to the target's single onViewClicked method: close, clear, show-password, the ten
 * digit keys, delete and pay. unbind clears every field so the activity no longer holds the views.
 * bind has to run after the layout is set, because every lookup is required; the activity calls
 * ButterKnife.bind right after setContentView.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Because the type is bound to the activity, bind and unbind can write its view fields directly,
 * so those fields must stay non-private and in this package.
 */
public class HysPopCustomerLoginActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.newHys.HysPopCustomerLoginActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Looks up each required view in source through finder, casts it to its field's type and
     * assigns it. The quoted descriptions only go into the error raised when an id is missing or
     * the view has another type. Such an error propagates out of bind, so views after the failing
     * one stay unbound.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. It is reassigned before each listener is set, so
        // each listener goes onto the view that was just found.
        View view;
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        // A view that has a click method is first stored in its field, then given a listener on
        // the same found view.
        view = finder.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
        target.closeIv = finder.castView(view, R.id.close_iv, "field 'closeIv'");
        // The debouncing listener filters repeated clicks fired in quick succession and passes the
        // clicked view to onViewClicked, which picks the action by the view's id. The same
        // anonymous pattern repeats for every clickable view below.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.sub_title_tv, "field 'subTitleTv'");
        target.subTitleTv = finder.castView(view, R.id.sub_title_tv, "field 'subTitleTv'");
        view = finder.findRequiredView(source, R.id.hys_et, "field 'hysEt'");
        target.hysEt = finder.castView(view, R.id.hys_et, "field 'hysEt'");
        // The clear icon is bound and clickable here; its visibility is switched by the number
        // field's text watcher in the activity.
        view = finder.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClicked'");
        target.ivClear = finder.castView(view, R.id.iv_clear, "field 'ivClear'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.hys_et_password, "field 'hysEtPassword'");
        target.hysEtPassword = finder.castView(view, R.id.hys_et_password, "field 'hysEtPassword'");
        // The show-password view is a CheckBox, so a click also toggles its checked state. That
        // state change drives the input-type listener set in the activity, while onViewClicked has
        // no case for this id.
        view = finder.findRequiredView(source, R.id.iv_show_password, "field 'ivShowPassword' and method 'onViewClicked'");
        target.ivShowPassword = finder.castView(view, R.id.iv_show_password, "field 'ivShowPassword'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.hys_et_password_ll, "field 'hysEtPasswordLl'");
        target.hysEtPasswordLl = finder.castView(view, R.id.hys_et_password_ll, "field 'hysEtPasswordLl'");
        // The ten digit keys and the delete key share one handler; onViewClicked maps each id to
        // its digit or to deleting the last character.
        view = finder.findRequiredView(source, R.id.key_one, "field 'keyOne' and method 'onViewClicked'");
        target.keyOne = finder.castView(view, R.id.key_one, "field 'keyOne'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.key_two, "field 'keyTwo' and method 'onViewClicked'");
        target.keyTwo = finder.castView(view, R.id.key_two, "field 'keyTwo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.key_three, "field 'keyThree' and method 'onViewClicked'");
        target.keyThree = finder.castView(view, R.id.key_three, "field 'keyThree'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.key_four, "field 'keyFour' and method 'onViewClicked'");
        target.keyFour = finder.castView(view, R.id.key_four, "field 'keyFour'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.key_five, "field 'keyFive' and method 'onViewClicked'");
        target.keyFive = finder.castView(view, R.id.key_five, "field 'keyFive'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.key_six, "field 'keySix' and method 'onViewClicked'");
        target.keySix = finder.castView(view, R.id.key_six, "field 'keySix'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.key_seven, "field 'keySeven' and method 'onViewClicked'");
        target.keySeven = finder.castView(view, R.id.key_seven, "field 'keySeven'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.key_eight, "field 'keyEight' and method 'onViewClicked'");
        target.keyEight = finder.castView(view, R.id.key_eight, "field 'keyEight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.key_nine, "field 'keyNine' and method 'onViewClicked'");
        target.keyNine = finder.castView(view, R.id.key_nine, "field 'keyNine'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.key_zero, "field 'keyZero' and method 'onViewClicked'");
        target.keyZero = finder.castView(view, R.id.key_zero, "field 'keyZero'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.key_delete, "field 'keyDelete' and method 'onViewClicked'");
        target.keyDelete = finder.castView(view, R.id.key_delete, "field 'keyDelete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The pay label and its progress bar are only bound and get no click listener; a pay tap
        // is handled through the keyPay view bound below.
        view = finder.findRequiredView(source, R.id.tv_pay, "field 'tvPay'");
        target.tvPay = finder.castView(view, R.id.tv_pay, "field 'tvPay'");
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.key_pay, "field 'keyPay' and method 'onViewClicked'");
        target.keyPay = finder.castView(view, R.id.key_pay, "field 'keyPay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // No click listeners are set from here on. The activity toggles the keyboard, card and
        // code views by mode and attaches its own editor-action listener to inputEt.
        view = finder.findRequiredView(source, R.id.ll_keyboard, "field 'llKeyboard'");
        target.llKeyboard = finder.castView(view, R.id.ll_keyboard, "field 'llKeyboard'");
        view = finder.findRequiredView(source, R.id.input_et, "field 'inputEt'");
        target.inputEt = finder.castView(view, R.id.input_et, "field 'inputEt'");
        view = finder.findRequiredView(source, R.id.pb_main, "field 'pbMain'");
        target.pbMain = finder.castView(view, R.id.pb_main, "field 'pbMain'");
        view = finder.findRequiredView(source, R.id.ll_card_paying_loading, "field 'llCardPayingLoading'");
        target.llCardPayingLoading = finder.castView(view, R.id.ll_card_paying_loading, "field 'llCardPayingLoading'");
        view = finder.findRequiredView(source, R.id.rl_food_card, "field 'rlFoodCard'");
        target.rlFoodCard = finder.castView(view, R.id.rl_food_card, "field 'rlFoodCard'");
        view = finder.findRequiredView(source, R.id.customer_qr_code, "field 'customerQrCode'");
        target.customerQrCode = finder.castView(view, R.id.customer_qr_code, "field 'customerQrCode'");
        view = finder.findRequiredView(source, R.id.include_ll, "field 'includeLl'");
        target.includeLl = finder.castView(view, R.id.include_ll, "field 'includeLl'");
    }

    /**
     * Clears each field that bind assigned, so the activity stops referencing the views. Listeners
     * already set on the views are not removed, and any code reading these fields after this sees
     * null.
     */
    @Override
    public void unbind(T target) {
        target.titleTv = null;
        target.closeIv = null;
        target.subTitleTv = null;
        target.hysEt = null;
        target.ivClear = null;
        target.hysEtPassword = null;
        target.ivShowPassword = null;
        target.hysEtPasswordLl = null;
        target.keyOne = null;
        target.keyTwo = null;
        target.keyThree = null;
        target.keyFour = null;
        target.keyFive = null;
        target.keySix = null;
        target.keySeven = null;
        target.keyEight = null;
        target.keyNine = null;
        target.keyZero = null;
        target.keyDelete = null;
        target.tvPay = null;
        target.progressBar = null;
        target.keyPay = null;
        target.llKeyboard = null;
        target.inputEt = null;
        target.pbMain = null;
        target.llCardPayingLoading = null;
        target.rlFoodCard = null;
        target.customerQrCode = null;
        target.includeLl = null;
    }
}
