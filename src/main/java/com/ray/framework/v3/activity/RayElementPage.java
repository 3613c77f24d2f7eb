package com.ray.framework.v3.activity;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechProperties;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**@class	RayElementPage
 * @brief	Page class showing a list of RayElements on a wheel
 */
public abstract class RayElementPage extends RayPage
implements IList, ITouch, RayScrollControl.OnDirectionViewChanged
{
	private RayWheelAdapter mAdapter;
	private WaitView mWaitView;
	private ViewGroup mContentFrame;
	
	private ArrayList<RayElement> mElementsArray = null;
	private ArrayList<RayElement> mAlternativeElementsArray = null;
	private ArrayList<Integer> mIndexArray;
	
	private Thread mLoadingThread;
	private boolean mIsLastback = true;
	private boolean mIsLoaded;
	private boolean mIsEmptyArray;
	private boolean mIsAlternative = false;
	
	private int mShortVibeId;
	private int mSelectVibeId;
	
	private RayElement mReplacedElement = null;
	private int mBackIndex = -1;
	private int mScrollType = 0;
	
	/** Timer to handle timeout mechanism of populateElement method */
	private Timer mTimer = null;
	private boolean mIsTimeout = false;
	
	/**@brief	RayWheelPage OnCreate. Don't use this. This is predefined abstract final method.
	 * 			Child method is OnCreateWheels() */
	@Override
	public final void onRayCreate(LayoutInflater inflater,
			ViewGroup contentFrame) 
	{
		setIsLoaded(false);
		setSayTitle(false);
		
		// The subclass builds its views first. The wait view is added afterwards, so it becomes
		// the last child of contentFrame.
		onCreateWheels(inflater, contentFrame);
		
		this.mContentFrame = contentFrame;
		this.mWaitView = new WaitView(this.getDalviRix());
		contentFrame.addView(mWaitView);
		this.mWaitView.startAnimation();
		
		// populateElements runs off the UI thread. It is expected to call setElements, which posts
		// all view work with runOnUiThread.
		mLoadingThread = new Thread(new Runnable() 
		{
			@Override
			public void run() {
				populateElements();
			}
		});
		mLoadingThread.start();
		
		// Do timeout: stop loading and pop the page
		TimerTask task = new TimerTask() {
			@Override
			public void run() 
			{
				mIsTimeout = true;
				stopLoadingThread();
				getDalviRix().forcePopRayPage();
			}
		};
		
		// Start the timer
		mTimer = new Timer(true);
		// The timeout is converted from seconds to milliseconds, so 10 s becomes 10000.
		mTimer.schedule(task, this.getTimeOutInSeconds() * 1000);
		
		this.mShortVibeId = this.mSoltaLin.insertVibePattern(".");
		this.mSelectVibeId = this.mSoltaLin.insertVibePattern("..");
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		
		if(this.mWaitView != null)
			this.mWaitView.stopAnimation();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// A page left before its elements arrive must not pop the page shown later.
		if(this.mTimer != null)
			this.mTimer.cancel();
	}

	/**
	 * Set wheel property
	 * @param wheel
	 * @param adapter
	 */
	protected void setWheel(ScrollWheel wheel, RayWheelAdapter adapter)
	{
		this.mAdapter = adapter;
		wheel.setAdapter(this.mAdapter);
	}
	
	/**@brief	RayWheelPage OnCreateWheels. Use this as child method. You can create or implement objcet
	 * 			and instantiate adapter object like RayTextWheelAdapter or RayIconWheelAdapter
	 * @param	contentFrame Layout Object Fit to RaySpeech UI. RaySpecch can be added to this object  
	 */
	protected abstract void onCreateWheels(LayoutInflater inflater,
			ViewGroup contentFrame);
	
	/**
	 * Callback for current functionality. This function is called when unit is selected.
	 */
	public abstract void onSelect();
	
	protected void setIsLoaded(boolean isLoaded)
	{
		mIsLoaded = isLoaded;
	}
	
	protected boolean isLoaded() { return mIsLoaded; }
	
	protected boolean isTimeout() { return mIsTimeout; }
	
	public abstract void populateElements();
	
	/**
	 * Set elements with "sort" option
	 * @param elements
	 * @param listSorter
	 */
	public void setElements(RayElement[] elements, RayListSorter listSorter)
	{
		mIsEmptyArray = false;
		
		//save array index
		if(elements != null && elements.length > 0)
		{
			// Indices are saved before sorting, so getCurrentIndex can map the current element
			// back to the caller's order.
			for(int i = 0; i < elements.length; i++)
				elements[i].setSavedIndex(i);
		}
		
		// Without a sorter, or with fewer than 2 elements, there are no groups and alternativeList
		// does nothing.
		if(listSorter == null || elements == null || elements.length < 2)
		{
			mAlternativeElementsArray = null;
			mIndexArray = null;
			if(mElementsArray == null)
				mElementsArray = new ArrayList<RayElement>();
			mElementsArray.clear();
			if(elements != null)
			{
				for(RayElement e: elements)
					mElementsArray.add(e);
			}
		}
		else
		{
			RayListSorter.SortedData sorted = listSorter.sort(elements);
			
			// The sorter's lists are used as returned; here mIndexArray holds each group's start
			// position in mElementsArray.
			mElementsArray = sorted.elementsArray;
			mAlternativeElementsArray = sorted.groupArray;
			mIndexArray = sorted.indexArray;
		}
		
		// With no activity the data is stored but not shown, and the wait view and timer stay in
		// place.
		if(this.getDalviRix() == null)
			return;
		
		// An empty list is replaced by a single back element before the adapter is filled.
		addBackWhenEmpty();
		
		if(this.getDalviRix() != null)
			this.getDalviRix().runOnUiThread(adapterRun);
		
		this.getDalviRix().runOnUiThread(new Runnable() 
		{	
			@Override
			public void run() 
			{
				invalidateData();
			}
		});
	}
	
	/**
	 * Set elements without "sort" option
	 * @param elements
	 */
	public void setElements(RayElement[] elements)
	{
		setElements(elements, null);
	}
	
	public void invalidateData()
	{
		if(this.mAdapter != null)
			this.mAdapter.setData(this.mElementsArray, 0);
	}
	
	public void invalidateDataBack()
	{
		if(this.mAdapter != null)
		{
			// -1 means no back placeholder is shown; the wheel position is clamped to 0.
			if(mBackIndex < 0)
				mBackIndex = 0;
			this.mAdapter.setData(this.mElementsArray, mBackIndex);
		}
	}

	final Runnable adapterRun = new Runnable()
	{
		/**
		 * Show loaded data, remove the wait view and say the title
		 */
		@Override
		public void run() 
		{
			invalidateData();
			
			// Cancelling stops a pending timeout; if the timeout already ran, this has no effect.
			mTimer.cancel();
			
			if(mWaitView != null)
			{
				mWaitView.stopAnimation();
				mContentFrame.removeView(mWaitView);
			}
			// The reference is cleared so that a later onPause does not touch the removed wait
			// view.
			mWaitView = null;
			
			setSayTitle(true);
			setIsLoaded(true);
			sayTitle();
		}
	};
	
	/**
	 *  if elments is null, add "back" element
	 */
	private void addBackWhenEmpty()
	{
		if(mElementsArray == null || mElementsArray.size() < 1)
		{
			// This flag makes getNumberOfElements report 0 and makes selection go back, even
			// though the list holds the back element.
			mIsEmptyArray = true;
			
			if(mElementsArray == null)
				mElementsArray = new ArrayList<RayElement>();
			
			mElementsArray.clear();
			mElementsArray.add(getBackElement());
		}
	}
	
	/**
	 * Type of back element icon
	 * @return
	 */
	public abstract RayElement getBackElement();
	
	/**@brief	Say current focused element */
	@Override
	public void current(final OnScrollCompleteListener onScrollCompleteListener)
	{
		RaySpeechProperties properties = new RaySpeechProperties();
		properties.setCancelPrevious(true);
		properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener()
		{
			@Override
			public void onSpeechComplete() {
				if(onScrollCompleteListener != null)
					onScrollCompleteListener.onScrollComplete();
			}
		});
		
		// Nothing is spoken, and the listener is never called, when there is no adapter or no
		// speech items.
		if(mAdapter != null)
		{
			if(mAdapter.getNextElement() != null && mAdapter.getNextElement().getSpeechElements() != null)
				this.mSoltaLin.speak(this.mAdapter.getNextElement().getSpeechElements(), properties);
		}
	}
	
	/** Scroll down */
	@Override
	public void forward(OnScrollCompleteListener onScrollCompleteListener)
	{
		// The temporary back placeholder is swapped back for the real element before scrolling.
		if(this.mReplacedElement != null)
		{
			
			this.mElementsArray.remove(mBackIndex);
			this.mElementsArray.add(mBackIndex, mReplacedElement);
			this.mReplacedElement = null;
			invalidateDataBack();
			// This reset must come after invalidateDataBack, because that call uses mBackIndex as
			// the wheel position.
			mBackIndex = -1;
		}
		
		mIsLastback = true;
		
		mBackIndex = -1;
		if(mAdapter != null)
			this.mAdapter.scrollDown();
		
		current(onScrollCompleteListener);
		this.mSoltaLin.vibratePattern(this.mShortVibeId);
	}
	
	@Override
	public void backward(OnScrollCompleteListener onScrollCompleteListener) 
	{
		if(this.mReplacedElement != null)
		{
			this.mElementsArray.remove(mBackIndex);
			this.mElementsArray.add(mBackIndex, mReplacedElement);
			this.mReplacedElement = null;
			invalidateDataBack();
			mBackIndex = -1;
		}
		
		mIsLastback = true;
		
		mBackIndex = -1;
		if(mAdapter != null)
			this.mAdapter.scrollUp();
		
		current(onScrollCompleteListener);
		this.mSoltaLin.vibratePattern(this.mShortVibeId);
	}
	
	@Override
	public void onShowBack(OnScrollCompleteListener onScrollCompleteListener) 
	{
		// The back placeholder appears at most once until a scroll or cancel. It is not used on an
		// empty list, which already shows back, or on the group list.
		if(!mIsEmptyArray && mIsLastback && !mIsAlternative)
		{
			mIsLastback = false;
			this.mBackIndex = getRawIndex();
			RayElement backElement = getBackElement();
			// With no back element, mBackIndex is still recorded, so selecting at that position
			// still goes back.
			if(backElement != null)
			{
				mReplacedElement = mElementsArray.get(mBackIndex);
				this.mElementsArray.remove(mBackIndex);
				this.mElementsArray.add(mBackIndex, backElement);
			}
			
			invalidateDataBack();
			current(onScrollCompleteListener);
		}
	}
	
	@Override
	public void onBackSelect() 
	{
		onBackElementSelected();
	}
	
	@Override
	public void alternativeList()
	{
		if(mAlternativeElementsArray != null)
		{
			// Find the group containing the current element
			int index = mIndexArray.size() - 1;
			// This finds the group whose start is at or before the current position. With starts
			// {0,3,7} and current 5, the group is 1.
			for(int i=0; i<mIndexArray.size(); i++)
			{
				if(mAdapter.getCurrentIndex() == mIndexArray.get(i))
				{
					index = i;
					break;
				}
				else if(mAdapter.getCurrentIndex() < mIndexArray.get(i))
				{
					index = i-1;
					break;
				}
			}

			if(index < 0 || index > mIndexArray.size())
				index = 0;

			if(this.mAdapter != null)
				this.mAdapter.setData(mAlternativeElementsArray, index);
			mIsAlternative = true;
		}
	}
	
	@Override
	public void originalList()
	{
		// This maps the chosen group back to its first element; group 1 with starts {0,3,7}
		// resumes at element 3.
		if(mIsAlternative && mAdapter != null)
			mAdapter.setData(mElementsArray, mIndexArray.get(getRawIndex()));
		
		mIsAlternative = false;
	}
	
	@Override
	protected ControlOverlay getController() 
	{
		mScrollType = mSoltaLin.getScrollType();
		
		RayScrollControl c = new RayScrollControl(getDalviRix(), null);
		c.setListEventListener(this);
		c.setOnDirectionViewChanged(this);
		
		return c;
	}
	
	public int getNumberOfElements()
	{
		if(mIsEmptyArray)
			return 0;
		else if(mElementsArray == null || mElementsArray.size() <= 0)
			return 0;
		else 
			return mElementsArray.size();
	}
	
	public int getCurrentIndex()
	{
		if(mAdapter == null || mAdapter.getCurrentElement() == null)
			return 0;
		else	// Use saved index, not adapter index
		{
			// This is the position in the array given to setElements, which may differ from the
			// wheel position after sorting.
			return mAdapter.getCurrentElement().getSavedIndex();
		}
	}
	
	public RayElement getCurrentElement()
	{
		if(mAdapter == null)
			return null;
		else
			return mAdapter.getCurrentElement();
	}
	
	public int getRawIndex()
	{
		if(this.mAdapter != null)
			return this.mAdapter.getCurrentIndex();
		else
			return 0;
	}
	
	/**
	 * Select current wheel unit
	 */
	@Override
	public void onRawSelect()
	{
		// Selecting the placeholder position, or anything in an empty list, goes back instead of
		// selecting.
		if(mBackIndex != getRawIndex() && !this.mIsEmptyArray)
			onSelectTap();
		else
			onBackElementSelected();
	}
	
	@Override
	public void onCancel()
	{
		if(this.mReplacedElement != null)
		{
			mElementsArray.remove(mBackIndex);
			mElementsArray.add(mBackIndex, mReplacedElement);
			mReplacedElement = null;
			mIsLastback = true;
			invalidateDataBack();
			mBackIndex = -1;
		}
	}
	
	/** Select tap from swipe pad */
	@Override
	public void onSelectTap() 
	{
		RayElement element = getCurrentElement();
		// Action elements handle their own selection, with no select vibration; if the listener is
		// null, nothing happens.
		if(element instanceof RayActionElement)
		{
			OnActionSelectedListener onActionSelectedListener = ((RayActionElement) element).getActionListener();
			if(onActionSelectedListener != null)
				onActionSelectedListener.onActionSelected(this.getCurrentIndex());
		}
		else
			this.onSelectedEvent();
	}
	
	private void onSelectedEvent()
	{
		this.mSoltaLin.vibratePattern(this.mSelectVibeId);
		onSelect();
	}
	
	/** Implementation if need control of base onTouchEvent of RayPage */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		if(mAdapter != null)
			return this.mAdapter.onTouchEvent(event);
		else
			return true;
	}
	
	/** Use this when inherit from other class */
	public void onBackElementSelected()
	{
		this.getDalviRix().back();
	}
	
	/** Stop background loading thread */
	private void stopLoadingThread() {
		if(mLoadingThread != null && mLoadingThread.isAlive()) {
			// interrupt only requests a stop; populateElements has to check for it.
			mLoadingThread.interrupt();
		}
	}

	/** get element list */
	protected ArrayList<RayElement> getElements(){
		return mElementsArray;
	}
}
