/*
 * Connects each view field of CustomerEditActivity to its view in the activity's layout and routes
 * clicks on six of those views to the activity's onClick. For every id, bind looks the view up in
 * source through the Finder, casts it to the field's type and stores it on the target. unbind
 * later sets the same 39 fields back to null, so the activity no longer refers to those views. The
 * two methods must stay in step: a field bound in one should be cleared in the other.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.andreabaccega.widget.FormEditText;

import me.grantland.widget.AutofitTextView;

public class CustomerEditActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.customer.CustomerEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The local view is overwritten at each step. It only serves to attach a click listener to the
   * view that was just found.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field when the id is absent from the
    // layout, and castView fails when the view is not of the field's type. A layout change
    // therefore shows up at bind time rather than on first use.
    view = (View) finder.findRequiredView(source, R.id.card_num_et, "field 'cardNumEt'");
    target.cardNumEt = (FormEditText) finder.castView(view, R.id.card_num_et, "field 'cardNumEt'");
    // Views whose description also names method 'onClick' are the ones listed in the activity's
    // @OnClick. All six share that single handler, which switches on the view id.
    view = (View) finder.findRequiredView(source, R.id.ctg_tv, "field 'ctgTv' and method 'onClick'");
    target.ctgTv = (TextView) finder.castView(view, R.id.ctg_tv, "field 'ctgTv'");
    // DebouncingOnClickListener ignores further clicks that arrive in quick succession. A double
    // tap on a date field therefore does not open two pickers, and a double tap on the action view
    // does not send the update twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.name_et, "field 'nameEt'");
    target.nameEt = (FormEditText) finder.castView(view, R.id.name_et, "field 'nameEt'");
    view = (View) finder.findRequiredView(source, R.id.tel_et, "field 'telEt'");
    target.telEt = (FormEditText) finder.castView(view, R.id.tel_et, "field 'telEt'");
    view = (View) finder.findRequiredView(source, R.id.psw_et, "field 'pswEt'");
    target.pswEt = (FormEditText) finder.castView(view, R.id.psw_et, "field 'pswEt'");
    view = (View) finder.findRequiredView(source, R.id.birthday_tv, "field 'birthdayTv' and method 'onClick'");
    target.birthdayTv = (TextView) finder.castView(view, R.id.birthday_tv, "field 'birthdayTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.expiryDate_tv, "field 'expiryDateTv' and method 'onClick'");
    target.expiryDateTv = (TextView) finder.castView(view, R.id.expiryDate_tv, "field 'expiryDateTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.addr_et, "field 'addrEt'");
    target.addrEt = (FormEditText) finder.castView(view, R.id.addr_et, "field 'addrEt'");
    view = (View) finder.findRequiredView(source, R.id.remark_et, "field 'remarkEt'");
    target.remarkEt = (FormEditText) finder.castView(view, R.id.remark_et, "field 'remarkEt'");
    view = (View) finder.findRequiredView(source, R.id.action_tv, "field 'actionTv' and method 'onClick'");
    target.actionTv = (TextView) finder.castView(view, R.id.action_tv, "field 'actionTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = (View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = (ImageView) finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view = (View) finder.findRequiredView(source, R.id.birthday_clear_iv, "field 'birthdayClearIv' and method 'onClick'");
    target.birthdayClearIv = (ImageView) finder.castView(view, R.id.birthday_clear_iv, "field 'birthdayClearIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.exp_clear_iv, "field 'expClearIv' and method 'onClick'");
    target.expClearIv = (ImageView) finder.castView(view, R.id.exp_clear_iv, "field 'expClearIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.qq_et, "field 'qqEt'");
    target.qqEt = (FormEditText) finder.castView(view, R.id.qq_et, "field 'qqEt'");
    view = (View) finder.findRequiredView(source, R.id.email_et, "field 'emailEt'");
    target.emailEt = (FormEditText) finder.castView(view, R.id.email_et, "field 'emailEt'");
    // Container layouts. The activity disables several of these after filling in the customer
    // data.
    view = (View) finder.findRequiredView(source, R.id.psw_ll, "field 'pswLl'");
    target.pswLl = (LinearLayout) finder.castView(view, R.id.psw_ll, "field 'pswLl'");
    view = (View) finder.findRequiredView(source, R.id.card_num_ll, "field 'cardNumLl'");
    target.cardNumLl = (LinearLayout) finder.castView(view, R.id.card_num_ll, "field 'cardNumLl'");
    view = (View) finder.findRequiredView(source, R.id.credit_ll, "field 'creditLl'");
    target.creditLl = (LinearLayout) finder.castView(view, R.id.credit_ll, "field 'creditLl'");
    view = (View) finder.findRequiredView(source, R.id.content_ll, "field 'content_ll'");
    target.content_ll = (LinearLayout) finder.castView(view, R.id.content_ll, "field 'content_ll'");
    // Label views. The activity prefixes their text with "*" when the matching built-in attribute
    // is required.
    view = (View) finder.findRequiredView(source, R.id.sex_str_tv, "field 'sex_str_tv'");
    target.sex_str_tv = (TextView) finder.castView(view, R.id.sex_str_tv, "field 'sex_str_tv'");
    view = (View) finder.findRequiredView(source, R.id.birthday_str_tv, "field 'birthday_str_tv'");
    target.birthday_str_tv = (TextView) finder.castView(view, R.id.birthday_str_tv, "field 'birthday_str_tv'");
    view = (View) finder.findRequiredView(source, R.id.qq_str_tv, "field 'qq_str_tv'");
    target.qq_str_tv = (TextView) finder.castView(view, R.id.qq_str_tv, "field 'qq_str_tv'");
    view = (View) finder.findRequiredView(source, R.id.email_str_tv, "field 'email_str_tv'");
    target.email_str_tv = (TextView) finder.castView(view, R.id.email_str_tv, "field 'email_str_tv'");
    view = (View) finder.findRequiredView(source, R.id.addr_str_tv, "field 'addr_str_tv'");
    target.addr_str_tv = (TextView) finder.castView(view, R.id.addr_str_tv, "field 'addr_str_tv'");
    view = (View) finder.findRequiredView(source, R.id.remark_str_tv, "field 'remark_str_tv'");
    target.remark_str_tv = (TextView) finder.castView(view, R.id.remark_str_tv, "field 'remark_str_tv'");
    view = (View) finder.findRequiredView(source, R.id.sex_ll, "field 'sexLl'");
    target.sexLl = (LinearLayout) finder.castView(view, R.id.sex_ll, "field 'sexLl'");
    view = (View) finder.findRequiredView(source, R.id.guider_ll, "field 'guiderLl'");
    target.guiderLl = (LinearLayout) finder.castView(view, R.id.guider_ll, "field 'guiderLl'");
    view = (View) finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv'");
    target.guiderTv = (TextView) finder.castView(view, R.id.guider_tv, "field 'guiderTv'");
    view = (View) finder.findRequiredView(source, R.id.customer_avatar_ll, "field 'customer_avatar_ll'");
    target.customer_avatar_ll = (LinearLayout) finder.castView(view, R.id.customer_avatar_ll, "field 'customer_avatar_ll'");
    // customer_avatar_dv is declared as a plain View, so it is stored without castView.
    view = (View) finder.findRequiredView(source, R.id.customer_avatar_dv, "field 'customer_avatar_dv'");
    target.customer_avatar_dv = view;
    view = (View) finder.findRequiredView(source, R.id.customer_avatar_iv, "field 'customer_avatar_iv'");
    target.customer_avatar_iv = (ImageView) finder.castView(view, R.id.customer_avatar_iv, "field 'customer_avatar_iv'");
    // Radio buttons and their groups. The activity checks one credit button from the customer's
    // credit value and then disables both buttons.
    view = (View) finder.findRequiredView(source, R.id.sex_men_rb, "field 'sex_men_rb'");
    target.sex_men_rb = (RadioButton) finder.castView(view, R.id.sex_men_rb, "field 'sex_men_rb'");
    view = (View) finder.findRequiredView(source, R.id.sex_woman_rb, "field 'sex_woman_rb'");
    target.sex_woman_rb = (RadioButton) finder.castView(view, R.id.sex_woman_rb, "field 'sex_woman_rb'");
    view = (View) finder.findRequiredView(source, R.id.can_credit_rb, "field 'can_credit_rb'");
    target.can_credit_rb = (RadioButton) finder.castView(view, R.id.can_credit_rb, "field 'can_credit_rb'");
    view = (View) finder.findRequiredView(source, R.id.no_credit_rb, "field 'no_credit_rb'");
    target.no_credit_rb = (RadioButton) finder.castView(view, R.id.no_credit_rb, "field 'no_credit_rb'");
    view = (View) finder.findRequiredView(source, R.id.sex_rg, "field 'sex_rg'");
    target.sex_rg = (RadioGroup) finder.castView(view, R.id.sex_rg, "field 'sex_rg'");
    view = (View) finder.findRequiredView(source, R.id.credit_rg, "field 'credit_rg'");
    target.credit_rg = (RadioGroup) finder.castView(view, R.id.credit_rg, "field 'credit_rg'");
  }

  /**
   * Called when the binding is released and clears every field that bind set. The click listeners
   * attached in bind are not removed here.
   */
  @Override
  public void unbind(T target) {
    target.cardNumEt = null;
    target.ctgTv = null;
    target.nameEt = null;
    target.telEt = null;
    target.pswEt = null;
    target.birthdayTv = null;
    target.expiryDateTv = null;
    target.addrEt = null;
    target.remarkEt = null;
    target.actionTv = null;
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.birthdayClearIv = null;
    target.expClearIv = null;
    target.qqEt = null;
    target.emailEt = null;
    target.pswLl = null;
    target.cardNumLl = null;
    target.creditLl = null;
    target.content_ll = null;
    target.sex_str_tv = null;
    target.birthday_str_tv = null;
    target.qq_str_tv = null;
    target.email_str_tv = null;
    target.addr_str_tv = null;
    target.remark_str_tv = null;
    target.sexLl = null;
    target.guiderLl = null;
    target.guiderTv = null;
    target.customer_avatar_ll = null;
    target.customer_avatar_dv = null;
    target.customer_avatar_iv = null;
    target.sex_men_rb = null;
    target.sex_woman_rb = null;
    target.can_credit_rb = null;
    target.no_credit_rb = null;
    target.sex_rg = null;
    target.credit_rg = null;
  }
}
