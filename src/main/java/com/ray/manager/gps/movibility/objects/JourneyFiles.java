/*
 * Keeps a list of instruction file names and resolves or deletes them under a fixed movibility
 * folder in the app directory.
 */
package com.ray.manager.gps.movibility.objects;

import com.soltalin.SoltaLin;

import java.io.File;
import java.util.ArrayList;

public class JourneyFiles {

	private final String LOCATION = SoltaLin.getAppDirectory() + "/movibility/";
	ArrayList<String> mInstructions;

	public boolean isInstructionsInit() {
		return mInstructions == null ? false : true;
	}

	public String getInstruction(int step) {
		// Returns the full path for an existing step and null past the end. setInstructions must
		// have been called first.
		return mInstructions.size() > step ? LOCATION + mInstructions.get(step)
				: null;
	}

	public void setInstructions(ArrayList<String> instructions) {
		mInstructions = instructions;
	}

	public void deleteFiles() {
		if (isInstructionsInit()) {
			// The result of each delete is ignored.
			for (String step : mInstructions)
				new File(LOCATION + step).delete();
		}
	}

}
