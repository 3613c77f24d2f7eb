/*
 * Callback for switching to a fragment chosen by number.
 */
package com.ray.manager.assistance;

public interface FragmentChangeListener
{
    void changeFragment(int num);
}
