/*
 * Fetches the stored preferences with caching off, so each call reaches the backend.
 */
package com.daltaro.net;

import com.daltaro.model.DevicePreferences;

/**
 * GET this device's notification preferences: /api/device/preferences.
 */
class DevicePreferencesGetRequest extends GetRequest<DevicePreferences> {

    /**
     * Reused by the POST request, so reads and writes share one path.
     */
    static final String URI = "/api/device/preferences";

    public DevicePreferencesGetRequest() {
        super(DevicePreferences.class, false);
        setRequestUri(URI);
    }
}
