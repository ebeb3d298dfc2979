/*
 * Binds the activity's sixteen view fields to views found by id in the given source, and sends
 * clicks on seven of them to the activity's single onViewClicked handler. bind must run after the
 * layout holding every listed id is in place, because findRequiredView fails on any missing id.
 * unbind sets the same sixteen fields back to null.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

public class VerificationActivity$$ViewBinder<T extends VerificationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For each clickable view, the view is found once and then cast to the field type and given a
   * listener. The other views are found and cast in a single expression. The description string
   * names the field (and method) so that a missing view or wrong view type can be traced to it.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv' and method 'onViewClicked'");
    // castView checks the found view against the field's declared type, so a layout that uses a
    // different widget class for this id fails here rather than at first use.
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    // The debouncing listener keeps rapid repeated taps from each reaching the handler at once.
    // Any real handling, such as the fast-click check for help, still happens in onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All seven listeners pass the clicked view itself, so onViewClicked must tell the buttons
        // apart by view id. A new clickable id needs both a listener here and a case there.
        target.onViewClicked(clickedView);
      }
    });
    // titleTv is only read and written by the activity, never clicked, so it gets no listener.
    target.titleTv = finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
    target.barcodeView = finder.castView((View) finder.findRequiredView(source, R.id.barcodeView, "field 'barcodeView'"), R.id.barcodeView, "field 'barcodeView'");
    view = finder.findRequiredView(source, R.id.change_camera_ll, "field 'changeCameraLl' and method 'onViewClicked'");
    target.changeCameraLl = finder.castView(view, R.id.change_camera_ll, "field 'changeCameraLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.light_tv, "field 'lightTv' and method 'onViewClicked'");
    target.lightTv = finder.castView(view, R.id.light_tv, "field 'lightTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.noCameraTv = finder.castView((View) finder.findRequiredView(source, R.id.no_camera_tv, "field 'noCameraTv'"), R.id.no_camera_tv, "field 'noCameraTv'");
    view = finder.findRequiredView(source, R.id.hand_input, "field 'handInput' and method 'onViewClicked'");
    target.handInput = finder.castView(view, R.id.hand_input, "field 'handInput'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // recyclerView gets no listener here; item clicks are handled by the adapter's own callback.
    target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
    target.titleBar = finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'"), R.id.title_bar, "field 'titleBar'");
    target.keyboardFl = finder.castView((View) finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
    target.scanLl = finder.castView((View) finder.findRequiredView(source, R.id.scan_ll, "field 'scanLl'"), R.id.scan_ll, "field 'scanLl'");
    target.keywordEt = finder.castView((View) finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'"), R.id.keyword_et, "field 'keywordEt'");
    view = finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onViewClicked'");
    target.clearIv = finder.castView(view, R.id.clear_iv, "field 'clearIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onViewClicked'");
    target.backTv = finder.castView(view, R.id.back_tv, "field 'backTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.handInputLl = finder.castView((View) finder.findRequiredView(source, R.id.hand_input_ll, "field 'handInputLl'"), R.id.hand_input_ll, "field 'handInputLl'");
    view = finder.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onViewClicked'");
    target.helpTv = finder.castView(view, R.id.help_tv, "field 'helpTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.leftIv = null;
    target.titleTv = null;
    target.barcodeView = null;
    target.changeCameraLl = null;
    target.lightTv = null;
    target.noCameraTv = null;
    target.handInput = null;
    target.recyclerView = null;
    target.titleBar = null;
    target.keyboardFl = null;
    target.scanLl = null;
    target.keywordEt = null;
    target.clearIv = null;
    target.backTv = null;
    target.handInputLl = null;
    target.helpTv = null;
  }
}
