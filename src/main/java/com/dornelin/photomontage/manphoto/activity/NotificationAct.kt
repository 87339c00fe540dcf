/*
 * Shows a list of notifications fetched through ApiInterface, plus shortcuts to the wallet, task,
 * team and history screens. onCreate inflates the layout, creates the session, bonus counter and
 * ad helpers, and, when online, may start loadNotifications. The Retrofit callback of
 * loadNotifications fills notifications and attaches a NotificationAdapter to listView. Three
 * shortcuts go through adLoader.showInterstitial with a type string, and navigationListener,
 * handed to AdUnitIds, maps those strings to screen launches. A reply flagged "01" and the logout
 * dialog both clear the session and restart at LoginActivity.
 */
package com.dornelin.photomontage.manphoto.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.kaopiz.kprogresshud.KProgressHUD
import com.dornelin.photomontage.R
import com.dornelin.photomontage.listener.ItemActionListener
import com.dornelin.photomontage.activity.DashboardActivity
import com.dornelin.photomontage.ads.AdUnitIds
import com.dornelin.photomontage.adapter.NotificationAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.dornelin.photomontage.network.HttpClientProvider
import com.dornelin.photomontage.api.ApiInterface
import com.dornelin.photomontage.manphoto.helper.AppConfig
import com.dornelin.photomontage.manphoto.helper.BonusCounter
import com.dornelin.photomontage.manphoto.helper.UserSession
import com.dornelin.photomontage.manphoto.model.NotiResponce


class NotificationAct : AppCompatActivity() {
    /**
     * Looked up at the end of onCreate and read only inside the network callback.
     */
    private var listView: ListView? = null
    /**
     * Backing list handed to NotificationAdapter; it is cleared and refilled on each HTTP 200
     * reply.
     */
    private val notifications = ArrayList<NotiResponce>()

