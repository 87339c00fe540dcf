/*
 * Fetches a list of bonus tasks from a server, shows them in a grid, and starts the chosen task,
 * sometimes after an interstitial ad. onCreate sets up the views, the banner ad, the session and
 * the counter. It then calls loadTasks only when the device is online and AppConfig reports no
 * limit reached. loadTasks posts a form request whose body carries a key built from the session
 * secret and the native K(), parses the taskList reply into historyList and binds it through
 * TaskAdapter. A tap copies that task's fields into AppConfig, then either loads a Facebook or
 * AdMob interstitial or opens an activity whose class name ends with the cell position.
 */
package com.dornelin.photomontage.manphoto.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.GridLayoutAnimationController
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdRequest
import com.kaopiz.kprogresshud.KProgressHUD
import com.dornelin.photomontage.R
import com.dornelin.photomontage.ads.AdUnitIds
import com.dornelin.photomontage.toast.ToastHelper
import com.dornelin.photomontage.manphoto.helper.AppConfig
import com.dornelin.photomontage.manphoto.helper.BonusCounter
import com.dornelin.photomontage.manphoto.helper.UserSession
import com.dornelin.photomontage.manphoto.model.HistoryModel

import org.json.JSONException
import org.json.JSONObject

class BonusTask : AppCompatActivity() {

    /**
     * Recreated for each parsed task in loadTasks, so once the loop ends it wraps the whole
     * historyList.
     */
    var taskAdapter: TaskAdapter? = null
    private var dataFoundText: TextView? = null
    var gridView: GridView? = null
        private set
    /**
     * Only appended to, in the response listener; entries from a later loadTasks call would be
     * added after the existing ones.
     */
    var historyList: ArrayList<HistoryModel> = ArrayList()
        private set

    /**
     * Checked only against 1 in onResume, where countDownTimer is cancelled with !!, so the timer
     * must be set whenever this is 1.
     */
    private var timerState: Int = 0
    private var countDownTimer: CountDownTimer? = null
    private var prefs: SharedPreferences? = null

    // for ads
    private lateinit var adUnits: AdUnitIds
    /**
     * Read with !! by showFbInterstitial; a tap can only come from a cell built by getView, which
     * assigns this first.
     */
    var interstitialAd: InterstitialAd? = null
    var admobInterstitial: com.google.android.gms.ads.InterstitialAd? = null

