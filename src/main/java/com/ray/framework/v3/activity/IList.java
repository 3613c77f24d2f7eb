/*
 * Declares the operations a list control exposes: select, cancel and back, scroll moves that
 * report to an OnScrollCompleteListener, and switching between original and alternative lists.
 */
package com.ray.framework.v3.activity;

public interface IList {

	public void onRawSelect();

	public void onCancel();

	public void onBackSelect();
	
	public void onShowBack( OnScrollCompleteListener pListener );
	
	public void forward( OnScrollCompleteListener pListener );
	
	public void backward( OnScrollCompleteListener pListener );
	
	public void current( OnScrollCompleteListener pListener );
	
	public void alternativeList();
	
	public void originalList();
	
	public void onDoubleSwipeRight();
}
