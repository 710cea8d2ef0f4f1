/*
 * Runs the app's data-maintenance jobs as queued intents on one worker thread: the static helpers
 * build an explicit intent with an action and extras, and onHandleIntent sends each action to a
 * private method. Results are reported through post(), which sends every event to App.eventBus and
 * also broadcasts progress, error and idle events. The jobs share a lazily reopened database
 * helper and the preferences held in App.settings.k_3, where DOWNLOAD_ID, DOWNLOAD_IS_7Z,
 * UPDATE_IN_PROGRESS, LAST_UPDATE_TIME and REG_PASSCODE are kept. The update flow runs
 * checkUpdates, then downloadUpdate, which enqueues a DownloadManager job and stores its id. After
 * that, updateFromSD deletes the database and decompresses the archive. updateFromSdFile takes the
 * same file, download id and manager that updateFromSD hands to DownloadTask.
 */
package cz.torvalin.android.medisalarm.service;

import archive.Holder;

import security.KeyProvider;

import fileio.ParcelWriter;

import android.app.DownloadManager;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import com.hzy.lib7z.Z7Extractor;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.core.AppSettings;
import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import cz.torvalin.android.medisalarm.event.ErrorEvent;
import cz.torvalin.android.medisalarm.event.ExternalStorageFailEvent;
import cz.torvalin.android.medisalarm.event.FinishProgressUpdateEvent;
import cz.torvalin.android.medisalarm.event.IdleServiceEvent;
import cz.torvalin.android.medisalarm.event.ProgressUpdateEvent;
import cz.torvalin.android.medisalarm.model.DbCore;
import cz.torvalin.android.medisalarm.model.DbVersionItem;
import cz.torvalin.android.medisalarm.model.RegData;

import app.ui.AppConstants;
import app.ui.Logger;

import app.feedback.RegUtils;

import db.AppComponent;

import task.DownloadTask;
import task.ExtractTask;

import callback.ExtractCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;

/**
 * As an IntentService, intents passed to super.onStartCommand are handled one at a time on a
 * single worker thread. The service stops itself once the queue is empty, and onDestroy then runs.
 */
public class UpdateService extends IntentService {
	/**
	 * Action and extra names are prefixed with App.packageName. ACTION_STOP_PARSE is intercepted
	 * in onStartCommand and never reaches onHandleIntent.
	 */
	private static final String ACTION_START_PARSE=App.packageName+".ACTION_START_PARSE";
	private static final String ACTION_STOP_PARSE=App.packageName+".ACTION_STOP_PARSE";
	private static final String EXTRA_DIRECTORY=App.packageName+".EXTRA_DIRECTORY";
	private static final String ACTION_COPY_DEMO_DATA=App.packageName+".ACTION_COPY_DEMO_DATA";
	private static final String EXTRA_FORCE = App.packageName+".EXTRA_FORCE";
	private static final String ACTION_OPEN_DB = App.packageName+".ACTION_OPEN_DB";
	private static final String ACTION_CLEAR_DB = App.packageName+".ACTION_CLEAR_DB";
	private static final String ACTION_CLEAR_CACHE = App.packageName+".ACTION_CLEAR_CACHE";
	private static final String ACTION_REGISTER = App.packageName+".ACTION_REGISTER";
	private static final String ACTION_CHECK_UPDATES = App.packageName+".ACTION_CHECK_UPDATES";
	private static final String ACTION_DOWNLOAD_UPDATE = App.packageName+".ACTION_DOWNLOAD_UPDATE";
	private static final String ACTION_UPDATE_FROM_SD = App.packageName+".ACTION_UPDATE_FROM_SD";
	private static final String ACTION_COPY_DB_TO_SD = App.packageName+".ACTION_COPY_DB_TO_SD";
	private static final String ACTION_TERMINATE_APP = App.packageName+".ACTION_TERMINATE_APP";
	private static final String EXTRA_CANCEL_DOWNLOAD = App.packageName+".EXTRA_CANCEL_DOWNLOAD";
	private static final String ACTION_RETRIEVE_VERSION = App.packageName+".ACTION_RETRIEVE_VERSION";
	private static final String EXTRA_REC = App.packageName+".EXTRA_REC";
	private static final String ACTION_PING = App.packageName+".ACTION_PING";
	private static final String TAG = UpdateService.class.getSimpleName();
	
	public static final int STATUS_FILE_POSSIBLY_EXIST=666;

	/**
	 * Null until getHelper first runs. onDestroy resets it to null after releasing it through
	 * OpenHelperManager.
	 */
	private AppComponent mDatabaseHelper=null;
	private DbCore mParserCore;
	/**
	 * Reset to false at the start of every handled intent. Set to true from onStartCommand on the
	 * main thread when a stop-parse intent arrives.
	 */
	private boolean mStopRequested=false;
	
