package com.dornelin.photomontage.manphoto.helper

import android.content.Context

/** Whether the bonus has been counted for this install, kept across starts. */
class BonusCounter(context: Context) {
    private val prefs = context.getSharedPreferences("bonus_counter", Context.MODE_PRIVATE)

    /**
     * This is false until setCounted(true) has been called on this install.
     */
    fun isCounted() = prefs.getBoolean("counted", false)

    fun setCounted(counted: Boolean) {
        // apply() writes to disk later, but isCounted sees the new value at once.
        prefs.edit().putBoolean("counted", counted).apply()
    }

    /** Sent to the server as alterkey: "1" once the bonus is counted, else "0". */
    fun counterKey() = if (isCounted()) "1" else "0"
}
