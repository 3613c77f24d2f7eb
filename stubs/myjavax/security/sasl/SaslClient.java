// Stand-in for the repackaged SASL client API (myjavax.security.sasl, a copy of javax.security.sasl
// for Android); not served on Maven Central. Same shape as the JDK interface.
package myjavax.security.sasl;

public interface SaslClient {
	String getMechanismName();

	boolean hasInitialResponse();

	byte[] evaluateChallenge(byte[] challenge) throws SaslException;

	boolean isComplete();

	byte[] unwrap(byte[] incoming, int offset, int len) throws SaslException;

	byte[] wrap(byte[] outgoing, int offset, int len) throws SaslException;

	Object getNegotiatedProperty(String propName);

	void dispose() throws SaslException;
}
