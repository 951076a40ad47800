/*
 * Thin static facade over DeviceIdSource for reading an identifier and checking availability.
 */
package com.daltaro.utils.device;

public class DeviceInfo {
    public static String getIdentifier() {
        return DeviceIdSource.toIdentifier(DeviceIdSource.read());
    }

    public static boolean isAvailable() {
        return DeviceIdSource.isAvailable();
    }
}
