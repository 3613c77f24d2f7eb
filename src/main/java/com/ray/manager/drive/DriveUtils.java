package com.ray.manager.drive;

import android.content.Context;
import android.util.Log;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpResponse;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;
import com.tallanex.settings.RaySettings;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers for the Drive v2 API. Items are matched by title, and Drive allows duplicate titles, so
 * each lookup returns the first match.
 */
public class DriveUtils {
	private static String TAG = "DRIVEUTILS";

	/**
	 * Requests the full DRIVE scope, which gives access to all of the user's files.
	 */
	public static GoogleAccountCredential getDriveCredential(Context context) {
		List<String> scopes = new ArrayList<String>();
		scopes.add(DriveScopes.DRIVE);
		return GoogleAccountCredential.usingOAuth2(context, scopes);
	}
	
	/**
	 * RaySettings field that may hold another root address of the Drive API (ending in "/").
	 */
	public static final String DRIVE_ROOT_URL = "drive_root_url";

    public static Drive getDriveService(GoogleAccountCredential credential) {
    	Drive.Builder builder = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), credential);
    	String rootUrl = RaySettings.getSetting(credential.getContext(), DRIVE_ROOT_URL);
    	if (rootUrl != null && rootUrl.trim().length() > 0)
    		builder.setRootUrl(rootUrl.trim());
    	return builder.build();
    }
	/**
	 * Returns null when the request fails.
	 */
	public static String getRootFolderId(Drive service) throws UserRecoverableAuthIOException {
		String rootId = null;
		//First we have to get ID of root (My Drive)
		try {
			rootId = service.about().get().execute().getRootFolderId();
		} catch (UserRecoverableAuthIOException e) {
			throw e;
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}	

		return rootId;
	}

	// Escapes backslashes and single quotes for use inside a quoted Drive query value
	private static String escapeQueryValue(String value) {
		// Backslashes must be doubled before quotes are escaped. In the other order, the backslash
		// added for each quote would be doubled again. Example: it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Returns the id of the first shared-with-me item of any type whose title matches, or null.
	 * With a null title, the first shared item is returned.
	 */
	public static String getShredWithMeFolderId(Drive service, String title) throws UserRecoverableAuthIOException, IOException {
		Drive.Files.List request;
		request = service.files().list();
		String search = "sharedWithMe and trashed=false";
		if(title!=null){
			search = search + " AND title='"+escapeQueryValue(title)+"'";
		}
		request.setQ(search);
		FileList chidren = request.execute();		
		List<File> files = chidren.getItems();
		if(files != null && files.size() > 0){		
			return files.get(0).getId();
		}

		return null;
	}

	/**
	 * Looks for a folder directly under parentId first. If there is none, it searches depth-first
	 * through every child and returns the first match. This costs one list request per visited
	 * item. A null parentId searches the whole Drive.
	 */
	public static String getFolderId(Drive service, String title, String parentId) throws Exception {
		Drive.Files.List request;
		request = service.files().list();
		// The trailing space is needed so that the title clause can be appended.
		String search = "trashed=false AND mimeType='application/vnd.google-apps.folder' ";
		if(parentId!=null){
			search = "trashed=false AND mimeType='application/vnd.google-apps.folder' AND '"+parentId+"' in parents ";
		}
		if(title!=null){
			search = search + "AND title='"+escapeQueryValue(title)+"'";
		}
		request.setQ(search);
		FileList chidren = request.execute();		
		List<File> files = chidren.getItems();
		if(files != null && files.size() > 0){		
			return files.get(0).getId();
		}
		// Children of every type are searched. Non-folders have no children, so their recursion
		// finds nothing.
		List<File> folders = getDriveFilesFromFolder(service, parentId, null);
		for(int i=0; i<folders.size();i++){
			String folderId = getFolderId(service, title, folders.get(i).getId());
			if(folderId != null)
				return folderId;
		}
		return null;
	}

	/**
	 * Returns true only when the content was written to toFile. Returns false when there is no
	 * download URL or on an IOException. An existing toFile is overwritten, and missing parent
	 * directories are created.
	 */
	public static boolean downloadFile(Drive service, File file, java.io.File toFile) {
		Log.i(TAG, "Download File " + file.getTitle() + " to " + toFile.getAbsolutePath());
		if (file.getDownloadUrl() != null && file.getDownloadUrl().length() > 0) {
			try {
				HttpResponse resp = service.getRequestFactory().buildGetRequest(new GenericUrl(file.getDownloadUrl())).execute();
				try {
				InputStream is = resp.getContent();
				if(is!=null){
					//create new file							
					if(!toFile.getParentFile().exists())
						toFile.getParentFile().mkdirs();

					OutputStream os = new FileOutputStream(toFile);
					try {
						int bytesRead = 0;
						byte[] buff = new byte[1024 * 8];
						while ((bytesRead = is.read(buff)) != -1) {
							os.write(buff, 0, bytesRead);
						}
						os.flush();
					} finally {
						os.close();
						is.close();
					}
					Log.i(TAG, "New file created! " + toFile.getAbsolutePath());
					return true;
				}
				} finally {
					resp.disconnect();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return false;
	}

	/**
	 * Without uploadFile, only metadata is created; createFolder makes folders this way. A null or
	 * empty parentId sets no parent, so Drive places the item in the root.
	 */
	public static File insertFile(Drive service, String title, String description, String parentId, String mimeType, java.io.File uploadFile) throws Exception {
		File body = new File();
		body.setTitle(title);
		body.setDescription(description);
		body.setMimeType(mimeType);

		if(parentId != null && parentId.length() >0){
			body.setParents(Arrays.asList(new ParentReference().setId(parentId)));	
		}

		// File's content.
		FileContent mediaContent = null;
		if(uploadFile!=null)
			mediaContent = new FileContent(mimeType, uploadFile);
		File file = null;
		if(mediaContent != null)
			file = service.files().insert(body, mediaContent).execute();
		else
			file = service.files().insert(body).execute();

		return file;

	}

	/**
	 * Fetches the current metadata first so that fields not set here are kept. Replaces the
	 * content. Returns null on an IOException.
	 */
	public static File updateFile(Drive service, String fileId, String title, String description, String mimeType, java.io.File fileContent) {
		try {
			File file = service.files().get(fileId).execute();
			file.setTitle(title);
			file.setDescription(description);
			file.setMimeType(mimeType);


			FileContent mediaContent = new FileContent(mimeType, fileContent);
			return service.files().update(fileId, file, mediaContent).execute();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * A null parentId lists matching items across the whole Drive. Only a single request is made.
	 */
	public static List<File> getDriveFilesFromFolder(Drive service, String parentId, String title) throws Exception {
		Drive.Files.List request;
		request = service.files().list();
		// The trailing space is needed so that the title clause can be appended.
		String search = "trashed=false ";
		if(parentId!=null)
			search = "trashed=false AND '"+parentId+"' in parents ";
		if(title!=null){
			search = search + "AND title='"+escapeQueryValue(title)+"'";
		}
		request.setQ(search);
		FileList chidren = request.execute();		
		return chidren.getItems();
	}

	/**
	 * Walks a slash path, reusing folders found by title under the current parent and creating
	 * missing ones. For "A/B", B is looked up under A's id. Empty segments, such as one from a
	 * leading slash, are skipped. Returns null when service is null.
	 */
	public static String createFolder(Drive service, String folderPath, String parentId) throws Exception {
		String folderId = null;
		if(service != null){
			if(folderPath !=null)
				folderPath = folderPath.trim();
			if(folderPath.indexOf("/") != -1){
				String[] foldersTitle = folderPath.split("/");
				for(int i=0; i< foldersTitle.length; i++){
					String folderTitle = foldersTitle[i];
					if(folderTitle == null || folderTitle.equals(""))
						continue;

					// getFolderId also searches subfolders, so an existing folder deeper in the
					// tree can be reused here.
					String existingFolderId = DriveUtils.getFolderId(service, folderTitle, parentId);	
					if(existingFolderId == null){
						File f = DriveUtils.insertFile(service, folderTitle, null, parentId, "application/vnd.google-apps.folder", null);	
						if(i<foldersTitle.length-1)
							parentId = f.getId();
						else
							folderId = f.getId();
					}else{
						if(i<foldersTitle.length-1)
							parentId = existingFolderId;
						else
							folderId = existingFolderId;
					}
				}
			}else{
				// A path without a slash always creates a new folder, even if one with that title
				// already exists.
				File f = DriveUtils.insertFile(service, folderPath, null, parentId, "application/vnd.google-apps.folder", null);
				if(f != null)
					folderId = f.getId();
			}
		}
		return folderId;
	}

	/**
	 * Local paths that no longer exist are skipped. A failure on one item is logged, and the rest
	 * continue.
	 */
	public static void copyLocalFilesToDriveFolder(Drive service, String folderId, List<String> items, boolean isSync) {
		String folderTitle = null;
		try{
			// The title is fetched only for the log line, so a failure is ignored.
			folderTitle = service.files().get(folderId).execute().getTitle(); 
		}catch(Exception e){}
		Log.i(TAG, "copy local files " + items.size() + " to  " + folderTitle + "(" + folderId + ")");
		for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
			String itemPath = items.get(itemIndex);
			java.io.File itemJFile = new java.io.File(itemPath);
			if(itemJFile.exists()){
				String itemTitle = itemJFile.getName();
				String mimeType = null;
				// Extensions not listed here are sent with a null MIME type.
				if(itemTitle.endsWith(".mp3")){
					mimeType = "application/octet-stream";
				}else if(itemTitle.endsWith(".json")){
					mimeType = "application/json";
				}else if(itemTitle.endsWith(".xml")){
					mimeType = "text/xml";
				}else if(itemTitle.endsWith(".conf") || itemTitle.endsWith(".txt")){
					mimeType = "text/plain";
				}

				try{

					// In sync mode, an existing file with the same title in the folder keeps its
					// metadata and gets new content. Otherwise a new file is inserted every time,
					// which can produce duplicates.
					if(isSync){
						File existingFile = null;
						List<File> files = getDriveFilesFromFolder(service, folderId, itemTitle);
						if(files != null && files.size() > 0){		
							existingFile = files.get(0);
						}
						if(existingFile != null ){
							//Update file
							updateFile(service, existingFile.getId(), existingFile.getTitle(), existingFile.getDescription(), existingFile.getMimeType(), itemJFile);				
						}else{
							insertFile(service, itemTitle, "", folderId, mimeType, itemJFile);
						}
					}else{
						insertFile(service, itemTitle, "", folderId, mimeType, itemJFile);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}		
	}
	public static void deleteFile(Drive service, String fileToDeleteId){
		try {
			// Drive's delete call removes the file permanently without moving it to the trash.
			service.files().delete(fileToDeleteId).execute();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);			
		}
	}

}
