package com.daltaro.net;

import com.daltaro.model.DevicePreferences;

import java.util.Map;

/**
 * POST this device's preferences (their fields as form fields, snake_case names):
 * /api/device/preferences. The reply is the stored preferences.
 */
class DevicePreferencesPostRequest extends PostRequest<DevicePreferences> {

    private final Map<String, String> fields;

    public DevicePreferencesPostRequest(DevicePreferences devicePreferences) {
        super(DevicePreferences.class, true);
        setRequestUri(DevicePreferencesGetRequest.URI);
        fields = FormFields.of(devicePreferences);
    }

    @Override
    protected Map<String, String> getParams() {
        return fields;
    }
}
