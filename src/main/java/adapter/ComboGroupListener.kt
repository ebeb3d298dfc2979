package adapter

import android.widget.ImageView

/** What a row of the combo (or pass product) list reports, by row position. */
interface ComboGroupListener {
    /** The row's add button: image is its picture, ivTo the cart badge. */
    fun onAddClick(position: Int, image: ImageView?, ivTo: ImageView?)

    /** The row was picked. */
    fun onSelect(position: Int)

    /** The row's detail was asked for. */
    fun onDeselect(position: Int)
}
