/*
 * Declares the views of the activity_cash_income_expense layout as final fields of a data binding,
 * so a screen can reach them directly. The protected constructor takes every view in one fixed
 * parameter order and stores each in its field. The included title bar arrives as a nested binding
 * object rather than a view. inflate and bind both go through DataBindingUtil, and their result is
 * typed as this class.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Data binding for activity_cash_income_expense. The layout declares no variables; the views are
 * the fields below, filled by ActivityCashIncomeExpenseBindingImpl in its constructor's order.
 */
public abstract class ActivityCashIncomeExpenseBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.RadioButton canReimburseRb;

  @NonNull
  public final android.widget.Button commit;

  @NonNull
  public final android.widget.Button commitBtn;

  @NonNull
  public final android.widget.LinearLayout dateLl;

  @NonNull
  public final android.widget.TextView dateTitle;

  @NonNull
  public final android.widget.TextView dateTv;

  /**
   * expenseIndicator and incomeIndicator are typed as plain View, so only View methods such as
   * visibility and background are available on them without a cast.
   */
  @NonNull
  public final android.view.View expenseIndicator;

  @NonNull
  public final android.widget.TextView expenseTv;

  @NonNull
  public final android.view.View incomeIndicator;

  @NonNull
  public final android.widget.TextView incomeTv;

  @NonNull
  public final android.widget.FrameLayout keyboardFl;

  @NonNull
  public final android.widget.LinearLayout moneyLl;

  @NonNull
  public final android.widget.TextView moneyTitle;

  @NonNull
  public final android.widget.TextView moneyTv;

  @NonNull
  public final android.widget.RadioButton noReimburseRb;

  @NonNull
  public final android.widget.ImageView paymentArrow;

  @NonNull
  public final android.widget.LinearLayout paymentLl;

  @NonNull
  public final android.widget.TextView paymentTitle;

  @NonNull
  public final android.widget.TextView paymentTv;

  @NonNull
  public final android.widget.LinearLayout photoViewLl;

  @NonNull
  public final android.widget.LinearLayout photosLl;

  @NonNull
  public final android.widget.LinearLayout printLl;

  @NonNull
  public final android.widget.TextView printTitle;

  @NonNull
  public final android.widget.TextView printTv;

  @NonNull
  public final android.widget.ImageView projectArrow;

  @NonNull
  public final android.widget.LinearLayout projectLl;

  @NonNull
  public final android.widget.TextView projectTitle;

  @NonNull
  public final android.widget.TextView projectTv;

  @NonNull
  public final android.widget.LinearLayout reimburseLl;

  @NonNull
  public final android.widget.RadioGroup reimburseRg;

  /**
   * reimburseView is also a plain View, unlike the other reimbursement fields, which are a layout,
   * a radio group and two radio buttons.
   */
  @NonNull
  public final android.view.View reimburseView;

  @NonNull
  public final android.widget.TextView remarkTitle;

  @NonNull
  public final android.widget.EditText remarkTv;

  @Nullable
  public final IncludeAppbarTextBinding titleBar;

  @NonNull
  public final android.widget.TextView unitTv;

  /**
   * _localFieldCount goes straight to ViewDataBinding, which uses it as the number of observable
   * fields it tracks for changes. The remaining parameters must stay in the order the concrete
   * subclass passes them, since they are matched by position.
   */
  protected ActivityCashIncomeExpenseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.RadioButton canReimburseRb,
      android.widget.Button commit,
      android.widget.Button commitBtn,
      android.widget.LinearLayout dateLl,
      android.widget.TextView dateTitle,
      android.widget.TextView dateTv,
      android.view.View expenseIndicator,
      android.widget.TextView expenseTv,
      android.view.View incomeIndicator,
      android.widget.TextView incomeTv,
      android.widget.FrameLayout keyboardFl,
      android.widget.LinearLayout moneyLl,
      android.widget.TextView moneyTitle,
      android.widget.TextView moneyTv,
      android.widget.RadioButton noReimburseRb,
      android.widget.ImageView paymentArrow,
      android.widget.LinearLayout paymentLl,
      android.widget.TextView paymentTitle,
      android.widget.TextView paymentTv,
      android.widget.LinearLayout photoViewLl,
      android.widget.LinearLayout photosLl,
      android.widget.LinearLayout printLl,
      android.widget.TextView printTitle,
      android.widget.TextView printTv,
      android.widget.ImageView projectArrow,
      android.widget.LinearLayout projectLl,
      android.widget.TextView projectTitle,
      android.widget.TextView projectTv,
      android.widget.LinearLayout reimburseLl,
      android.widget.RadioGroup reimburseRg,
      android.view.View reimburseView,
      android.widget.TextView remarkTitle,
      android.widget.EditText remarkTv,
      IncludeAppbarTextBinding titleBar,
      android.widget.TextView unitTv) {
    // ViewDataBinding keeps the binding component and the root. The fields set after this call are
    // only references to views inside that root.
    super(_bindingComponent, _root, _localFieldCount);
    this.canReimburseRb = canReimburseRb;
    this.commit = commit;
    this.commitBtn = commitBtn;
    this.dateLl = dateLl;
    this.dateTitle = dateTitle;
    this.dateTv = dateTv;
    this.expenseIndicator = expenseIndicator;
    this.expenseTv = expenseTv;
    this.incomeIndicator = incomeIndicator;
    this.incomeTv = incomeTv;
    this.keyboardFl = keyboardFl;
    this.moneyLl = moneyLl;
    this.moneyTitle = moneyTitle;
    this.moneyTv = moneyTv;
    this.noReimburseRb = noReimburseRb;
    this.paymentArrow = paymentArrow;
    this.paymentLl = paymentLl;
    this.paymentTitle = paymentTitle;
    this.paymentTv = paymentTv;
    this.photoViewLl = photoViewLl;
    this.photosLl = photosLl;
    this.printLl = printLl;
    this.printTitle = printTitle;
    this.printTv = printTv;
    this.projectArrow = projectArrow;
    this.projectLl = projectLl;
    this.projectTitle = projectTitle;
    this.projectTv = projectTv;
    this.reimburseLl = reimburseLl;
    this.reimburseRg = reimburseRg;
    this.reimburseView = reimburseView;
    this.remarkTitle = remarkTitle;
    this.remarkTv = remarkTv;
    // titleBar is stored exactly as given, so a null argument leaves the field null.
    this.titleBar = titleBar;
    this.unitTv = unitTv;
  }

  @NonNull
  public static ActivityCashIncomeExpenseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The layout resource id ties this class to activity_cash_income_expense. DataBindingUtil
    // inflates that layout and, when attachToRoot is true, also adds it to root.
    return DataBindingUtil.inflate(inflater, R.layout.activity_cash_income_expense, root, attachToRoot);
  }

  public static ActivityCashIncomeExpenseBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, using the default binding component. The
    // cast assumes the binding made for this layout id is of this type.
    return (ActivityCashIncomeExpenseBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_cash_income_expense);
  }
}
