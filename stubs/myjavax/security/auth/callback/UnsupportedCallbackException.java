// Stand-in for the repackaged callback API (myjavax.security.auth.callback.UnsupportedCallbackException,
// a copy of javax.security.auth.callback.UnsupportedCallbackException for Android); not served on
// Maven Central.
package myjavax.security.auth.callback;

public class UnsupportedCallbackException extends Exception {
	private static final long serialVersionUID = 1L;

	public UnsupportedCallbackException(Callback callback) {
		super(String.valueOf(callback));
	}
}
