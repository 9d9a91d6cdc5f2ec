// Stand-in for Firebase Remote Config's value of one key (null when the key has no default).
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigValue internal constructor(private val value: String?) {
    /** A missing key reads as false; a value that is neither true-like nor false-like is refused. */
    fun asBoolean(): Boolean {
        val text = value?.trim()?.lowercase() ?: return false
        return when (text) {
            "1", "true", "t", "yes", "y", "on" -> true
            "", "0", "false", "f", "no", "n", "off" -> false
            else -> throw IllegalArgumentException("[Value: $value] cannot be converted to a boolean.")
        }
    }
}