	/**
	 * Android instantiates services through a no-argument constructor. The class's canonical name
	 * becomes the worker thread's name.
	 */
	public UpdateService() {
		this(UpdateService.class.getCanonicalName());
	}
	
	public UpdateService(String name) {
		super(name);
	}

	/**
	 * Used by retrieveVersion and downloadUpdate. The registration fields from
	 * App.settings.getRegData() are appended as query parameters, along with the app version name
	 * and a key built by RegUtils from the same data, so the server sees both the data version and
	 * the registration.
	 */
	private Uri appendVersionDataToUri(String uriString) {
		Uri uri=Uri.parse(server(uriString,"medisalarm.dataServer","https://android.dataservice.example"));
		RegData reg=App.settings.getRegData();
		
		Uri.Builder uriBuilder = uri.buildUpon().appendQueryParameter("app",App.getVersionName())
				.appendQueryParameter("ver",reg.dataVersion)
				.appendQueryParameter("jmeno",reg.name)
				.appendQueryParameter("firma",reg.firm)
				.appendQueryParameter("umisteni",reg.loc)
				.appendQueryParameter("key",RegUtils.buildRegistrationKey(reg));

		uri = uriBuilder.build();
		return uri;
	}

	/**
	 * A server's address comes from a system property when it is set: medisalarm.dataServer for
	 * the data server, medisalarm.regServer for the registration server (e.g. http://127.0.0.1:8080
	 * for the stand-ins of stubs/server); otherwise the URL stays.
	 */
	private static String server(String url, String property, String host) {
		// When the property is set, every occurrence of host in url is replaced, so the path and
		// query after the host are kept unchanged.
		String address=System.getProperty(property);
		return address==null ? url : url.replace(host, address);
	}

	/**
	 * Each static helper builds an explicit intent and starts the service. startService returns
	 * the started component, or null when no such service is found.
	 */
	public static ComponentName checkUpdates(Context context) {
		Intent intent=new Intent(context, UpdateService.class);
		intent.setAction(ACTION_CHECK_UPDATES);
		return context.startService(intent);
	}

	public static ComponentName copyDBtoSD(Context context) {
		Intent intent=new Intent(context, UpdateService.class);
		intent.setAction(ACTION_COPY_DB_TO_SD);
		return context.startService(intent);
	}

	public static final ComponentName copyDemoData(Context context, String dataDirectory) {
		Intent intent=new Intent(context, UpdateService.class);
		intent.setAction(ACTION_COPY_DEMO_DATA);
		intent.putExtra(EXTRA_DIRECTORY,dataDirectory);
		return context.startService(intent);
	}

	/**
	 * Prefers the 7z archive when it exists and App.settings.isNo7z() is false, otherwise the zip. The
	 * zip path runs extractTask itself right after extraction. The 7z path hands it to
	 * ExtractCallback.
	 */
	private void decompressFile(final ExtractTask extractTask) {
		// getUpdateFileName(TRUE) is the name checked for the 7z archive and
		// getUpdateFileName(FALSE) the name for the zip. The target is the external files
		// directory, resolved with an empty file name.
		String file7zName=App.settings.getUpdateFileName(Boolean.TRUE),
				zipName=App.settings.getUpdateFileName(Boolean.FALSE)
				,targetDirPath= RegUtils.resolveExternalFilePath(this,"");
		// The 7z archive is used only when it exists and isNo7z() is false. A present 7z is
		// skipped in favour of the zip when isNo7z() is true.
		if (RegUtils.externalFileExists(this,file7zName) && !App.settings.isNo7z()) {

			try {
				// Any exception here, not just an IOException, is reported as a decompress error,
				// and extractTask is then not run from this method.
				Z7Extractor.extractFile(getExternalFilesDir(null) + "/" + file7zName
						,targetDirPath
						,new ExtractCallback(this,extractTask,8));
			} catch (Exception ex) {
				post(new ErrorEvent(getString(R.string.error_decompressError)));
			}

		} else if (RegUtils.externalFileExists(this,zipName)){

			try {
				// On success, extractTask runs synchronously on this worker thread right after
				// extraction.
				Holder.extract(getExternalFilesDir(null) + "/" + zipName, targetDirPath
						, new KeyProvider(this));
				extractTask.run();
			} catch (IOException e) {
				post(new ErrorEvent(getString(R.string.error_decompressError)));
			}

		} else {
			// Reached when neither archive exists in the external files directory.
			post(new ErrorEvent(getString(R.string.error_downloadNotFound)));
		}
	}

	public static ComponentName downloadUpdate(Context context) {
		return downloadUpdate(context,false);
	}

