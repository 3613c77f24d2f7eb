/*
 * Lists selectable UI colors, each shown with its localized name, speech token and drawable, and
 * saves the chosen one as the ui_color setting. populateElements builds one element per
 * COLORS_ARRAY entry in array order, so the index from getCurrentIndex in onSelectTap points back
 * to the same entry. The tap stores that entry's colorId as a string and pops the page.
 */
package com.ray.manager.settings;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RaySelectPage;
import com.ray.manager.R;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;
import com.tallanex.speech.RaySpeechToken.Colors;

public class ColorSelectPage extends RaySelectPage
{
	public static final RaySpeechToken COLORS_LIST = new RaySpeechToken("colors_list");
	
	/**
	 * List position and stored colorId are separate values: position 0 stores 1 for RED, while
	 * position 2 stores 10.
	 */
	private static RayColorElement[] COLORS_ARRAY = {
	new RayColorElement(Colors.RED, R.drawable.red, 1),
			new RayColorElement(Colors.PINK, R.drawable.pink, 2),
			new RayColorElement(Colors.GREEN, R.drawable.green, 10),
			new RayColorElement(Colors.PURPLE, R.drawable.purple, 3),
			new RayColorElement(Colors.DEEP_PURPLE, R.drawable.deep_purple, 4),
			new RayColorElement(Colors.INDIGO, R.drawable.indigo, 5),
			new RayColorElement(Colors.BLUE, R.drawable.blue, 6),
			new RayColorElement(Colors.LIGHT_BLUE, R.drawable.light_blue, 7),
			new RayColorElement(Colors.CYAN, R.drawable.cyan, 8),
			new RayColorElement(Colors.TEAL, R.drawable.teal, 9),
			new RayColorElement(Colors.GREEN, R.drawable.green, 10),
			new RayColorElement(Colors.LIGHT_GREEN, R.drawable.light_green, 11),
			new RayColorElement(Colors.LIME, R.drawable.lime, 12),
			new RayColorElement(Colors.YELLOW, R.drawable.yellow, 13),
			new RayColorElement(Colors.AMBER, R.drawable.amber, 14),
			new RayColorElement(Colors.ORANGE, R.drawable.orange, 15),
			new RayColorElement(Colors.DEEP_ORANGE, R.drawable.deep_orange, 16),
			new RayColorElement(Colors.BROWN, R.drawable.brown, 17),
			new RayColorElement(Colors.GRAY, R.drawable.gray, 18),
			new RayColorElement(Colors.BLUE_GRAY, R.drawable.blue_gray, 19) };

	/**
	 * Groups the token used for text and speech, the drawable shown beside it, and the number
	 * written to the setting.
	 */
	private static class RayColorElement
	{
		RaySpeechToken token;
		int resId;
		int colorId;

		public RayColorElement(RaySpeechToken token, int resId, int colorId)
		{
			this.token = token;
			this.resId = resId;
			this.colorId = colorId;
		}
	}

	@Override
	public void populateElements()
	{
		RayElement[] list = new RayElement[COLORS_ARRAY.length];

		for (int i = 0; i < list.length; i++)
			list[i] = new RayElement(mSoltaLin.getText(COLORS_ARRAY[i].token), COLORS_ARRAY[i].token, COLORS_ARRAY[i].resId);
	
		setElements(list);		
	}
	
	@Override
	public void onLoadRayPage()
	{
		setRayPageIcon(R.drawable.ic_color);
	}

	@Override
	public void onSelectTap()
	{
		// Choosing BLUE at position 6 writes "6" under ui_color; the page is popped after the
		// setting is written.
		RaySettings.setSetting(getDalviRix(), "ui_color", String.valueOf(COLORS_ARRAY[getCurrentIndex()].colorId), false);
		getDalviRix().forcePopRayPage();
	}

	@Override
	protected RaySpeechItem getPageName()
	{
		return COLORS_LIST;
	}
}
