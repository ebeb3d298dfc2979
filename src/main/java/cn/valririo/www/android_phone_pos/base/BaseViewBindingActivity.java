package cn.valririo.www.android_phone_pos.base;

import androidx.viewbinding.ViewBinding;

/**
 * Screen whose views come from a view binding. Subclasses give the binding in inflateBinding; it is
 * inflated and shown in onCreate. The reader fields follow BaseActivity's RFID toggle.
 */
public abstract class BaseViewBindingActivity<VB extends ViewBinding> extends BaseActivity {
    protected VB binding;

    /**
     * Whether a reader module is attached; set by the subclass.
     */
    protected boolean deviceConnected;
    /**
     * Whether the reader is reading now.
     */
    protected boolean readerEnabled;

    protected abstract VB inflateBinding();

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseViews();
    }

    protected void initBaseViews() {
        if (binding == null) {
            binding = inflateBinding();
            setContentView(binding.getRoot());
        }
    }

    /**
     * Whether the reader toggle applies on this screen.
     */
    protected boolean isSettingEnabled() {
        return false;
    }

    /**
     * Called after readerEnabled changed.
     */
    protected void updateReaderState() {
    }

    @Override
    protected boolean supportsRfid() {
        return isSettingEnabled();
    }

    @Override
    protected void onRfidStateChanged() {
        readerEnabled = rfidEnabled;
        updateReaderState();
    }
}
