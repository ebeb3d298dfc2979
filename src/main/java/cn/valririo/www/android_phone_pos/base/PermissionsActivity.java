/*
 * Asks the system for a set of runtime permissions for the screen that launched it, then reports
 * the outcome as an activity result and closes. launch packs the message and permission names into
 * the intent; onCreate reads them back and either answers at once or sends the request;
 * onRequestPermissionsResult turns the grant array into PERMISSIONS_GRANTED or PERMISSIONS_DENIED.
 */
package cn.valririo.www.android_phone_pos.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * Asks for the given permissions. Result PERMISSIONS_GRANTED when all are granted, otherwise it
 * shows the message and returns PERMISSIONS_DENIED.
 */
public class PermissionsActivity extends AppCompatActivity {
    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;

    private static final int REQUEST_CODE = 0;
    private static final String EXTRA_MSG = "msg";
    private static final String EXTRA_PERMISSIONS = "permissions";

    /**
     * The caller gets the answer in its own onActivityResult under request code 0, with one of the
     * two result constants above.
     */
    public static void launch(Activity activity, String msg, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_MSG, msg);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, REQUEST_CODE, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // Nothing to ask for (a missing or empty extra) counts as granted, and no system dialog is
        // shown.
        if (permissions == null || permissions.length == 0) {
            setResult(PERMISSIONS_GRANTED);
            finish();
            return;
        }
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The first denied entry decides the result: the message, if one was passed, shows as a
        // long toast, and the remaining entries are not looked at.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                String msg = getIntent().getStringExtra(EXTRA_MSG);
                if (msg != null) {
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                }
                setResult(PERMISSIONS_DENIED);
                finish();
                return;
            }
        }
        // Reached only when nothing was denied, but an empty grant array still counts as denied:
        // grants {0, 0} give GRANTED, while {} gives DENIED.
        setResult(grantResults.length > 0 ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
        finish();
    }
}
