/* Stand-in for the AIDL interface of the system-signed app com.ray.internal (RayInternalService),
 * which is not obtainable. Shaped like AIDL output: a local Stub is used directly; for a remote
 * binder (the real system app) the protocol is unknown, so every call fails with RemoteException,
 * which all callers handle. */
package com.ray.internal;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IRayInternalService extends IInterface {

	void settingPutInt(int table, String name, int value) throws RemoteException;

	void settingPutString(int table, String name, String value) throws RemoteException;

	int settingGetInt(int table, String name, int defaultValue) throws RemoteException;

	int getPreferredActivities(List<IntentFilter> outFilters, List<ComponentName> outActivities, String packageName)
			throws RemoteException;

	List<ResolveInfo> queryIntentActivities(Intent intent, int flags) throws RemoteException;

	void clearPackagePreferredActivities(String packageName) throws RemoteException;

	void addPreferredActivityDep(IntentFilter filter, int match, ComponentName[] set, ComponentName activity)
			throws RemoteException;

	void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity, int userId)
			throws RemoteException;

	void sendChar(int keyCode) throws RemoteException;

	List<String> exec(String command, boolean asRoot) throws RemoteException;

	void moveTaskToBack(int taskId) throws RemoteException;

	public static abstract class Stub extends Binder implements IRayInternalService {
		private static final String DESCRIPTOR = "com.ray.internal.IRayInternalService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IRayInternalService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IRayInternalService)
				return (IRayInternalService) local;
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements IRayInternalService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			private RemoteException unavailable() {
				return new RemoteException("com.ray.internal protocol not available");
			}

			public void settingPutInt(int table, String name, int value) throws RemoteException { throw unavailable(); }

			public void settingPutString(int table, String name, String value) throws RemoteException { throw unavailable(); }

			public int settingGetInt(int table, String name, int defaultValue) throws RemoteException { throw unavailable(); }

			public int getPreferredActivities(List<IntentFilter> outFilters, List<ComponentName> outActivities,
					String packageName) throws RemoteException { throw unavailable(); }

			public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) throws RemoteException { throw unavailable(); }

			public void clearPackagePreferredActivities(String packageName) throws RemoteException { throw unavailable(); }

			public void addPreferredActivityDep(IntentFilter filter, int match, ComponentName[] set,
					ComponentName activity) throws RemoteException { throw unavailable(); }

			public void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set,
					ComponentName activity, int userId) throws RemoteException { throw unavailable(); }

			public void sendChar(int keyCode) throws RemoteException { throw unavailable(); }

			public List<String> exec(String command, boolean asRoot) throws RemoteException { throw unavailable(); }

			public void moveTaskToBack(int taskId) throws RemoteException { throw unavailable(); }
		}
	}
}
