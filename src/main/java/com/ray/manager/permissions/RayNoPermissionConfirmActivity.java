/*
 * Confirmation screen telling the user that an app has no permission or only limited permission.
 * The intent's EXTRAS_TYPE picks the spoken title. EXTRAS_PACKAGE_NAME becomes the app's visible
 * label, shown as the second heading, and only a confirm button is offered.
 */
package com.ray.manager.permissions;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.solrotia.RayConfirmationActivity;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechToken;

public class RayNoPermissionConfirmActivity extends RayConfirmationActivity {

	private static final String EXTRAS_TYPE = "EXTRAS_TYPE";
	private static final String EXTRAS_PACKAGE_NAME = "EXTRAS_PACKAGE_NAME";
	private static final int TYPE_NO_PERMISSIONS = 99991;
	private static final int TYPE_PERMISSIONS_LIMIT = 99992;

	private String mApplicationName;
    private RayNameItem mTitleToken;

	@Override
	protected RayNameItem getTitleToken() {

        // Falls back to the no-permission title when onCreate set none, e.g. when EXTRAS_TYPE is
        // missing or holds another value.
        if(mTitleToken == null) {
            setTitleToken(new RayNameItem(RaySpeechToken.System.NO_PERMISSION_FOR_APP));
        }

		return mTitleToken;
	}

    protected void setTitleToken(RayNameItem titleToken) {
        this.mTitleToken = titleToken;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        int messageType = getIntent().getIntExtra(EXTRAS_TYPE, -1);

        // Only the two known type codes replace the title; any other value leaves the fallback in
        // the getter.
        if (messageType == TYPE_NO_PERMISSIONS) {
            setTitleToken(new RayNameItem(RaySpeechToken.System.NO_PERMISSION_FOR_APP));
        } else if (messageType == TYPE_PERMISSIONS_LIMIT) {
            setTitleToken(new RayNameItem(RaySpeechToken.System.PERMISSION_LIMIT_FOR_APP));
        }

		String packageName = getIntent().getStringExtra(EXTRAS_PACKAGE_NAME);

		System.out.println("No Permission For Application " + packageName);

		if (packageName != null) {

			ApplicationInfo ret = null;
			// An unknown package leaves ret null, so the heading becomes an empty string; a
			// missing extra leaves the heading null instead.
			try {
				ret = getPackageManager().getApplicationInfo(packageName, 128);
			} catch (PackageManager.NameNotFoundException e) {
			}

			CharSequence charS = ret != null ? getPackageManager()
					.getApplicationLabel(ret) : "";

			mApplicationName = charS.toString();
		} else {
			mApplicationName = null;
		}

		setIsOnlyConfirmButton(true);

	}

	@Override
	public String getActionsSecondHeading() {
		return mApplicationName;
	}

}
