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

    /** The screen's binding (inflated in onCreate). */
    protected VB requireBinding() {
        return binding;
    }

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

    /**
     * Whether read tags are taken now: set by startRfidScan, cleared by stopScanning.
     */
    protected boolean scanEnabled;

    /**
     * Starts reading tags; the screen takes what the reader reads (input events of type 9).
     */
    protected void startRfidScan() {
        app.config.UserSession.rfidReader.startRead();
        rfidSupported = true;
        rfidEnabled = true;
        scanEnabled = true;
        onRfidStateChanged();
    }

    /**
     * Stops taking read tags (the reader's own state is left to the screen).
     */
    protected void stopScanning() {
        scanEnabled = false;
    }

    /**
     * Whether the title's back view closes the screen.
     */
    protected boolean needsBackButton() {
        return false;
    }

    /**
     * Sets up the title bar: its back view closes the screen where needsBackButton says so.
     */
    protected void initViews() {
        android.view.View back = findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.back_iv);
        if (back != null && needsBackButton()) {
            back.setOnClickListener(v -> finish());
        }
    }
}
