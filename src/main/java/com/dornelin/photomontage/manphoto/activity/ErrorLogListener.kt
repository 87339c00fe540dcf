package com.dornelin.photomontage.manphoto.activity

import android.util.Log

import com.kaopiz.kprogresshud.KProgressHUD
import com.dornelin.photomontage.x0.o
import com.dornelin.photomontage.x0.t

/**
 * Request error handler that hides the shared progress HUD and logs the error. The task list stays
 * unchanged.
 */
internal class ErrorLogListener(private val progress: KProgressHUD?) : o.a {
    override fun a(error: t) {
        // progress may be null, and it is dismissed only while showing.
        if (progress != null && progress.b()) {
            progress.a()
        }
        Log.d("Error.Response", error.toString())
    }
}
