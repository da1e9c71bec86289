// Stand-in for the Kotlin Android Extensions plugin (kotlinx.android.synthetic), which only runs
// under Gradle: the view properties of layout activity_private_call_booked in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_private_call_booked

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.jalvovex.florasaini.R

val Activity.iv_back_arrow: ImageView get() = findViewById<ImageView>(R.id.iv_back_arrow)
val Activity.tv_message: TextView get() = findViewById<TextView>(R.id.tv_message)
val Activity.tv_order_id: TextView get() = findViewById<TextView>(R.id.tv_order_id)
val Activity.tv_requests_btn: TextView get() = findViewById<TextView>(R.id.tv_requests_btn)
