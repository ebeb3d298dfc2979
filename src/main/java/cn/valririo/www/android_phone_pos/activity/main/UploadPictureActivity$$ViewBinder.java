/*
 * Connects the activity's annotated view fields to views in its layout and forwards the confirm
 * button's click to the activity. bind() looks up each required view by id, casts it to the
 * field's type and assigns it; the confirm button lookup is shared between its field and its click
 * handler. unbind() clears the same five fields, and the activity calls it from onDestroy through
 * ButterKnife.unbind. A required id missing from the layout makes findRequiredView fail with a
 * message naming the field.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class UploadPictureActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.main.UploadPictureActivity> implements ButterKnife.ViewBinder<T> {


    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.leftIv = ((ImageView) (finder.castView(((View) (finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"))), R.id.left_iv, "field 'leftIv'")));
        target.titleTv = ((AutofitTextView) (finder.castView(((View) (finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"))), R.id.title_tv, "field 'titleTv'")));
        target.rightIv = ((ImageView) (finder.castView(((View) (finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"))), R.id.right_iv, "field 'rightIv'")));
        target.pictureMdfLl = ((LinearLayout) (finder.castView(((View) (finder.findRequiredView(source, R.id.picture_mdf_ll, "field 'pictureMdfLl'"))), R.id.picture_mdf_ll, "field 'pictureMdfLl'")));
        // One lookup serves both the mBtnConfirm field and the click wiring, so the description
        // names both targets for the error message.
        View view = (View) finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
        target.mBtnConfirm = (Button) finder.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'");
        // DebouncingOnClickListener drops rapid repeated taps, so onViewClicked cannot start a
        // second upload run from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }


        });
    }


    @Override
    public void unbind(T target) {
        // Nulling the fields stops the activity from holding views after it is destroyed.
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.pictureMdfLl = null;
        target.mBtnConfirm = null;
    }
}
