/*
 * Shows a list of extended settings and turns selections into on/off screens whose answers are
 * stored through RaySettings. initData fills an eight-slot list at fixed index constants, and
 * doItemSelection maps the selected index to a launcher. Each toggle starts OnOffSet with its own
 * request code, and onActivityResult maps that code back to a settings key and writes "1" or "0".
 * The Google Drive entry instead starts an account chooser without waiting for a result.
 */
package com.ray.manager.settings.extendedsettings;

import android.content.Intent;

import com.ray.manager.account.RayGoogleAccountChooser;
import com.ray.manager.settings.OnOffSet;
import com.dalvirix.RayListActivity;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class RayExtendedSettingsActivity extends RayListActivity {

	/**
	 * Each *_INDEX is a fixed slot in the list built by initData and a case label in
	 * doItemSelection. The paired token supplies both the spoken item and its display text.
	 */
	protected static final int CONFIG_RAY_SERVER_INDEX = 0;
	protected static final RaySpeechToken CONFIG_RAY_SERVER = RaySpeechToken.Settings.RAY_SERVER_URL;
	
	protected static final int CONFIG_BOOKS_DOWNLOAD_VIA_DATA_INDEX = 1;
	protected static final RaySpeechToken CONFIG_BOOKS_DOWNLOAD_VIA_DATA = RaySpeechToken.Settings.BOOKS_DOWNLOAD_VIA_DATA;
	
	protected static final int CONFIG_MAGAZINES_DOWNLOAD_VIA_DATA_INDEX = 2;
	protected static final RaySpeechToken CONFIG_MAGAZINES_DOWNLOAD_VIA_DATA = RaySpeechToken.Settings.MAGAZINES_DOWNLOAD_VIA_DATA;
	
	protected static final int CONFIG_UPDATE_DOWNLOAD_VIA_DATA_INDEX = 3;
	protected static final RaySpeechToken CONFIG_UPDATE_DOWNLOAD_VIA_DATA = RaySpeechToken.Settings.UPDATE_DOWNLOAD_VIA_DATA;
	
	protected static final int UPDATE_BOOKS_CATALOG_INDEX = 4;
	protected static final RaySpeechToken UPDATE_BOOKS_CATALOG = RaySpeechToken.Settings.UPDATE_BOOKS_CATALOG;
	
	protected static final int TOGGLE_BLACK_SCREEN_INDEX = 5;
	protected static final RaySpeechToken TOGGLE_BLACK_SCREEN = RaySpeechToken.Settings.TOGGLE_BLACK_SCREEN;
	
	protected static final int TOGGLE_SMS_ACK_INDEX = 6;
	protected static final RaySpeechToken TOGGLE_SMS_ACK = RaySpeechToken.Settings.TOGGLE_SMS_ACK;
	
	protected static final int AUTH_GOOGLE_DRIVE_INDEX = 7;
	protected static final RaySpeechToken AUTH_GOOGLE_DRIVE = RaySpeechToken.Settings.AUTH_GOOGLE_DRIVE;
	
	protected static final RaySpeechItem CONFIG_SYSTEM_LANGUAGE = RaySpeechToken.Settings.SYSTEM_LANGUAGE;
	
	protected static final String LANGUAGE_TYPE = "language_type";
	protected static final int LANGUAGE_TYPE_SYSTEM = 0;
	protected static final int LANGUAGE_TYPE_KEYBOARD = 1;
	protected static final int LANGUAGE_TYPE_KEYBOARD_ALT = 2;
	
	/**
	 * Request codes are separate from list indexes: black screen is index 5 but request 4.
	 * onActivityResult switches on these codes, so each toggle needs a unique one.
	 */
	protected static final int REQUEST_DOWNLOAD_BOOKS_VIA_DATA = 1;
	protected static final int REQUEST_DOWNLOAD_MAGAZINES_VIA_DATA = 2;
	protected static final int REQUEST_DOWNLOAD_UPDATE_VIA_DATA = 3;
	protected static final int REQUEST_BLACK_SCREEN = 4;
	protected static final int REQUEST_SMS_ACK = 5;
	
	/**
	 * 4 + 4 = 8 slots, covering indexes 0 through 7. Adding an entry past AUTH_GOOGLE_DRIVE_INDEX
	 * needs this raised, or the store into data throws ArrayIndexOutOfBoundsException.
	 */
	protected static final int NUM_OF_ITEMS = UPDATE_BOOKS_CATALOG_INDEX + 4;
	
	
	
	
	@Override
	protected RayNameItem getActivityName()
	{
		return new RayNameItem(RaySpeechToken.Settings.SETTINGS_LIST);
	}
	
	@Override
	protected void createData(Intent intent)
	{
		initData ();
		
	}
	
	private void initData()
	{
		// Every slot from 0 to 7 is assigned below, so no null entry reaches setListItems.
		// Assignment order does not matter, since each store uses its index constant.
		RayNameItem[] data = new RayNameItem[NUM_OF_ITEMS];
		
		data[CONFIG_RAY_SERVER_INDEX] = new RayNameItem(mSoltaLin.getText(CONFIG_RAY_SERVER),CONFIG_RAY_SERVER);
		data[CONFIG_BOOKS_DOWNLOAD_VIA_DATA_INDEX] = new RayNameItem(mSoltaLin.getText(CONFIG_BOOKS_DOWNLOAD_VIA_DATA),CONFIG_BOOKS_DOWNLOAD_VIA_DATA);
		data[CONFIG_MAGAZINES_DOWNLOAD_VIA_DATA_INDEX] = new RayNameItem(mSoltaLin.getText(CONFIG_MAGAZINES_DOWNLOAD_VIA_DATA),CONFIG_MAGAZINES_DOWNLOAD_VIA_DATA);
		data[UPDATE_BOOKS_CATALOG_INDEX] = new RayNameItem(mSoltaLin.getText(UPDATE_BOOKS_CATALOG),UPDATE_BOOKS_CATALOG);
		data[CONFIG_UPDATE_DOWNLOAD_VIA_DATA_INDEX] = new RayNameItem(mSoltaLin.getText(CONFIG_UPDATE_DOWNLOAD_VIA_DATA),CONFIG_UPDATE_DOWNLOAD_VIA_DATA);
		data[TOGGLE_BLACK_SCREEN_INDEX] = new RayNameItem(mSoltaLin.getText(TOGGLE_BLACK_SCREEN),TOGGLE_BLACK_SCREEN);
		data[TOGGLE_SMS_ACK_INDEX] = new RayNameItem(mSoltaLin.getText(TOGGLE_SMS_ACK),TOGGLE_SMS_ACK);
		data[AUTH_GOOGLE_DRIVE_INDEX] = new RayNameItem(mSoltaLin.getText(AUTH_GOOGLE_DRIVE),AUTH_GOOGLE_DRIVE);
		
		
		setListItems(data);
	}

	
	@Override
	public void doItemSelection()
	{
		try 
		{
			// The ray server and update books catalog indexes have no case and fall to default, so
			// selecting them does nothing here. Any exception from a launcher is caught and
			// printed, and the list stays usable.
			switch (getCurrentItem())
			{
				case CONFIG_BOOKS_DOWNLOAD_VIA_DATA_INDEX:
				{
					setBooksDowbnloadViaData();
					
					break;
				}
				case CONFIG_MAGAZINES_DOWNLOAD_VIA_DATA_INDEX:
				{
					setMagazinesDowbnloadViaData();
					
					break;
				}
				
				case CONFIG_UPDATE_DOWNLOAD_VIA_DATA_INDEX:
				{
					setUpdateDowbnloadViaData();
					
					break;
				}
				case TOGGLE_BLACK_SCREEN_INDEX:
				{
					setBlackScreen();
					break;
				}
				case AUTH_GOOGLE_DRIVE_INDEX:
				{
					authGoogleDrive();
					break;
				}
				case TOGGLE_SMS_ACK_INDEX:
				{
					setSMSAck();
					break;
				}

				default:
				{
					break;
				}
			}
		}
		
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	
	// set allow or dis-allow books downloading via cellular data
	private void setBooksDowbnloadViaData() 
	{
		Intent i = new Intent(this, OnOffSet.class);
		startActivityForResult(i, REQUEST_DOWNLOAD_BOOKS_VIA_DATA);
		
	}
	
	// set allow or dis-allow magazine downloading via cellular data
	private void setMagazinesDowbnloadViaData() {
		Intent i = new Intent(this, OnOffSet.class);
		startActivityForResult(i, REQUEST_DOWNLOAD_MAGAZINES_VIA_DATA);
		
	}
	
	// set allow or dis-allow black screen
	private void setBlackScreen()
	{
		Intent i = new Intent(this, OnOffSet.class);
		startActivityForResult(i, REQUEST_BLACK_SCREEN);
	}
	
	private void setSMSAck()
	{
		Intent i = new Intent(this, OnOffSet.class);
		startActivityForResult(i, REQUEST_SMS_ACK);
	}
	
	// set allow or dis-allow updates downloading via cellular data
	private void setUpdateDowbnloadViaData()	
	{
		Intent i = new Intent(this, OnOffSet.class);
		startActivityForResult(i, REQUEST_DOWNLOAD_UPDATE_VIA_DATA);
	}

	/**
	 * Show Google drive account chooser
	 */
	private void authGoogleDrive()
	{
		Intent i = new Intent(this,RayGoogleAccountChooser.class);
		// The chooser is started with startActivity, not for a result, so onActivityResult never
		// sees it. It receives EXTRAS_IS_NEED_TO_RESTORE set to false.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		i.putExtra("EXTRAS_IS_NEED_TO_RESTORE", false);
		
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK answers change a setting. A cancelled OnOffSet leaves the stored value as
		// it was.
		super.onActivityResult(requestCode, resultCode, data);
		
		
		switch (requestCode) 
		{
			case REQUEST_DOWNLOAD_MAGAZINES_VIA_DATA:
			{
				if (resultCode == RESULT_OK)
				{
					// A missing extras_confirmation_action defaults to 0 and so stores "0", while
					// values other than 0 or 1 write nothing. Example: if OnOffSet returns 1 for
					// request code 2, ray_download_magazines_via_data becomes "1".
					int action = data.getIntExtra("extras_confirmation_action", 0);
					if (action == 1)
					{
						RaySettings.setSetting(this, "ray_download_magazines_via_data", String.valueOf(1), false);
					}
					else if (action == 0)
					{
						RaySettings.setSetting(this, "ray_download_magazines_via_data", String.valueOf(0), false);
					}
				} 	
				
				break;
			}
				
		case REQUEST_DOWNLOAD_BOOKS_VIA_DATA:
			{
				if (resultCode == RESULT_OK)
				{
					int action = data.getIntExtra("extras_confirmation_action", 0);
					if (action == 1)
					{
						RaySettings.setSetting(this, "ray_download_books_via_data", String.valueOf(1), false);
						
					}
					else if (action == 0)
					{
						RaySettings.setSetting(this, "ray_download_books_via_data", String.valueOf(0), false);
					}
				}				
				break;
			}
		
			case REQUEST_DOWNLOAD_UPDATE_VIA_DATA:
			{
				if (resultCode == RESULT_OK)
				{
					int action = data.getIntExtra("extras_confirmation_action", 0);
					if (action == 1)
					{
						RaySettings.setSetting(this, "ray_download_update_via_data", String.valueOf(1), false);
					}
					else if (action == 0)
					{	
						RaySettings.setSetting(this, "ray_download_update_via_data", String.valueOf(0), false);
					}
				}		
				break;
			}
			
			case REQUEST_BLACK_SCREEN:
			{
				if (resultCode == RESULT_OK)
				{
					int action = data.getIntExtra("extras_confirmation_action", 0);
					if (action == 1)
					{
						// Black screen and SMS ack pass true as the last setSetting argument,
						// while the three download toggles pass false.
						RaySettings.setSetting(this, "ray_black_screen", String.valueOf(1), true);
					}
					else if (action == 0)
					{
						RaySettings.setSetting(this, "ray_black_screen", String.valueOf(0), true);
					}
				}
				break;
			}
			
			case REQUEST_SMS_ACK:
			{
				if (resultCode == RESULT_OK)
				{
					int action = data.getIntExtra("extras_confirmation_action", 0);
					if (action == 1)
					{
						RaySettings.setSetting(this, "ray_sms_send_ack", String.valueOf(1), true);
					}
					else if (action == 0)
					{
						RaySettings.setSetting(this, "ray_sms_send_ack", String.valueOf(0), true);
					}
				}
				break;
			}

			default:
			{
				break;
			}
		}
	}

	@Override
	protected void onResume()
	{
		// Rebuilding before super.onResume refreshes the list texts each time the activity comes
		// back, for example after returning from OnOffSet.
		initData ();
		
		super.onResume();
	}

}
