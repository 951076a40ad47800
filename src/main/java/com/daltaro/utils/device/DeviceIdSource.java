package com.daltaro.utils.device;

import android.content.Context;

import com.daltaro.AppUtils;
import com.daltaro.application.VictoriousApp;
import com.daltaro.utils.network.NetworkUtils;

import java.util.UUID;

/**
 * Where DeviceInfo reads from: the device's Android id, and whether the device can reach the
 * network.
 */
final class DeviceIdSource {

    private DeviceIdSource() {
    }

    static String read() {
        Context context = VictoriousApp.getAppContext();
        return context == null ? null : AppUtils.getAndroidId(context);
    }

    /**
     * A stable identifier made from the Android id; a device without one gets a name-based UUID of
     * an empty id.
     */
    static String toIdentifier(String androidId) {
        String source = AppUtils.isEmpty(androidId) ? "" : androidId;
        return UUID.nameUUIDFromBytes(source.getBytes()).toString();
    }

    static boolean isAvailable() {
        return NetworkUtils.isConnected();
    }
}
