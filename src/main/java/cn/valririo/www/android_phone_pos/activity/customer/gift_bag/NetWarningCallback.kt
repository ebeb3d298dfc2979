/*
 * Dialog callback that ignores results, cancels and dismissals, so the network warning simply
 * closes.
 */
package cn.valririo.www.android_phone_pos.activity.customer.gift_bag

import android.content.Intent

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment

class NetWarningCallback : BaseDialogFragment.DialogCallback {
  override fun onConfirm(data: Intent?) {
  }

  override fun onCancel() {
  }

  override fun onDismiss() {
  }
}
