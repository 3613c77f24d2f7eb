/*
 * Reacts to cover events and explicit start requests by changing which launcher is the device
 * default. Every cover change is stored through EmporiaPreference and logged. In Ray mode, closing
 * the cover makes the Ray launcher the default; if the com.ray.internal package is absent, Ray's
 * activity is started directly instead. Launcher switches go through InternalManager's service,
 * which onCreate connects. While that service is not connected, mHandler reposts the same request
 * every 500 ms. Once a switch is applied, a HOME key press follows 150 ms later.
 */
package com.ray.manager.emporia;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;

import com.ray.manager.AccessibilityUtils;
import com.ray.manager.InternalManager;
import com.ray.manager.LauncherActivity;
import com.ray.manager.LauncherUtils;
import com.dalvirix.RayErrorReport;
import com.dalvirix.RayLog;
import com.soltalin.SoltaLin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LaunchService extends Service {

	/**
	 * Message codes read by mHandler; each maps to one private method, so a delayed retry
	 * re-enters the same method.
	 */
	private static final int MESSAGE_RAY_NO_INTERNAL = 2;
	private static final int MESSAGE_SEND_HOME = 3;
	private static final int MESSAGE_RAY = 0;
	private static final int MESSAGE_EMPORIA = 1;
	public static final String ACTION_START_EMPORIA = "com.ray.manager.ACTION_START_EMPORIA";
	public static final String ACTION_COVER_EMPORIA = "com.ray.manager.ACTION_COVER_EMPORIA";
	public static final String EXTRA_OPEN = "com.ray.emporia.EXTRA_OPEN";
	
	public static final String EMPORIA_CLOSED_NOTIFICATION_ACTIVITY = " com.emporia.notificationcenter/.NotificationCenterCoverClosedActivity";
	public static final String EMPORIA_CLOSED_ACTIVITY = "com.emporia.emporialauncherrebuild/com.emporia.emporiaLauncher.Covermode.MainScreenCovermode";
	public static final String EVENT_TYPE = "emporia";

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the service (its main
	 * thread), so retries and the HOME press run there.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_RAY) {
				startRayLauncher();
			} else if (msg.what == MESSAGE_EMPORIA) {
				startEmporiaLauncher();
			} else if (msg.what == MESSAGE_RAY_NO_INTERNAL) {
				launchRay();
			} else if (msg.what == MESSAGE_SEND_HOME) {
                sendHome();
            }
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    @Override
    public void onCreate() {
        super.onCreate();
        // The connection may still be pending when the first commands arrive, which is why both
        // launcher switches check isConnected before acting.
        InternalManager.getInstance().connect(getApplicationContext());
    }

    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Any other action, including ACTION_COVER_EMPORIA sent by CoverReceiver, is handled as a
		// cover event.
		if (ACTION_START_EMPORIA.equals(intent.getAction())) {
            startEmporiaLauncher();
		} else {
			boolean isOpen = intent.getBooleanExtra(EXTRA_OPEN, false);
			EmporiaPreference.setIsOpen(this, isOpen);
			RayErrorReport.logEvent("cover_open_" + (intent.getBooleanExtra(EXTRA_OPEN, false))  , EVENT_TYPE);
			// With the internal package installed, only a close acts (the Ray launcher becomes
			// default); an open is stored and logged but changes nothing else.
			if(SoltaLin.isRayMode(this)){
				if(SoltaLin.isPackageExist(this, "com.ray.internal")){
					if (!intent.getBooleanExtra(EXTRA_OPEN, false)) {
						startRayLauncher();
					}
				} else {
					handleWithoutInternal(isOpen);
				}
            }
		}

		// START_NOT_STICKY: if the service is killed it is not recreated until a new intent
		// arrives.
		return START_NOT_STICKY;
	}

    private void startEmporiaLauncher() {
        // Without a connection the same message is posted again every 500 ms until isConnected
        // returns true.
        if(InternalManager.getInstance().isConnected()){
            LauncherUtils.setDefaultLauncher(getApplicationContext(), "com.emporia.emporialauncherrebuild", true);
            AccessibilityUtils.setAccessibilityModeDefault(this);
            // HOME is sent 150 ms after the default launcher is changed, so the key press goes to
            // the new default.
            mHandler.sendEmptyMessageDelayed(MESSAGE_SEND_HOME, 150);
        } else {
            mHandler.sendEmptyMessageDelayed(MESSAGE_EMPORIA, 500);
        }
    }

    private void startRayLauncher() {
        if(InternalManager.getInstance().isConnected()){

            RayErrorReport.logEvent("emporia_" + "startRayLauncher", EVENT_TYPE);
            // getPackageName() makes this app itself the default launcher.
            LauncherUtils.setDefaultLauncher(getApplicationContext(), getPackageName(), true);
            AccessibilityUtils.setAccessibilityModeRay(this);
            mHandler.sendEmptyMessageDelayed(MESSAGE_SEND_HOME, 150);

        } else{
            mHandler.sendEmptyMessageDelayed(MESSAGE_RAY, 500);
        }
    }

    private void sendHome() {
        try {
            // HOME is injected as a key through the internal service; on a RemoteException the
            // trace is printed and the press is lost.
            InternalManager.getInstance().getIRayInternalService().sendChar(KeyEvent.KEYCODE_HOME);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void launchEmporia() {
        RayErrorReport.logEvent("emporia_" + "launchEmporia", EVENT_TYPE);
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.emporia.emporialauncherrebuild", "com.emporia.emporialauncherrebuild.Launcher"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	private void launchRay() {
		Intent intent = new Intent(this, LauncherActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void handleWithoutInternal(boolean isOpen) {

		// Only a cover close acts on this path; an open does nothing.
		if(!isOpen){

			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// Checks up to five running tasks. For each one whose top activity class contains
			// "emporialauncherrebuild", every task returned by getAppTasks (this app's own tasks)
			// is moved to the front.
			List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(5);

			for (int i = 0; i < runningTasks.size(); i++) {
				Log.e("top", runningTasks.get(i).topActivity.getClassName() + " " + runningTasks.get(i).id);
				if(runningTasks.get(i).topActivity.getClassName().contains("emporialauncherrebuild")){
						// IActivityManager.moveTaskToBack(int) is gone (Android 15): Ray's own tasks move
						// in front of the Emporia task instead.
						for (ActivityManager.AppTask task : activityManager.getAppTasks()) task.moveToFront();
				}
			}
			// After 1000 ms, MESSAGE_RAY_NO_INTERNAL starts LauncherActivity in a new task,
			// whether or not an Emporia task was found.
			mHandler.sendEmptyMessageDelayed(MESSAGE_RAY_NO_INTERNAL, 1000);

		}


    }


    @SuppressLint("DefaultLocale")
	private void removeEmporiaTask() {
        try {
        	// dumpsys output, filtered by grep to lines with a com.emporia name followed by a task
        	// tag such as "t42}", comes back from the internal service as a list of lines.
        	List<String> tasksOutput = 	InternalManager.getInstance().getIRayInternalService().exec("dumpsys activity | grep \"com.emporia.* t[0-9][0-9]*}\"", true);

        	String log = "";
        	Map<Integer, String> tasks = new HashMap<Integer, String>();
        	for(String line : tasksOutput){
        		log += line + "\n";
        		RayLog.d("task_tst", line);

        		// Group 1 captures the digits between "t" and "}": for a line ending
        		// "com.emporia.x/.Main t42}" it is "42". Using them as map keys removes duplicate
        		// ids that appear on several lines.
        		Pattern pattern = Pattern.compile(".*t([0-9]+)[}].*");
    			Matcher matcher = pattern.matcher(line);
    			 if (matcher.find()) {
    				 String group = matcher.group(1);

    				 RayLog.d("task_tst", group);
    				 try{
    					 // If the digits do not fit in an int, Integer.valueOf throws; the
    					 // exception is printed and that line is skipped.
    					 tasks.put(Integer.valueOf(group), "");
    				 } catch(Exception e){
    					 e.printStackTrace();
    				 }
    			}
        	}

        	RayLog.d("task_tst", "finished");
        	// The raw output is reported, and the id count logged, before any task is moved.
        	RayErrorReport.createReport(log, EVENT_TYPE);
        	RayErrorReport.logEvent("emporia_tasks_" + tasks.keySet().size(), EVENT_TYPE);
        	for (int taskId : tasks.keySet()) {
        		RayLog.d("task_tst", "moving back " + taskId);
        		// Each distinct task id is moved to the back, then HOME is pressed. A
        		// RemoteException at any point skips the remaining moves and the HOME press.
        		InternalManager.getInstance().getIRayInternalService().moveTaskToBack(taskId);
			}

        	RayErrorReport.logEvent("emporia_closed_tasks_" + tasks.keySet().size(), EVENT_TYPE);
            InternalManager.getInstance().getIRayInternalService().sendChar(KeyEvent.KEYCODE_HOME);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


}
