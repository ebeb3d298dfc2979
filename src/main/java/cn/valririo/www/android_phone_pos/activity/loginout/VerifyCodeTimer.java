/*
 * Counts down the SMS resend wait on the owner's send button, showing whole seconds left, for
 * example 59500 ms as 59. When it ends it restores the button. The activity also calls onFinish
 * directly after a failed send, and the cancel there stops any further ticks.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.os.CountDownTimer;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

final class VerifyCodeTimer extends CountDownTimer {
    final AccountLoginQuickActivity owner;

    public VerifyCodeTimer(AccountLoginQuickActivity owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        owner.send_verify_code.setText(owner.getString(R.string.login_send_verify_code_timer, millisUntilFinished / 1000 + ""));
    }

    @Override
    public void onFinish() {
        owner.enableSendButton();

        owner.send_verify_code.setText(owner.getString(R.string.login_send_verify_code));
        cancel();
    }
}
