package kotlinx.android.synthetic.main.activity_main_scan

import android.widget.ImageView
import androidx.fragment.app.Fragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import com.journeyapps.barcodescanner.MLCompoundBarcodeView
import kotlinx.android.synthetic.main.SyntheticViews

// Views of activity_main_scan, looked up in the fragment's view (null before it exists).

val Fragment.barcode_v get() = SyntheticViews.find<MLCompoundBarcodeView>(this, R.id.barcode_v)

val Fragment.right_iv get() = SyntheticViews.find<ImageView>(this, R.id.right_iv)

val Fragment.left_iv get() = SyntheticViews.find<ImageView>(this, R.id.left_iv)
