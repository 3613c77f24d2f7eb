package com.ixdelio;

/**
 * Thread which gets its execution result in synchronized mode
 */
public abstract class ResultThread<T> extends Thread
{
  private T mResult;	
	
  @Override
  public void run()
  {
  	mResult = calculateResult();
  }

  /**
   * Returns result of {@link #calculateResult()} synchronously, means just
   * runs the thread and waits until it done
   */
  public T getResult()
  {
  	// start() may run only once per thread, so a second getResult call throws
  	// IllegalThreadStateException.
  	start();  	
		try
		{
			join();
		}
		catch (InterruptedException e)
		{			
			// If interrupted, this returns whatever mResult holds, possibly null.
			e.printStackTrace();
		}
		
		return mResult;
  }
  
  public abstract T calculateResult();
}
