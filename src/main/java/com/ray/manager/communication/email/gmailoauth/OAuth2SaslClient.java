/*
 * Implements a client for the SASL XOAUTH2 mechanism that sends the whole credential as a single
 * initial response. The first evaluateChallenge call asks the callback handler for the user name,
 * combines it with the stored token and sets the shared completion flag. Every later call returns
 * an empty array. No security layer is negotiated, so wrap and unwrap always throw, and
 * getNegotiatedProperty returns null once the exchange is complete.
 */
package com.ray.manager.communication.email.gmailoauth;

import java.io.IOException;
import java.util.logging.Logger;

import myjavax.security.auth.callback.Callback;
import myjavax.security.auth.callback.CallbackHandler;
import myjavax.security.auth.callback.NameCallback;
import myjavax.security.auth.callback.UnsupportedCallbackException;
import myjavax.security.sasl.SaslClient;
import myjavax.security.sasl.SaslException;

class OAuth2SaslClient implements SaslClient {
    private static final Logger logger =
      Logger.getLogger(OAuth2SaslClient.class.getName());

    // The OAuth2 token.
    private final String oauthToken;

    // The sasl CallbackHandler, currently only used to get the user's name.
    private final CallbackHandler callbackHandler;

    // Whether the sasl session is complete.
    private boolean isComplete = false;

    public OAuth2SaslClient(String oauthToken, CallbackHandler callbackHandler) {
      this.oauthToken = oauthToken;
      this.callbackHandler = callbackHandler;
    }

    public String getMechanismName() {
      return "XOAUTH2";
    }

    public boolean hasInitialResponse() {
      return true;
    }

    public byte[] evaluateChallenge(byte[] challenge) throws SaslException {
      if (isComplete) {
        // The exchange is already done; nothing more to send.
        return new byte[0];
      }

      // Get the user's name
      NameCallback nc = new NameCallback("Enter name");
      Callback[] callbacks = new Callback[] { nc };

      try {
        // Both handler failures are rethrown as SaslException, so the caller sees a single
        // exception type and the completion flag stays false.
        callbackHandler.handle(callbacks);
      } catch (UnsupportedCallbackException uce) {
        throw new SaslException("Unsupported callback: " + uce);
      } catch (IOException ioe) {
        throw new SaslException("Failed to execute callback: " + ioe);
      }

      // The response follows the XOAUTH2 layout: the user and auth fields each end with a 0x01
      // byte, and a final 0x01 closes the message. For user bob and token T it reads user=bob,
      // 0x01, auth=Bearer T, 0x01, 0x01.
      byte[] response =
        String.format("user=%s\1auth=Bearer %s\1\1", nc.getName(), oauthToken).getBytes();

      isComplete = true;
      return response;
    }

    public boolean isComplete() {
      return isComplete;
    }

    public byte[] unwrap(byte[] incoming, int offset, int len) throws SaslException {
      throw new IllegalStateException();
    }

    public byte[] wrap(byte[] outgoing, int offset, int len) throws SaslException {
      throw new IllegalStateException();
    }

    public Object getNegotiatedProperty(String propName) {
      if (!isComplete()) {
        throw new IllegalStateException();
      }
      return null;
    }

    public void dispose() throws SaslException {
    }
}
