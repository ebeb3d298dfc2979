/*
 * Fills ImageEditActivity's seven view fields from the layout by id and routes taps on the OK
 * button to the activity's onClick. bind runs once, through ButterKnife.bind in the activity's
 * onCreate, before any field is used. unbind clears the same seven fields and is reached through
 * ButterKnife.unbind in onDestroy.
 */
package cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.refactor.library.SmoothCheckBox;

import com.theartofdev.edmodo.cropper.CropImageView;

import me.grantland.widget.AutofitTextView;

public class ImageEditActivity$$ViewBinder<T extends ImageEditActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the id is absent from the layout,
        // so a renamed or removed view shows up as an error at bind time rather than as a null
        // field later.
        view = (View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");
        view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = (View) finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'");
        target.rightTv = (TextView) finder.castView(view, R.id.right_tv, "field 'rightTv'");
        view = (View) finder.findRequiredView(source, R.id.cropImageView, "field 'cropImageView'");
        target.cropImageView = (CropImageView) finder.castView(view, R.id.cropImageView, "field 'cropImageView'");
        view = (View) finder.findRequiredView(source, R.id.cb_cover, "field 'cbCover'");
        target.cbCover = (SmoothCheckBox) finder.castView(view, R.id.cb_cover, "field 'cbCover'");
        view = (View) finder.findRequiredView(source, R.id.tv_cover, "field 'tvCover'");
        target.tvCover = (TextView) finder.castView(view, R.id.tv_cover, "field 'tvCover'");
        // This one lookup serves both the okBtn field and the click handler, which is why the
        // description names both.
        view = (View) finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = (Button) finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        // The debouncing listener drops a second tap that arrives before the first one's reset, so
        // quick double taps reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field lets the destroyed activity release its views; any use of
        // these fields after onDestroy sees null.
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.cropImageView = null;
        target.cbCover = null;
        target.tvCover = null;
        target.okBtn = null;
    }
}
