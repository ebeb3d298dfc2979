/*
 * Binds the five views of one AdapterBle row to its ViewHolder fields. Each id is looked up with
 * findRequiredView, which throws with the quoted field name when the row layout lacks that view,
 * and is then cast to the field's type before being stored.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class AdapterBle$ViewHolder$$ViewBinder<T extends AdapterBle.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'iconIv'");
    target.iconIv = (ImageView) finder.castView(view, R.id.icon_iv, "field 'iconIv'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = (TextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.mac_tv, "field 'mac_tv'");
    target.mac_tv = (TextView) finder.castView(view, R.id.mac_tv, "field 'mac_tv'");
    view = finder.findRequiredView(source, R.id.status_tv, "field 'status_tv'");
    target.status_tv = (TextView) finder.castView(view, R.id.status_tv, "field 'status_tv'");
    view = finder.findRequiredView(source, R.id.action_btn, "field 'action_btn'");
    target.action_btn = (Button) finder.castView(view, R.id.action_btn, "field 'action_btn'");
  }

  /**
   * Clears the same five fields. No listeners are set in this binder, because row clicks are
   * attached in ViewHolder.bind.
   */
  @Override
  public void unbind(T target) {
    target.iconIv = null;
    target.nameTv = null;
    target.mac_tv = null;
    target.status_tv = null;
    target.action_btn = null;
  }
}
