/*
 * An activity that finishes itself as soon as it is created, showing nothing.
 */
package com.ray.manager.messenger;

import com.ray.framework.v3.activity.DalviRix;

public class RayWhatsappEmptyActivity extends DalviRix {


	@Override
	public void onRayCreate() {
		finish();
	}

}
