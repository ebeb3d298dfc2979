package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.crypto.PasswordCipher;
import app.repo.CashierDao;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCashier;
import log.Logger;

/**
 * Lets another cashier grant one permission: an enabled cashier whose job number and password
 * match and who holds the permission (any enabled cashier when the permission is -1) passes,
 * reported through onSuccess.
 */
public class AuthDialogFragment extends BaseDialogFragment {

    public interface AuthCallback {
        default void onSuccess(SdkCashier cashier) {
            onAuthSuccess(cashier);
        }

        /** The same as onSuccess, for the screens that name it so. */
        default void onAuthSuccess(SdkCashier cashier) {
            onAuthorized(cashier);
        }

        /** The same as onSuccess, for the screens that name it so. */
        default void onAuthorized(SdkCashier cashier) {
        }

        void onCancel();
    }

    private AuthCallback authCallback;

    public static AuthDialogFragment newInstance(long authId) {
        AuthDialogFragment fragment = new AuthDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("authId", authId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setAuthCallback(AuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    /** Authorization of a discount below the cashier's lowest discount (setDiscount: the percent). */
    public static final long LOWEST_DISCOUNT_AUTH = 222222L;
    /** Authorization of a price cut above the cashier's largest one (setDiscount: the cut). */
    public static final long LOWEST_PRICE_AUTH = 222223L;

    private java.math.BigDecimal discount;

    /** Same as newInstance. */
    public static AuthDialogFragment create(long authId) {
        return newInstance(authId);
    }

    /** Same as setAuthCallback. */
    public void setCallback(AuthCallback authCallback) {
        setAuthCallback(authCallback);
    }

    /** The discount percent or price cut to authorize (LOWEST_DISCOUNT_AUTH, LOWEST_PRICE_AUTH). */
    public void setDiscount(java.math.BigDecimal discount) {
        this.discount = discount;
    }

    /**
     * Whether the cashier may grant the permission: for a discount or price cut, one whose own
     * limit allows it; else one who holds the permission (any cashier for -1).
     */
    private boolean mayGrant(SdkCashier cashier, long authId) {
        if (authId == LOWEST_DISCOUNT_AUTH && discount != null) {
            Integer lowest = cashier.getLowestDiscount();
            return lowest == null || new java.math.BigDecimal(lowest).compareTo(discount) <= 0;
        }
        if (authId == LOWEST_PRICE_AUTH && discount != null) {
            java.math.BigDecimal lowest = cashier.getLowestPrice();
            return lowest == null || lowest.signum() <= 0 || lowest.compareTo(discount) >= 0;
        }
        return authId == -1L || cashier.hasAuth(authId);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_auth, null, false);
        EditText accountEt = rootView.findViewById(R.id.account_et);
        EditText passwordEt = rootView.findViewById(R.id.password_et);
        Button cancelBtn = rootView.findViewById(R.id.cancel_btn);
        Button okBtn = rootView.findViewById(R.id.ok_btn);

        cancelBtn.setOnClickListener(v -> {
            dismiss();
            if (authCallback != null) {
                authCallback.onCancel();
            }
        });
        okBtn.setOnClickListener(v -> {
            SdkCashier cashier = findCashier(accountEt.getText().toString(), passwordEt.getText().toString());
            long authId = getArguments().getLong("authId");
            if (cashier == null) {
                Toast.makeText(getActivity(), R.string.account_or_password_error, Toast.LENGTH_SHORT).show();
            } else if (!mayGrant(cashier, authId)) {
                Toast.makeText(getActivity(), R.string.cashier_no_auth, Toast.LENGTH_SHORT).show();
            } else {
                dismiss();
                if (authCallback != null) {
                    authCallback.onSuccess(cashier);
                }
            }
        });

        dialog.setContentView(rootView);
        if (title != null) {
            dialog.setTitle(title);
        }
        return dialog;
    }

    private static SdkCashier findCashier(String jobNumber, String pwd) {
        String pwdEncrypt;
        try {
            pwdEncrypt = PasswordCipher.encrypt(pwd);
        } catch (Exception e) {
            pwdEncrypt = pwd;
            Logger.error(e);
        }
        ArrayList<SdkCashier> cashiers = CashierDao.getInstance().query("jobNumber=? AND (password=? OR password=?) AND enable=?",
                new String[]{jobNumber, pwdEncrypt, pwd, "1"});
        return cashiers.size() > 0 ? cashiers.get(0) : null;
    }

    /** The dialog's title (what the authorisation is for); none by default. */
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    /** The authorisation of coupons the signed-in cashier may not take (authType 1, setCoupons). */
    public static AuthDialogFragment newInstance() {
        return newInstance(-1L);
    }

    private int authType;
    private java.util.List<cn.valririo.www.vo.CustomerPromotionCoupon> coupons;

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setCoupons(java.util.List<cn.valririo.www.vo.CustomerPromotionCoupon> coupons) {
        this.coupons = coupons;
    }

    /** What is asked for, shown as the title. */
    public void setTip(String tip) {
        setTitle(tip);
    }

    public interface OnAuthListener {
        void onAuthSuccess();

        default void onAuthFailed() {
        }
    }

    /** A cashier signed in authorises, unless (authType 1) the coupons are not allowed to that cashier either. */
    public void setOnAuthListener(OnAuthListener listener) {
        setAuthCallback(new AuthCallback() {
            @Override
            public void onAuthorized(SdkCashier cashier) {
                if (authType == 1 && !app.repo.CouponRuleService.getNotAllowedCoupons(coupons, cashier).isEmpty()) {
                    listener.onAuthFailed();
                } else {
                    listener.onAuthSuccess();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
