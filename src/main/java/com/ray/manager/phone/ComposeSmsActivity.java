package com.ray.manager.phone;

import com.ray.manager.keyboard.RayInputActivity;

/**
 * For containing RayInputActivity.
 */

public class ComposeSmsActivity extends RayInputActivity {

}
