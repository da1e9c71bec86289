// Stand-in for the Kotlin Android Extensions plugin (kotlinx.android.synthetic), which only runs
// under Gradle: the view properties of layout activity_terms_policy_acceptance in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_terms_policy_acceptance

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.jalvovex.florasaini.R

val Activity.btnAcceptContinue: Button get() = findViewById<Button>(R.id.btnAcceptContinue)
val Activity.cbGuidelinesAcceptance: CheckBox get() = findViewById<CheckBox>(R.id.cbGuidelinesAcceptance)
val Activity.tvCommunityGuideline: TextView get() = findViewById<TextView>(R.id.tvCommunityGuideline)
val Activity.tvPrivacyPolicy: TextView get() = findViewById<TextView>(R.id.tvPrivacyPolicy)
val Activity.tvTermsConditions: TextView get() = findViewById<TextView>(R.id.tvTermsConditions)