    /**
     * Maps a type string, compared ignoring case, to a screen: "task", "wallet", "history" or
     * "team". Any other type, such as "news", returns without starting anything; position and
     * value are never read.
     */
    private var navigationListener = object : ItemActionListener {
        override fun onItemAction(position: Int, type: String, value: String) {
            val targetIntent: Intent
            when {
                type.equals("task", ignoreCase = true) -> {
                    targetIntent = Intent(this@NotificationAct, BonusTask::class.java)
                }
                type.equals("wallet", ignoreCase = true) -> {
                    targetIntent = Intent(this@NotificationAct, WalletActivity::class.java)
                }
                type.equals("history", ignoreCase = true) -> {
                    targetIntent = Intent(this@NotificationAct, HistoryActivity::class.java)
                }
                type.equals("team", ignoreCase = true) -> {
                    targetIntent = Intent(this@NotificationAct, GroupActivity::class.java)
                }
                else -> return
            }
            // Reached only when one of the four branches assigned targetIntent, so it is always
            // set here.
            startActivity(targetIntent)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }
    private var adsLayout: LinearLayout? = null
    private var session: UserSession? = null
    private var bonusCounter: BonusCounter? = null
    /**
     * Created and given its unit id in onCreate; being lateinit, it throws if read before onCreate
     * runs.
     */
    lateinit var admobInterstitial: com.google.android.gms.ads.InterstitialAd
    /**
     * Public to read but set only inside this class; it is built in onCreate with
     * navigationListener and must exist before any shortcut is clicked.
     */
    var adLoader: AdUnitIds? = null
        private set
    /**
     * Shows a non-cancellable spinner, then queues the request; both callbacks dismiss the spinner
     * first, so it does not outlive the call.
     */
    private fun loadNotifications() {
        val dialog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(false)
            .setWindowColor(resources.getColor(R.color.background))
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()

        // A new Retrofit client is built on each load rather than kept in a field.
        val apiService = buildApi()
        val call = apiService.notifications()
        call.enqueue(object : Callback<NotiResponce> {

            override fun onFailure(call: Call<NotiResponce>, t: Throwable) {
                dialog.dismiss()
                call.cancel()
                // The toast appears only when the failure text equals this exact string, ignoring
                // case; any other failure, such as a timeout, just closes the spinner.
                if (t.toString().equals("java.net.SocketException: Network is unreachable", ignoreCase = true)) {
                    Toast.makeText(
                        this@NotificationAct,
                        "Network is Unrechable",
                        Toast.LENGTH_LONG
                    ).show()

                }
            }

            override fun onResponse(call: Call<NotiResponce>, response: Response<NotiResponce>) {
                dialog.dismiss()
                // A null ex marks a normal reply, or an error reply with no body. The value "01"
                // ends the session and sends the user to login.
                if (response.body()?.ex == null) {
                    try {
                        // Only an HTTP 200 reply repopulates the list. An exception while filling
                        // it shows a toast.
                        if (response.code() == 200) {
                            // Clearing first keeps a second 200 reply from doubling the rows.
                            notifications.clear()
                            // One wrapper per notification, each holding the whole reply list, so
                            // a reply with 3 notifications gives 3 entries sharing the same list.
                            // A missing list throws at the !! and lands in the catch below.
                            for (i in 0 until response.body()!!.notificationlists!!.size) {
                                val notification = NotiResponce()
                                notification.notificationlists =
                                    response.body()!!.notificationlists!!
                                notifications.add(notification)
                                val adp = NotificationAdapter(
                                    this@NotificationAct,
                                    R.layout.row_notification,
                                    notifications
                                )
                                listView!!.adapter = adp;
                            }


                        }
                    } catch (e: Exception) {
                        Toast.makeText(this@NotificationAct, "Something went wrong", Toast.LENGTH_SHORT).show()
                    }
                } else if (response.body()!!.ex.equals("01", ignoreCase = true)) {
                    Toast.makeText(
                        this@NotificationAct,
                        "Something went wrong",
                        Toast.LENGTH_SHORT
                    ).show()
                    session!!.clear()
                    val ir = Intent(this@NotificationAct, LoginActivity::class.java)
                    // CLEAR_TOP with NEW_TASK drops any activities above LoginActivity if it is
                    // already in the stack. finish() then removes this screen, so back cannot
                    // return to it.
                    ir.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    ir.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(ir)
                    finish()
                }

            }
        })
    }

    /**
     * The base URL comes from AppConfig and the HTTP client from HttpClientProvider. Gson turns
     * JSON bodies into NotiResponce and the other ApiInterface types.
     */
    fun buildApi(): ApiInterface {
        val builder = Retrofit.Builder()
            .baseUrl(AppConfig.instance.baseUrl())
            .client(HttpClientProvider.client())
            .addConverterFactory(GsonConverterFactory.create())

        return builder
            .build()
            .create(ApiInterface::class.java)
    }

    /**
     * Replaces the default back behaviour. Neither super nor finish() is called, so this screen
     * stays in the stack beneath the dashboard.
     */
    override fun onBackPressed() {
        val i = Intent(this, DashboardActivity::class.java)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        startActivity(i)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)
        UserSession(this)
        AdSettings.addTestDevice(resources.getString(R.string.test_device))
        admobInterstitial = com.google.android.gms.ads.InterstitialAd(this)
        admobInterstitial.setAdUnitId(AdUnitIds.admobInterstitialId)
        AdSettings.addTestDevice(resources.getString(R.string.test_device))
        InterstitialAd(this, AdUnitIds.facebookInterstitialId)
        bonusCounter = BonusCounter(this)
        session = UserSession(this)
        adsLayout = findViewById<LinearLayout>(R.id.li_ads)
        adLoader = AdUnitIds(this, navigationListener)
        // When offline only a toast shows: no notifications and no banner, though the buttons
        // below are still wired.
        if (AppConfig.isOnline(this@NotificationAct)) {
            // Loading runs only while the counter is unset and AppConfig needs no bonus setup. If
            // it is already counted, the list stays empty. If setup is needed, the flag is set
            // instead, so a later visit also skips loading.
            if (!bonusCounter!!.isCounted()) {
                if (AppConfig.instance.needsBonusSetup()) {
                    bonusCounter!!.setCounted(true)
                } else {
                    loadNotifications()
                }
            }
            // The banner loads only on the online path. The buttons below pass the same type
            // strings that navigationListener matches.
            adLoader!!.loadBanner(adsLayout)
        } else {
            Toast.makeText(this, "no internet conncetion", Toast.LENGTH_SHORT).show()
        }
        val wallet = findViewById<LinearLayout>(R.id.wallet)
        wallet.setOnClickListener {
            adLoader!!.showInterstitial(0, "wallet", "0")
        }
        val task = findViewById<LinearLayout>(R.id.task)
        task.setOnClickListener {
            adLoader!!.showInterstitial(0, "task", "0")
        }
        val group = findViewById<LinearLayout>(R.id.group)
        group.setOnClickListener {
            adLoader!!.showInterstitial(0, "team", "0")
        }
        val history = findViewById<LinearLayout>(R.id.history)
        history.setOnClickListener {
            // History opens directly, without going through adLoader like the other three
            // shortcuts.
            val intent = Intent(this@NotificationAct, HistoryActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
        val logout = findViewById<ImageView>(R.id.img_logout)
        logout.setOnClickListener {
            val inflater = layoutInflater
            val dialogLayout = inflater.inflate(R.layout.logout_dialog, null)
            val btnNo = dialogLayout.findViewById<Button>(R.id.btnno)
            val btnYes = dialogLayout.findViewById<Button>(R.id.btnyes)
            // Not cancellable, so a back press or an outside tap leaves it open; only the two
            // buttons act.
            val alertDialog = AlertDialog.Builder(this@NotificationAct).apply {
                setView(dialogLayout)
                setCancelable(false)
            }
            val dialog = alertDialog.create()
            // The transparent window shows only logout_dialog's own background, without the
            // default dialog frame.
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.show()
            // "No" only dismisses; the session is untouched.
            btnNo.setOnClickListener(DismissDialogListener(dialog))
            btnYes.setOnClickListener {
                // Same exit as the "01" reply: the session is cleared, login starts on a cleared
                // stack, and this screen finishes.
                session!!.clear()
                val ir = Intent(this@NotificationAct, LoginActivity::class.java)
                ir.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                ir.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(ir)
                finish()
            }
        }
        val backButton = findViewById<ImageView>(R.id.img_back)
        backButton.setOnClickListener(View.OnClickListener {

            onBackPressed();
        })
        // Assigned after loadNotifications may have been queued. Retrofit delivers the reply later
        // on the main thread, after onCreate has returned, so listView is already set when the
        // callback reads it.
        listView = findViewById<ListView>(R.id.list_news)

    }
}
