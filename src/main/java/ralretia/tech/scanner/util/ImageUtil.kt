/*
 * Each call looks up its system service and acts at once, without keeping any state between calls.
 */
package ralretia.tech.scanner.util

import android.content.Context
import android.media.AudioManager
import android.media.MediaActionSound
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/** The shutter's feedback: a short vibration and the camera's click sound. */
object ImageUtil {
    fun vibrate(context: Context) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // VibrationEffect exists from API 26; older versions use the deprecated call. Both vibrate
        // for 100 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(100)
        }
    }

    fun sound(context: Context) {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // In silent and vibrate ringer modes no sound is played.
        if (audio.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            MediaActionSound().play(MediaActionSound.SHUTTER_CLICK)
        }
    }
}
