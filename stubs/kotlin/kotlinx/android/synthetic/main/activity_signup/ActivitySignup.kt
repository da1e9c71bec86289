// Stand-in for the Kotlin Android Extensions plugin (kotlinx.android.synthetic), which only runs
// under Gradle: the view properties of layout activity_signup in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_signup

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jalvovex.florasaini.R

/**
 * No view cache here: every read repeats findViewById, where the plugin stores each activity's
 * views after the first lookup.
 */
val Activity.bt_verify_email: Button get() = findViewById<Button>(R.id.bt_verify_email)
val Activity.cb_18yrs: CheckBox get() = findViewById<CheckBox>(R.id.cb_18yrs)
val Activity.cb_receive_updates: CheckBox get() = findViewById<CheckBox>(R.id.cb_receive_updates)
val Activity.cb_terms: CheckBox get() = findViewById<CheckBox>(R.id.cb_terms)
val Activity.et_email: TextInputEditText get() = findViewById<TextInputEditText>(R.id.et_email)
val Activity.et_name: TextInputEditText get() = findViewById<TextInputEditText>(R.id.et_name)
val Activity.et_password: TextInputEditText get() = findViewById<TextInputEditText>(R.id.et_password)
val Activity.iv_back: ImageView get() = findViewById<ImageView>(R.id.iv_back)
val Activity.ti_email: TextInputLayout get() = findViewById<TextInputLayout>(R.id.ti_email)
val Activity.ti_name: TextInputLayout get() = findViewById<TextInputLayout>(R.id.ti_name)
val Activity.ti_password: TextInputLayout get() = findViewById<TextInputLayout>(R.id.ti_password)
val Activity.tv_skip: TextView get() = findViewById<TextView>(R.id.tv_skip)
val Activity.tv_switch: TextView get() = findViewById<TextView>(R.id.tv_switch)
val Activity.tv_terms: TextView get() = findViewById<TextView>(R.id.tv_terms)
