/*
 * Shows a titled screen with the installed app version, formatted into the about_version text.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import me.grantland.widget.AutofitTextView;

/**
 * 关于: the app's name and the version installed.
 */
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The version name comes from ClickUtil.getVersionName() and is placed into the
        // about_version format string.
        setContentView(R.layout.activity_about);
        ((AutofitTextView) findViewById(R.id.title_tv)).setText(R.string.about);
        ((TextView) findViewById(R.id.version_tv)).setText(getString(R.string.about_version, ClickUtil.getVersionName()));
    }
}
