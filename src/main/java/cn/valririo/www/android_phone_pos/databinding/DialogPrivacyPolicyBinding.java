/*
 * Binds the agree and decline buttons and the policy text of dialog_privacy_policy to typed
 * fields. Inflation always goes through bind, which looks up the three children in order. bind
 * fails with a NullPointerException naming the first id it cannot find, so no field is ever null.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Holds direct references to the views of dialog_privacy_policy.
 */
public final class DialogPrivacyPolicyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final Button agreeButton;

    @NonNull
    public final Button declineButton;

    @NonNull
    public final TextView policyText;

    private DialogPrivacyPolicyBinding(@NonNull LinearLayout root, @NonNull Button agreeButton,
            @NonNull Button declineButton, @NonNull TextView policyText) {
        this.root = root;
        this.agreeButton = agreeButton;
        this.declineButton = declineButton;
        this.policyText = policyText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
        // A convenience overload: no parent, so the root is neither given layout params from a
        // container nor attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is attached by hand below rather than by the inflater, so the value handed to
        // bind is the layout root, not the parent; parent must be non-null whenever attachToParent
        // is true.
        View root = inflater.inflate(R.layout.dialog_privacy_policy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPrivacyPolicyBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the lookup in progress; a break leaves it naming the missing view for the
        // error path after the block.
        missingId: {
            id = R.id.agree_button;
            Button agreeButton = ViewBindings.findChildViewById(rootView, id);
            if (agreeButton == null) {
                break missingId;
            }

            id = R.id.decline_button;
            Button declineButton = ViewBindings.findChildViewById(rootView, id);
            if (declineButton == null) {
                break missingId;
            }

            id = R.id.policy_text;
            TextView policyText = ViewBindings.findChildViewById(rootView, id);
            if (policyText == null) {
                break missingId;
            }

            // All three views were found; the root is cast to LinearLayout, the type getRoot
            // returns.
            return new DialogPrivacyPolicyBinding((LinearLayout) rootView, agreeButton,
                    declineButton, policyText);
        }
        // getResourceName gives the id's package:type/entry form, so the exception names the
        // missing view in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
