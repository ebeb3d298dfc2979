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
 * The amount keypad of the checkout-style screens. Each key goes on the bus as an InputEvent of
 * type 4: the key's text for digits, "00" and ".", "DEL" for delete ("ALL_DEL" when held) and
 * "OK" for the confirm key, which shows the text given to newInstance.
 */
public class CheckoutKeyboardFragment extends BaseFragment implements View.OnClickListener {
    private static final int[] KEYS = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5,
            R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9, R.id.num_00, R.id.num_dot, R.id.num_del, R.id.ok_btn};

    public static CheckoutKeyboardFragment newInstance(String okText) {
        CheckoutKeyboardFragment fragment = new CheckoutKeyboardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("okText", okText);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.checkout_keyboard, container, false);
        for (int id : KEYS) {
            root.findViewById(id).setOnClickListener(this);
        }
        root.findViewById(R.id.num_del).setOnLongClickListener(v -> {
            post("ALL_DEL");
            return true;
        });
        if (getArguments() != null && getArguments().getString("okText") != null) {
            ((Button) root.findViewById(R.id.ok_btn)).setText(getArguments().getString("okText"));
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.num_del) {
            post("DEL");
        } else if (v.getId() == R.id.ok_btn) {
            post("OK");
        } else {
            post(((Button) v).getText().toString());
        }
    }

    private void post(String key) {
        InputEvent event = new InputEvent();
        event.setType(4);
        event.setData(key);
        BusProvider.getInstance().post(event);
    }
}
