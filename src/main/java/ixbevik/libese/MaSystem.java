package ixbevik.libese;

/**
 * Stores and device kinds. App.system holds the store and App.subsystem the device; App.isSystem
 * matches either and derives TouchBased, FireTV and AndroidTV from the two.
 */
public enum MaSystem {
	GooglePlay, Amazon, SlideMe, SamsungApps, iOS, Steam, OUYA, Desktop, PhoneTablet, TV, TouchBased, FireTV, AndroidTV
}
