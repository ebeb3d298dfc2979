/*
 * Key presses become bus events: onCreateView wires every key in KEY_IDS to onClick, which finds
 * the pressed view's index and hands the string at the same index in KEYS to post. The keysEnabled
 * flag is shared by post and setKeysEnabled, so disableKeys may be called before or after the view
 * exists; once onCreateView runs, the flag is applied to the buttons.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

/**
 * The checkout's number pad. Each key goes on the bus as an InputEvent of type 4: its digit, ".", "00",
 * "DEL" (a long press on it "ALL_DEL") or "OK"; the screen reads them in onKeyboardEvent. The confirm key
 * shows the text given to newInstance.
 */
public class CheckoutKeyboardFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Matched to KEYS by index: the id at position i sends KEYS[i], so both arrays must keep the
     * same order and the same length of 14.
     */
    private static final int[] KEY_IDS = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5,
            R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9, R.id.num_dot, R.id.num_00, R.id.num_del, R.id.ok_btn};
    private static final String[] KEYS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "00", "DEL", "OK"};

    private View rootView;
    private boolean keysEnabled = true;

    public static CheckoutKeyboardFragment newInstance(String okText) {
        CheckoutKeyboardFragment fragment = new CheckoutKeyboardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("okText", okText);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.checkout_keyboard, container, false);
        for (int id : KEY_IDS) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // Returning true consumes the long press, so the short-click listener on the same key does
        // not also send DEL.
        rootView.findViewById(R.id.num_del).setOnLongClickListener(v -> {
            post("ALL_DEL");
            return true;
        });
        if (getArguments() != null && getArguments().getString("okText") != null) {
            ((Button) rootView.findViewById(R.id.ok_btn)).setText(getArguments().getString("okText"));
        }
        // Applies a state set before the view existed, for example disableKeys called on a
        // fragment not yet shown.
        setKeysEnabled(keysEnabled);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // A tap on num_dot, index 10, sends "."; a view whose id is not in the table sends
        // nothing.
        for (int i = 0; i < KEY_IDS.length; i++) {
            if (KEY_IDS[i] == v.getId()) {
                post(KEYS[i]);
            }
        }
    }

    private void post(String key) {
        // While keys are disabled nothing is posted, whichever view delivered the click.
        if (keysEnabled) {
            InputEvent event = new InputEvent();
            event.setType(4);
            event.setData(key);
            BusProvider.getInstance().post(event);
        }
    }

    /** While the ticket is saved no key is taken. */
    public void disableKeys() {
        setKeysEnabled(false);
    }

    public void enableKeys() {
        setKeysEnabled(true);
    }

    private void setKeysEnabled(boolean enabled) {
        keysEnabled = enabled;
        // Before onCreateView there are no buttons yet, so only the flag is kept.
        if (rootView != null) {
            for (int id : KEY_IDS) {
                rootView.findViewById(id).setEnabled(enabled);
            }
        }
    }
}
