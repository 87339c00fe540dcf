/*
 * Hosts a WalletFragment under a "Wallet" title. Both the on-screen back button and the system
 * back key open a new NotificationAct and finish this screen. onCreate sets the layout first, then
 * creates the fragment and passes it to replaceFragment, which swaps it into flContent and wires
 * the back button.
 */
package com.dornelin.photomontage.manphoto.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.dornelin.photomontage.R
import com.dornelin.photomontage.frag.WalletFragment

class WalletActivity : AppCompatActivity() {
    private var currentFragment: Fragment? = null

    fun replaceFragment(fragment: Fragment) {
        // The try block always throws, so the fragment is attached in the catch block
        try {
            throw NullPointerException()
        } catch (e: Exception) {
            e.printStackTrace()
            val fm: FragmentManager = supportFragmentManager
            val ft: FragmentTransaction = fm.beginTransaction()
            ft.replace(R.id.flContent, fragment)
            ft.commit()
            // Looking up img_back needs setContentView to have run, which onCreate does before
            // calling here; each call replaces the previous click listener.
            val backButton = findViewById<ImageView>(R.id.img_back)
            backButton.setOnClickListener(View.OnClickListener {
                val i = Intent(this@WalletActivity, NotificationAct::class.java)
                startActivity(i)
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                finish()
            })
        }
    }

    /**
     * Starts a new NotificationAct instead of returning down the stack, then finishes so this
     * screen is not kept.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, NotificationAct::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        setContentView(R.layout.content_custum_drawer)
        val title = findViewById<TextView>(R.id.tv_name)
        title.text = "Wallet"
        currentFragment = WalletFragment()
        replaceFragment(currentFragment as WalletFragment)
    }
}
