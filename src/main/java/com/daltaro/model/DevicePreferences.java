package com.daltaro.model;

/**
 * The notification settings the server keeps for this device.
 */
public class DevicePreferences extends Entity
{
	private static final long serialVersionUID = 2741396386787009466L;
}
