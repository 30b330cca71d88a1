/*
 * Drives the device vibrator, either once for a fixed time or along an off/on pattern. Both
 * vibrate overloads get the vibrator through the private vibrator helper and do nothing when it
 * gives null. They use VibrationEffect on Android O and later, and the deprecated calls before it.
 */
package com.dalsalia.protostar.util

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/** The device vibrator (needs android.permission.VIBRATE). */
class VibrateUtils {
    companion object {
        /** Vibrates once for milliseconds. */
        fun vibrate(context: Context, milliseconds: Long) {
            val vibrator = vibrator(context) ?: return
            // VibrationEffect exists only from API 26, so older systems take the deprecated
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(milliseconds)
            }
        }

        /** Vibrates by pattern (off/on durations); repeat is the index to loop from, -1 for once. */
        fun vibrate(context: Context, pattern: LongArray, repeat: Int) {
            val vibrator = vibrator(context) ?: return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat))
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(pattern, repeat)
            }
        }

        private fun vibrator(context: Context): Vibrator? {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            // Null also when the device has no vibrator, so callers skip it.
            return if (vibrator != null && vibrator.hasVibrator()) vibrator else null
        }
    }
}
