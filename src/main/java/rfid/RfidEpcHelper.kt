package rfid

import app.repo.UhfRfidProductBindingDao

/**
 * The RFID tags (EPCs) bound to products as the synced tag bindings (uhfrfidproductbinding) give
 * them, and the EPC lists a stock flow sends.
 */
class RfidEpcHelper {
    companion object {
        /** The tags bound to the product. */
        @JvmStatic
        fun getEpcs(productUid: Long): List<String> =
            UhfRfidProductBindingDao.queryBindings("productUid=? AND rfidCardStatus=1", arrayOf(productUid.toString()))
                .mapNotNull { it.rfidCardEpc }
    }

    /** The EPCs as a stock flow sends them: each once, in the order read; empty for none. */
    fun resolve(epcs: List<String>?): List<String> = epcs?.filter { it.isNotEmpty() }?.distinct() ?: emptyList()
}
