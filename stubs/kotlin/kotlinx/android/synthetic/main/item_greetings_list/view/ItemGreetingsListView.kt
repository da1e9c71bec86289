// Stand-in for the Kotlin Android Extensions plugin (kotlinx.android.synthetic), which only runs
// under Gradle: the view properties of layout item_greetings_list inside an inflated view, looked up by id.
package kotlinx.android.synthetic.main.item_greetings_list.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.jalvovex.florasaini.R

val View.card_view: CardView get() = findViewById<CardView>(R.id.card_view)
val View.iv_video_thumbnail: ImageView get() = findViewById<ImageView>(R.id.iv_video_thumbnail)
val View.loadmore_errorlayout: LinearLayout get() = findViewById<LinearLayout>(R.id.loadmore_errorlayout)
val View.loadmore_progress: ProgressBar get() = findViewById<ProgressBar>(R.id.loadmore_progress)
val View.tv_date_uploaded: TextView get() = findViewById<TextView>(R.id.tv_date_uploaded)
val View.tv_greeting_status: TextView get() = findViewById<TextView>(R.id.tv_greeting_status)
val View.tv_message: TextView get() = findViewById<TextView>(R.id.tv_message)
val View.tv_order_id: TextView get() = findViewById<TextView>(R.id.tv_order_id)
