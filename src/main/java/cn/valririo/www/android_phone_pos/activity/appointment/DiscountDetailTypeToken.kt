/*
 * Keeps Array<SdkDiscountDetail> generic type so Gson can parse discount details.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import cn.valririo.www.mo.SdkDiscountDetail
import com.google.gson.reflect.TypeToken

class DiscountDetailTypeToken : TypeToken<Array<SdkDiscountDetail>>() {
}
