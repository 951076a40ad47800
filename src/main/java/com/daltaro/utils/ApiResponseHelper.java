package com.daltaro.utils;

import com.daltaro.net.ApiResponse;
import com.daltaro.preferences.PrefsManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Work done on every successful reply after its payload is parsed: the backend's clock is kept as
 * the stored server time, which window timing reads.
 */
public final class ApiResponseHelper {

    private static final String SERVER_TIME = "server_time";

    private ApiResponseHelper() {
    }

    public static void processResponse(ObjectMapper mapper, ApiResponse response) {
        if (response == null) {
            return;
        }
        long serverTime = response.getServerTime();
        JsonNode payload = response.getPayload();
        // A reply without an envelope time may carry it in its payload object.
        if (serverTime <= 0 && payload != null && payload.isObject() && payload.hasNonNull(SERVER_TIME)) {
            serverTime = mapper.convertValue(payload.get(SERVER_TIME), Long.class);
        }
        if (serverTime > 0) {
            PrefsManager.getInstance().setServerTimestamp(serverTime);
        }
    }
}
