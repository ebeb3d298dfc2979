package cn.valririo.www.vo

import java.io.Serializable

/** A new binding of an RFID tag (its card id) to a product, as the binding screen sends it to the service. */
data class SyncRfidProductBindingUpload(val productUid: Long, val rfidCardId: String) : Serializable
