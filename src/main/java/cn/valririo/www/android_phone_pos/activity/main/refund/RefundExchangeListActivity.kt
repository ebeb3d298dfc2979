/*
 * Shows the pending refund and exchange lines held in UserSession.AppConfigHolder.sellingData as
 * one RecyclerView list, where the cashier can change quantities, remove or re-add groups, pick
 * batches, scan trace codes and go on to checkout. loadSellingData copies the counts, totals and
 * both group lists into fields. getItemType, getProductIndex and getGroupProduct turn an adapter
 * position into a section, a list index and a row, so those fields must be loaded before the
 * adapter is built. Every edit goes through UserSession.AppConfigHolder and then
 * CartUtils.refresh. A RefreshEvent of type 19 reloads the fields, the summary bar and a new
 * adapter. Row controls carry their position and action in view tags, which one shared click
 * listener reads back.
 */
package cn.valririo.www.android_phone_pos.activity.main.refund

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.android_phone_pos.activity.checkout.SaleList3Adapter
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.StockChecker
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.view.ValririoTitleBar
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.AppUtil
import cn.valririo.www.util.ImageUrlUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.NonScrollListView
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.ProductStockCheckResult
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkProduct
import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import java.util.ArrayList
import app.repo.ProductAttributeDao
import repo.ProductImageDao
import log.Logger
import app.checkout.SellingManager
import app.ids.ViewIds
import app.checkout.payment.CartUtils
import app.ui.ActivityNavigator
import cart.ShoppingCarFunExt
import app.ui.ResourceUtil
import app.settings.ReceiptPrinter
import kotlin.text.equals

class RefundExchangeListActivity : BaseActivity() {

    /**
     * Section sizes that fix the position layout: the refund section (one header plus
     * returnGroupCount rows) always comes first, then the exchange section.
     */
    private var returnGroupCount: Int = 0
    private var exchangeGroupCount: Int = 0
    /**
     * Totals cached by loadSellingData. The section headers and the checkout button's empty check
     * read these, while updateCarInfo reads sellingData directly.
     */
    private var refundQty: BigDecimal = BigDecimal.ZERO
    private var exchangeQty: BigDecimal = BigDecimal.ZERO
    private var refundAmount: BigDecimal = BigDecimal.ZERO
    private var exchangeAmount: BigDecimal = BigDecimal.ZERO
    /**
     * Lateinit, so a row lookup before loadSellingData has run throws.
     */
    private lateinit var refundGroupProducts: List<GroupProduct>
    private lateinit var sellGroupProducts: List<GroupProduct>

    /**
     * View types returned by getItemType; the adapter uses them to choose between the header
     * layout and the product layout.
     */
    val refundHeaderType: Int = 2
    private val refundItemType: Int = 3
    val exchangeHeaderType: Int = 0
    private val exchangeItemType: Int = 1

    /**
     * Action codes stored under R.id.tag_type on each row control and dispatched by clickListener.
     */
    val removeActionType: Int = -1
    val addActionType: Int = 1
    val batchActionType: Int = 2
    val traceActionType: Int = 3

    /**
     * Besides the checkout result, handles request code 402, which returns a list of trace codes
     * and the row position under the extras "data" and "position".
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result for the checkout's request is passed on to the caller, and this screen closes.
        if (requestCode == ShoppingCarFunExt.REQUEST_CHECKOUT && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }

        if (requestCode == 402 && resultCode == Activity.RESULT_OK) {
            val traceCodeList = data?.getStringArrayListExtra("data")
            val position = data?.getIntExtra("position", -1)
            // Nothing changes when the code list is empty or no data came back.
            if (ListUtil.isNotEmpty(traceCodeList) && position != null) {
                val groupProduct = getGroupProduct(position)
                val mainProduct = groupProduct.mainProduct
                if (mainProduct != null) {
                    // The codes are stored on the row's main product before the quantity is worked
                    // out, so the count below sees the new list.
                    mainProduct.traceCodeList = traceCodeList
                    val sdkProduct = mainProduct.sdkProduct
                    val originalQty = mainProduct.qty
                    val stepValue = UserSession.getStepQty(sdkProduct)
                    // With traceCodeCountAsQty on, quantity = number of codes times the step; e.g.
                    // 4 codes with step 1 gives 4. Otherwise the old quantity is kept, or 1 when
                    // it was null or zero.
                    val qty = if (AppConfig.traceCodeCountAsQty && ListUtil.isNotEmpty(mainProduct.traceCodeList)) {
                        val listSize = mainProduct.traceCodeList.size
                        BigDecimal(listSize).multiply(stepValue)
                    } else {
                        if (originalQty == null || originalQty.compareTo(BigDecimal.ZERO) == 0) {
                            BigDecimal.ONE
                        } else {
                            originalQty
                        }
                    }
                    applyQtyChange(position, mainProduct, originalQty, qty)
                }
            }
        }
    }

    /**
     * Writes a new quantity for a single-product row. A positive qty replaces the old one and
     * prints a reduction slip when it shrank (5 to 3 prints 2). A zero qty removes the line and
     * prints the whole original quantity.
     */
    private fun applyQtyChange(position: Int, mainProduct: Product, originalQty: BigDecimal, qty: BigDecimal) {
        val itemType = getItemType(position)
        val index = getProductIndex(position)
        // Header positions carry no product, so they are ignored.
        if (itemType == refundHeaderType) return
        if (itemType == exchangeHeaderType) return
        // Refund rows edit tempReturnList and every other row edits tempExchangeList; index is the
        // row's place within that list.
        val targetList = if (itemType == refundItemType) {
            UserSession.AppConfigHolder.sellingData.tempReturnList
        } else {
            UserSession.AppConfigHolder.sellingData.tempExchangeList
        }
        if (qty.signum() > 0) {
            if (originalQty.compareTo(qty) > 0) {
                val printQty = originalQty.subtract(qty)
                ReceiptPrinter.printQtyReduce(mainProduct.sdkProduct.name, printQty, false, mainProduct)
            }
            mainProduct.qty = qty
            UserSession.AppConfigHolder.updateProduct(targetList, mainProduct, index)
        } else if (qty.signum() == 0) {
            UserSession.AppConfigHolder.removeProduct(targetList, index)
            ReceiptPrinter.printQtyReduce(mainProduct.sdkProduct.name, originalQty, true, mainProduct)
        }
        // The flag tells the refresh which side changed; the resulting refresh event is what
        // redraws this screen.
        CartUtils.refresh(itemType == refundItemType)
    }

