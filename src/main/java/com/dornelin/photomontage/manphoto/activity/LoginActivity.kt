package com.dornelin.photomontage.manphoto.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.dornelin.photomontage.R
import com.dornelin.photomontage.manphoto.helper.AppConfig
import com.dornelin.photomontage.manphoto.helper.UserSession
import com.dornelin.photomontage.toast.ToastHelper

/**
 * Signs the user in to the rewards part with a mobile number, keeps the server's reply in
 * UserSession and opens the notifications. A user already signed in goes straight on.
 */
class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val session = UserSession(this)
        // This check comes before setContentView, so a signed-in user never sees the form.
        if (session.isLoggedIn()) {
            openNotifications()
            // finish() does not stop onCreate, so the return keeps the form from being set up.
            return
        }
        setContentView(R.layout.activity_login)
        val mobile = findViewById<EditText>(R.id.et_mobile)
        findViewById<Button>(R.id.btn_login).setOnClickListener {
            // A number of only spaces counts as empty. A non-blank number is sent untrimmed.
            if (mobile.text.isBlank()) {
                ToastHelper.makeText(this, "Please enter your mobile number").show()
            } else {
                // The reply must hold userId, referralCode and secret. The stored userId becomes
                // the uid header of later requests.
                AppConfig.request(this, "login", mapOf("mobile" to mobile.text.toString())) { reply ->
                    session.createLogin(reply.getString("userId"), reply.getString("referralCode"), reply.getString("secret"))
                    openNotifications()
                }
            }
        }
    }

    private fun openNotifications() {
        startActivity(Intent(this, NotificationAct::class.java))
        // Finishing removes the login screen, so Back does not return to it.
        finish()
    }
}
