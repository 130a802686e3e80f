/*
 * Stand-in for the ad SDK's Ad type (ad services are not rebuilt here): what the app names, no more.
 */
package com.google.ads;

public interface Ad {
}