	/**
	 * Builds a request that is hidden from the Downloads UI and shows a notification while running
	 * and after completion. Wi-Fi is always allowed, and mobile networks are added unless
	 * pref_wifiOnly is true. For example, with pref_wifiOnly false the value becomes NETWORK_WIFI
	 * | NETWORK_MOBILE. Returns the DownloadManager id.
	 */
	private long enqueDownload(DownloadManager downloadManager, Uri uri) {
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setVisibleInDownloadsUi(false);
		int networkTypes=DownloadManager.Request.NETWORK_WIFI;
		if (!((SharedPreferences) App.settings.k_3)
				.getBoolean(App.settings.context.getString(R.string.pref_wifiOnly), false)) {
			networkTypes |= DownloadManager.Request.NETWORK_MOBILE;
		}
		request.setAllowedNetworkTypes(networkTypes);
		
		request.setDescription(getString(R.string.notif_textDownloading));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		
		// The file name depends on DOWNLOAD_IS_7Z. downloadUpdate commits that flag before calling
		// here, so the stored file name matches the archive type that was requested.
		request.setDestinationInExternalFilesDir(this, null,
				App.settings.getUpdateFileName(!App.settings.isNo7z()
						&& ((SharedPreferences) App.settings.k_3).getBoolean("DOWNLOAD_IS_7Z",false)));
		request.setTitle(getString(R.string.downloadTitle));
		request.setMimeType("application/medisalarm");
		
		return downloadManager.enqueue(request);
		
	}

	/**
	 * Fetches a new helper when none is held or the held one is closed. CLEAR_DB and updateFromSD
	 * close the helper and install a new one with setHelper, so the next call here picks that one
	 * up.
	 */
	private AppComponent getHelper() {
		if (mDatabaseHelper==null || !mDatabaseHelper.isOpen()) {
			mDatabaseHelper = OpenHelperManager.getHelper(this, AppComponent.class);
		}
	    return mDatabaseHelper;
	}
	
	@Override
	public void onHandleIntent(Intent intent) {
		// Any stop request from a previous job is cleared here. mParserCore is taken from App.core
		// on every intent, and updateFromSdFile relies on it having been set here first.
		mStopRequested=false;
		intent.getStringExtra(EXTRA_DIRECTORY);
		
		mParserCore=App.core;
		
		if (ACTION_OPEN_DB.equals(intent.getAction())) {
			// Opening a readable database makes the helper create or upgrade it before DB_OPENED
			// is posted.
			getHelper().getReadableDatabase();
			post(ChangeStateEvent.DB_OPENED);
			return;
			
		} else if (ACTION_CLEAR_CACHE.equals(intent.getAction())) {
			RegUtils.clearCache(getApplicationContext());
			post(ChangeStateEvent.CACHE_CLEARED);
			return;
			
		} else if (ACTION_REGISTER.equals(intent.getAction())) {
			post(new ProgressUpdateEvent(getString(R.string.progress_regInProgress)));
			register();
			return;
			
		} else if (ACTION_CLEAR_DB.equals(intent.getAction())) {
			try {
				post(new ProgressUpdateEvent(getString(R.string.progress_clearingDb)));
				
				AppComponent helper=getHelper();
				// The database path is read while the helper is open, because it is needed after
				// close(). The file is then deleted only once the helper is closed.
				SQLiteDatabase db = getHelper().getReadableDatabase();
				getHelper().getConnectionSource();

				File dbFile = new File(db.getPath());
				helper.close();
				dbFile.delete();
				
				// a fresh helper recreates the deleted database
				OpenHelperManager.setHelper(new AppComponent(helper.context));

				// After the database is recreated, the demo assets are copied and the cache is
				// cleared before DB_CLEARED is posted. Only android.database.SQLException is
				// caught here.
				copyDemoData();
				RegUtils.clearCache(getApplicationContext());

				post(ChangeStateEvent.DB_CLEARED);
				return;
			} catch (android.database.SQLException e) {
				post(new ErrorEvent(e.toString()));
				return;
			}
			
		} else if (ACTION_START_PARSE.equals(intent.getAction())) {
			// Parsing needs mounted external storage. Without EXTRA_FORCE, parsing is skipped as
			// soon as DbVersionItem has any row. A failing count falls through to parse().
			if (!checkExtStorage()) {
				return;
			} else {
				if (!intent.getBooleanExtra(EXTRA_FORCE,false)) {
					//check param
					try {
						if (getHelper().getDao(DbVersionItem.class).countOf()>0) {
							// This early return also skips the cache clearing and deleteRestFiles
							// that follow a parse.
							post(ChangeStateEvent.PARSING_DONE);
							return;
						}
					} catch (SQLException e) {
						/* v pripade chyby nepreskakujeme parsing v kazdem pripade */
					}
				}
				mParserCore.parse();
			}
			RegUtils.clearCache(getApplicationContext());
			post(new ProgressUpdateEvent(getString(R.string.progress_refreshingUI)));
			
			mParserCore.deleteRestFiles();
			return;
			
		} else if (ACTION_COPY_DEMO_DATA.equals(intent.getAction())) {
			if (!checkExtStorage()) {
				return;
			} else {
				copyDemoData();
			}
			return;
			
		} else if (ACTION_CHECK_UPDATES.equals(intent.getAction())) {
			post(new ProgressUpdateEvent(getString(R.string.progress_checkingUpdates)));
			checkUpdates();
			return;
			
		} else if (ACTION_DOWNLOAD_UPDATE.equals(intent.getAction())) {
			downloadUpdate(intent.getBooleanExtra(EXTRA_CANCEL_DOWNLOAD,false));
			return;
			
		} else if (ACTION_UPDATE_FROM_SD.equals(intent.getAction())) {
			updateFromSD();
			return;
			
		} else if (ACTION_COPY_DB_TO_SD.equals(intent.getAction())) {
			copyDBtoSD();
			return;
			
		} else if (ACTION_RETRIEVE_VERSION.equals(intent.getAction())) {
			// rec defaults to -1 when the extra is missing. showMessage is true, so network
			// failures are reported as error events.
			retrieveVersion(intent.getIntExtra(EXTRA_REC, -1), true);
			return;

		} else if (ACTION_PING.equals(intent.getAction())) {
			Logger.verbose(TAG,"service resume ping");
			return;

		} else if (ACTION_TERMINATE_APP.equals(intent.getAction())) {
			try {
				// Waits one second, then ends the process with status 1. If the sleep is
				// interrupted, the process is not ended.
				Thread.sleep(1000);
				System.exit(1);
			} catch (InterruptedException e) { e.printStackTrace(); }
			return;
		}
		
		return;
	}

