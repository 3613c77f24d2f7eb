/*
 * Holds a review's id, type and text, each defaulting to an empty string, with a one-line
 * toString.
 */
package com.ray.manager.gps.places.placereviewsactions;

public class PlaceReview {
	public String id = "";
	public String type = "";
	public String text = "";

	public PlaceReview() {
	}
	
	@Override
	public String toString() {
		return "id= " + id + " type= " + type + " text= " + text;
	}
}