    /**
     * Drops header positions to get an index within the row's own section list. Example with
     * returnGroupCount 2: position 1 gives 0 in the refund list, position 5 gives 4 - 3 = 1 in the
     * exchange list. With no refund rows, only the single exchange header is skipped.
     */
    private fun getProductIndex(position: Int): Int {
        var productIndex = position - 1
        if (returnGroupCount > 0) {
            if (productIndex < returnGroupCount) return productIndex
            productIndex -= returnGroupCount + 1
        }
        return productIndex
    }

    /**
     * Removes one unit of a group row from the list of the section it sits in.
     */
    private fun removeGroupItem(groupProduct: GroupProduct, position: Int) {
        val itemType = getItemType(position)
        val index = getProductIndex(position)
        if (itemType == refundHeaderType) return
        if (itemType == exchangeHeaderType) return
        val targetList = if (itemType == refundItemType) {
            UserSession.AppConfigHolder.sellingData.tempReturnList
        } else {
            UserSession.AppConfigHolder.sellingData.tempExchangeList
        }
        // A group with quantity 1 or less is removed whole, and a slip is printed for its full
        // quantity.
        if (groupProduct.groupQty.compareTo(BigDecimal.ONE) <= 0) {
            UserSession.AppConfigHolder.removeGroup(targetList, index)
            ReceiptPrinter.printQtyReduce(groupProduct.groupName, groupProduct.groupQty, true, null)
        } else {
            // Otherwise each sub-product sold in a package of more than one loses one package's
            // share. For example, qty 6 in a package of 3 drops by 2 to 4, and amount shrinks the
            // same way. Division uses scale 3 with rounding mode 6, HALF_EVEN.
            val groupProducts = groupProduct.groupProducts
            for (productItem in groupProducts) {
                val ticketItemPackage = productItem.ticketItemPackage
                if (ticketItemPackage != null && ticketItemPackage.qty.compareTo(BigDecimal.ONE) > 0) {
                    productItem.qty = productItem.qty.subtract(productItem.qty.divide(ticketItemPackage.qty, 3, 6))
                    productItem.amount = productItem.amount.subtract(productItem.amount.divide(ticketItemPackage.qty, 3, 6))
                }
            }
            // The slip records one group unit removed.
            ReceiptPrinter.printQtyReduce(groupProduct.groupName, BigDecimal.ONE, false, null)
        }
        CartUtils.refresh(itemType == refundItemType)
    }

    /**
     * Fills the bottom bar from sellingData. The quantity text shows the return part, then the
     * exchange part, joined by a full-width comma. When neither quantity is positive, it shows the
     * empty-cart string instead.
     */
    @SuppressLint("SetTextI18n")
    private fun updateCarInfo() {
        val sellingData = UserSession.AppConfigHolder.sellingData
        val returnQty = sellingData.tempReturnQty
        val exchangeQty = sellingData.tempExchangeQty
        val sb = StringBuilder(16)
        if (returnQty.signum() > 0) {
            sb.append("退" + DecimalUtil.formatAmount(returnQty) + "件")
        }
        if (exchangeQty.signum() > 0) {
            if (sb.isNotEmpty()) sb.append("，")
            sb.append("换" + DecimalUtil.formatAmount(exchangeQty) + "件")
        }
        if (sb.isEmpty()) {
            sb.append(getString(R.string.car_empty))
        }
        findViewById<TextView>(ViewIds.car_info_tv).text = sb
        val receiveMoney = UserSession.AppConfigHolder.sellingData.tempExchangeAmount
        val returnMoney = UserSession.AppConfigHolder.sellingData.tempReturnAmount
        // Net = exchange amount minus return amount. A positive net shows the collect label with
        // the main-colour button. Zero or negative shows the refund label with the red button;
        // e.g. exchange 50 and return 80 give -30 on the refund side.
        val finalMoney = receiveMoney.subtract(returnMoney)
        if (finalMoney.signum() > 0) {
            findViewById<TextView>(ViewIds.money_tv).text = "收款" + CurrencyConfig.symbol + DecimalUtil.formatAmount(finalMoney)
            findViewById<Button>(ViewIds.checkout_btn).apply {
                text = "收款"
                setBackgroundResource(R.drawable.main_color_btn)
            }
        } else {
            findViewById<TextView>(ViewIds.money_tv).text = "退款" + CurrencyConfig.symbol + DecimalUtil.formatAmount(finalMoney)
            findViewById<Button>(ViewIds.checkout_btn).apply {
                text = "退款"
                setBackgroundResource(R.drawable.theme_red_btn)
            }
        }
    }

    /**
     * Maps a position to one of the four view types. Example with 2 refunds and 3 exchanges: 0 is
     * the refund header, 1–2 are refund rows, 3 is the exchange header and 4–6 are exchange rows.
     * With no refunds the exchange header sits at 0.
     */
    private fun getItemType(position: Int): Int {
        if (returnGroupCount > 0) {
            if (position == 0) return refundHeaderType
            if (position > 0 && position < returnGroupCount + 1) return refundItemType
        }
        if (exchangeGroupCount > 0) {
            val startPos = returnGroupCount + if (returnGroupCount == 0) 0 else 1
            if (position == startPos) return exchangeHeaderType
            if (position > startPos && position < startPos + exchangeGroupCount + 1) return exchangeItemType
        }
        // Positions outside both ranges fall through to refundItemType.
        return refundItemType
    }

    /**
     * Same position arithmetic as getProductIndex, but returns the row object itself. It is only
     * meant for item positions, because a header position does not map to a row.
     */
    private fun getGroupProduct(position: Int): GroupProduct {
        var index = position - 1
        return if (returnGroupCount > 0) {
            if (index < returnGroupCount) {
                refundGroupProducts[index]
            } else {
                sellGroupProducts[index - (returnGroupCount + 1)]
            }
        } else {
            sellGroupProducts[index]
        }
    }

