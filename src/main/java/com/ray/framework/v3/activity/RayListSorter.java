package com.ray.framework.v3.activity;

import java.util.ArrayList;

/**
 * Sorts the elements of a list and splits them into groups.
 */
public abstract class RayListSorter {

	/**
	 * The sorted elements, one header element per group, and the start of each group in the
	 * sorted elements.
	 */
	public static class SortedData {
		public ArrayList<RayElement> elementsArray;
		public ArrayList<RayElement> groupArray;
		public ArrayList<Integer> indexArray;
	}

	public abstract SortedData sort( RayElement[] originalList );
}
