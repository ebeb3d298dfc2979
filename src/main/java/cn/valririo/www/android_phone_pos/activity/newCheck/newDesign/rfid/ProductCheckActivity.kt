package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid

import cn.valririo.www.android_phone_pos.base.BaseActivity

/**
 * 商品核查: an RFID check page, so BaseActivity leaves the reader running while it is open.
 */
class ProductCheckActivity : BaseActivity()
