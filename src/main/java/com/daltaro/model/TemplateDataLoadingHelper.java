/*
 * Loads the template init data either from the server or from the local SQLite cache and passes it
 * to the shared Model. Both paths finish in InitCallback.onSuccess. It stores the data on Model,
 * fires the INIT event and, on a new install, sends the install tracking ping once per Model. If a
 * cached row fails to parse, a remote request is started as a fallback.
 */
package com.daltaro.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.daltaro.application.VictoriousApp;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.async.RequestCallback;
import com.daltaro.net.ApiResponse;
import com.daltaro.net.Requests;
import com.daltaro.net.TrackingBuilder;
import com.daltaro.parsers.AutoParser;
import com.daltaro.preferences.PrefsManager;
import com.daltaro.utils.CacheDatabaseHelper;
import com.sileria.util.AsyncObserver;
import com.sileria.util.ParseException;

public class TemplateDataLoadingHelper
{
    private static final String TAG = TemplateDataLoadingHelper.class.getSimpleName();

    public static void loadRemoteInitData()
    {
        // Returns at once. The result arrives later through InitCallback's onSuccess or onFailure.
        Requests.getTemplateInitData(new InitCallback());
    }

    // True if there is a valid template present in the database, false if not.
    public static boolean isAbleToLoadCachedData()
    {
        // Created before the database read, so its new-install flag reflects the preferences at
        // this moment.
        AsyncObserver<InitData, ServiceException> callback = new InitCallback();

        InitData data = getInitDataFromDb();
        // False also covers a cached row that failed to parse. In that case getInitDataFromDb has
        // already started a remote request.
        if (data == null)
        {
            return false;
        }
        // Delivered synchronously on the calling thread, so INIT listeners run before this method
        // returns true.
        callback.onSuccess(data);
        return true;
    }

    // Returns null when nothing is cached or the cached data cannot be parsed.
    @Nullable
    public static InitData getInitDataFromDb()
    {
        SQLiteDatabase database = new CacheDatabaseHelper(VictoriousApp.getAppContext()).getReadableDatabase();
        Cursor cursor = CacheDatabaseHelper.queryTemplate(database);
        // An empty result set means nothing is cached. The cursor and database are closed before
        // returning null.
        if (cursor.getCount() == 0)
        {
            closeDB(cursor, database);
            return null;
        }

        try
        {
            // Only the first row is read, and its "data" column holds the JSON text.
            cursor.moveToFirst();
            return parseInitData(cursor.getString(cursor.getColumnIndex("data")));
        }
        catch (ParseException e)
        {
            Log.e(TAG, "parseException while parsing through InitData from database. Sending template request.");
            // Falls back to the server, and that result reaches Model through a fresh
            // InitCallback. This method still returns null.
            Requests.getTemplateInitData(new InitCallback());
        }
        finally
        {
            // Runs on every path that reaches the try, including the successful return, after its
            // return value has been computed.
            closeDB(cursor, database);
        }

        // Reached only after a ParseException.
        return null;
    }

    /**
     * Tolerates null for either argument and closes the cursor before the database.
     */
    private static void closeDB(Cursor cursor, SQLiteDatabase database)
    {
        if (cursor != null)
        {
            cursor.close();
        }

        if (database != null)
        {
            database.close();
        }
    }

    @Nullable
    static InitData parseInitData(String data) throws ParseException
    {
        // The JSON is parsed into an ApiResponse wrapper whose payload is the InitData. A null
        // response gives null instead of an exception.
        ApiResponse response = (ApiResponse) new AutoParser<>(InitData.class).parse(data);
        return response != null ? (InitData) response.getData() : null;
    }

    @VisibleForTesting
    private static class InitCallback implements RequestCallback<InitData>
    {
        private Model model;

        private PrefsManager prefs;
        private boolean mIsNewInstall;

        InitCallback()
        {
            model = Model.getInstance();
            prefs = PrefsManager.getInstance();
            // Read once, when the callback is built. Later changes to the install flag do not
            // affect this instance.
            mIsNewInstall = prefs.isNewInstall();
        }

        @Override
        public void onSuccess(final InitData data)
        {
            // initData is assigned before notifying, so INIT listeners and the ping below both see
            // the new data.
            model.initData = data;
            model.notifyChange(Model.Event.INIT, data);

            // sentInstallPing lives on the shared Model, so when both the cache and the server
            // succeed only the first callback sends the ping.
            if (!model.sentInstallPing && mIsNewInstall)
            {
                model.sentInstallPing = true;
                // The "%%REFERRER%%" macro in the install tracking URLs is replaced with the
                // stored referrer before the ping is sent.
                Requests.sendTrackingPing(
                    new TrackingBuilder()
                        .addTrackingMacro("%%REFERRER%%", PrefsManager.getInstance().getReferrer())
                        .prepareTrackingUrls(model.initData.getTracking().getInstall())
                );
            }
        }

        @Override
        public void onFailure(final ServiceException error)
        {
            // Failures are reported under the same INIT event that success uses.
            model.notifyError(Model.Event.INIT, error);
        }
    }
}
