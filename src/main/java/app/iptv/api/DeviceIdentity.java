/*
 * Three public fields that start null; callers set and read them directly.
 */
package app.iptv.api;

/**
 * The device as the licence portal knows it: first holds the PreferencesHolder, second the
 * MAC-style device id and third the device key.
 */
public final class DeviceIdentity {
    public Object first;
    public String second;
    public String third;
}
