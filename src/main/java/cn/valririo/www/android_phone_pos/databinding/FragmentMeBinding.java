/*
 * Gives typed access to the views of the fragment_me layout, so callers reach each one through a
 * field instead of a search. inflate builds the view tree from that layout, optionally adds it to
 * the given parent, and hands the root to bind. bind finds each required child by id below the
 * root, casts the root itself to LinearLayout, and passes everything to the private constructor,
 * which only stores the references. If any required id is absent, bind throws a
 * NullPointerException carrying that id's resource name instead of returning a partly filled
 * binding.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentMeBinding implements ViewBinding {
  /**
   * Top-level view handed out by getRoot; bind fills this and rootLayout from the same cast of
   * rootView, so both fields hold one object.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final FrameLayout aboutFl;

  @NonNull
  public final FrameLayout accountLogoutFl;

  @NonNull
  public final CircleImageView cashierIv;

  @NonNull
  public final FrameLayout cashierLogoutFl;

  @NonNull
  public final FrameLayout labelPrintSettingFl;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView numTv;

  @NonNull
  public final FrameLayout printerSettingFl;

  /**
   * Not a separate child: bind assigns the cast rootView here, so this is the same object that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final FrameLayout settingFl;

  @NonNull
  public final TextView versionTv;

  /**
   * Only bind calls this, after every lookup has succeeded, so each field is non-null once an
   * instance exists.
   */
  private FragmentMeBinding(@NonNull LinearLayout root, @NonNull FrameLayout aboutFl,
      @NonNull FrameLayout accountLogoutFl, @NonNull CircleImageView cashierIv,
      @NonNull FrameLayout cashierLogoutFl, @NonNull FrameLayout labelPrintSettingFl,
      @NonNull TextView nameTv, @NonNull TextView numTv, @NonNull FrameLayout printerSettingFl,
      @NonNull LinearLayout rootLayout, @NonNull FrameLayout settingFl,
      @NonNull TextView versionTv) {
    this.root = root;
    this.aboutFl = aboutFl;
    this.accountLogoutFl = accountLogoutFl;
    this.cashierIv = cashierIv;
    this.cashierLogoutFl = cashierLogoutFl;
    this.labelPrintSettingFl = labelPrintSettingFl;
    this.nameTv = nameTv;
    this.numTv = numTv;
    this.printerSettingFl = printerSettingFl;
    this.rootLayout = rootLayout;
    this.settingFl = settingFl;
    this.versionTv = versionTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own root; with true the inflater would
    // return parent instead, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it still names the one that failed; for
      // example, if cashier_iv is absent, about_fl and account_logout_fl pass and the error names
      // cashier_iv.
      id = R.id.about_fl;
      FrameLayout aboutFl = ViewBindings.findChildViewById(rootView, id);
      if (aboutFl == null) {
        break missingId;
      }

      id = R.id.account_logout_fl;
      FrameLayout accountLogoutFl = ViewBindings.findChildViewById(rootView, id);
      if (accountLogoutFl == null) {
        break missingId;
      }

      id = R.id.cashier_iv;
      CircleImageView cashierIv = ViewBindings.findChildViewById(rootView, id);
      if (cashierIv == null) {
        break missingId;
      }

      id = R.id.cashier_logout_fl;
      FrameLayout cashierLogoutFl = ViewBindings.findChildViewById(rootView, id);
      if (cashierLogoutFl == null) {
        break missingId;
      }

      id = R.id.label_print_setting_fl;
      FrameLayout labelPrintSettingFl = ViewBindings.findChildViewById(rootView, id);
      if (labelPrintSettingFl == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.num_tv;
      TextView numTv = ViewBindings.findChildViewById(rootView, id);
      if (numTv == null) {
        break missingId;
      }

      id = R.id.printer_setting_fl;
      FrameLayout printerSettingFl = ViewBindings.findChildViewById(rootView, id);
      if (printerSettingFl == null) {
        break missingId;
      }

      // The root is taken as it is rather than searched for, so this step cannot break out; a root
      // that is not a LinearLayout fails here with ClassCastException.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.setting_fl;
      FrameLayout settingFl = ViewBindings.findChildViewById(rootView, id);
      if (settingFl == null) {
        break missingId;
      }

      id = R.id.version_tv;
      TextView versionTv = ViewBindings.findChildViewById(rootView, id);
      if (versionTv == null) {
        break missingId;
      }

      // Six arguments are FrameLayouts and three are TextViews, so a swap between same-typed
      // arguments would compile; the order must follow the constructor's parameter list.
      return new FragmentMeBinding((LinearLayout) rootView, aboutFl, accountLogoutFl, cashierIv,
          cashierLogoutFl, labelPrintSettingFl, nameTv, numTv, printerSettingFl, rootLayout,
          settingFl, versionTv);
    }
    // Reached only through a break, so id holds the missing view's id; getResourceName turns it
    // into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
