/*
 * Base for setting screens: the hardware back key and the title bar's left button both close the
 * screen with RESULT_OK, but only when canFinish allows it, which subclasses override to hold the
 * screen open.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.KeyEvent;
import android.view.View;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class BaseSettingActivity extends BaseActivity {
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (canFinish()) {
                    setResultOk();
                    finish();
                }
                // Back is consumed even when canFinish refuses, so the default back handling never
                // closes the screen.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTitleLeftClick(View view) {
        if (canFinish()) {
            setResultOk();
            finish();
        }
    }

    protected boolean canFinish() {
        return true;
    }

    protected void setResultOk() {
        setResult(RESULT_OK);
    }
}
