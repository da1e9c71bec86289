// Stand-in for the Kotlin Android Extensions plugin (kotlinx.android.synthetic), which only runs
// under Gradle: the view properties of layout activity_greeting_video_detail in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_greeting_video_detail

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jalvovex.florasaini.R

val Activity.iv_back_arrow: ImageView get() = findViewById<ImageView>(R.id.iv_back_arrow)
val Activity.iv_play_icon: ImageView get() = findViewById<ImageView>(R.id.iv_play_icon)
val Activity.iv_video_thumbnail: ImageView get() = findViewById<ImageView>(R.id.iv_video_thumbnail)
val Activity.ll_download: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_download)
val Activity.ll_help: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_help)
val Activity.ll_share: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_share)
val Activity.tv_download: TextView get() = findViewById<TextView>(R.id.tv_download)
