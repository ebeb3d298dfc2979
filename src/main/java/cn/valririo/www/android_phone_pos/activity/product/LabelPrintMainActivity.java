/*
 * Hosts two label printing modes as LabelPrintModeFragment instances in content_ll: mode 0 always,
 * and mode 1 when the scale is enabled. Tabs set the shared AppConfig.priceLabelMode flag, update
 * the indicators and swap the shown fragment. The shared sell type is set to 8 on create and reset
 * to 1 when finishing. On first window focus it prompts for printer setup when neither a label
 * printer nor an RFID module is present. A successful request code 71 result marks a pending
 * reload, and the next onResume restarts the device manager on a background thread behind a
 * loading indicator.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import app.printer.PrinterDriver;
import cn.valririo.www.util.DeviceUtil;

import app.config.AppConfig;
import app.config.EventBusHolder;
import app.config.UserSession;
import device.DeviceManager;
import app.ui.ActivityNavigator;

import peripheral.RfidModule;

import me.grantland.widget.AutofitTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class LabelPrintMainActivity extends BaseActivity {

    @Bind(R.id.left_iv)
    ImageView leftIv;

    @Bind(R.id.title_tv)
    AutofitTextView titleTv;

    @Bind(R.id.right_iv)
    ImageView rightIv;

    @Bind(R.id.banner_ll)
    LinearLayout banner_ll;

    @Bind(R.id.label_print_tv)
    TextView label_print_tv;

    @Bind(R.id.price_label_print_tv)
    TextView price_label_print_tv;

    @Bind(R.id.label_print_indicator)
    View label_print_indicator;

    @Bind(R.id.price_label_print_indicator)
    View price_label_print_indicator;

    /**
     * The mode 1 fragment stays null unless the scale is enabled, and only then is the banner
     * holding the tabs made visible.
     */
    private LabelPrintModeFragment labelPrintFragment;
    private LabelPrintModeFragment priceLabelPrintFragment;
    /**
     * Set by a successful result for request code 71 and consumed once by onResume.
     */
    private boolean reloadPending = false;


    private Disposable disposable = null;

    /**
     * The fragment currently shown in content_ll; switchFragment hides it before showing another.
     */
    private BaseFragment currentFragment3 = null;

    /**
     * With the scale enabled, the title changes to the price label title and the price fragment is
     * created. Otherwise only the mode 0 fragment exists.
     */
    private void initTitleAndFragments() {
        titleTv.setText(R.string.menu_label_print);
        rightIv.setImageResource(R.drawable.setting_icon);
        rightIv.setVisibility(View.VISIBLE);

        labelPrintFragment = LabelPrintModeFragment.Companion.newInstance(0);

        if (DeviceUtil.isScaleEnabled()) {
            titleTv.setText(R.string.menu_price_label_print);
            priceLabelPrintFragment = LabelPrintModeFragment.Companion.newInstance(1);
            banner_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exactly one tab is activated, and only its indicator is visible, chosen by
     * AppConfig.priceLabelMode.
     */
    private void updateIndicators() {
        if (AppConfig.priceLabelMode) {
            label_print_tv.setActivated(false);
            label_print_indicator.setVisibility(View.GONE);
            price_label_print_tv.setActivated(true);
            price_label_print_indicator.setVisibility(View.VISIBLE);
        } else {
            label_print_tv.setActivated(true);
            label_print_indicator.setVisibility(View.VISIBLE);
            price_label_print_tv.setActivated(false);
            price_label_print_indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Fragments are added once and afterwards only hidden and shown, so each keeps its state
     * across tab switches. The current fragment is hidden only when a different one is requested.
     * commitAllowingStateLoss lets the switch commit even after state has been saved.
     */
    private void switchFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment3 != null && fragment != currentFragment3) {
            transaction.hide(currentFragment3);
        }

        if (!fragment.isAdded()) {
            // Both fragments share one class, so both are added under the same tag.
            transaction.add(R.id.content_ll, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        } else {
            transaction.show(fragment).commitAllowingStateLoss();
        }

        currentFragment3 = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 71) {
            if (resultCode == RESULT_OK) {
                reloadPending = true;
            }
        } else if (requestCode == 21) {
            UserSession.sellingManager.sellType = 1;
            UserSession.sellingManager.refreshCategories();
        }
    }

    @OnClick({R.id.label_print_tv, R.id.price_label_print_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.label_print_tv:
                // The shared flag is set before updateIndicators runs, because updateIndicators
                // reads it.
                AppConfig.priceLabelMode = false;
                updateIndicators();
                switchFragment(labelPrintFragment);
                break;
            case R.id.price_label_print_tv:
                AppConfig.priceLabelMode = true;
                updateIndicators();
                switchFragment(priceLabelPrintFragment);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_label_print);

        ButterKnife.bind(this);
        UserSession.sellingManager.sellType = 8;

        // After recreation the fragment manager brings back the old mode fragments. They are
        // removed synchronously with commitNow before new ones are created, so the content area
        // does not hold both copies.
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof LabelPrintModeFragment) {
                    restored.remove(f);
                }
            }
            restored.commitNow();
        }

        initTitleAndFragments();

        // The saved price mode is honoured only when the scale is enabled, since the price
        // fragment is null otherwise.
        if (AppConfig.priceLabelMode && DeviceUtil.isScaleEnabled()) {
            updateIndicators();
            switchFragment(priceLabelPrintFragment);
        } else {
            updateIndicators();
            switchFragment(labelPrintFragment);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The sell type is reset only when the activity is really closing, not on every pause.
        if (isFinishing()) {
            UserSession.sellingManager.sellType = 1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reloadPending) {
            // The flag is cleared first so a later resume does not restart the device manager
            // again.
            reloadPending = false;

            showLoading();

            // restart the device manager off the main thread, then close the loading state on the main thread
            disposable = Observable
                    .create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) {
                            // stop and start run on an io thread. The single emitted item only
                            // signals completion to the main thread.
                            DeviceManager.getInstance().stop();
                            DeviceManager.getInstance().start();
                            emitter.onNext(1);
                            emitter.onComplete();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) {
                            try {
                                dismissLoading();
                            } catch (Exception e) {
                                e.printStackTrace();
                                loading = false;
                            }
                        }
                    });

        }
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // The printer driver is looked up with id 0. The prompt appears only when both the driver
        // and the RFID module are absent, and confirming opens printer settings.
        if (!EventBusHolder.eventBus.hasDevice(PrinterDriver.class, 0L) && !EventBusHolder.eventBus.hasModule(RfidModule.class)) {
            CommDialogFragment fragment = CommDialogFragment
                    .newInstance(getString(R.string.set_label_printer_warn));
            fragment.setOkText(getString(R.string.go_to_set));
            fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onConfirm(Intent data) {
                    ActivityNavigator.toPrinterSetting(LabelPrintMainActivity.this);
                }
            });

            fragment.show(this);
        }


        return super.onFirstWindowFocus();
    }

    @Override
    protected void onDestroy() {
        // Disposing prevents the main-thread callback from running after destroy if the restart is
        // still in progress.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onTitleRightClick(View v) {
        ActivityNavigator.toPrinterSetting(this);
    }
}
