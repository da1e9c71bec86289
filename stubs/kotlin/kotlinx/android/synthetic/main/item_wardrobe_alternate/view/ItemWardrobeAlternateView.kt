// Stand-in for the Kotlin Android Extensions plugin (kotlinx.android.synthetic), which only runs
// under Gradle: the view properties of layout item_wardrobe_alternate inside an inflated view, looked up by id.
package kotlinx.android.synthetic.main.item_wardrobe_alternate.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalvovex.florasaini.R

val View.iv_item: ImageView get() = findViewById<ImageView>(R.id.iv_item)
val View.iv_like: ImageView get() = findViewById<ImageView>(R.id.iv_like)
val View.iv_soldout: ImageView get() = findViewById<ImageView>(R.id.iv_soldout)
val View.tvCoins: TextView get() = findViewById<TextView>(R.id.tvCoins)
val View.tvItemName: TextView get() = findViewById<TextView>(R.id.tvItemName)
