/*
 * Binds an already inflated layout through bind only. Six child views are looked up by id in a
 * fixed order and then wrapped with the LinearLayout root. A missing view stops the lookups and
 * throws a NullPointerException that names it. The fields give the caller date, epc, name and
 * status text, an image view and a ShadowLayout, and contentLayout is the root itself.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.android.volley.toolbox.NetworkImageView;
import com.lihang.ShadowLayout;

public final class AdapterTraceRegistrationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateTv;

  @NonNull
  public final TextView epcTv;

  @NonNull
  public final NetworkImageView imgIv;

  @NonNull
  public final TextView nameTv;

  /**
   * Holds the same LinearLayout as rootView, set from the cast root in bind.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ShadowLayout statusSv;

  @NonNull
  public final TextView statusTv;

  private AdapterTraceRegistrationBinding(@NonNull LinearLayout rootView, @NonNull TextView dateTv,
      @NonNull TextView epcTv, @NonNull NetworkImageView imgIv, @NonNull TextView nameTv,
      @NonNull LinearLayout contentLayout, @NonNull ShadowLayout statusSv,
      @NonNull TextView statusTv) {
    this.rootView = rootView;
    this.dateTv = dateTv;
    this.epcTv = epcTv;
    this.imgIv = imgIv;
    this.nameTv = nameTv;
    this.contentLayout = contentLayout;
    this.statusSv = statusSv;
    this.statusTv = statusTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterTraceRegistrationBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, for the error message when it is missing.
    int id;
    // With date_tv, epc_tv, img_iv and name_tv found but status_sv missing, the break leaves id at
    // status_sv and the message names status_sv.
    missingId: {
      id = R.id.date_tv;
      TextView dateTv = ViewBindings.findChildViewById(rootView, id);
      if (dateTv == null) {
        break missingId;
      }

      id = R.id.epc_tv;
      TextView epcTv = ViewBindings.findChildViewById(rootView, id);
      if (epcTv == null) {
        break missingId;
      }

      id = R.id.img_iv;
      NetworkImageView imgIv = ViewBindings.findChildViewById(rootView, id);
      if (imgIv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      // The root is reused rather than looked up, so this step never breaks out; a root that is
      // not a LinearLayout throws ClassCastException.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.status_sv;
      ShadowLayout statusSv = ViewBindings.findChildViewById(rootView, id);
      if (statusSv == null) {
        break missingId;
      }

      id = R.id.status_tv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      return new AdapterTraceRegistrationBinding((LinearLayout) rootView, dateTv, epcTv, imgIv,
          nameTv, contentLayout, statusSv, statusTv);
    }
    // Resolves the int id to its resource name so the message shows a readable id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
