// Stand-in for the Kotlin Android Extensions plugin (kotlinx.android.synthetic), which only runs
// under Gradle: the view properties of layout activity_waitlist in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_waitlist

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.jalvovex.florasaini.R

val Activity.iv_back_arrow: ImageView get() = findViewById<ImageView>(R.id.iv_back_arrow)
val Activity.tv_join_waitlist_btn: TextView get() = findViewById<TextView>(R.id.tv_join_waitlist_btn)
