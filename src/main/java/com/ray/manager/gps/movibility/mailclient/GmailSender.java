/*
 * Declares an empty class with no fields or methods beyond the implicit default constructor.
 */
package com.ray.manager.gps.movibility.mailclient;

public class GmailSender {

}
