/*
 * Adds scrolling to the list operations: left, right and key-driven moves that report to an
 * OnScrollCompleteListener, a scroll-stop hook, and the scroll icon direction; forward, backward,
 * current and onCancel are redeclared unchanged.
 */
package com.ray.framework.v3.activity;

public interface IScroll extends IList{

	public void setScrollIconsDirection( int pDirection );
	
	public void onStopScroll();
	
	public void right(OnScrollCompleteListener listener);
	
	public void left(OnScrollCompleteListener listener);
	
	public void keyLeft(OnScrollCompleteListener listener);
	
	public void keyRight(OnScrollCompleteListener listener);
	
	@Override
	public void forward(OnScrollCompleteListener listener);
	
	@Override
	public void backward(OnScrollCompleteListener listener);
	
	@Override
	public void current(OnScrollCompleteListener listener);
	
	@Override
	public void onCancel();
}
