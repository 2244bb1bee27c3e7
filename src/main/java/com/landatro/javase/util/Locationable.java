/*
 * Exposes a position as longitude and latitude plus an address text.
 */
package com.landatro.javase.util;

public interface Locationable {
    Double getLongitude();
    Double getLatitude();
    String getAddress();
}
