// Stand-in for the private ads SDK's ad callback: every method has an empty default, so each caller overrides only what it needs.
package com.ralretia.ads;

/**
 * A Java interface, so callers may override onAdFailToLoad with a String or a String? parameter alike.
 */
public interface AdCallback {
    default void onAdLoaded(Object ad) {
    }

    default void onAdShow(String network, String adtype) {
    }

    default void onAdClick() {
    }

    default void onAdClose(String adType) {
    }

    default void onAdFailToLoad(String messageError) {
    }

    default void onAdOff() {
    }
}
