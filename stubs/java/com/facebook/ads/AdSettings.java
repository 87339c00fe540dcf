package com.facebook.ads;

/** Stand-in for the Audience Network SDK's AdSettings: ads here are local placeholders, so test devices change nothing. */
public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
