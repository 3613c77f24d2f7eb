// Stand-in for the repackaged callback API (myjavax.security.auth.callback, a copy of
// javax.security.auth.callback for Android); not served on Maven Central.
package myjavax.security.auth.callback;

public interface Callback {
}
