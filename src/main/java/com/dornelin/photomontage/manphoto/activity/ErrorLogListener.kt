/*
 * Used by loadTasks as the request's error listener: it dismisses the spinner it was given, if one
 * is showing, and logs the Volley error.
 */
package com.dornelin.photomontage.manphoto.activity

import android.util.Log

import com.kaopiz.kprogresshud.KProgressHUD
import com.android.volley.Response
import com.android.volley.VolleyError

internal class ErrorLogListener(private val progress: KProgressHUD?) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss()
        }
        Log.d("Error.Response", error.toString())
    }
}
