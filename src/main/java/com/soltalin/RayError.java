package com.soltalin;

/**
 * Unchecked error raised by the speech library on misuse, such as reading a closed log or asking
 * for a language that does not exist.
 */
public class RayError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RayError(String message) {
		super(message);
	}
}
