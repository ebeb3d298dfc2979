/*
 * Gives typed access to a picture edit row's views, searching the row view on each read. The image
 * uses the app's CustomNetworkImageView type and the delete control a plain ImageView.
 */
package kotlinx.android.synthetic.main.item_picture_edit.view

import android.view.View
import android.widget.ImageView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.view.CustomNetworkImageView

// Views of item_picture_edit, looked up in the row.

val View.iv_product_image: CustomNetworkImageView get() = findViewById(R.id.iv_product_image)
/**
 * iv_product_del is a plain ImageView, so it offers no CustomNetworkImageView members.
 */
val View.iv_product_del: ImageView get() = findViewById(R.id.iv_product_del)
