/*
 * Prints a marker line and the stack trace of any uncaught thread exception.
 */
package com.ray.manager;

public class RayDefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		System.out.println("EXEPTION!");
		ex.printStackTrace();
	}

}
