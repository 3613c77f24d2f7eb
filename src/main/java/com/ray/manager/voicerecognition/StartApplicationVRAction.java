/*
 * Voice action that launches an application named in speech. prepare builds a query from the
 * recognized text and scores it first against the localized titles of the factory's RAY-type
 * elements. Only if none of those beats IConstants.STRING_COMPARE_THRESHOLD does it score the
 * query against launcher activity labels from the package manager. The best match becomes the
 * action through setAction. If nothing matches, setAction is not called, and both branches return
 * null. getDefaultAction instead opens the application list on RAY apps.
 */
package com.ray.manager.voicerecognition;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.SparseArray;

import com.ray.manager.AppListActivity;
import com.ray.manager.AppListFactory;
import com.ray.manager.AppListPage;
import com.dalvirix.menuactions.ActionLauncher;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartApplicationVRAction extends RayVRAction {
	
	public StartApplicationVRAction(Context c) {
		super(c);
		ArrayList<RaySpeechToken> toks = new ArrayList<RaySpeechToken>();
		toks.add(Tokens.START_APPLICATION);
		setRelevantWords(toks);
	}

	@Override
	public RaySpeechToken prepare() {
		// With a selected relevant word, that word's localized text is split on spaces to count
		// how many leading spoken words to drop. With none (-1), the whole recognized text is the
		// query.
		if(getSelectedIndex() > -1) {
			RaySpeechToken selectedToken = getRelevantWords().get(getSelectedIndex());
			String tokStr[] = SoltaLin.getSystem(getContext()).getText(selectedToken).split(" ");
			String strings[] = getRecognizedText().split(" ");
			// With no words beyond the command there is no name, so nothing is set. Example: a
			// 2-word command with 4 spoken words keeps words 2 and 3 as the query.
			if (strings.length > tokStr.length) {
				// Words spoken after the command token form the application name
				String query = "";
				for (int i = tokStr.length; i < strings.length; i++) {
					query += strings[i] + " ";
				}
				// Drops the trailing space appended after the last word.
				query = query.trim();
				
				// Look on smallApps
				SparseArray<AppListFactory.AppElement> appElements = AppListFactory.getInstance(getContext()).getRayAppsMap();
				AppListFactory.AppElement app = null;
				// -1 lies below any passing score, so the first element above the threshold is
				// taken. This value reaches the device-app loop unchanged, because that loop runs
				// only when no RAY element matched.
				double maxSimilarity = -1;
				String matchedName = null;
				// SparseArray.get(i) looks up i as a key, not a position. A missing key yields
				// null, which is skipped.
				for(int i = 0; i < appElements.size(); i++){
					AppListFactory.AppElement element = appElements.get(i);
					if(element == null) continue;
					if(element.type == AppListFactory.APP_TYPE_RAY) {
						String elementString = element.title.getText();
						// Titles are stored as text keys and translated through SoltaLin before
						// comparing, so matching follows the current language.
						String localizedTitle = SoltaLin.getSystem(getContext()).getText(elementString); 
						double similarity = similarity(query, localizedTitle);
						if(similarity > IConstants.STRING_COMPARE_THRESHOLD) {
							// Strict < keeps the first element reaching the highest score when
							// scores tie.
							if(maxSimilarity < similarity){
								maxSimilarity = similarity;
								app = element;
								matchedName = localizedTitle;
							}
						}
					}
				}
				if(app != null) {
					setAction(app.launch);
				} else {
					final ComponentName componentName;
					// Look on apps of phone
					Map<ComponentName, String> appsMap = getApplicationsMap();
					ComponentName matchedComponent = null;
					// HashMap key order is unspecified, so among equal scores the chosen component
					// depends on iteration order.
					for(ComponentName cn : appsMap.keySet()){
						String description = appsMap.get(cn);
						double similarity = similarity(query, description);
						if (similarity > IConstants.STRING_COMPARE_THRESHOLD) {
							if (maxSimilarity < similarity) {
								maxSimilarity = similarity;
								matchedComponent = cn;
								matchedName = description;
							}
						}
					}
					// matchedName is still null on entry here, so a non-null matchedName means a device app
					// matched and c is set.
					if(matchedName != null){
						componentName = matchedComponent;
						
						// componentName is final so the anonymous launcher can capture it. The
						// intent is built only when launch is later called.
						setAction(new ActionLauncher() {
							
							@Override
							public void launch(Object caller) {
								Intent i = new Intent();
							    i.setComponent(componentName);
							    // NEW_TASK is needed when the context starting the activity is not
							    // an Activity.
							    i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
							    getContext().startActivity(i);
							}
						});
					}
				}
			}
			return null;
		} else {
			// No command word was selected, so the whole trimmed text is the query.
			String query = getRecognizedText().trim();
			
			// Look on smallApps
			SparseArray<AppListFactory.AppElement> appElements = AppListFactory.getInstance(getContext()).getRayAppsMap();
			AppListFactory.AppElement app = null;
			double maxSimilarity = -1;
			String matchedName = null;
			for(int i = 0; i < appElements.size(); i++){
				AppListFactory.AppElement element = appElements.get(i);
				if(element == null) continue;
				if(element.type == AppListFactory.APP_TYPE_RAY) {
					String elementString = element.title.getText();
					String localizedTitle = SoltaLin.getSystem(getContext()).getText(elementString); 
					double similarity = similarity(localizedTitle, query);
					if(similarity > IConstants.STRING_COMPARE_THRESHOLD) {
						if(maxSimilarity < similarity){
							maxSimilarity = similarity;
							app = element;
							// Here matchedName receives the query rather than the title. It only
							// signals below that some element matched.
							matchedName = query;
						}
					}
				}
			}
			if(app != null){
				setAction(app.launch);
			} else {
				final ComponentName componentName;
				// Look on apps of phone
				Map<ComponentName, String> appsMap = getApplicationsMap();
				ComponentName matchedComponent = null;
				for(ComponentName cn : appsMap.keySet()){
					String description = appsMap.get(cn);
					double similarity = similarity(query, description);
					if (similarity > IConstants.STRING_COMPARE_THRESHOLD) {
						if (maxSimilarity < similarity) {
							maxSimilarity = similarity;
							matchedComponent = cn;
							matchedName = description;
						}
					}
				}
				// A non-null matchedName here means a device app matched, since the RAY loop found
				// nothing and left it null.
				if(matchedName != null){
					componentName = matchedComponent;
					setAction(new ActionLauncher() {
						
						@Override
						public void launch(Object caller) {
							Intent i = new Intent();
						    i.setComponent(componentName);
						    i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
						    getContext().startActivity(i);
						}
					});
				}
			}
			return null;
		}
	}

	/**
	 * Maps each launcher activity to its label, keyed by component, so duplicate labels keep
	 * separate entries. When labelRes is set, the label is re-read in the SoltaLin locale. A
	 * missing package keeps the loadLabel value; other exceptions fall back to loadLabel.
	 */
	private Map<ComponentName, String> getApplicationsMap() {
		Map<ComponentName, String> appsMap = new HashMap<ComponentName, String>();
		
		PackageManager pm = getContext().getPackageManager();
	    Intent launchQuery = new Intent(Intent.ACTION_MAIN,null);
	    launchQuery.addCategory(Intent.CATEGORY_LAUNCHER);

	    List<ResolveInfo> list;
	    list = pm.queryIntentActivities(launchQuery, PackageManager.GET_META_DATA);

	    for (int i = 0; i < list.size(); i++) {
	        ResolveInfo info = list.get(i);
	        String label = null;
	        try {
	        	if(info != null) {
	        		label = info.loadLabel(pm).toString();
	        	}
	        	// Resolve the label in the current locale of the system
	        	Configuration conf = new Configuration();
	            // A fresh Configuration carrying only the SoltaLin locale is applied to that
	            // package's Resources, so getString returns the label in that locale.
	            conf.locale = SoltaLin.getSystem(getContext()).getCurrentLocale();
	            
	            Resources res = pm.getResourcesForApplication(info.activityInfo.packageName);
	            res.updateConfiguration(conf, getContext().getResources().getDisplayMetrics());
	            // labelRes 0 means the activity has no label resource, so the loadLabel text
	            // stays.
	            if(info.activityInfo.labelRes != 0) {
	            	label = res.getString(info.activityInfo.labelRes);
	            }
	        } catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch(Exception re) {
	        	label = info.loadLabel(pm).toString();
	        }

	        // Keyed by package plus activity class, so each launcher activity of one package gets
	        // its own entry.
	        appsMap.put(new ComponentName(info.activityInfo.applicationInfo.packageName,
	                info.activityInfo.name), label);
	    }
		
		return appsMap;
	}

	/**
	 * Opens AppListActivity on RAY-type apps in launcher mode. NEW_TASK allows a non-Activity
	 * context to start it.
	 */
	private void startApplicationListActivity(Context c) {
		Intent intent = new Intent(c, AppListActivity.class);
		intent.putExtra(AppListPage.EXTRA_TYPE, AppListFactory.APP_TYPE_RAY);
		intent.putExtra(AppListPage.EXTRA_LAUNCHER, true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	@Override
	public ActionLauncher getDefaultAction() {
		return new ActionLauncher() {
			
			@Override
			public void launch(Object caller) {
				// The caller is cast to Context. Any exception, including a failed cast, is
				// printed and swallowed, so the launch simply does nothing.
				try {
					startApplicationListActivity((Context) caller);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
