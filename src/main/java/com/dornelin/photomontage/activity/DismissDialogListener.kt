/*
 * Closes the dialog it was given on any click; the exit dialog uses it for its stay button.
 */
package com.dornelin.photomontage.activity

import android.app.AlertDialog
import android.view.View

internal class DismissDialogListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
