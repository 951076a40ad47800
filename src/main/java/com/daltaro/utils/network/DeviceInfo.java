package com.daltaro.utils.network;

/**
 * The same device information as com.daltaro.utils.device.DeviceInfo, under the name the network
 * callers import.
 */
public class DeviceInfo extends com.daltaro.utils.device.DeviceInfo {
}
