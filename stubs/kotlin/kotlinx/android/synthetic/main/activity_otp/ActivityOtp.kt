// Stand-in for the Kotlin Android Extensions plugin (kotlinx.android.synthetic), which only runs
// under Gradle: the view properties of layout activity_otp in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_otp

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jalvovex.florasaini.R

val Activity.bt_verify: Button get() = findViewById<Button>(R.id.bt_verify)
val Activity.ivback: ImageView get() = findViewById<ImageView>(R.id.ivback)
val Activity.et_otp: EditText get() = findViewById<EditText>(R.id.et_otp)
val Activity.tv_emailtext: TextView get() = findViewById<TextView>(R.id.tv_emailtext)
val Activity.tv_resend: TextView get() = findViewById<TextView>(R.id.tv_resend)
