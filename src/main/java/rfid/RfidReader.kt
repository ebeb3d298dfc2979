package rfid

import cn.valririo.www.mo.EPCInfo
import java.util.LinkedHashSet

/**
 * The session's UHF RFID reader. The tags it reads reach the screens as input events (type 9);
 * this keeps what the screens need across them: whether it is reading, the EPCs read so far,
 * the tags found while looking for one tag, and the EPCs already counted.
 */
class RfidReader {

    var reading = false
        private set

    /** The reader's maker (the screens pick their menus by it); empty: none attached. */
    var deviceType: String = ""
    private var readOnly = false
    private var looking = false
    private var lookingEpc: String? = null
    private var matchCode: String? = null
    private val readEpcs: MutableSet<String> = LinkedHashSet()
    private val foundEpcs: MutableList<EPCInfo> = ArrayList()
    private val checkedEpcs: MutableSet<String> = LinkedHashSet()

    fun startRead() {
        reading = true
    }

    fun stopRead() {
        reading = false
    }

    fun stopReading() = stopRead()

    /** Reads if it was not reading, else stops. */
    fun toggle() = if (reading) stopRead() else startRead()

    /** Stops reading and forgets what was read. */
    fun release() {
        stopRead()
        readEpcs.clear()
        foundEpcs.clear()
        lookingEpc = null
        matchCode = null
    }

    fun setReadOnly(readOnly: Boolean) {
        this.readOnly = readOnly
    }

    fun isReadOnly() = readOnly

    fun getReadEpcs(): MutableSet<String> = readEpcs

    fun setLooking(looking: Boolean) {
        this.looking = looking
    }

    fun isLooking() = looking

    /** The code a read tag must match to count (null: any). */
    fun setMatchCode(code: String?) {
        matchCode = code
    }

    fun getMatchCode() = matchCode

    fun setLookingEpc(epc: String) {
        lookingEpc = epc
    }

    fun getLookingEpc() = lookingEpc

    /** Records a tag found while looking. */
    fun addFoundEpc(info: EPCInfo) {
        foundEpcs.add(info)
    }

    fun findEpc(): List<EPCInfo> = ArrayList(foundEpcs)

    fun clearFoundEpc() {
        foundEpcs.clear()
    }

    fun setCheckedEpcs(epcs: Collection<String>) {
        checkedEpcs.clear()
        checkedEpcs.addAll(epcs)
    }

    fun getCheckedEpcs(): Set<String> = checkedEpcs

    /** Forgets the codes already counted (the screen's list was emptied). */
    fun clearCache() {
        checkedEpcs.clear()
    }

    /** Adds codes to those already counted, so reading them again adds nothing. */
    fun appendEpcs(epcs: Collection<String>) {
        checkedEpcs.addAll(epcs)
    }

    /** The codes already counted become these. */
    fun replaceEpcs(epcs: Collection<String>) {
        setCheckedEpcs(epcs)
    }

    /** Those of the EPCs that the reader has read, in their order. */
    fun resolveEpcs(epcs: List<String>): List<String> = epcs.filter { readEpcs.contains(it) }

    /** Lets go of these EPCs: they count as not read and not counted, so a new read takes them again. */
    fun unbindEpcs(epcs: Collection<String>) {
        readEpcs.removeAll(epcs.toSet())
        checkedEpcs.removeAll(epcs.toSet())
    }

    companion object {
        @JvmStatic
        val instance = RfidReader()
    }
}
