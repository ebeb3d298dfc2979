package app.repo

import android.content.ContentValues
import cn.valririo.www.mo.SdkCaseProductRequest
import cn.valririo.www.vo.SdkSync
import java.math.BigDecimal

/**
 * The cases to unpack for an operation (table caseproductrequest): while a stock flow between
 * stores is checked, a case read in place of its items asks for one case to be unpacked.
 */
class CaseRequestDao private constructor() : BaseTableDao() {
    override val tableName: String = "caseproductrequest"

    companion object {
        private val INSTANCE = CaseRequestDao()

        @JvmStatic
        fun getInstance(): CaseRequestDao = INSTANCE
    }

    fun query(selection: String?, selectionArgs: Array<String>?): List<SdkCaseProductRequest> {
        val list = ArrayList<SdkCaseProductRequest>()
        database.query(tableName, arrayOf("unPackUid", "caseItemProductUid", "caseProductItemRuleUId", "atLeastNeedCaseItemProductStock",
            "operateType", "operateUid"), selection, selectionArgs, null, null, "unPackUid").use {
            while (it.moveToNext()) {
                val request = SdkCaseProductRequest()
                request.unPackUid = it.getLong(0)
                request.caseItemProductUid = it.getLong(1)
                request.caseProductItemRuleUId = it.getLong(2)
                request.atLeastNeedCaseItemProductStock = BigDecimal(it.getString(3) ?: "0")
                request.operateType = it.getString(4)
                request.operateUid = it.getLong(5)
                list.add(request)
            }
        }
        return list
    }

    /** Keeps the request (a new one, or the stored one of the same unPackUid replaced). */
    fun save(request: SdkCaseProductRequest) {
        val values = ContentValues()
        values.put("unPackUid", request.unPackUid)
        values.put("caseItemProductUid", request.caseItemProductUid)
        values.put("caseProductItemRuleUId", request.caseProductItemRuleUId)
        values.put("atLeastNeedCaseItemProductStock", request.atLeastNeedCaseItemProductStock?.toPlainString())
        values.put("operateType", request.operateType)
        values.put("operateUid", request.operateUid)
        database.replace(tableName, null, values)
    }

    /** Drops the requests made while the stock flow was checked. */
    fun deleteBySync(sync: SdkSync) {
        database.delete(tableName, "operateType=? AND operateUid=?", arrayOf("STOCKFLOW_TRANSFER", sync.uid.toString()))
    }

    fun delete(request: SdkCaseProductRequest) {
        database.delete(tableName, "unPackUid=?", arrayOf(request.unPackUid.toString()))
    }
}
