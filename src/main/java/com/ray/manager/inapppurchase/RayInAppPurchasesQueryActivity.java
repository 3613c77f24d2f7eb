/*
 * Starts by pushing a RayInAppPurchasesQueryPage as its only page.
 */
package com.ray.manager.inapppurchase;

import com.ray.framework.v3.activity.DalviRix;

public class RayInAppPurchasesQueryActivity extends DalviRix {
	
	public void onRayCreate() {
		pushRayPage(new RayInAppPurchasesQueryPage());
	}
}