	/**
	 * LAST_UPDATE_TIME is committed before anything else, so it is set even when the check fails.
	 * The remote version is fetched with messages suppressed, and a null result stops here without
	 * posting. Version names are compared by prefix and must have at least four characters, or
	 * substring throws. For example, local "ABCD1" and remote "ABCD2" share four characters and
	 * give UPDATE_NO_NEW. Remote "ABCE1" against local "ABCD2" with dataVersion "ABC9" gives
	 * UPDATE_NEW_AVAILABLE through the three-character match.
	 */
	private void checkUpdates() {
		ChangeStateEvent changeStateEvent;
		RegData regData = App.settings.getRegData();
		SharedPreferences.Editor editor = ((SharedPreferences) App.settings.k_3).edit();
		editor.putLong("LAST_UPDATE_TIME", System.currentTimeMillis());
		editor.commit();
		if (App.settings.D()) {
			DbVersionItem myVersion=App.settings.getCurrent(getHelper());
			String myVersionString=myVersion.getName();
			String remoteVersionString = retrieveVersion(Integer.valueOf(regData.getRec()), false);
			if (remoteVersionString==null) return;
			// A local version name beginning with "Dem" allows a new version regardless of the
			// registered data version.
			boolean dbDemo = "Dem".equals(myVersion.getName().substring(0, 3));
			boolean latestVersion = remoteVersionString.substring(0, 4).equals(myVersion.getName().substring(0, 4));
			if (latestVersion) {
				changeStateEvent = ChangeStateEvent.UPDATE_NO_NEW;
			} else if (dbDemo ||
					remoteVersionString.substring(0,3).equals(
							regData.dataVersion.substring(0,3)
					)){
				changeStateEvent = ChangeStateEvent.UPDATE_NEW_AVAILABLE;
				// The extras are put on the object held in the static field
				// ChangeStateEvent.UPDATE_NEW_AVAILABLE, not on a fresh event.
				changeStateEvent.getExtras().putString(ChangeStateEvent.EXTRA_OLD_VERSION,
						myVersionString
						);
				changeStateEvent.getExtras().putString(ChangeStateEvent.EXTRA_NEW_VERSION,
						remoteVersionString
				);
			} else {
				// Reached when the versions differ, the local name does not begin with "Dem", and
				// the remote prefix differs from the registered dataVersion.
				changeStateEvent=ChangeStateEvent.UPDATE_FAIL_REGISTRATION_EXPIRED;
			}
		} else {
			changeStateEvent=ChangeStateEvent.UPDATE_FAIL_NO_REGISTRATION;
		}
		post(changeStateEvent);
	}

