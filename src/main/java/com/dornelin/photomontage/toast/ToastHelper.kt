/*
 * Builds short-duration toasts; the caller still has to call show on the result.
 */
package com.dornelin.photomontage.toast

import android.content.Context
import android.widget.Toast

/** Short toasts. */
object ToastHelper {
    fun makeText(context: Context, text: String): Toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
}
