package com.ray.framework.v3.activity;

import com.tallanex.speech.RaySpeechTTS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ABListSorter extends RayListSorter {

	// Sorts the original elements alphabetically and divides them into groups by first letter; each group
	// is represented by a group header having the upper-case letter as text and the lower-case letter as sound data.
	// Finally, it creates a mapping of the index where each group starts in the sorted elements array
	@Override
	public SortedData sort(RayElement[] originalList) {

		// Sorts the caller's array in place, ignoring case, so that all entries sharing a first
		// letter are contiguous.
		Arrays.sort(originalList, new Comparator<RayElement>() {
			@Override
			public int compare(final RayElement a, final RayElement b) {
				return a.getText().compareToIgnoreCase(b.getText());
			}
		});

		ArrayList<RayElement> list = new ArrayList<RayElement>();
		for (RayElement object : originalList)
			list.add(object);
		
		ArrayList<RayElement> groups = new ArrayList<RayElement>();
		ArrayList<Integer> indexer = new ArrayList<Integer>();
		
		char lastLetter = 0;

		// Every change of lower-cased first letter opens a group, and indexer stores that group's
		// start. Example: "apple", "Avocado", "bean" give groups A and B with starts 0 and 2.
		// Empty text throws at charAt(0); an empty array yields empty lists.
		for (int i = 0; i < originalList.length; i++) {
			if (lastLetter != Character.toLowerCase(list.get(i).getText()
					.charAt(0))) {
				lastLetter = Character.toLowerCase(list.get(i).getText().charAt(0));
				final String letter = Character.toString(Character .toUpperCase(lastLetter));
				// TODO - necessary to check other lang spoken letter's
				final String soundData = Character.toString(Character .toLowerCase(lastLetter));
				groups.add(new RayElement(letter, new RaySpeechTTS(soundData), 0));
				indexer.add(i);
			}
		}

		SortedData sortedData = new SortedData();
		sortedData.elementsArray = list;
		sortedData.groupArray = groups;
		sortedData.indexArray = indexer;

		return sortedData;
	}

}
