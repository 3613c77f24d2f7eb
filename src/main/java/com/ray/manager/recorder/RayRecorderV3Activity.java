/*
 * Hosts the recorder by pushing a RayRecorderPage when this DalviRix is created.
 */
package com.ray.manager.recorder;

import com.ray.framework.v3.activity.DalviRix;

public class RayRecorderV3Activity extends DalviRix {
	@Override
	public void onRayCreate() {
		pushRayPage(new RayRecorderPage());
	}		
	
}
