// Stand-in for the Kotlin Android Extensions plugin (kotlinx.android.synthetic), which only runs
// under Gradle: the view properties of layout activity_greeting_order_detail in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_greeting_order_detail

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.jalvovex.florasaini.R

/**
 * Each property looks its view up with findViewById on every read, whereas the plugin keeps the
 * views found in an activity in a cache and looks each id up only once.
 */
val Activity.cv_need_help: CardView get() = findViewById<CardView>(R.id.cv_need_help)
val Activity.fl_video_received: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_video_received)
val Activity.iv_back_arrow: ImageView get() = findViewById<ImageView>(R.id.iv_back_arrow)
val Activity.iv_video_thumbnail: ImageView get() = findViewById<ImageView>(R.id.iv_video_thumbnail)
val Activity.ll_declined: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_declined)
val Activity.ll_download: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_download)
val Activity.ll_payment: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_payment)
val Activity.ll_pending: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_pending)
val Activity.ll_share: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_share)
val Activity.ll_video_received: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_video_received)
val Activity.tv_declined_date: TextView get() = findViewById<TextView>(R.id.tv_declined_date)
val Activity.tv_declined_msg: TextView get() = findViewById<TextView>(R.id.tv_declined_msg)
val Activity.tv_download: TextView get() = findViewById<TextView>(R.id.tv_download)
val Activity.tv_info_section: TextView get() = findViewById<TextView>(R.id.tv_info_section)
val Activity.tv_message: TextView get() = findViewById<TextView>(R.id.tv_message)
val Activity.tv_occasion_date: TextView get() = findViewById<TextView>(R.id.tv_occasion_date)
val Activity.tv_order_id: TextView get() = findViewById<TextView>(R.id.tv_order_id)
val Activity.tv_payment_date: TextView get() = findViewById<TextView>(R.id.tv_payment_date)
val Activity.tv_pending_date: TextView get() = findViewById<TextView>(R.id.tv_pending_date)
val Activity.tv_video_received_date: TextView get() = findViewById<TextView>(R.id.tv_video_received_date)