    private var titleText: TextView? = null
    private var pointText: TextView? = null
    /**
     * Set in loadTasks before the request is queued and sent as the "precise" form field;
     * toString() would send "null" if it were unset.
     */
    var precise: String? = null
        private set
    private var session: UserSession? = null
    private var counter: BonusCounter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_task)

        // Registers the device ID from resources as a Facebook test device before any ad is
        // created.
        AdSettings.addTestDevice(resources.getString(R.string.test_device))
        adUnits = AdUnitIds(this)
        adUnits.loadBanner(findViewById<LinearLayout>(R.id.li_ads))

        InterstitialAd(this, AdUnitIds.facebookInterstitialId)

        gridView = findViewById<GridView>(R.id.bonus_task_data)
        dataFoundText = findViewById<TextView>(R.id.data_found)
        pointText = findViewById<TextView>(R.id.point)
        titleText = findViewById<TextView>(R.id.titel_web_news)
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        prefs!!.edit()

        titleText!!.setText(R.string.app_name)

        session = UserSession(this)
        counter = BonusCounter(this)

        // No request is made when offline or when the limit is reached, and the grid then has no
        // adapter.
        if (AppConfig.isOnline(this)) {
            if (!AppConfig.isLimitReached()) {
                loadTasks(this)
            }
        }


    }


    /**
     * Shows a non-cancellable spinner, posts the task request and fills the grid from the reply;
     * the success listener or ErrorLogListener dismisses the spinner.
     */
    private fun loadTasks(context: Context) {
        val progress = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setWindowColor(resources.getColor(R.color.background)).setAnimationSpeed(2).setDimAmount(0.5f).show()

        // Must be computed before the request is built, because getParams reads this field when
        // Volley forms the body.
        precise = AppConfig.buildKey(session!!.secret(), K())
        if (AppConfig.isOnline(context)) {
            // Method 1 is Volley's POST, so getParams supplies the form body and getHeaders the
            // extra headers.
            val stringRequest = object : StringRequest(1, AppConfig.baseUrl() + AppConfig.apiPath(), Response.Listener<String> { response ->
                if (progress != null && progress.isShowing()) {
                    progress.dismiss()
                }
                Log.d("Response", response)
                try {
                    val obj = JSONObject(response)
                    // getString throws JSONException if "appSize" is missing, which skips the
                    // whole task list and shows the toast.
                    AppConfig.setAppSize(obj.getString("appSize"))
                    // Every entry needs all ten string fields; if one is missing it throws, and
                    // entries parsed before it stay in historyList and on screen.
                    val bonusArr = obj.getJSONArray("taskList")
                    if (bonusArr != null) {
                        for (i in 0 until bonusArr.length()) {
                            val bonusObj = bonusArr.getJSONObject(i)
                            val item = HistoryModel()
                            item.setAdsTask(bonusObj.getString("adsTask"))
                            item.setLevelNo(bonusObj.getString("levelNo"))
                            item.setSeconds(bonusObj.getString("seconds"))
                            item.setTaskOn(bonusObj.getString("taskOn"))
                            item.setTaskName(bonusObj.getString("taskName"))
                            item.setUrl(bonusObj.getString("url"))
                            item.setIsDone(bonusObj.getString("isDone"))
                            item.setAdsType(bonusObj.getString("adType"))
                            item.setTaskString(bonusObj.getString("taskString"))
                            item.setIsPerform(bonusObj.getString("isPerform"))
                            historyList.add(item)
                            // Runs for each entry, so the grid is rebound once per task; with 3
                            // tasks, the last pass binds an adapter over all 3.
                            taskAdapter = TaskAdapter(context, historyList)
                            gridView!!.invalidateViews()
                            gridView!!.adapter = taskAdapter
                            taskAdapter!!.notifyDataSetChanged()
                            // Cells fade in, each column and each row delayed by 0.2 of the
                            // animation duration.
                            val controller = GridLayoutAnimationController(AnimationUtils.loadAnimation(context, R.anim.fade_in), .2f, .2f)
                            gridView!!.layoutAnimation = controller
                        }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show()
                }
            }, ErrorLogListener(progress)) {
                // Becomes the POST form body.
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["precise"] = precise.toString()
                    return params
                }

                // Each request carries the user id and the counter's key as headers.
                override fun getHeaders(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["uid"] = session!!.userId()
                    params["alterkey"] = counter!!.counterKey()
                    return params
                }
            }

            val requestQueue = Volley.newRequestQueue(context)
            requestQueue.add(stringRequest)
            // The policy has a 0 ms initial timeout, one retry and a backoff multiplier of 1.0.
            stringRequest.setRetryPolicy(DefaultRetryPolicy(0, 1, 1.0f))

        }

    }

    /**
     * Starts NotificationAct and finishes, as onBackPressed does.
     */
    fun back(view: View) {
        startActivity(Intent(this, NotificationAct::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }


    override fun onResume() {
        super.onResume()
        // Returning while timerState is 1 stops the countdown and tells the user the time was not
        // completed.
        if (timerState == 1) {
            countDownTimer!!.cancel()
            Toast.makeText(this, "Time not completed!! ", Toast.LENGTH_SHORT).show()
        }

    }

    override fun onBackPressed() {
        // super.onBackPressed runs first; NotificationAct is then opened with a fade, as in
        // back().
        super.onBackPressed()
        startActivity(Intent(this, NotificationAct::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }


    /**
     * Builds every cell from tasks without reusing convertView. Each getView call also replaces
     * both interstitial instances held by the activity, so a tap later uses whichever pair was
     * created last.
     */
    inner class TaskAdapter(val context: Context, val tasks: ArrayList<HistoryModel>) : BaseAdapter() {

        /**
         * Hold the views of the most recently built cell; getView reassigns them before using
         * them.
         */
        private var titleView: TextView? = null
        private var statusView: ImageView? = null
        private var cardView: RelativeLayout? = null

        override fun getCount(): Int {
            return tasks.size
        }

        /**
         * Returns the position itself rather than the task.
         */
        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            interstitialAd = InterstitialAd(context, AdUnitIds.facebookInterstitialId)

            admobInterstitial = com.google.android.gms.ads.InterstitialAd(context)
            admobInterstitial!!.setAdUnitId(AdUnitIds.admobInterstitialId)

            // With a null root, attachToRoot has no effect and the inflated cell is returned
            // unattached.
            val itemView = LayoutInflater.from(context).inflate(R.layout.bonus_task_item, null, true)
            titleView = itemView.findViewById<TextView>(R.id.title)
            statusView = itemView.findViewById<ImageView>(R.id.img_status)
            cardView = itemView.findViewById<RelativeLayout>(R.id.card)


            // isDone is matched without regard to case against "true", "false" and "reject"; any
            // other value keeps the image set in the layout.
            if (tasks[position].isDone.equals("true", true)) {
                statusView!!.setImageResource(R.drawable.donea)
            } else if (tasks[position].isDone.equals("false", true)) {
                statusView!!.setImageResource(R.drawable.pending)
            } else if (tasks[position].isDone.equals("reject", true)) {
                statusView!!.setImageResource(R.drawable.reject)
            }

            titleView!!.text = tasks[position].getTaskName()
            cardView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    // Only tasks whose isPerform is "1" can be started; others show a toast asking
                    // for tasks to be done in order.
                    if (tasks[position].isPerform.equals("1", true)) {

                        // These setters run before the ad check below, which reads
                        // AppConfig.adsCategory() and adsType().
                        AppConfig.setSeconds(tasks[position].getSeconds().toString())
                        AppConfig.setUrl(tasks[position].getUrl())
                        AppConfig.setTaskName(tasks[position].getTaskName())
                        AppConfig.setTaskOn(tasks[position].getTaskOn())
                        AppConfig.setAdsTask(tasks[position].getAdsTask())
                        AppConfig.setLevelNo(tasks[position].getLevelNo().toString())
                        AppConfig.setTaskString(tasks[position].getTaskString())
                        AppConfig.setAdsType(tasks[position].getAdsType())

                        // For the "Impression" category, the network is chosen by substring, with
                        // "FB" tested before "ADMob"; if neither matches, the tap does nothing
                        // more.
                        if (AppConfig.adsCategory().equals("Impression", true)) {
                            if (AppConfig.adsType().contains("FB")) {
                                showFbInterstitial(position)
                            } else if (AppConfig.adsType().contains("ADMob")) {
                                showAdMob(position)
                            }
                        } else {
                            // The target class is ElevationAct followed by the position, so
                            // position 2 opens ElevationAct2 in this package.
                            startActivity(Intent().setClassName(packageName, "com.dornelin.photomontage.manphoto.activity.ElevationAct" + position))
                        }


                    } else {

                        ToastHelper.makeText(context, "Please perform one by one task").show()

                    }

                }
            })
            return itemView
        }
    }

    /**
     * Native function from native-lib; its result is passed to AppConfig.buildKey in loadTasks.
     */
    external fun K(): String

    companion object {

        init {
            // Runs once when the class is initialized, so the library is loaded before K() can be
            // called.
            System.loadLibrary("native-lib")

        }
    }

    /**
     * Shows a spinner, loads the current AdMob interstitial and shows it once loaded; the
     * position's ElevationAct opens when the ad closes or fails to load.
     */
    private fun showAdMob(position: Int) {

        val progress = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setWindowColor(resources.getColor(R.color.background)).setAnimationSpeed(2).setDimAmount(0.5f).show()

        // The listener captures position, so the activity opened later matches the tapped cell.
        admobInterstitial!!.setAdListener(object : com.google.android.gms.ads.AdListener() {

            override fun onAdClosed() {
                super.onAdClosed()
                startActivity(Intent().setClassName(packageName, "com.dornelin.photomontage.manphoto.activity.ElevationAct" + position))
            }

            override fun onAdFailedToLoad(i: Int) {
                super.onAdFailedToLoad(i)
                if (progress.isShowing()) {
                    progress.dismiss()
                }
                startActivity(Intent().setClassName(packageName, "com.dornelin.photomontage.manphoto.activity.ElevationAct" + position))
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                if (progress.isShowing()) {
                    progress.dismiss()
                }
                // isLoaded is checked again before show, so show is called only on a loaded ad.
                if (admobInterstitial!!.isLoaded()) {
                    admobInterstitial!!.show()
                }
            }
        })

        // Requests are marked as coming from the test device named in resources.
        val adRequest = AdRequest.Builder()
                .addTestDevice(resources.getString(R.string.test_device))
                .build()

        admobInterstitial!!.loadAd(adRequest)
    }

    /**
     * Facebook counterpart of showAdMob: the ad is shown once loaded, and the position's
     * ElevationAct opens when it is dismissed or on error.
     */
    private fun showFbInterstitial(position: Int) {

        val progress = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setWindowColor(resources.getColor(R.color.background)).setAnimationSpeed(2).setDimAmount(0.5f).show()

        // Each callback dismisses the spinner if it is still showing, so whichever fires first
        // removes it.
        interstitialAd!!.setAdListener(object : InterstitialAdListener, AdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {
                if (progress.isShowing()) {
                    progress.dismiss()
                }
            }

            override fun onInterstitialDismissed(ad: Ad?) {
                if (progress.isShowing()) {
                    progress.dismiss()
                }
                startActivity(Intent().setClassName(packageName, "com.dornelin.photomontage.manphoto.activity.ElevationAct" + position))
            }

            override fun onError(ad: Ad?, adError: AdError?) {
                if (progress.isShowing()) {
                    progress.dismiss()
                }
                // adError is dereferenced with !!, so this callback expects a non-null error.
                Log.e("onError", adError!!.errorMessage)
                startActivity(Intent().setClassName(packageName, "com.dornelin.photomontage.manphoto.activity.ElevationAct" + position))
            }

            override fun onAdLoaded(ad: Ad?) {
                if (progress.isShowing()) {
                    progress.dismiss()
                }
                Log.e("onAdLoaded", ad.toString())
                if (interstitialAd!!.isAdLoaded) {
                    interstitialAd!!.show()
                }
            }

            override fun onAdClicked(ad: Ad?) {
                if (progress.isShowing()) {
                    progress.dismiss()
                }
            }

            override fun onLoggingImpression(ad: Ad?) {
                if (progress.isShowing()) {
                    progress.dismiss()
                }
            }
        })

        // Loading starts only after the listener is set, so onAdLoaded and onError reach it.
        interstitialAd!!.loadAd()

    }


}
