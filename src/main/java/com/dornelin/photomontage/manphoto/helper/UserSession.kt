package com.dornelin.photomontage.manphoto.helper

import android.content.Context

/**
 * The signed-in user of the rewards part, kept across starts: id, referral code and the secret
 * the task requests are signed with.
 */
class UserSession(context: Context) {
    private val prefs = context.getSharedPreferences("user_session", Context.MODE_PRIVATE)

    /**
     * A user counts as signed in as soon as userId is stored, and clear() signs the user out.
     */
    fun isLoggedIn() = prefs.contains("userId")

    /**
     * This is "" when no one is signed in.
     */
    fun userId(): String = prefs.getString("userId", "")!!

    fun getReferralCode(): String = prefs.getString("referralCode", "")!!

    fun secret(): String = prefs.getString("secret", "")!!

    fun createLogin(userId: String, referralCode: String, secret: String) {
        // One editor stores all three values together.
        prefs.edit().putString("userId", userId).putString("referralCode", referralCode)
            .putString("secret", secret).apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }
}
