/*
 * Stand-in for the ad SDK's request (ad services are not rebuilt here): nothing is ever requested.
 */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}

	/**
	 * The id is dropped here, while the SDK records it so that the device gets test ads.
	 */
	public void addTestDevice(String deviceId) {
	}
}
