/*
 * Reads and writes the registration fields in the shared preferences, and tells from the stored
 * passcode whether the app is registered. It also looks up the stored data version through OrmLite
 * and asks the DownloadManager whether a download is still active. The preference methods need k_3
 * set before they are called, and isNo7z also needs context. Each constructor fills different
 * fields, so an instance built for one role has null in the fields of the others.
 */
package cz.torvalin.android.medisalarm.core;

import android.app.DownloadManager;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import app.ui.AppConstants;
import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.model.DbSortItemExtended;
import cz.torvalin.android.medisalarm.model.DbVersionItem;
import cz.torvalin.android.medisalarm.model.RegData;
import search.ui.ItemViewHolder;
import search.ui.SortItemArrayAdapter;

/**
 * The app's settings (App.settings): the default SharedPreferences and what is read from them.
 * The same class is also the result callback of one row's category lookup, and the holder of a
 * content URI on API levels below 25.
 */
public final class AppSettings {

    /**
     * isNo7z needs this to resolve its preference key string.
     */
    public Context context;
    /**
     * k_3 and preferences are the same SharedPreferences; App.getSettings sets both.
     */
    public SharedPreferences k_3;
    public SharedPreferences preferences;

    /**
     * Only the category-lookup constructor sets this, and onCategoryLoaded writes into its
     * binding.
     */
    public ItemViewHolder holder;

    /**
     * Set only by the three-argument Uri constructor, and null otherwise.
     */
    public Uri contentUri;
    public ClipDescription description;
    public Uri linkUri;

    public AppSettings() {
    }

    public AppSettings(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
    }

    /**
     * Callback for the category lookup of the row that shows item.
     */
    public AppSettings(SortItemArrayAdapter adapter, ItemViewHolder holder, DbSortItemExtended item) {
        this.holder = holder;
    }

    /**
     * Shows the found category label, or leaves the "unknown category" text when none was found,
     * and hides the row's progress bar. CategoryLoadTask calls it only while the row still shows
     * the same index.
     */
    public void onCategoryLoaded(CharSequence label) {
        // An empty label keeps whatever category text the row already shows, and the progress bar
        // is hidden in both cases.
        if (label.length() > 0) {
            holder.binding.category.setText(label);
        }
        holder.binding.categoryProgress.setVisibility(View.GONE);
    }

    /**
     * Registered means the server confirmed the registration with a passcode; a bare "_OK_" reply
     * stores an empty passcode, which counts as a trial.
     */
    public boolean D() {
        String passcode = k_3.getString("REG_PASSCODE", "");
        // A missing key reads as "", so an unset passcode and an empty one both count as not
        // registered.
        return passcode != null && !passcode.isEmpty();
    }

    public boolean isRegistered() {
        return D();
    }

    /**
     * True once the user chose the zip archive instead of 7z after an interrupted update.
     */
    public boolean isNo7z() {
        return k_3.getBoolean(context.getString(R.string.pref_key_no_7z), false);
    }

    /**
     * Name of the update archive in the external files directory.
     */
    public String getUpdateFileName(boolean is7z) {
        // The name depends only on the flag: true gives update.7z and false gives update.zip.
        return is7z ? "update.7z" : "update.zip";
    }

    /**
     * The registration data as last entered in the registration dialog; the device id is the one
     * RegIdService found.
     */
    public RegData getRegData() {
        RegData regData = new RegData();
        regData.email = k_3.getString("REG_EMAIL", "");
        regData.name = k_3.getString("REG_NAME", "");
        regData.firm = k_3.getString("REG_FIRM", "");
        regData.loc = k_3.getString("REG_LOC", "");
        // A language never saved falls back to the first country code, and the other text fields
        // fall back to "".
        regData.lang = k_3.getString("REG_LANG", AppConstants.COUNTRY_CODES[0]);
        regData.dataVersion = k_3.getString("REG_DATA_VERSION", "");
        // deviceId is taken from App.appVersion, and registered comes from the stored passcode;
        // setRegData writes neither of them.
        regData.deviceId = App.appVersion;
        regData.registered = D();
        return regData;
    }

    /**
     * Stores what the registration dialog read, under the keys getRegData reads.
     */
    public void setRegData(RegData regData) {
        // commit writes synchronously, so code that reads these keys right after the call sees the
        // new values. All six keys change in a single edit.
        k_3.edit().putString("REG_EMAIL", regData.email)
                .putString("REG_NAME", regData.name)
                .putString("REG_FIRM", regData.firm)
                .putString("REG_LOC", regData.loc)
                .putString("REG_LANG", regData.lang)
                .putString("REG_DATA_VERSION", regData.dataVersion).commit();
    }

    /**
     * The version row stored from the first line of the version file, or DbVersionItem.NULL when
     * there is none.
     */
    public DbVersionItem getCurrent(OrmLiteSqliteOpenHelper helper) {
        try {
            Dao<DbVersionItem, ?> dao = helper.getDao(DbVersionItem.class);
            // The version header is the row whose link is VERSION, and if several rows match, the
            // first one returned is used.
            List<DbVersionItem> versions = dao.queryForEq(DbVersionItem.LINK, "VERSION");
            if (!versions.isEmpty()) {
                return versions.get(0);
            }
        } catch (SQLException e) {
            // no version table yet
        }
        // A query failure and an empty result both give DbVersionItem.NULL, so callers never get
        // null here.
        return DbVersionItem.NULL;
    }

    /**
     * Whether the download with this id is still waiting, running or paused; with
     * countFinished, a finished download that has not been removed counts too.
     */
    public static boolean isDownloadRunning(Context context, long downloadId, boolean countFinished) {
        // -1 marks "no download" and returns false without querying the DownloadManager.
        if (downloadId == -1) {
            return false;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return false;
        }
        try {
            // An id the DownloadManager no longer knows gives an empty cursor, and so false.
            if (!cursor.moveToFirst()) {
                return false;
            }
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // For example, a finished download counts only when countFinished is true, and a
            // failed one never counts.
            return status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
                    || status == DownloadManager.STATUS_PAUSED
                    || countFinished && status == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            // After the null check the cursor is closed on every path, including the early false
            // return.
            cursor.close();
        }
    }
}
