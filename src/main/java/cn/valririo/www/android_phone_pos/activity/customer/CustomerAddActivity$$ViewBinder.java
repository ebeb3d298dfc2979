/*
 * Wires the customer-add screen's views into a CustomerAddActivity. bind looks up each view by
 * resource id in the given source, casts it to the type of the matching target field and stores it
 * there. For the clickable ids it also attaches a debouncing listener that forwards every click to
 * the one target.onClick. unbind later clears every field that bind set, but leaves the click
 * listeners on the views. bind must run after the layout is inflated, because every lookup is
 * required and fails when its id is absent.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.andreabaccega.widget.FormEditText;

import me.grantland.widget.AutofitTextView;

/**
 * Generic over T, so one binder serves CustomerAddActivity and any subclass of it. It writes the
 * activity's package-visible fields directly, which works because both classes sit in the same
 * package.
 */
public class CustomerAddActivity$$ViewBinder<T extends CustomerAddActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the finder searches; when an activity binds itself, that is the activity. Each
   * description string names the field or method involved and is what the finder reports when that
   * lookup or cast fails.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails instead of returning null when the id is missing. castView checks the
    // view against the field's declared type, here FormEditText. A layout change that drops or
    // retypes card_num_et therefore breaks binding when the screen starts, not later when the
    // field is used.
    target.cardNumEt = finder.castView((View) finder.findRequiredView(source, R.id.card_num_et,"field 'cardNumEt'"), R.id.card_num_et, "field 'cardNumEt'");
    // Reused for each view that needs both a field and a click listener, so the listener goes on
    // the same instance that was stored in the field.
    View view;
    view = (View) finder.findRequiredView(source, R.id.ctg_tv, "field 'ctgTv' and method 'onClick'");
    target.ctgTv = finder.castView(view, R.id.ctg_tv, "field 'ctgTv'");
    // DebouncingOnClickListener drops a repeated click that arrives before the previous one has
    // been handled, then passes the view to target.onClick, where a switch on the view id picks
    // the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.nameEt = finder.castView((View) finder.findRequiredView(source, R.id.name_et, "field 'nameEt'"), R.id.name_et, "field 'nameEt'");
    target.telEt = finder.castView((View) finder.findRequiredView(source, R.id.tel_et, "field 'telEt'"), R.id.tel_et, "field 'telEt'");
    target.pswEt = finder.castView((View) finder.findRequiredView(source, R.id.psw_et, "field 'pswEt'"), R.id.psw_et, "field 'pswEt'");
    view = (View) finder.findRequiredView(source, R.id.birthday_tv, "field 'birthdayTv' and method 'onClick'");
    target.birthdayTv = finder.castView(view, R.id.birthday_tv, "field 'birthdayTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.expiryDate_tv, "field 'expiryDateTv' and method 'onClick'");
    target.expiryDateTv = finder.castView(view, R.id.expiryDate_tv, "field 'expiryDateTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Input fields like addr_et only get a field; their text is read and validated by the activity
    // at submit time, so no listener is needed here.
    target.addrEt = finder.castView((View) finder.findRequiredView(source, R.id.addr_et, "field 'addrEt'"), R.id.addr_et, "field 'addrEt'");
    target.remarkEt = finder.castView((View) finder.findRequiredView(source, R.id.remark_et,"field 'remarkEt'"), R.id.remark_et, "field 'remarkEt'");
    view = (View) finder.findRequiredView(source, R.id.action_tv, "field 'actionTv' and method 'onClick'");
    target.actionTv = finder.castView(view, R.id.action_tv, "field 'actionTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.exp_clear_iv, "field 'expClearIv' and method 'onClick'");
    target.expClearIv = finder.castView(view, R.id.exp_clear_iv, "field 'expClearIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.birthday_clear_iv, "field 'birthdayClearIv' and method 'onClick'");
    target.birthdayClearIv = finder.castView(view, R.id.birthday_clear_iv, "field 'birthdayClearIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.qqEt = finder.castView((View) finder.findRequiredView(source, R.id.qq_et, "field 'qqEt'"), R.id.qq_et, "field 'qqEt'");
    target.emailEt = finder.castView((View) finder.findRequiredView(source, R.id.email_et, "field 'emailEt'"), R.id.email_et, "field 'emailEt'");
    // The title bar views are bound as fields only and get no listener in this binder.
    target.leftIv = finder.castView((View) finder.findRequiredView(source, R.id.left_iv,"field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
    target.titleTv = finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
    target.rightIv = finder.castView((View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
    target.creditLl = finder.castView((View) finder.findRequiredView(source, R.id.credit_ll, "field 'creditLl'"), R.id.credit_ll, "field 'creditLl'");
    target.ctgLl = finder.castView((View) finder.findRequiredView(source, R.id.ctg_ll, "field 'ctgLl'"), R.id.ctg_ll, "field 'ctgLl'");
    target.guiderLl = finder.castView((View) finder.findRequiredView(source, R.id.guider_ll, "field 'guiderLl'"), R.id.guider_ll, "field 'guiderLl'");
    view = (View) finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv' and method 'onClick'");
    target.guiderTv = finder.castView(view, R.id.guider_tv, "field 'guiderTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Bound unconditionally even though the activity hides this row on most devices; the view must
    // still exist in the layout or binding fails.
    target.creditlimitEt = finder.castView((View) finder.findRequiredView(source, R.id.creditlimit_et, "field 'creditlimitEt'"), R.id.creditlimit_et, "field 'creditlimitEt'");
    target.creditlimitLl = finder.castView((View) finder.findRequiredView(source, R.id.creditlimit_ll, "field 'creditlimitLl'"), R.id.creditlimit_ll, "field 'creditlimitLl'");
    target.content_ll = finder.castView((View) finder.findRequiredView(source, R.id.content_ll, "field 'content_ll'"), R.id.content_ll, "field 'content_ll'");
    target.sex_str_tv = finder.castView((View) finder.findRequiredView(source, R.id.sex_str_tv, "field 'sex_str_tv'"), R.id.sex_str_tv, "field 'sex_str_tv'");
    target.birthday_str_tv = finder.castView((View) finder.findRequiredView(source, R.id.birthday_str_tv, "field 'birthday_str_tv'"), R.id.birthday_str_tv, "field 'birthday_str_tv'");
    target.qq_str_tv = finder.castView((View) finder.findRequiredView(source, R.id.qq_str_tv, "field 'qq_str_tv'"), R.id.qq_str_tv, "field 'qq_str_tv'");
    target.email_str_tv = finder.castView((View) finder.findRequiredView(source, R.id.email_str_tv, "field 'email_str_tv'"), R.id.email_str_tv, "field 'email_str_tv'");
    target.addr_str_tv = finder.castView((View) finder.findRequiredView(source, R.id.addr_str_tv, "field 'addr_str_tv'"), R.id.addr_str_tv, "field 'addr_str_tv'");
    target.remark_str_tv = finder.castView((View) finder.findRequiredView(source, R.id.remark_str_tv, "field 'remark_str_tv'"), R.id.remark_str_tv, "field 'remark_str_tv'");
    target.guider_title_tv = finder.castView((View) finder.findRequiredView(source, R.id.guider_title_tv, "field 'guider_title_tv'"), R.id.guider_title_tv, "field 'guider_title_tv'");
    target.need_guider_iv = finder.castView((View) finder.findRequiredView(source, R.id.need_guider_iv, "field 'need_guider_iv'"), R.id.need_guider_iv, "field 'need_guider_iv'");
    target.customer_avatar_iv = finder.castView((View) finder.findRequiredView(source, R.id.customer_avatar_iv, "field 'customer_avatar_iv'"), R.id.customer_avatar_iv, "field 'customer_avatar_iv'");
    target.sex_secret_rb = finder.castView((View) finder.findRequiredView(source, R.id.sex_secret_rb, "field 'sex_secret_rb'"), R.id.sex_secret_rb, "field 'sex_secret_rb'");
    target.sex_men_rb = finder.castView((View) finder.findRequiredView(source, R.id.sex_men_rb, "field 'sex_men_rb'"), R.id.sex_men_rb, "field 'sex_men_rb'");
    target.sex_woman_rb = finder.castView((View) finder.findRequiredView(source, R.id.sex_woman_rb, "field 'sex_woman_rb'"), R.id.sex_woman_rb, "field 'sex_woman_rb'");
    target.can_credit_rb = finder.castView((View) finder.findRequiredView(source, R.id.can_credit_rb, "field 'can_credit_rb'"), R.id.can_credit_rb, "field 'can_credit_rb'");
    target.no_credit_rb = finder.castView((View) finder.findRequiredView(source, R.id.no_credit_rb, "field 'no_credit_rb'"), R.id.no_credit_rb, "field 'no_credit_rb'");
    target.sex_rg = finder.castView((View) finder.findRequiredView(source, R.id.sex_rg, "field 'sex_rg'"), R.id.sex_rg, "field 'sex_rg'");
    target.credit_rg = finder.castView((View) finder.findRequiredView(source, R.id.credit_rg, "field 'credit_rg'"), R.id.credit_rg, "field 'credit_rg'");
    // The listener goes on the whole tag row, so tapping anywhere on it, not only the text,
    // reaches onClick with the customer_tag_ll id.
    view = (View) finder.findRequiredView(source, R.id.customer_tag_ll, "field 'customer_tag_ll' and method 'onClick'");
    target.customer_tag_ll = finder.castView(view, R.id.customer_tag_ll, "field 'customer_tag_ll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.customer_tag_tv = finder.castView((View) finder.findRequiredView(source, R.id.customer_tag_tv, "field 'customer_tag_tv'"), R.id.customer_tag_tv, "field 'customer_tag_tv'");
    target.customer_tag_iv = finder.castView((View) finder.findRequiredView(source, R.id.customer_tag_iv, "field 'customer_tag_iv'"), R.id.customer_tag_iv, "field 'customer_tag_iv'");
    // customer_avatar_ll gets a listener but no field, so unbind has nothing to clear for it; the
    // activity only ever sees it as the view passed to onClick.
    view = (View) finder.findRequiredView(source, R.id.customer_avatar_ll, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Clears the same fields bind set, in the same order, so the activity no longer holds these
   * views. Any use of one of them after unbind throws a NullPointerException.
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
    target.expClearIv = null;
    target.birthdayClearIv = null;
    target.qqEt = null;
    target.emailEt = null;
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.creditLl = null;
    target.ctgLl = null;
    target.guiderLl = null;
    target.guiderTv = null;
    target.creditlimitEt = null;
    target.creditlimitLl = null;
    target.content_ll = null;
    target.sex_str_tv = null;
    target.birthday_str_tv = null;
    target.qq_str_tv = null;
    target.email_str_tv = null;
    target.addr_str_tv = null;
    target.remark_str_tv = null;
    target.guider_title_tv = null;
    target.need_guider_iv = null;
    target.customer_avatar_iv = null;
    target.sex_secret_rb = null;
    target.sex_men_rb = null;
    target.sex_woman_rb = null;
    target.can_credit_rb = null;
    target.no_credit_rb = null;
    target.sex_rg = null;
    target.credit_rg = null;
    target.customer_tag_ll = null;
    target.customer_tag_tv = null;
    target.customer_tag_iv = null;
  }
}
