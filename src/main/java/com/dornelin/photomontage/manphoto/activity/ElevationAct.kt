/*
 * Shows the task held in AppConfig.task, so its setters must run before this screen starts. It
 * then loads the task's url in the WebView and counts the task's seconds down in tv_timer.
 */
package com.dornelin.photomontage.manphoto.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dornelin.photomontage.R
import com.dornelin.photomontage.manphoto.helper.AppConfig

/**
 * The task screen BonusTask opens as ElevationAct<position>: shows the chosen task, opens its url
 * and counts its seconds down.
 */
class ElevationAct : AppCompatActivity() {
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task)
        val task = AppConfig.task
        findViewById<TextView>(R.id.tv_name).text = task.taskName
        findViewById<TextView>(R.id.tv_level).text = "Level " + task.levelNo
        findViewById<TextView>(R.id.tv_task).text = task.taskString
        findViewById<WebView>(R.id.web_view).loadUrl(task.url)
        val timerText = findViewById<TextView>(R.id.tv_timer)
        timer = object : CountDownTimer(task.seconds.toLong() * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Adding 999 rounds up, so 2,400 ms left shows 3 s, and right after a 30-second
                // start the display reads 30 s rather than 29 s.
                timerText.text = ((millisUntilFinished + 999) / 1000).toString() + " s"
            }

            override fun onFinish() {
                timerText.text = "Done"
            }
        }.start()
    }

    override fun onDestroy() {
        // Cancelling stops ticks that would write to a destroyed screen.
        timer?.cancel()
        super.onDestroy()
    }
}
