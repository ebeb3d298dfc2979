package kotlinx.android.synthetic.main.fragemnt_camera_check

import android.widget.ImageView
import android.widget.ListView
import androidx.fragment.app.Fragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import kotlinx.android.synthetic.main.SyntheticViews

// Views of fragemnt_camera_check, looked up in the fragment's view (null before it exists).

val Fragment.barcode_v get() = SyntheticViews.find<DecoratedBarcodeView>(this, R.id.barcode_v)

val Fragment.scan_rect_iv get() = SyntheticViews.find<ImageView>(this, R.id.scan_rect_iv)

val Fragment.checked_ls get() = SyntheticViews.find<ListView>(this, R.id.checked_ls)
