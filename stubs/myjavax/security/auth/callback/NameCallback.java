// Stand-in for the repackaged callback API (myjavax.security.auth.callback.NameCallback, a copy of
// javax.security.auth.callback.NameCallback for Android); not served on Maven Central.
package myjavax.security.auth.callback;

/**
 * Asks a CallbackHandler for a name; the handler answers with setName.
 */
public class NameCallback implements Callback {
	private String name;

	public NameCallback(String prompt) {
		if (prompt == null || prompt.length() == 0) {
			throw new IllegalArgumentException();
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