	/**
	 * Copies the internal database file to the external files directory under the same name.
	 * updateFromSdFile's direct-copy branch reads from that same path.
	 */
	private void copyDBtoSD() {
		try {
			post(new ProgressUpdateEvent(getString(R.string.progress_copyingDb)));
			ParcelWriter.copyFile(getDatabasePath(getHelper().getDatabaseName()).getAbsolutePath()
					,RegUtils.resolveExternalFilePath(getApplicationContext(), getHelper().getDatabaseName())
			);
			post(ChangeStateEvent.DB_EXPORTED);
		} catch (IOException e) {
			post(new ErrorEvent(getString(R.string.error_copyFailed)));
		}
	}

	private void copyDemoData() {
		// If any copy throws, an error is posted and the remaining assets are skipped. The finish
		// and DEMO_DATA_LOADED events are posted in both cases, after any error event.
		post(new ProgressUpdateEvent(getString(R.string.progress_loadingDemoData)));
		// The eight asset files are copied into the app's external files directory, which parsing
		// later reads.
		String filePath=getExternalFilesDir(null).getAbsolutePath();
		try {
			ParcelWriter.copyAsset(this,"data/wwwalarm_c.dat",filePath+"/wwwalarm_c.dat");
			ParcelWriter.copyAsset(this,"data/wwwalarmkey.dat",filePath+"/wwwalarmkey.dat");
			ParcelWriter.copyAsset(this,"data/sort.dat",filePath+"/sort.dat");
			ParcelWriter.copyAsset(this,"data/sortkey.dat",filePath+"/sortkey.dat");
			ParcelWriter.copyAsset(this,"data/wwwodkaz_c.dat",filePath+"/wwwodkaz_c.dat");
			ParcelWriter.copyAsset(this,"data/wwwodkazkey.dat",filePath+"/wwwodkazkey.dat");
			ParcelWriter.copyAsset(this,"data/wwwverze.dat",filePath+"/wwwverze.dat");
			// the file the demo article attaches (opened through PublicFileProvider)
			ParcelWriter.copyAsset(this,"data/aceton.pdf",filePath+"/aceton.pdf");
		} catch (IOException e) {
			post(new ErrorEvent(getString(R.string.error_copyFailedToRoot)));
		}
		post(new FinishProgressUpdateEvent(getString(R.string.progress_demoDataLoaded)));
		post(ChangeStateEvent.DEMO_DATA_LOADED);
	}

	public static ComponentName downloadUpdate(Context context, boolean cancelPending) {
		Intent intent=new Intent(context, UpdateService.class);
		intent.setAction(ACTION_DOWNLOAD_UPDATE);
		intent.putExtra(EXTRA_CANCEL_DOWNLOAD,cancelPending);
		return context.startService(intent);
	}

	/**
	 * Sends the URL-encoded registration key with an HTTP GET. The first four characters of the
	 * trimmed body are a status, and the rest is the message. For example, "_OK_abc" stores "abc"
	 * as REG_PASSCODE and posts REGISTERED.
	 */
	private void register() {
		Object changeStateEvent;
		RegData data = App.settings.getRegData();
		
		String verifyKey= RegUtils.buildRegistrationKey(data);
		String regUrl = server("https://reg.dataservice.example/registrace/klic.php?klic=","medisalarm.regServer","https://reg.dataservice.example")+Uri.encode(verifyKey);
			
		URL url;
		try {
			url = new URL(regUrl);
			HttpURLConnection connection=(HttpURLConnection) url.openConnection();
			if (connection.getResponseCode()==HttpURLConnection.HTTP_OK) {
				InputStream inputStream = connection.getInputStream();
				
				String response=RegUtils.readLines(inputStream).trim();
				// A body shorter than four characters gives an empty message, which the non-OK
				// branch replaces with msg_regNoResponse.
				String msg=response.length() >= 4 ? response.substring(4) : "";
				if (response.startsWith("_OK_")) {
					SharedPreferences.Editor editor=((SharedPreferences) App.settings.k_3).edit();
					editor.putString("REG_PASSCODE", msg);
					editor.commit();
					
					changeStateEvent=ChangeStateEvent.REGISTERED;
					
				} else {
					if (msg.trim().isEmpty()) {
						msg=getString(R.string.msg_regNoResponse);
					}
					
					changeStateEvent=new ErrorEvent(msg);
				}
				
				post(changeStateEvent);
			} else {
				// A non-200 reply posts the connection's response message after two line breaks.
				// An IOException appends its message with no separator.
				post(new ErrorEvent(getString(R.string.error_regDataUnavailable)+"\n\n"+connection.getResponseMessage()));
			}
		} catch (IOException e) {
			post(new ErrorEvent(getString(R.string.error_regDataUnavailable)+e.getMessage()));
		}
	}


