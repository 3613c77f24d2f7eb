// Stand-in for the repackaged callback API (myjavax.security.auth.callback.CallbackHandler, a copy
// of javax.security.auth.callback.CallbackHandler for Android); not served on Maven Central.
package myjavax.security.auth.callback;

import java.io.IOException;

public interface CallbackHandler {
	void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException;
}
