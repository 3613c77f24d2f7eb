package com.ray.manager.ocr;

import com.ray.framework.v3.activity.DalviRix;

/**
 * Hosts the OCR screens: the language list first, which opens the reading page.
 */
public class RayOCRActivity extends DalviRix {
	@Override
	public void onRayCreate() {
		pushRayPage(new RayOCRSelectLangPage());
	}
}
