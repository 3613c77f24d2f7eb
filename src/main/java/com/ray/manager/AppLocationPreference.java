/*
 * Stores which app sits in each named slot in the default SharedPreferences, either as an int id
 * or as a flattened ComponentName. exportPreferences writes every Integer preference into an XML
 * file under the backup path and starts the drive upload service for it. importPreferences reads
 * the file of the same name under the restore path, writes each entry back through setApp and
 * deletes the file on success. The string constants serve as preference keys, each next to an int
 * default.
 */
package com.ray.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ray.manager.drive.RayGoogleDriveUploadFilesService;
import com.soltalin.SoltaLin;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppLocationPreference {

	/**
	 * Sentinel returned by the two-argument getApp when the key has never been written.
	 */
	public static final int NOT_DEFINED = -2;

	public static final int ANDROID_APPS_UP_DEFAULT = 6;
	public static final int ANDROID_APPS_DOWN_LEFT_DEFAULT = 21;
	public static final int ANDROID_APPS_UP_RIGHT_DEFAULT = 23;
	public static final int ANDROID_APPS_RIGHT_DEFAULT = 20;
	public static final int ANDROID_APPS_LEFT_DEFAULT = 5;
	public static final String ANDROID_APPS_UP = "ANDROID_APPS_UP";
	public static final String ANDROID_APPS_DOWN_LEFT = "ANDROID_APPS_DOWN_LEFT";
	public static final String ANDROID_APPS_UP_RIGHT = "ANDROID_APPS_UP_RIGHT";
	public static final String ANDROID_APPS_RIGHT = "ANDROID_APPS_RIGHT";
	public static final String ANDROID_APPS_LEFT = "ANDROID_APPS_LEFT";

	public static final int HOME_MENU_DOWN_DEFAULT = 52;
	public static final int HOME_MENU_DOWN_LEFT_DEFAULT = 3;
	public static final String HOME_MENU_DOWN = "HOME_MENU_DOWN";
	public static final String HOME_MENU_DOWN_LEFT = "HOME_MENU_DOWN_LEFT";

	public static final int POWER_MENU_DOWN_LEFT_DEFAULT = 16;
	public static final int POWER_MENU_DOWN_DEFAULT = 2;
	public static final String POWER_MENU_DOWN_LEFT = "POWER_MENU_DOWN_LEFT";
	public static final String POWER_MENU_DOWN = "POWER_MENU_DOWN";

	// MORE APPS
	public static final int MORE_APPS_UP_DEFAULT = 18;
	public static final int MORE_APPS_DOWN_DEFAULT = 28;
	public static final int MORE_APPS_UP_RIGHT_DEFAULT = 2;
	public static final int MORE_APPS_RIGHT_DEFAULT = 29;
	public static final int MORE_APPS_LEFT_DEFAULT = 39;
	public static final int MORE_APPS_DOWN_RIGHT_DEFAULT = 25;
	public static final int MORE_APPS_DOWN_LEFT_DEFAULT = 26;

	public static final String MORE_APPS_UP = "MORE_APPS_UP";
	public static final String MORE_APPS_DOWN = "MORE_APPS_DOWN";
	public static final String MORE_APPS_UP_RIGHT = "MORE_APPS_UP_RIGHT";
	public static final String MORE_APPS_RIGHT = "MORE_APPS_RIGHT";
	public static final String MORE_APPS_LEFT = "MORE_APPS_LEFT";
	public static final String MORE_APPS_DOWN_RIGHT = "MORE_APPS_DOWN_RIGHT";
	public static final String MORE_APPS_DOWN_LEFT = "MORE_APPS_DOWN_LEFT";

	public static void setApp(Context context, String where, int what) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(where, what);
		// commit writes synchronously, and its boolean result is ignored; the ComponentName
		// overload below does the same.
		editor.commit();
	}

	public static void setApp(Context context, String where, ComponentName what) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		// Stored as package/class text by flattenToString, which getAppComponent reverses.
		editor.putString(where, what.flattenToString());
		editor.commit();
	}

	public static ComponentName getAppComponent(Context context, String where) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String app = prefs.getString(where, null);
		if (app != null) {
			// unflattenFromString returns null for text without a slash, so a malformed stored
			// value also yields null.
			return ComponentName.unflattenFromString(app);
		}
		return null;
	}

	/**
	 * Get the Saved Apps if exists
	 * @param context
	 * @param where
	 * @return
	 */
	public static int getApp(Context context, String where) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A key written as a string by the ComponentName overload makes getInt throw
		// ClassCastException instead of returning the default.
		return prefs.getInt(where, NOT_DEFINED);
	}

	/**
	 * Get the Saved Apps with default if no value
	 * @param context
	 * @param where
	 * @param value
	 * @return
	 */
	public static int getApp(Context context, String where, int value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt(where, value);
	}

	public static void exportPreferences(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Map<String, ?> map = prefs.getAll();

		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();

			DocumentBuilder dBuilder;

			dBuilder = dbFactory.newDocumentBuilder();
			// root elements
			org.w3c.dom.Document doc = dBuilder.newDocument();
			// Output shape is a map root holding one app element per Integer preference, for
			// example an app element with name MORE_APPS_UP and value 18.
			Element rootElement = doc.createElement("map");
			doc.appendChild(rootElement);

			for (String where : map.keySet()) {
				Object value = map.get(where);
				// Only integer app locations are backed up
				if (!(value instanceof Integer)) {
					continue;
				}
				Integer what = (Integer) value;

				// nodes
				Element app = doc.createElement("app");
				rootElement.appendChild(app);

				// set attribute to Where
				Attr attrType = doc.createAttribute("name");
				attrType.setValue(where);
				app.setAttributeNode(attrType);

				// set attribute to What
				Attr attrWhat = doc.createAttribute("value");
				attrWhat.setValue(what + "");
				app.setAttributeNode(attrWhat);
			}

			// The name is the package name plus _preferences.xml, the same name importPreferences
			// looks for under the restore path; missing parent folders are created first.
			File file = new File(SoltaLin.getRayBackupFilesPath() +"/"+ context.getPackageName() + "_preferences.xml");
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}

			// write the content
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(file);

			// A default Transformer writes the DOM as-is to the file.
			transformer.transform(source, result);

			ArrayList<String> files = new ArrayList<String>();
			files.add(file.getAbsolutePath());

			// Passes the written file's absolute path to the upload service with a Backup folder
			// and EXTRA_DELETE set. Any exception up to this point is only logged, so the caller
			// gets no signal.
			Intent intent = new Intent(context, RayGoogleDriveUploadFilesService.class);
			intent.setAction("com.ray.manager.drive.FILES_UPLOAD");
			intent.putStringArrayListExtra("EXTRAS_LOCAL_FILES", files);
			intent.putExtra("EXTRAS_DRIVE_FOLDER", "Backup");
			intent.putExtra("EXTRA_DELETE", true);
			context.startService(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static boolean importPreferences(Context context){
		File file = new File(SoltaLin.getRayRestoreFilesPath() +"/"+ context.getPackageName() + "_preferences.xml");
		// Returns false without touching preferences when no restore file exists.
		if(!file.exists()) return false;
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Refuse DTDs and entity expansion where the parser supports it
			try {
				// Parsers that do not know this feature throw, and the exception is swallowed so
				// parsing goes on without it.
				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {}
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(file);
			NodeList appList = doc.getElementsByTagName("app");
			for(int i = 0; i < appList.getLength(); i++){
				Element app = (Element) appList.item(i);
				String where = app.getAttribute("name");
				String whatString = app.getAttribute("value");
				// -1 marks a value that could not be read. A missing or non-numeric attribute
				// fails parseInt and is skipped, while value 21 stores 21 under its name. As a
				// result, a stored -1 can never be restored.
				int what = -1;
				try{
					what = Integer.parseInt(whatString);
				} catch (Exception e) {}
				if(what != -1) {
					// Each entry commits on its own, and keys absent from the file keep their
					// current values.
					AppLocationPreference.setApp(context, where, what);
				}
			}

		} catch (Exception e){
			// A parse failure returns false and leaves the file in place, but entries already
			// applied stay written.
			e.printStackTrace();
			return false;
		}

		// The file is deleted only after a full pass; if the delete fails, it is scheduled for
		// removal when the VM exits.
		if(!file.delete()) file.deleteOnExit();

		return true;
	}
}
