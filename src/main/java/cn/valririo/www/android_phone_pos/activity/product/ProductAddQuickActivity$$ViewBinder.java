/*
 * Connects the quick-add product scanning screen to its activity. bind looks up the title bar
 * images and text, the barcode scanning view, the message and scan info texts, the info container
 * and the OK button, and casts each into the target's field. The OK button is both stored and
 * given a debounced listener that calls the target's onClick, which takes no argument. unbind
 * nulls all eight fields but leaves the OK listener attached.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import me.grantland.widget.AutofitTextView;

public class ProductAddQuickActivity$$ViewBinder<T extends ProductAddQuickActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
        target.leftIv = (ImageView) finder.castView(view, R.id.left_iv, "field 'leftIv'");

        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");

        view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
        target.rightIv = (ImageView) finder.castView(view, R.id.right_iv, "field 'rightIv'");

        view = finder.findRequiredView(source, R.id.barcode_v, "field 'barcodeV'");
        target.barcodeV = (MLCompoundBarcodeView) finder.castView(view, R.id.barcode_v, "field 'barcodeV'");

        // The ntf_msg_tv id fills the field named infoTv, so the id name and the field name differ
        // here.
        view = finder.findRequiredView(source, R.id.ntf_msg_tv, "field 'infoTv'");
        target.infoTv = (AutofitTextView) finder.castView(view, R.id.ntf_msg_tv, "field 'infoTv'");

        // A single lookup serves both the field and the click handler, so the description names
        // both in case the id is missing.
        view = finder.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
        target.okBtn = (Button) finder.castView(view, R.id.ok_btn, "field 'okBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick();
            }
        });

        view = finder.findRequiredView(source, R.id.info_ll, "field 'infoLl'");
        target.infoLl = (LinearLayout) finder.castView(view, R.id.info_ll, "field 'infoLl'");

        view = finder.findRequiredView(source, R.id.scan_info_tv, "field 'scanInfoTv'");
        target.scanInfoTv = (TextView) finder.castView(view, R.id.scan_info_tv, "field 'scanInfoTv'");
    }

    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.barcodeV = null;
        target.infoTv = null;
        target.okBtn = null;
        target.infoLl = null;
        target.scanInfoTv = null;
    }
}
