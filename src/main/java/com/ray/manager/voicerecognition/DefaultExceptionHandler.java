/*
 * Uncaught-exception handler that prints a marker line and the throwable's stack trace, and does
 * nothing else.
 */
package com.ray.manager.voicerecognition;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		System.out.println("EXEPTION!");
		ex.printStackTrace();
	}

}
