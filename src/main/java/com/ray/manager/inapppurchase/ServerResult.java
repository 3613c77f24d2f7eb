/*
 * Pairs a raw server response string with a status code taken from the constants DATA_OK through
 * GENERAL_ERROR, which are 0 through 4.
 */
package com.ray.manager.inapppurchase;

public class ServerResult {
  public String result;
  public int code;

  public static final int DATA_OK = 0;
  public static final int NO_RESPONSE = 1;
  public static final int NO_SERVER = 2;
  public static final int NO_ACCOUNT = 3;
  public static final int GENERAL_ERROR = 4;

  public ServerResult(String result, int code) {
    this.result = result;
    this.code = code;
  }
}
