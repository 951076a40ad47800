/*
 * Fetches /api/template as InitData, stores the raw response in the cache database and records
 * when the template was last fetched.
 */
package com.daltaro.net;

import com.android.volley.ParseError;
import com.daltaro.application.VictoriousApp;
import com.daltaro.model.InitData;
import com.daltaro.preferences.PrefsManager;
import com.daltaro.utils.CacheDatabaseHelper;

import java.io.IOException;

class TemplateRequest extends GetRequest<InitData> {

    private static final String URI = "/api/template";

    public TemplateRequest() {
        super(InitData.class, true);
        setRequestUri(URI);
    }

    @Override
    protected InitData processData(String data) throws ParseError {
        // Parsing runs first, so a ParseError leaves both the cache and the stored timestamp
        // untouched.
        InitData initData = super.processData(data);
        try {
            CacheDatabaseHelper cacheDatabaseHelper = new CacheDatabaseHelper(VictoriousApp.getAppContext());
            CacheDatabaseHelper.saveTemplate(data, cacheDatabaseHelper);
            cacheDatabaseHelper.close();
        } catch (IOException e) {
            // swallow
        }
        // Set even when saving to the cache failed with an IOException.
        PrefsManager.getInstance().setTemplateTimestamp(System.currentTimeMillis());
        return initData;
    }
}