	/**
	 * Returns the first comma-separated field of the reply, so "ABCD1,x" gives "ABCD1".
	 * VERSION_RETRIEVED is posted even when checkUpdates is the caller. A reply containing "http"
	 * is treated as a required app update: the text from the first "http" onward becomes the
	 * download URL and null is returned. Any failure also returns null, with an error posted only
	 * when showMessage is true.
	 */
	private String retrieveVersion(int rec, boolean showMessage) {
		ChangeStateEvent changeStateEvent;
		
		String verString=null;
		
		Uri url = appendVersionDataToUri("https://android.dataservice.example/verze.php?rec="+rec);
		
		URL urlProvider = null;
		try {
			urlProvider = new URL(url.toString());
			HttpURLConnection connection=(HttpURLConnection) urlProvider.openConnection();
			if (connection.getResponseCode()==HttpURLConnection.HTTP_OK) {
				InputStream inputStream = connection.getInputStream();
				
				String verInfo = RegUtils.readLines(inputStream).trim();
				if (verInfo.contains("http")) {
					// muzu se stahnout aktualizaci app samotne
					changeStateEvent=ChangeStateEvent.APP_UPDATE_REQUIRED;
					changeStateEvent.getExtras().putString(ChangeStateEvent.EXTRA_APP_DOWNLOAD_URL,
							verInfo.substring(verInfo.indexOf("http")).trim());
				} else {
					verString = verInfo.trim().split(",")[0];
					changeStateEvent=ChangeStateEvent.VERSION_RETRIEVED;
					changeStateEvent.getExtras().putString(ChangeStateEvent.EXTRA_NEW_VERSION,
							verString
					);
				}
				post(changeStateEvent);
			} else {
				if (showMessage) post(new ErrorEvent(String.format(getString(R.string.error_noVersionData)
						,connection.getResponseCode()+": "+connection.getResponseMessage())));
			}
		} catch (IOException e) {
			if (showMessage) post(new ErrorEvent(getString(R.string.error_noVersionData_short)));
		}
		return verString;
	}

	/**
	 * Starts a parse without force, so parsing is skipped when version rows already exist.
	 */
	public static final ComponentName startParse(Context context, String directory) {
		return startParse(context, directory, false);
	}
	
	public static final ComponentName startParse(Context context, String directory, boolean force) {
		Intent intent=new Intent(context, UpdateService.class);
		intent.setAction(ACTION_START_PARSE);
		intent.putExtra(EXTRA_DIRECTORY,directory);
		intent.putExtra(EXTRA_FORCE,force);
		return context.startService(intent);
	}
	
	private void updateFromSD() {
		App.settings.getRegData();
		DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		// Nothing happens unless App.settings.D() is true. The 7z name is used unless the 7z file
		// is missing and the zip is present.
		if (App.settings.D()) {
			String downloadFileName7z=App.settings.getUpdateFileName(Boolean.TRUE)
					,zipFileName=App.settings.getUpdateFileName(Boolean.FALSE);
			if (!RegUtils.externalFileExists(this,downloadFileName7z)
					&& RegUtils.externalFileExists(this,zipFileName)) {
				downloadFileName7z=zipFileName;
			}
			// -1 means no download id was stored. updateFromSdFile then skips removing the
			// download.
			final long downloadId = ((SharedPreferences) App.settings.k_3).getLong("DOWNLOAD_ID", -1);
			
			// The database is deleted and recreated before extraction, in the same way as the
			// CLEAR_DB branch.
			if (RegUtils.externalFileExists(this,downloadFileName7z)) {
				try {
					post(new ProgressUpdateEvent(getString(R.string.progress_clearingDb)));

					AppComponent helper=getHelper();
					SQLiteDatabase db = getHelper().getReadableDatabase();
					getHelper().getConnectionSource();

					File dbFile = new File(db.getPath());
					helper.close();
					dbFile.delete();
					
					// a fresh helper recreates the deleted database
					OpenHelperManager.setHelper(new AppComponent(helper.context));

				} catch (android.database.SQLException e) {
					post(new ErrorEvent(getString(R.string.error_dbDeleteFailed)));
					return;
				}
				
				post(new ProgressUpdateEvent(getString(R.string.progress_copyingDb)));

				File file = new File(RegUtils.resolveExternalPath(this,downloadFileName7z));
				SharedPreferences.Editor editor= ((SharedPreferences) App.settings.k_3).edit();
				// UPDATE_IN_PROGRESS is set with apply() before decompression, and
				// updateFromSdFile clears it again.
				editor.putBoolean("UPDATE_IN_PROGRESS",true);
				editor.apply();
				
				// decompressFile makes its own 7z-or-zip choice, which also checks isNo7z(), so it
				// can pick a different archive from the name chosen above.
				decompressFile(new DownloadTask(this, file, (long) downloadId, downloadManager));
				
			} else {
				String filePath = getExternalFilesDir(null).getAbsolutePath();
				post(new ErrorEvent(getString(R.string.error_downloadNotFound_atPath)+filePath));
			}
		}
	
	}

