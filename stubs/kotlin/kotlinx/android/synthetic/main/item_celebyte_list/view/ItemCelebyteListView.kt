// Stand-in for the Kotlin Android Extensions plugin (kotlinx.android.synthetic), which only runs
// under Gradle: the view properties of layout item_celebyte_list inside an inflated view, looked up by id.
package kotlinx.android.synthetic.main.item_celebyte_list.view

import android.view.View
import android.widget.ImageView
import com.jalvovex.florasaini.R

val View.iv_video_thumbnail: ImageView get() = findViewById<ImageView>(R.id.iv_video_thumbnail)