    /**
     * Sends the sub-product, its index within the group and the group's adapter position to
     * ProductDetailActivity through ActivityNavigator.
     */
    private fun openProductDetail(product: Product, groupPosition: Int, groupName: String, position: Int) {
        val intent = Intent(this, ProductDetailActivity::class.java)
        intent.putExtra("position", position)
        intent.putExtra("product", product)
        intent.putExtra("groupPosition", groupPosition)
        ActivityNavigator.toProductDetail(this, intent)
    }

    /**
     * Adds one more unit of a group row as fresh copies of its sub-products, in the same section
     * list the row belongs to.
     */
    private fun appendGroupProducts(groupProduct: GroupProduct, position: Int) {
        val itemType = getItemType(position)
        if (itemType == refundHeaderType) return
        if (itemType == exchangeHeaderType) return
        val targetList = if (itemType == refundItemType) {
            UserSession.AppConfigHolder.sellingData.tempReturnList
        } else {
            UserSession.AppConfigHolder.sellingData.tempExchangeList
        }
        val productList = groupProduct.groupProducts
        val newList = ArrayList<Product>(productList.size)
        // Every copy gets the same groupBatchUId, and packaged copies share one package uid, so
        // together they form one new group.
        val uuid = NumberUtil2.generateUid()
        val packageUid = NumberUtil2.generateUid().toString()
        // Stock is checked for each product before anything is added. The first shortfall shows a
        // toast and returns, so no part of the group is added.
        for (product in productList) {
            val canSell = UserSession.AppConfigHolder.hasEnoughStock(product.sdkProduct, product.qty)
            if (!canSell) {
                showToastById(R.string.stock_not_enough)
                return
            }
            // Deep copies keep the originals in the existing group untouched by the scaling below.
            val newProduct = product.deepCopy()
            val ticketItemPackage = newProduct.ticketItemPackage
            // A package of more than one is scaled to one package's share: qty 6 in a package of 3
            // becomes 2. The package copy gets qty 1, is priced at the package sellPrice and takes
            // the shared package uid.
            if (ticketItemPackage != null && ticketItemPackage.qty.compareTo(BigDecimal.ONE) > 0) {
                newProduct.qty = newProduct.qty.divide(ticketItemPackage.qty, 3, 6)
                newProduct.amount = newProduct.amount.divide(ticketItemPackage.qty, 3, 6)
                val newTip = ticketItemPackage.deepCopy()
                newTip.qty = BigDecimal.ONE
                newTip.price = ticketItemPackage.sellPrice
                newTip.uid = packageUid
                newProduct.ticketItemPackage = newTip
            }
            newProduct.groupBatchUId = uuid
            // batchAddUid is cleared so the copy is not tied to the batch add of the source line.
            newProduct.batchAddUid = null
            newList.add(newProduct)
        }
        // All copies go in with one call, after every stock check has passed.
        UserSession.AppConfigHolder.addProducts(targetList, newList)
        CartUtils.refresh(itemType == refundItemType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_exchange_list)
        // Registering on the bus lets onRefreshEvent receive the RefreshEvent posted after cart
        // changes.
        registerBus()
        onFirstWindowFocus()
        // Must run before updateCarInfo and before the adapter is set, since the counts and
        // lateinit lists drive every position lookup.
        loadSellingData()

        val activity = this
        // The title bar's right icon asks for confirmation; on confirm the screen finishes with
        // result code 1, and the dialog's other buttons do nothing.
        findViewById<ValririoTitleBar>(ViewIds.title_bar).findViewById<ImageView>(R.id.right_iv).setOnClickListener { view ->
            val simpleWarningDialogFragment = SimpleWarningDialogFragment.ofResource(R.string.clear_product_warning)
            simpleWarningDialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onNegative(data: Intent?) {
                }

                override fun onConfirm(data: Intent?) {
                    activity.setResult(1)
                    activity.finish()
                }

                override fun onCancelClick() {
                }
            })
            simpleWarningDialogFragment.show(activity)
        }

        // Initial bottom bar; later updates come from onRefreshEvent.
        updateCarInfo()
        val recyclerView = findViewById<RecyclerView>(ViewIds.product_rcv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(RecyclerViewItemDecoration(LinearLayout.VERTICAL, 0))
        // The list is populated once the adapter is attached.
        recyclerView.adapter = ProductAdapter()

        // The empty check uses the totals cached by the last loadSellingData. With trace-code
        // counting on and trace support on the device, a product returned by
        // getTraceCodeErrorProduct stops checkout and its name is shown in a warning.
        findViewById<Button>(ViewIds.checkout_btn).setOnClickListener(View.OnClickListener { view ->
            if (refundQty.signum() == 0 && exchangeQty.signum() == 0) {
                showToastById(R.string.car_empty)
                return@OnClickListener
            }
            if (AppConfig.traceCodeCountAsQty && DeviceUtil.isTraceSupported()) {
                val product = SellingManager.getTraceCodeErrorProduct()
                if (product != null) {
                    val productName = product.sdkProduct.name
                    val msg = getString(R.string.product_trace_code_qty_error, productName)
                    val warningDialogFragment = WarningDialogFragment.newInstance(msg)
                    warningDialogFragment.show(activity)
                    return@OnClickListener
                }
            }
            // The checkout result comes back through onActivityResult, which closes this screen on
            // success.
            ActivityNavigator.toCheckout(this)
        })
    }

    /**
     * One handler shared by every row control. It ignores fast repeat taps and taps made while
     * SellingManager.isCalculating is set, then reads the position and action from the view's
     * tags.
     */
    val clickListener = View.OnClickListener { view ->
        if (ClickUtil.isFastClick() || SellingManager.isCalculating) return@OnClickListener
        val position = view.getTag(R.id.tag_position) as Int
        val type = view.getTag(R.id.tag_type) as Int
        val groupProduct = getGroupProduct(position)
        val mainProduct = groupProduct.mainProduct
        // A row with no main product is a group. Remove may first need authorization, when
        // authMode is 1 and the current user lacks the permission id passed here. Add re-adds one
        // unit of the group.
        if (mainProduct == null) {
            if (type == removeActionType) {
                val needAuth = UserSession.AppConfigHolder.authMode == 1 && !UserSession.hasAuth(1533391464052506157L)
                if (needAuth) {
                    val dialogFragment = AuthDialogFragment.newInstance(1533391464052506157L)
                    dialogFragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onAuthSuccess(cashier: SdkCashier) {
                            removeGroupItem(groupProduct, position)
                        }

                        override fun onCancel() {
                        }
                    })
                    dialogFragment.show(this@RefundExchangeListActivity)
                } else {
                    removeGroupItem(groupProduct, position)
                }
            } else if (type == addActionType) {
                appendGroupProducts(groupProduct, position)
            }
        } else {
            // The rest handles single-product rows; the new quantity is worked out from the stored
            // one and the product's step.
            val sdkProduct = mainProduct.sdkProduct
            val originalQty = mainProduct.qty
            var qty = originalQty.add(BigDecimal.ZERO)
            val stepValue = UserSession.getStepQty(sdkProduct)
            // Remove takes one step off a non-time product holding at least one step: 3 with step
            // 1 becomes 2. Time products and quantities below one step go to zero, which makes
            // applyQtyChange remove the line.
            if (type == removeActionType) {
                qty = if (!sdkProduct.isTimeProduct && qty.compareTo(stepValue) >= 0) {
                    if (qty.signum() > 0) qty.subtract(stepValue) else qty.add(stepValue)
                } else {
                    BigDecimal.ZERO
                }
            } else if (type == addActionType) {
                // Add is refused for products with a serial number, for weighed products while the
                // scale is on unless sale quantity may be changed, and for time products. It is
                // also refused when one more step would reach NumberUtil2.maxQty.
                if (mainProduct.productSn != null) {
                    val msg = ResourceUtil.getString(R.string.product_sn_qty_error, sdkProduct.name)
                    showToast(msg)
                    return@OnClickListener
                }
                if (sdkProduct.isWeighting && DeviceUtil.isScaleEnabled() && !sdkProduct.isAllowUpdateSaleQuantity) {
                    showToastById(R.string.weight_product_cannot_modify_qty)
                    return@OnClickListener
                }
                if (sdkProduct.isTimeProduct) {
                    showToastById(R.string.timing_product_cannot_modify_qty)
                    return@OnClickListener
                }
                if (qty.add(stepValue).compareTo(NumberUtil2.maxQty) >= 0) {
                    showToastById(R.string.sale_qty_too_large)
                    return@OnClickListener
                }
                // Stock is checked for one step only when the quantity is positive; any other
                // quantity passes unchecked.
                val checkResult: ProductStockCheckResult = if (qty.signum() > 0) {
                    UserSession.AppConfigHolder.checkStockResult(sdkProduct, stepValue)
                } else {
                    ProductStockCheckResult(true)
                }
                val isStockOk = checkResult.isResult
                // On a shortfall StockChecker gets a chance, and its callback changes the quantity
                // through SaleList3Adapter.changeQty. If that fails, a toast lists the short
                // products, or gives the generic message when none are named. The handler returns
                // in both cases.
                if (!isStockOk) {
                    val stockChecker = StockChecker(this@RefundExchangeListActivity) { product ->
                        SaleList3Adapter.changeQty(product, position, stepValue)
                    }
                    val success = stockChecker.checkStock(mainProduct, stepValue)
                    if (!success) {
                        if (checkResult.caseProducts.size > 0) {
                            val caseProductNames = checkResult.caseProductNames
                            val msg = ResourceUtil.getString(R.string.product_stock_not_enough, caseProductNames)
                            showToast(msg)
                        } else {
                            showToastById(R.string.stock_not_enough)
                        }
                    }
                    return@OnClickListener
                }
                // The step moves the quantity away from zero, so -2 with step 1 becomes -3.
                qty = if (qty.signum() > 0) qty.add(stepValue) else qty.subtract(stepValue)
            } else if (type == batchActionType) {
                ActivityNavigator.openProductBatchCheck(this@RefundExchangeListActivity, mainProduct, position, false)
                return@OnClickListener
            } else if (type == traceActionType) {
                ActivityNavigator.toTraceCode(this@RefundExchangeListActivity, mainProduct, position)
                return@OnClickListener
            }

            // Only removal can need authorization. The quantity is copied into a val so the
            // callback applies exactly the value computed here.
            val needAuth = UserSession.AppConfigHolder.authMode == 1 && type == removeActionType && !UserSession.hasAuth(1533391464052506157L)
            if (needAuth) {
                val dialogFragment = AuthDialogFragment.newInstance(1533391464052506157L)
                val finalQty = qty
                dialogFragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onAuthSuccess(cashier: SdkCashier) {
                        applyQtyChange(position, mainProduct, originalQty, finalQty)
                    }

                    override fun onCancel() {
                    }
                })
                dialogFragment.show(this@RefundExchangeListActivity)
            } else {
                applyQtyChange(position, mainProduct, originalQty, qty)
            }
        }
    }

    /**
     * Takes counts, totals and both group lists from sellingData. It runs in onCreate and on each
     * refresh event, before the adapter is rebuilt.
     */
    private fun loadSellingData() {
        exchangeGroupCount = UserSession.AppConfigHolder.sellingData.tempExchangeGroupList.size
        returnGroupCount = UserSession.AppConfigHolder.sellingData.tempReturnGroupList.size
        val sellingData = UserSession.AppConfigHolder.sellingData
        exchangeQty = sellingData.tempExchangeQty
        refundQty = sellingData.tempReturnQty
        exchangeAmount = sellingData.tempExchangeAmount
        refundAmount = sellingData.tempReturnAmount
        refundGroupProducts = sellingData.tempReturnGroupList
        sellGroupProducts = UserSession.AppConfigHolder.sellingData.tempExchangeGroupList
    }

    /**
     * Only events of type 19 are handled. A new adapter is set instead of notifying the old one,
     * so every row and header is rebound from the reloaded fields.
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        Logger.debug("RefundModeActivity onCalculateEvent")
        if (event.type == 19) {
            loadSellingData()
            updateCarInfo()
            val recyclerView = findViewById<RecyclerView>(ViewIds.product_rcv)
            recyclerView.adapter = ProductAdapter()
        }
    }

    /**
     * Renders the positions laid out by getItemType: the two headers and one row per group, either
     * a single product or a product group.
     */
    inner class ProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        /**
         * Groups plus one header per non-empty section. With 2 refunds and 3 exchanges that is 7;
         * with both sections empty it is 0 and nothing is drawn.
         */
        override fun getItemCount(): Int {
            var count = 0
            count += exchangeGroupCount
            count += returnGroupCount
            if (exchangeGroupCount > 0) count += 1
            if (returnGroupCount > 0) count += 1
            return count
        }

        override fun getItemViewType(position: Int): Int {
            return getItemType(position)
        }

        /**
         * Headers and product rows use different layouts, so a holder is always created for the
         * type getItemType reports.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == refundHeaderType || viewType == exchangeHeaderType) {
                val headerView = inflater.inflate(R.layout.holder_refund_exchange_list_header, parent, false)
                HeaderHolder(headerView)
            } else {
                val itemView = inflater.inflate(R.layout.adapter_quick_cart, parent, false)
                ProductHolder(itemView)
            }
        }

        /**
         * Headers are bound from the cached totals. Product rows look up their group through
         * getGroupProduct with the same position.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewType = getItemViewType(position)
            if (viewType == refundHeaderType || viewType == exchangeHeaderType) {
                val headerHolder = holder as HeaderHolder
                headerHolder.bindHeader(viewType)
            } else {
                val productHolder = holder as ProductHolder
                val groupProduct = getGroupProduct(position)
                productHolder.bindGroup(position, groupProduct)
            }
        }

        inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Fills the section title and a summary of quantity and amount with currency symbol.
             * The refund header is left not activated and the exchange header is activated, which
             * lets the layout style the two differently.
             */
            @SuppressLint("SetTextI18n", "StringFormatMatches")
            fun bindHeader(viewType: Int) {
                val headerTv = itemView.findViewById<TextView>(R.id.header_tv)
                if (viewType == refundHeaderType) {
                    headerTv.setText(R.string.refund_product)
                    headerTv.isActivated = false
                    val infoText = getString(R.string.exchange_list_header_info, DecimalUtil.formatAmount(refundQty),
                            DecimalUtil.addCurrencySymbol(DecimalUtil.formatAmount(refundAmount)))
                    itemView.findViewById<TextView>(R.id.info_tv).text = infoText
                } else if (viewType == exchangeHeaderType) {
                    headerTv.setText(R.string.exchange_product)
                    headerTv.isActivated = true
                    val infoText = getString(R.string.exchange_list_header_info, DecimalUtil.formatAmount(exchangeQty),
                            DecimalUtil.addCurrencySymbol(DecimalUtil.formatAmount(exchangeAmount)))
                    itemView.findViewById<TextView>(R.id.info_tv).text = infoText
                }
            }
        }

        /**
         * Holds the views of one cart row and binds either a single product or a product group
         * into them. Click handling goes through the activity's clickListener via view tags.
         */
        @SuppressLint("SetTextI18n")
        inner class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val nameTv: TextView = itemView.findViewById(R.id.name_tv)
            private val priceTv: TextView = itemView.findViewById(R.id.price_tv)
            private val subtractIv: ImageView = itemView.findViewById(R.id.subtract_iv)
            private val qtyLayout: LinearLayout = itemView.findViewById(R.id.qty_ll)
            private val qtyEt: EditText = itemView.findViewById(R.id.qty_et)
            private val addIv: ImageView = itemView.findViewById(R.id.add_iv)
            private val discountTv: TextView = itemView.findViewById(R.id.discount_tv)
            private val groupProductList: NonScrollListView = itemView.findViewById(R.id.group_product_ls)
            private val extLayout: LinearLayout = itemView.findViewById(R.id.ext_ll)
            private val extGroupProductList: NonScrollListView = itemView.findViewById(R.id.group_product_ls)
            private val groupQtyEt: EditText = itemView.findViewById(R.id.group_qty_et)
            private val delIv: ImageView = itemView.findViewById(R.id.del_iv)
            private val delIvAlt: ImageView = itemView.findViewById(R.id.del_iv)
            private val attrsLayout: LinearLayout = itemView.findViewById(R.id.attrs_ll)
            private val attrsPredicate: PredicateLayout = itemView.findViewById(R.id.attrs_pl)
            private val guiderPredicate: PredicateLayout = itemView.findViewById(R.id.guider_pl)
            private val remarkTv: TextView = itemView.findViewById(R.id.remark_tv)
            private val selectBatchBtn: Button = itemView.findViewById(R.id.select_batch_btn)
            private val batchLayout: LinearLayout = itemView.findViewById(R.id.batch_ll)
            private val imgFrame: FrameLayout = itemView.findViewById(R.id.img_fl)
            private val imgView: ImageView = itemView.findViewById(R.id.img)
            private val imgCountTv: TextView = itemView.findViewById(R.id.img_cnt_tv)
            private val kdsBakeLayout: LinearLayout = itemView.findViewById(R.id.kds_bake_ll)
            private val kdsBakeTv: TextView = itemView.findViewById(R.id.kds_bake_tv)
            private val traceCodeLayout: LinearLayout = itemView.findViewById(R.id.trace_code_ll)
            private val traceTv: TextView = itemView.findViewById(R.id.trace_tv)

            /**
             * The group last bound to this holder.
             */
            private var groupProduct: GroupProduct? = null
            /**
             * Set by anything that adds to the attribute area, and reset at the start of each
             * bindTags. It decides whether attrsLayout is shown.
             */
            private var hasAttr: Boolean = false

            /**
             * Queries cover images by barcode with isCover "1" and rewrites each non-empty path
             * through ImageUrlUtil.resolvePath.
             */
            private fun loadCoverImage(product: Product) {
                val productImages = ProductImageDao.getInstance().query("barcode=? AND isCover=?", arrayOf(product.sdkProduct.barcode, "1"))
                if (productImages.isNotEmpty()) {
                    productImages.forEach {
                        if (it.path != null && it.path != "") {
                            it.path = ImageUrlUtil.resolvePath(it.path)
                        }
                    }
                }
            }

            /**
             * Shows a struck-price style total when the product has real discounts and discounts
             * aren't hidden. It returns whether it did, and bindGroup uses the result to activate
             * priceTv.
             */
            @SuppressLint("InflateParams")
            private fun bindDiscount(product: Product): Boolean {
                var hasDiscount = false
                val discountTypes = product.discountTypes
                val discountHidden = AppUtil.isDiscountHidden()
                // An empty list, or a list holding only DiscountType.NONE, counts as no discount.
                if (!discountHidden && discountTypes.isNotEmpty()
                        && (discountTypes.size != 1 || !discountTypes.contains(DiscountType.NONE))) {
                    hasDiscount = true
                    val sdkProduct = product.sdkProduct
                    val sellPrice = sdkProduct.sellPrice
                    var tagPrice = BigDecimal.ZERO
                    val tagList = product.tags
                    if (ListUtil.isNotEmpty(tagList)) {
                        tagList.forEach {
                            tagPrice = tagPrice.add(NumberUtil2.parseDecimal(it.attributeValue))
                        }
                    }
                    // Price before discount = (sell price + sum of tag values) × qty; e.g. sell
                    // price 10, tags 2 and 1, qty 2 gives 26.
                    tagPrice = sellPrice.add(tagPrice)
                    tagPrice = product.qty.multiply(tagPrice)
                    discountTv.text = NumberUtil2.format(tagPrice)
                    discountTv.visibility = View.VISIBLE
                } else {
                    discountTv.text = ""
                    // Clearing paint flags matters because holders are recycled and a previous
                    // bind may have set them.
                    discountTv.paintFlags = 0
                    discountTv.visibility = View.GONE
                }
                return hasDiscount
            }

            /**
             * Inflates one tag chip into attrsPredicate and marks the row as having attributes.
             */
            private fun addTagView(str: String) {
                val tagLayout = inflater.inflate(R.layout.cart_tag_tv, attrsPredicate, false) as LinearLayout
                val remark = tagLayout.findViewById<TextView>(R.id.remark_tv)
                remark.text = str
                attrsPredicate.addView(tagLayout)
                hasAttr = true
            }

            /**
             * Rebuilds the chips for serial number, attributes, tags, guiders and remark, clearing
             * the old ones first because holders are reused.
             */
            @SuppressLint("InflateParams", "SetTextI18n")
            private fun bindTags(product: Product) {
                attrsPredicate.removeAllViews()
                guiderPredicate.removeAllViews()
                hasAttr = false
                remarkTv.text = ""

                val productSn = product.productSn
                if (StringUtil.isNotEmpty(productSn)) {
                    addTagView(product.productSn)
                }
                var attr1 = product.sdkProduct.attribute1
                val attr2 = product.sdkProduct.attribute2
                // Empty attributes and the values "y" and "n" (any case) are not shown.
                if (attr1 != null && attr1 != "" && !attr1.equals("y", true) && !attr1.equals("n", true)) {
                    addTagView(attr1)
                }
                if (attr2 != null && attr2 != "" && !attr2.equals("y", true) && !attr2.equals("n", true)) {
                    addTagView(attr2)
                }
                val originTagList = product.tags
                if (ListUtil.isNotEmpty(originTagList)) {
                    // Each tag reads name(original price with signed change). For example,
                    // original 2 raised to 3 shows "(2+1)". A lowered price appends the formatted
                    // negative difference, and an unchanged price shows only "(2)".
                    for (tag in originTagList) {
                        val sb = StringBuilder(20)
                        val afterPrice = NumberUtil2.parseDecimal(tag.attributeValue)
                        val originPrice = NumberUtil2.parseDecimal(tag.originalAttributeValue)
                        val diff = afterPrice.subtract(originPrice)
                        val tagPriceSb = StringBuilder(32)
                        tagPriceSb.append("(")
                        tagPriceSb.append(NumberUtil2.format(originPrice))
                        if (diff.compareTo(BigDecimal.ZERO) < 0) {
                            tagPriceSb.append(NumberUtil2.format(diff))
                        } else if (diff.compareTo(BigDecimal.ZERO) > 0) {
                            tagPriceSb.append('+')
                            tagPriceSb.append(NumberUtil2.format(diff))
                        }
                        tagPriceSb.append(")")
                        sb.append(tag.attributeName + tagPriceSb)
                        addTagView(sb.toString())
                    }
                }
                // Guider chips go into guiderPredicate while being inflated against
                // attrsPredicate; each one sets hasAttr.
                val guiders = product.sdkGuiders
                if (ListUtil.isNotEmpty(guiders)) {
                    for (guider in guiders) {
                        val guiderLayout = inflater.inflate(R.layout.cart_guider_tv, attrsPredicate, false) as LinearLayout
                        guiderLayout.findViewById<TextView>(R.id.guider_tv).text = guider.name
                        guiderPredicate.addView(guiderLayout)
                        hasAttr = true
                    }
                }
                val remark = product.remarks
                if (!StringUtil.isEmpty(remark)) {
                    remarkTv.text = remark
                    remarkTv.visibility = View.VISIBLE
                    hasAttr = true
                } else {
                    remarkTv.visibility = View.GONE
                }
                // The predicate layouts are only switched to visible when they have children; the
                // whole attribute area hides when nothing was added.
                if (hasAttr) {
                    if (attrsPredicate.childCount > 0) {
                        attrsPredicate.visibility = View.VISIBLE
                    }
                    if (guiderPredicate.childCount > 0) {
                        guiderPredicate.visibility = View.VISIBLE
                    }
                    attrsLayout.visibility = View.VISIBLE
                } else {
                    attrsLayout.visibility = View.GONE
                }
            }

            /**
             * Lists each selected batch as "batch label + number" and "× qty". A null batch list
             * hides the area, while an empty list leaves it visible with no rows.
             */
            @SuppressLint("InflateParams")
            fun bindBatches(product: Product) {
                batchLayout.removeAllViews()
                val batches = product.productBatches
                if (batches != null) {
                    batchLayout.visibility = View.VISIBLE
                    for (batch in batches) {
                        val batchView = LayoutInflater.from(this@RefundExchangeListActivity).inflate(R.layout.item_select_batch, batchLayout, false)
                        val batchNumber = batchView.findViewById<TextView>(R.id.batch_tv)
                        val batchQty = batchView.findViewById<TextView>(R.id.qty_tv)
                        batchNumber.text = ResourceUtil.getString(R.string.product_batch) + " " + batch.productBatch.batchNo
                        batchQty.text = "× " + NumberUtil2.format(batch.qty)
                        batchLayout.addView(batchView)
                    }
                } else {
                    batchLayout.visibility = View.GONE
                }
            }

            /**
             * Binds a single product or a product group into this row, then tags each control with
             * the position and its action for clickListener.
             */
            @SuppressLint("SetTextI18n", "StringFormatMatches")
            fun bindGroup(position: Int, groupProduct: GroupProduct) {
                this.groupProduct = groupProduct
                val product = groupProduct.mainProduct
                if (product != null) {
                    // single product
                    loadCoverImage(product)
                    val isDiscount = bindDiscount(product)
                    priceTv.isActivated = isDiscount
                    bindTags(product)
                    val sdkProduct = product.sdkProduct
                    var productName = SellingManager.getProductDisplayName(sdkProduct, true)
                    nameTv.text = productName
                    var qty = product.qty
                    // Time products show a value derived from their time attribute instead of the
                    // stored quantity.
                    if (product.sdkProduct.isTimeProduct) {
                        qty = calcTimeProductQty(sdkProduct, qty)
                    }
                    qtyEt.setText(NumberUtil2.format(qty))
                    val price = DecimalUtil.formatAmount(product.amount)
                    priceTv.text = DecimalUtil.addCurrencySymbol(price)
                    groupProductList.adapter = null
                    groupProductList.visibility = View.GONE
                    qtyLayout.visibility = View.VISIBLE
                    extLayout.visibility = View.GONE
                    // For batch-managed products the plus and minus buttons give way to the batch
                    // picker, which opens the batch check screen.
                    if (AppConfig.enableProductBatch && ProductAttributeDao.getInstance().isBatchProduct(product.sdkProduct.uid)) {
                        subtractIv.visibility = View.GONE
                        addIv.visibility = View.GONE
                        selectBatchBtn.visibility = View.VISIBLE
                    } else {
                        subtractIv.visibility = View.VISIBLE
                        addIv.visibility = View.VISIBLE
                        selectBatchBtn.visibility = View.GONE
                    }
                    bindBatches(product)
                    imgFrame.visibility = View.GONE
                    kdsBakeLayout.visibility = View.GONE
                    // Trace-code products show their scanned code count. When the count is the
                    // quantity, the plus and minus buttons become INVISIBLE, keeping their space
                    // but blocking taps.
                    if (product.isEnableTraceabilityCode && DeviceUtil.isTraceSupported()) {
                        traceCodeLayout.visibility = View.VISIBLE
                        if (AppConfig.traceCodeCountAsQty) {
                            addIv.visibility = View.INVISIBLE
                            subtractIv.visibility = View.INVISIBLE
                        }
                        val traceText = if (ListUtil.isNotEmpty(product.traceCodeList)) {
                            product.traceCodeList.size.toString()
                        } else {
                            "0"
                        }
                        traceTv.text = traceText
                    } else {
                        traceCodeLayout.visibility = View.GONE
                    }
                } else {
                    // product group
                    subtractIv.visibility = View.VISIBLE
                    // Group rows always show plus and minus and never batches. Price is the
                    // group's original price, and sub-products go into a nested list.
                    addIv.visibility = View.VISIBLE
                    selectBatchBtn.visibility = View.GONE
                    batchLayout.visibility = View.GONE
                    val name = groupProduct.groupName
                    nameTv.text = name
                    qtyEt.setText(NumberUtil2.format(groupProduct.groupQty))
                    val price = groupProduct.groupOriginalPrice
                    val priceDiscount = groupProduct.groupSubtotal
                    priceTv.text = NumberUtil2.format(price)
                    priceTv.isActivated = false
                    attrsLayout.visibility = View.GONE
                    remarkTv.visibility = View.GONE
                    discountTv.visibility = View.GONE
                    val subProducts = groupProduct.groupProducts
                    val adapter = SubProductAdapter(subProducts)
                    groupProductList.adapter = adapter
                    groupProductList.visibility = View.VISIBLE
                    // Tapping a sub-product opens its detail with the group's adapter position and
                    // the sub-product's index.
                    groupProductList.setOnItemClickListener { parent, view, pos, id ->
                        val subProduct = groupProduct.groupProducts[pos]
                        Logger.debug("subProduct = $subProduct")
                        openProductDetail(subProduct, position, name, pos)
                    }
                    extLayout.visibility = View.VISIBLE
                    traceCodeLayout.visibility = View.GONE
                }
                // Tags are reset on every bind because recycled views may have held another
                // position.
                delIv.setTag(R.id.tag_position, position)
                delIv.setTag(R.id.tag_type, removeActionType)
                subtractIv.setTag(R.id.tag_position, position)
                subtractIv.setTag(R.id.tag_type, removeActionType)
                addIv.setTag(R.id.tag_position, position)
                addIv.setTag(R.id.tag_type, addActionType)
                delIv.setOnClickListener(clickListener)
                subtractIv.setOnClickListener(clickListener)
                addIv.setOnClickListener(clickListener)
                selectBatchBtn.setTag(R.id.tag_position, position)
                selectBatchBtn.setTag(R.id.tag_type, batchActionType)
                selectBatchBtn.setOnClickListener(clickListener)
                traceCodeLayout.setTag(R.id.tag_position, position)
                traceCodeLayout.setTag(R.id.tag_type, traceActionType)
                traceCodeLayout.setOnClickListener(clickListener)
            }

            /**
             * Qty minus the part covered by the minimum charge, times the minutes for the sale
             * price, plus the minimum minutes. E.g. sell price 10, minimum amount 20, 30 minutes,
             * minimum 60 minutes, qty 3: (3 - 2) × 30 + 60 = 90. The division uses scale 9,
             * HALF_EVEN, and the minute fields are truncated by toInt.
             */
            private fun calcTimeProductQty(sdkProduct: SdkProduct, qty: BigDecimal): BigDecimal {
                val timeAttribute = sdkProduct.timeAttribute
                val atLeastAmount = timeAttribute.atLeastAmount
                val minutesForSalePrice = timeAttribute.minutesForSalePrice
                val minutesForSalePriceInt = minutesForSalePrice.toInt()
                val minutesForSalePriceBd = BigDecimal(minutesForSalePriceInt)
                var pluQty = qty.subtract(atLeastAmount.divide(sdkProduct.sellPrice, 9, 6)).multiply(minutesForSalePriceBd)
                val atLeastMinutes = timeAttribute.atLeastMinutes
                val atLeastMinutesInt = atLeastMinutes.toInt()
                pluQty = BigDecimal(atLeastMinutesInt).add(pluQty)
                return pluQty
            }
        }
    }

    /**
     * Feeds a group's sub-products to the nested list under a group row, one line per product with
     * name, quantity and attributes.
     */
    inner class SubProductAdapter(private val products: List<Product>) : BaseAdapter() {
        private val inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        /**
         * Reuses the holder kept in the view's tag, or makes a new one when the tag holds
         * something else.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val product = products[position]
            var convertView = convertView
            val holder: SubProductViewHolder

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_quick_sub_product_new, parent, false) as View
                holder = SubProductViewHolder()
            } else {
                val any = convertView.tag
                if (any is SubProductViewHolder) {
                    holder = any
                } else {
                    holder = SubProductViewHolder()
                }
            }

            // Views are rebound only when the holder last showed a different product object,
            // judged by identity.
            if (holder.product == null || holder.product !== product) {
                holder.bindViews(convertView)
                holder.bindProduct(product)
                convertView.tag = holder
            }

            Logger.debug("SubProductAdapter getView")
            return convertView
        }

        override fun getCount(): Int = products.size

        override fun getItem(pos: Int): Any? = products[pos]

        override fun getItemId(pos: Int): Long = pos.toLong()

        /**
         * Caches the three text views of a sub-product line and the product last bound to them.
         */
        inner class SubProductViewHolder {
            private lateinit var nameTv: TextView
            private lateinit var numTv: TextView
            private lateinit var attrTv: TextView
            var product: Product? = null
                private set

            // Must run before bindProduct, since the lateinit views are set here.
            fun bindViews(rootView: View) {
                this.nameTv = rootView.findViewById<View>(R.id.plu_name_tv) as TextView
                this.numTv = rootView.findViewById<View>(R.id.plu_num_tv) as TextView
                this.attrTv = rootView.findViewById<View>(R.id.tag_tv) as TextView
            }

            @SuppressLint("SetTextI18n")
            fun bindProduct(product: Product) {
                this.product = product
                this.nameTv.text = product.sdkProduct.name
                this.numTv.text = "x" + NumberUtil2.format(product.qty)
                bindAttributes(product, attrTv)
            }

            // Joins into one line, separated by ", ", the non-blank attributes, the remark, the
            // tag prices and "SN: " with the serial number. The view is hidden and false returned
            // when the line is empty.
            @SuppressLint("SetTextI18n")
            private fun bindAttributes(product: Product, attrs: TextView): Boolean {
                var result = false
                var attr1 = product.sdkProduct.attribute1
                val attr2 = product.sdkProduct.attribute2
                // attr1 is normalized to empty so it can be joined with attr2 as "a, b" or stand
                // alone.
                if (attr1 == null || attr1 == "" || attr1.equals("y", true) || attr1.equals("n", true)) {
                    attr1 = ""
                }
                if (attr2 != null && attr2 != "" && !attr2.equals("y", true) && !attr2.equals("n", true)) {
                    attr1 = if (!StringUtil.isEmpty(attr1)) "$attr1, $attr2" else attr2
                }
                val tagSb = StringBuffer(20)
                val originTagList = product.tags
                if (ListUtil.isNotEmpty(originTagList)) {
                    var i = 0
                    val n = originTagList.size
                    // Tags are formatted as in bindTags, joined by a bare comma with none after
                    // the last.
                    while (i < n) {
                        val tag = originTagList[i]
                        val afterPrice = NumberUtil2.parseDecimal(tag.attributeValue)
                        val originPrice = NumberUtil2.parseDecimal(tag.originalAttributeValue)
                        val diff = afterPrice.subtract(originPrice)
                        val tagPriceSb = StringBuilder(32)
                        tagPriceSb.append("(")
                        tagPriceSb.append(NumberUtil2.format(originPrice))
                        if (diff.compareTo(BigDecimal.ZERO) < 0) {
                            tagPriceSb.append(NumberUtil2.format(diff))
                        } else if (diff.compareTo(BigDecimal.ZERO) > 0) {
                            tagPriceSb.append('+')
                            tagPriceSb.append(NumberUtil2.format(diff))
                        }
                        tagPriceSb.append(")")
                        tagSb.append(tag.attributeName + tagPriceSb)
                        if (i != n - 1) {
                            tagSb.append(",")
                        }
                        i++
                    }
                }
                val attrSb = StringBuilder(20)
                if (attr1!!.isNotEmpty()) {
                    attrSb.append(attr1)
                }
                val remark = product.remarks
                if (!StringUtil.isEmpty(remark)) {
                    if (attrSb.isNotEmpty()) attrSb.append(", ")
                    attrSb.append(remark)
                }
                if (tagSb.isNotEmpty()) {
                    if (attrSb.isNotEmpty()) attrSb.append(", ")
                    attrSb.append(tagSb.toString())
                }
                val productSn = product.productSn
                if (StringUtil.isNotEmpty(productSn)) {
                    if (attrSb.isNotEmpty()) attrSb.append(", ")
                    attrSb.append("SN: ")
                    attrSb.append(product.productSn)
                }
                if (attrSb.isNotEmpty()) {
                    attrs.text = attrSb.toString()
                    attrs.visibility = View.VISIBLE
                    result = true
                } else {
                    attrs.text = ""
                    attrs.visibility = View.GONE
                }
                return result
            }
        }
    }
}