	/**
	 * If extraction produced a file named like the database in the external files directory, it is
	 * copied over the internal database, then deleted, and the cache is cleared. Otherwise the
	 * extracted data files are parsed. mParserCore must already have been set by onHandleIntent.
	 */
	public void updateFromSdFile(File file, long downloadId, DownloadManager downloadManager) {
		String databaseName = getHelper().getDatabaseName();
		File wwwalarmFile = new File(RegUtils.resolveExternalFilePath(this, databaseName));
		if (wwwalarmFile.exists()) {
			// primo kopirujem
			try {
				String source = RegUtils.resolveExternalFilePath(getApplicationContext(),getHelper().getDatabaseName());
				String target = getDatabasePath(getHelper().getDatabaseName()).getAbsolutePath();
				
				ParcelWriter.copyFile(source,target);
				new File(RegUtils.resolveExternalFilePath(getApplicationContext(),getHelper().getDatabaseName())).delete();
				RegUtils.clearCache(getApplicationContext());

			} catch (IOException e) {
				post(new ErrorEvent(getString(R.string.error_copyFailed)));
			}
		} else {
			mParserCore.parse();
		}

		/* cleanup */
		file.delete();
		mParserCore.deleteRestFiles();
		
		// DownloadManager.remove also deletes any file belonging to that download entry.
		if (downloadId!=-1) downloadManager.remove(downloadId);
		
		ChangeStateEvent changeStateEvent;
		
		SharedPreferences.Editor editor= ((SharedPreferences) App.settings.k_3).edit();
		editor.putBoolean("UPDATE_IN_PROGRESS",false);
		editor.apply();
		
		changeStateEvent = ChangeStateEvent.UPDATED_FROM_SD;
		post(changeStateEvent);
	}

	/**
	 * With cancelPending, the stored download is removed first. A new download is enqueued only
	 * when AppSettings.isDownloadRunning reports none running; otherwise DOWNLOAD_IN_PROGRESS is
	 * posted. Without App.settings.D() being true, a not-registered error is posted instead.
	 */
	private void downloadUpdate(boolean cancelPending) {
		DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		if (cancelPending) {
			downloadManager.remove(((SharedPreferences) App.settings.k_3).getLong("DOWNLOAD_ID", -1));
		}
		Object event;
		if (App.settings.D()) {
			Uri uri7z = appendVersionDataToUri("https://android.dataservice.example/data_android_download.php?type=7z");
			Uri uriZip = appendVersionDataToUri("https://android.dataservice.example/data_android_download.php?type=zip");
			if (!AppSettings.isDownloadRunning(this, App.settings.k_3.getLong("DOWNLOAD_ID", -1), true)) {
				long downloadId;
				// prefer the 7z archive, fall back to zip
				if (checkUrl(uri7z) && !App.settings.isNo7z()) {
					SharedPreferences.Editor editor = ((SharedPreferences) App.settings.k_3).edit();
					editor.putBoolean("DOWNLOAD_IS_7Z", true);
					editor.commit();
					downloadId = enqueDownload(downloadManager, uri7z);
				} else if (checkUrl(uriZip)) {
					SharedPreferences.Editor editor = ((SharedPreferences) App.settings.k_3).edit();
					editor.putBoolean("DOWNLOAD_IS_7Z", false);
					editor.commit();
					downloadId = enqueDownload(downloadManager, uriZip);
				} else {
					post(new ErrorEvent(getString(R.string.error_downloadUnavailable)));
					return;
				}
				// DOWNLOAD_ID is stored only after a successful enqueue. Both error paths return
				// before reaching this point.
				SharedPreferences.Editor editor = ((SharedPreferences) App.settings.k_3).edit();
				editor.putLong("DOWNLOAD_ID", downloadId);
				editor.commit();
				event = ChangeStateEvent.DOWNLOAD_SCHEDULED;
			} else {
				event = ChangeStateEvent.DOWNLOAD_IN_PROGRESS;
			}
		} else {
			event = new ErrorEvent(getString(R.string.error_notRegistered));
		}
		post(event);
	}

