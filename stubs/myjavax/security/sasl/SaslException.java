// Stand-in for the repackaged SASL API (myjavax.security.sasl.SaslException, a copy of
// javax.security.sasl.SaslException for Android); not served on Maven Central.
package myjavax.security.sasl;

import java.io.IOException;

public class SaslException extends IOException {
	private static final long serialVersionUID = 1L;

	public SaslException(String detail) {
		super(detail);
	}
}
