/*
 * Entry screen that requests the app's runtime permissions and opens LauncherActivity once all of
 * them are granted. If nothing is missing, onCreate starts the launcher at once. Otherwise the
 * system prompt runs, and the result callback rechecks the full list and starts the launcher only
 * when every permission is held.
 */
package com.ray.manager.permissions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ray.manager.LauncherActivity;
import com.ray.manager.R;

public class PermissionActivity extends Activity {

    private static final int REQ_ALL = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        if (PermissionsUtil.requestAllPermissions(this, REQ_ALL)) {
            startActivity(new Intent(this, LauncherActivity.class));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PermissionsUtil.checkAllPermissionsSettings(getApplicationContext())) {
            startActivity(new Intent(this, LauncherActivity.class));
        }
    }
}
