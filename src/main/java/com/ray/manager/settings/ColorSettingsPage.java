/*
 * Lists UI color choices as text and speech only, with no drawable, and saves the selected
 * choice's colorId as the ui_color setting before popping the page. The first entry is the
 * default-value choice, stored as 0. Elements are built in COLORS_ARRAY order, so getCurrentIndex
 * maps straight back to an entry.
 */
package com.ray.manager.settings;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;
import com.tallanex.speech.RaySpeechToken.Colors;

public class ColorSettingsPage extends RayListPage
{
	public static final RaySpeechToken COLORS_LIST = new RaySpeechToken("colors_list");
	
	/**
	 * Each position equals its colorId, so choosing position 6 (BLUE) writes "6" and choosing
	 * position 0 writes "0".
	 */
	private final ColorElement[] COLORS_ARRAY = {
			new ColorElement(RaySpeechToken.UI.DEFAULT_VALUE, 0),
			new ColorElement(Colors.RED, 1),
			new ColorElement(Colors.PINK, 2),
			new ColorElement(Colors.PURPLE, 3),
			new ColorElement(Colors.DEEP_PURPLE, 4),
			new ColorElement(Colors.INDIGO, 5),
			new ColorElement(Colors.BLUE, 6),
			new ColorElement(Colors.LIGHT_BLUE, 7),
			new ColorElement(Colors.CYAN, 8),
			new ColorElement(Colors.TEAL, 9),
			new ColorElement(Colors.GREEN, 10),
			new ColorElement(Colors.LIGHT_GREEN, 11),
			new ColorElement(Colors.LIME, 12),
			new ColorElement(Colors.YELLOW, 13),
			new ColorElement(Colors.AMBER, 14),
			new ColorElement(Colors.ORANGE, 15),
			new ColorElement(Colors.DEEP_ORANGE, 16),
			new ColorElement(Colors.BROWN, 17),
			new ColorElement(Colors.GRAY, 18),
			new ColorElement(Colors.BLUE_GRAY, 19)};
	
	/**
	 * This is a non-static inner class, which works here because COLORS_ARRAY is an instance
	 * field.
	 */
	private class ColorElement
	{
		RaySpeechToken token;
		int colorId;

		public ColorElement(RaySpeechToken token, int colorId)
		{
			this.token = token;
			this.colorId = colorId;
		}
	}
	
	@Override
	public void populateElements()
	{
		RayElement[] list = new RayElement[COLORS_ARRAY.length];

		for (int i = 0; i < list.length; i++){
			// Elements get only text and a speech token; no icon is set here.
			RayElement element = new RayElement();
			element.setText(mSoltaLin.getText(COLORS_ARRAY[i].token));
			element.setSpeechElement(COLORS_ARRAY[i].token);
			list[i] = element;
		}
		setElements(list);
	}

	@Override
	public void onSelect()
	{
		RaySettings.setSetting(getDalviRix(), "ui_color", String.valueOf(COLORS_ARRAY[getCurrentIndex()].colorId), false);
		getDalviRix().forcePopRayPage();
	}

	@Override
	protected RaySpeechItem getPageName()
	{
		return COLORS_LIST;
	}

	@Override
	public void onLoadRayPage()
	{
		setRayPageIcon(R.drawable.ic_color);
	}
}