	/**
	 * Every event goes to the event bus. Progress and error events are also sent as an ordered
	 * broadcast limited to this package, carrying the class name and the event cast to
	 * CharSequence, so both event types must implement CharSequence. IdleServiceEvent sends a
	 * cancel broadcast instead.
	 */
	public void post(Object event) {
		App.eventBus.post(event);
		if (event instanceof ProgressUpdateEvent || event instanceof ErrorEvent) {
			Intent intent=new Intent("cz.torvalin.android.medisalarm.ACTION_NOTIFY");
			intent.putExtra(AppConstants.EXTRA_CLASS_KEY,event.getClass().getCanonicalName());
			intent.putExtra(AppConstants.EXTRA_EVENT_KEY,(CharSequence)event);
			intent.setPackage(getPackageName());
			sendOrderedBroadcast(intent,null);
		} else if (event instanceof IdleServiceEvent) {
			sendOrderedBroadcast(new Intent("cz.torvalin.android.medisalarm.ACTION_NOTIFY_CANCEL").setPackage(getPackageName()),null);
		}
	}

	/**
	 * Only percent is shown. For example, 42 gives the extracting text followed by " 42%".
	 */
	public void reportDecompressProgress(int percent, int total) {
		post(new ProgressUpdateEvent(getString(R.string.progress_extractingDownloadedUpdate)+" "+percent+"%"));
	}

	/**
	 * Returns true only for MEDIA_MOUNTED. A read-only mount is a different state and posts
	 * ExternalStorageFailEvent.
	 */
	private boolean checkExtStorage() {
		String state = Environment.getExternalStorageState();
		
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			post(new ExternalStorageFailEvent());
			return false;
		}
	}
	
	/**
	 * Returns true only for an HTTP 200 reply. Any other code or any IOException gives false, and
	 * the connection is always disconnected.
	 */
	private boolean checkUrl(Uri url) {
		HttpURLConnection urlConnection=null;
		URL urlProvider = null;
		try {
			urlProvider = new URL(url.toString());
			urlConnection=(HttpURLConnection) urlProvider.openConnection();
			
			if (urlConnection.getResponseCode()==HttpURLConnection.HTTP_OK) {
				return true;
			} else {
				return false;
			}
		} catch (IOException ex) {
			return false;
		} finally {
			if (urlConnection != null) urlConnection.disconnect();
		}
	}
	
	public static ComponentName clearCache(Context context) {
		Intent intent=new Intent(context,UpdateService.class);
		intent.setAction(ACTION_CLEAR_CACHE);
		return context.startService(intent);
	}

	public static ComponentName clearDb(Context context) {
		Intent intent=new Intent(context,UpdateService.class);
		intent.setAction(ACTION_CLEAR_DB);
		return context.startService(intent);
	}

	public static final ComponentName openDb(Context context) {
		Intent intent=new Intent(context,UpdateService.class);
		intent.setAction(ACTION_OPEN_DB);
		return context.startService(intent);
	}

	public static ComponentName ping(Context context) {
		Intent intent=new Intent(context,UpdateService.class);
		intent.setAction(ACTION_PING);
		return context.startService(intent);
	}

	public static final ComponentName stopParse(Context context) {
		Intent intent=new Intent(context,UpdateService.class);
		intent.setAction(ACTION_STOP_PARSE);
		return context.startService(intent);
	}

	public static final ComponentName terminateApp(Context context) {
		Intent intent=new Intent(context,UpdateService.class);
		intent.setAction(ACTION_TERMINATE_APP);
		return context.startService(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // The helper is released only if this service instance obtained one. IdleServiceEvent is
        // posted afterwards and triggers the cancel broadcast in post().
        if (mDatabaseHelper != null) {
            OpenHelperManager.releaseHelper();
            mDatabaseHelper = null;
        }
		post(new IdleServiceEvent());
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread, so a stop-parse request sets the flag at once instead of
		// waiting in the queue behind the job that is running. All other intents are queued by
		// super.
		if (ACTION_STOP_PARSE.equals(intent.getAction())) {
			mStopRequested=true;
			return Service.START_NOT_STICKY;
		} else {
			return super.onStartCommand(intent, flags, startId);
		}
	}

	public static ComponentName updateFromSD(Context context) {
		Intent intent=new Intent(context,UpdateService.class);
		intent.setAction(ACTION_UPDATE_FROM_SD);
		return context.startService(intent);
	}

	public static ComponentName register(Context context) {
		Intent intent=new Intent(context,UpdateService.class);
		intent.setAction(ACTION_REGISTER);
		return context.startService(intent);
	}

	/**
	 * rec is carried in EXTRA_REC. The handler reads it with -1 as the default and reports
	 * failures as error events.
	 */
	public static ComponentName retrieveVersion(Context context, int rec) {
		Intent intent=new Intent(context,UpdateService.class);
		intent.setAction(ACTION_RETRIEVE_VERSION);
		intent.putExtra(EXTRA_REC,rec);
		return context.startService(intent);
	}
}
