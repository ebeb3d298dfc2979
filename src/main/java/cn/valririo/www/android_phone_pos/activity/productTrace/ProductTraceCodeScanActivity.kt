/*
 * Lets the user scan trace codes for the one product passed in the "product" intent extra, lists
 * them newest first, and returns them to the caller as the "data" extra. The camera view decodes a
 * single barcode each time it is armed. Each accepted scan pauses the camera and goes through
 * addTraceCode, and restartScanDelayed re-arms the camera a second later. A code that is already
 * listed opens a dialog that can remove it, and each row's delete icon uses that same path.
 * traceCodes is the one list shared by the adapter, the count text and the result, so every change
 * to it is followed by notifyDataSetChanged and updateCountText.
 */
package cn.valririo.www.android_phone_pos.activity.productTrace

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.AppConfig
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityProductTraceCodeScanBinding
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import java.util.concurrent.TimeUnit
import log.Logger
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class ProductTraceCodeScanActivity : BaseActivity() {
  private lateinit var binding: ActivityProductTraceCodeScanBinding

  /**
   * Set in onCreate by an unchecked cast of the intent extra, so a missing extra throws there.
   */
  private lateinit var product: Product
  private lateinit var beepManager: BeepManager
  private var torchOn: Boolean = false
  /**
   * When the product already carries codes, this field becomes that same list object, so adds and
   * removes here also change product.traceCodeList.
   */
  private var traceCodes = mutableListOf<String>()
  private lateinit var traceCodeAdapter: CommonRecyclerViewAdapter<String>
  /**
   * Row drawn as activated. It is reset to 0 on every add or delete because the newest code sits
   * at the top.
   */
  private var selectedIndex = 0

  private val barcodeCallback: BarcodeCallback = object : BarcodeCallback {
    private var lastScanTime = 0L
    override fun barcodeResult(barcodeResult: BarcodeResult) {
      val currentTime = System.currentTimeMillis()
      // Drops results within 1000 ms of the last accepted one. For example, if the last scan was
      // at 5000, a result at 5800 is ignored and one at 6100 is taken.
      if (currentTime - lastScanTime > 1000L) {
        lastScanTime = currentTime
        binding.scanView.pause()
        beepManager.playBeepSoundAndVibrate()

        // The predicate strips leading and trailing characters at or below a space, so control
        // characters go as well as blanks.
        val keyCode = barcodeResult.text.trim { it <= ' ' }.toString()
        Logger.i("chllll", "keyCOde === $keyCode")
        addTraceCode(keyCode)
      }
    }

    override fun possibleResultPoints(list: List<ResultPoint>) {}
  }

  private fun bindProductInfo() {
    // Must run before initRecyclerView, since the adapter keeps whatever list object traceCodes
    // holds when it is built.
    if (ListUtil.isNotEmpty(product.traceCodeList)) {
      traceCodes = product.traceCodeList
    }

    DecimalUtil.loadImage(binding.img, product.sdkProduct.barcode, ResourceUtil.getDefaultImageResId())
    binding.barcodeTv.text = product.sdkProduct.barcode
    binding.nameTv.text = product.sdkProduct.name
    updateCountText()

    binding.okBtn.setOnClickListener {
      // An empty list never returns a result; the user only gets a toast.
      if (traceCodes.size <= 0) {
        showToastById(R.string.trace_code_empty_warn)
        return@setOnClickListener
      }

      val data = Intent()
      // Copied into an ArrayList so the extra is serializable and detached from later edits.
      data.putExtra("data", ArrayList(traceCodes))

      setResult(RESULT_OK, data)
      finish()
    }
  }

  private fun initRecyclerView() {
    val llm = LinearLayoutManager(activeActivity)
    llm.orientation = LinearLayoutManager.VERTICAL
    binding.recyclerView.layoutManager = llm
    binding.recyclerView.addItemDecoration(RecyclerViewItemDecoration(1, 0))

    traceCodeAdapter = object : CommonRecyclerViewAdapter<String>(activeActivity, traceCodes, R.layout.adapter_product_trace_code_scan) {
      override fun convert(holder: ViewHolder?, item: String, position: Int) {
        // Numbers count down from the top, so with three codes the rows read 3., 2., 1., and the
        // oldest code keeps number 1.
        holder?.setText(R.id.no_tv, "${traceCodes.size - position}.")
        holder?.setText(R.id.code_tv, item)
        holder?.itemView?.isActivated = selectedIndex == position
        holder?.itemView?.setOnClickListener {
          selectedIndex = position
          traceCodeAdapter.notifyDataSetChanged()
        }
        holder?.getView<View>(R.id.del_iv)?.setOnClickListener {
          // The item is already in the list, so this opens the delete-confirmation dialog rather
          // than adding anything.
          addTraceCode(item)
        }
      }
    }
    binding.recyclerView.adapter = traceCodeAdapter
  }

  /**
   * The timer waits on an io thread, then touches the view on the main thread.
   */
  private fun restartScanDelayed(delay: Int) {
    Observable.timer(delay.toLong(), TimeUnit.MILLISECONDS)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        // Skips re-arming once the screen is finishing or no longer active, so no view work is
        // done after it goes away.
        if (isFinishing || !isActive || activeActivity == null) {
          return@subscribe
        }

        // decodeSingle delivers only one result, so it has to be armed again before the camera
        // resumes.
        binding.scanView.decodeSingle(barcodeCallback)
        binding.scanView.resume()
      }
  }

  private fun addTraceCode(keyCode: String) {
    if (keyCode !in traceCodes) {
      // 成功扫一次之后，暂停扫码一秒
      restartScanDelayed(1000)

      // 数量限制模式
      val isMultipleTraceProductNumLimit = AppConfig.traceCodeQtyLimit
      // The restart is already scheduled, so scanning resumes after the toast. For example, with
      // qty 2 and two codes held, a third new code is rejected.
      if (isMultipleTraceProductNumLimit && traceCodes.size.toBigDecimal() >= product.qty) {
        showToastById(R.string.select_trace_code_qty_warn)
        return
      }

      selectedIndex = 0
      traceCodes.add(0, keyCode)
      traceCodeAdapter.notifyDataSetChanged()
      updateCountText()
    } else {
      val dialog = SimpleWarningDialogFragment.newInstance("此商品溯源码已添加到列表，是否需要删除该商品？\n删除后请及时将商品转移到一旁，以免造成溯源码混乱。")
      // Back cannot dismiss the dialog, and each of its three callbacks re-arms the scanner, so
      // scanning never stays paused.
      dialog.setBackCancelable(false)
      dialog.setNewLayout(true)
      dialog.setBoldButton(true)
      dialog.setGravity(Gravity.START)
      dialog.setCancelText("删除此商品")
      dialog.setOkText("保留此商品")
      dialog.setCallback(object : BaseDialogFragment.DialogCallback {
        // The cancel button is the delete choice: it removes the code and refreshes the list and
        // the count.
        override fun onCancel() {
          selectedIndex = 0
          traceCodes.remove(keyCode)
          traceCodeAdapter.notifyDataSetChanged()
          updateCountText()

          // 一秒后恢复扫码
          restartScanDelayed(1000)
        }

        override fun onClose() {
          // 一秒后恢复扫码
          restartScanDelayed(1000)
        }

        override fun onConfirm(data: Intent?) {
          // 一秒后恢复扫码
          restartScanDelayed(1000)
        }
      })
      dialog.show((this))
    }
  }

  private fun initScanner() {
    val window = window
    // Lets the content draw behind the system bars, which take the scan background color.
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    window.statusBarColor = ResourceUtil.getColor(R.color.check_scan_bg)
    window.navigationBarColor = ResourceUtil.getColor(R.color.check_scan_bg)

    beepManager = BeepManager(this)
    // Arms the first decode. The camera itself starts in onResume.
    binding.scanView.decodeSingle(barcodeCallback)

    if (ClickUtil.hasFlashlight()) {
      binding.lightIv.visibility = View.VISIBLE
      // Tapping anywhere on the scan view toggles the torch; lightIv only shows its state.
      binding.scanView.setOnClickListener {
        if (torchOn) {
          binding.scanView.setTorchOff()
          torchOn = false
          binding.lightIv.setImageResource(R.drawable.ic_lighting_off_f32)
        } else {
          binding.scanView.setTorchOn()
          torchOn = true
          binding.lightIv.setImageResource(R.drawable.ic_lighting_on_f32)
        }
      }
    } else {
      binding.lightIv.visibility = View.INVISIBLE
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityProductTraceCodeScanBinding.inflate(layoutInflater, null, false)
    setContentView(binding.root)

    // The steps run in this order because bindProductInfo settles which list traceCodes holds
    // before the adapter is built around it.
    product = intent.getSerializableExtra("product") as Product
    bindProductInfo()
    initRecyclerView()
    initScanner()
  }

  override fun onPause() {
    // Releases the camera while the screen is hidden. onResume reopens it.
    binding.scanView.pause()
    super.onPause()
  }

  override fun onResume() {
    binding.scanView.resume()
    super.onResume()
  }

  private fun updateCountText() {
    binding.countTv.text = traceCodes.size.toString()
  }

  companion object {
  }
}
