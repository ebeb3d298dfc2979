/*
 * Works out which VIP privileges the signed-in account has from two remote sources: a queryVipUser
 * call for each of five type numbers, and one parent-config query for four type numbers. When a
 * per-type call fails, a locally saved SdkVipUser record is used as the fallback. State lives in
 * the file-level sets and the object's flags, tied to an account key; addOnChangedListener resets
 * that state when the key changes, queues the callback, starts both fetches and flushes the queued
 * callbacks once both are settled. Responses that arrive under an older key are dropped. The
 * public isVip checks read the current sets and report false until the matching load flag is set.
 */
package app.navigation

import app.api.OrderServiceClient
import callback.ApiCallback
import app.config.AppConfig
import app.config.UserSession
import app.repo.SdkVipUserDao
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.ParentUserTypeVipUsers
import cn.valririo.www.mo.VipUserStatus
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.vo.SdkVipUser
import com.android.volley.VolleyError
import java.util.concurrent.atomic.AtomicInteger

// Enabled VIP types snapshot
private val enabledVipTypes = HashSet<Int>()

// VIP config enabled types snapshot
private val configVipTypes = HashSet<Int>()

// Pending UI update callbacks
private val pendingCallbacks = ArrayList<() -> Unit>()
object VipPrivilegeManager {

    // Whether VIP types have been fetched
    private var loaded = false

    // Whether VIP types are being fetched
    private var loading = false

    // Whether VIP config has been fetched
    private var configLoaded = false

    // Whether VIP config is being fetched
    private var configLoading = false

    // Cache key for current account config
    private var accountKey: String? = null



    // Reset all lazy state when the account context changes
    private fun resetIfAccountChanged() {
        val store = UserSession.account
        // The key joins the id, the account, the master flag and useParentVipConfig with "#", for
        // example "12#shop#true#false". A change in any of these resets the state below.
        val key = listOf(
            store?.getId() ?: 0,
            store?.getAccount().orEmpty(),
            store?.getIsMaster() ?: false,
            AppConfig.useParentVipConfig
        ).joinToString("#")
        if (accountKey == key) {
            return
        }
        // Resetting loading and configLoading lets a fetch for the new account start at once.
        // Replies still in flight for the old key are discarded by their key checks.
        accountKey = key
        enabledVipTypes.clear()
        configVipTypes.clear()
        // Listeners queued under the previous account are dropped and never invoked.
        pendingCallbacks.clear()
        loaded = false
        loading = false
        configLoaded = false
        configLoading = false
    }

    // Check whether a VIP user response is currently valid
    private fun isVipStatusValid(vipUser: VipUserStatus?): Boolean {
        if (vipUser == null) return false
        // A status counts only when haveConfig is 1 and expired is 0. An empty start or end time
        // leaves that side of the window open.
        if (vipUser.getHaveConfig() != 1) return false
        if (vipUser.getExpired() != 0) return false

        val now = DateUtil2.getCurrentDateTime()
        val startOk = vipUser.getStartDatetime().isNullOrEmpty() ||
            DateUtil2.isBefore(vipUser.getStartDatetime(), now)
        val endOk = vipUser.getEndDatetime().isNullOrEmpty() ||
            DateUtil2.isBefore(now, vipUser.getEndDatetime())
        return startOk && endOk
    }



    // Persist a valid VIP status into the local database
    private fun saveVipUser(vipUser: VipUserStatus?) {
        val store = UserSession.account ?: return
        if (vipUser == null) return
        // Nothing is saved when there is no account or when the type number is null. The record is
        // stored under the current account id.
        val typeNumber = vipUser.getVipTypeNumber() ?: return
        val cache = SdkVipUser().apply {
            userId = store.getId()
            vipTypeNumber = typeNumber
            startDatetime = vipUser.getStartDatetime()
            endDatetime = vipUser.getEndDatetime()
        }
        SdkVipUserDao.getInstance().save(cache)
    }

    // Check whether a vip type is active for current user
    private fun isCachedVipValid(vipTypeNumber: String): Boolean {
        val store = UserSession.account ?: return false
        // Only the first matching row is checked, with the same open-ended window rule as the
        // remote status.
        val cacheList = SdkVipUserDao.getInstance().query(
            "vipTypeNumber=? AND userId=?",
            arrayOf(vipTypeNumber, store.getId().toString())
        ) ?: return false
        if (cacheList.isEmpty()) return false

        val vipUser = cacheList[0]
        val now = DateUtil2.getCurrentDateTime()
        val startOk = vipUser.getStartDatetime().isNullOrEmpty() ||
            DateUtil2.isBefore(vipUser.getStartDatetime(), now)
        val endOk = vipUser.getEndDatetime().isNullOrEmpty() ||
            DateUtil2.isBefore(now, vipUser.getEndDatetime())
        return startOk && endOk
    }

    // Check whether a VIP type is enabled for a master account
    private fun isMasterVipTypeEnabled(vipTypeNumber: String): Boolean {
        val store = UserSession.account ?: return false
        // The master path looks only at the account's own per-type set, so a non-master account
        // gets nothing from it.
        return store.getIsMaster() && isVipTypeEnabled(vipTypeNumber)
    }

    // Check whether VIP config is enabled
    private fun isConfigVipTypeEnabled(vipTypeNumber: String): Boolean {
        return usesParentConfig() && configLoaded && configVipTypes.contains(vipTypeNumber.toInt())
    }

    // Check whether VIP config lookup is applicable to current account
    private fun usesParentConfig(): Boolean {
        // For a null account this is true only when useParentVipConfig is set, because null ==
        // false evaluates to false.
        return AppConfig.useParentVipConfig || UserSession.account?.getIsMaster() == false
    }

    // Check whether a parent vip configuration item is currently usable
    private fun isParentVipValid(vipUser: ParentUserTypeVipUsers?): Boolean {
        if (vipUser == null) return false
        if (vipUser.getHaveConfig() != 1) return false
        if (vipUser.getExpired() != 0) return false

        val now = DateUtil2.getCurrentDateTime()
        val startOk = vipUser.getStartDatetime().isNullOrEmpty() ||
            DateUtil2.isBefore(vipUser.getStartDatetime(), now)
        val endOk = vipUser.getEndDatetime().isNullOrEmpty() ||
            DateUtil2.isBefore(now, vipUser.getEndDatetime())
        return startOk && endOk
    }

    // Flush pending vip privilege callbacks
    private fun flushCallbacks() {
        // The list is iterated as a copy so that callbacks adding or removing listeners do not
        // change it mid-loop. Clearing it afterwards makes each callback fire once.
        ArrayList(pendingCallbacks).forEach { it.invoke() }
        pendingCallbacks.clear()
    }

    // Trigger callbacks only when both vip sources are ready
    private fun notifyIfReady() {
        // configLoaded is not required here, so a failed config fetch still releases the waiting
        // callbacks.
        if (loaded && !loading && !configLoading) {
            flushCallbacks()
        }
    }

    // Query one concrete vip type
    private fun isVipTypeEnabled(vipTypeNumber: String): Boolean {
        return loaded && enabledVipTypes.contains(vipTypeNumber.toInt())
    }

    // Fetch enabled vip types for current account
    private fun fetchVipTypes() {
        val store = UserSession.account
        // With no account, the types are marked loaded with an empty set, which unblocks
        // notifyIfReady while every check stays false.
        if (store == null) {
            loaded = true
            return
        }
        // This guard stops duplicate requests when several listeners register before the replies
        // arrive.
        if (loaded || loading) return

        loading = true
        enabledVipTypes.clear()
        val currentKey = accountKey
        val vipTypes = hashSetOf(6300, 1801, 1804, 1805, 5600)
        // The counter drops once per reply, whether success or error; when the fifth reply
        // arrives, loaded becomes true.
        val pending = AtomicInteger(vipTypes.size)
        vipTypes.forEach { vipTypeNumber ->
            OrderServiceClient.queryVipUser(
                vipTypeNumber.toString(),
                store.getAccount(),
                object : ApiCallback {
                    override fun success(response: ApiRespondData<*>?) {
                        // A reply for a stale key returns without counting down, which is harmless
                        // because the reset already cleared loading for the new key.
                        if (currentKey != accountKey) return
                        val vipUser = response?.getResult() as? VipUserStatus
                        if (response?.isSuccess() == true && isVipStatusValid(vipUser)) {
                            enabledVipTypes.add(vipTypeNumber)
                            saveVipUser(vipUser)
                        } else {
                            // A failed or invalid reply leaves the type disabled and passes the
                            // type number to SdkVipUserDao.delete.
                            SdkVipUserDao.getInstance().delete(vipTypeNumber.toString())
                        }
                        onQueryDone(pending)
                    }

                    override fun error(response: ApiRespondData<*>?) {
                        if (currentKey != accountKey) return
                        // On a request error, every type except 5600 may be enabled from a cached
                        // record whose window still holds; 5600 stays off.
                        if (vipTypeNumber != 5600 && isCachedVipValid(vipTypeNumber.toString())) {
                            enabledVipTypes.add(vipTypeNumber)
                        }
                        onQueryDone(pending)
                    }
                }
            )
        }
    }

    // Fetch parent vip config when it applies to the current account
    private fun fetchParentConfig() {
        // When parent config does not apply, it is marked loaded with an empty set;
        // isConfigVipTypeEnabled still returns false through usesParentConfig.
        if (!usesParentConfig()) {
            configLoaded = true
            return
        }
        if (configLoaded || configLoading) return

        configLoading = true
        val vipTypes = hashSetOf(1801, 1804, 1805, 5600)
        val currentKey = accountKey
        OrderServiceClient.queryParentUserTypeVipUsers(vipTypes)
            .setListener { handleConfigLoaded(currentKey, it) }
            .setErrorListener { handleConfigError(currentKey, it) }
    }

    // Count down pending vip queries and notify when all are done
    private fun onQueryDone(pending: AtomicInteger) {
        if (pending.decrementAndGet() == 0) {
            loading = false
            loaded = true
            notifyIfReady()
        }
    }

    private fun handleConfigLoaded(currentKey: String?, response: ApiRespondData<*>?) {
        if (currentKey != accountKey) return
        // Clearing configLoading before checking success means a failed reply leaves configLoaded
        // false, so the next addOnChangedListener requests the config again.
        configLoading = false
        configVipTypes.clear()
        if (response != null && response.isSuccess()) {
            configLoaded = true
            (response.getResult() as Array<ParentUserTypeVipUsers>?)?.forEach { vipUser ->
                if (isParentVipValid(vipUser)) {
                    configVipTypes.add(vipUser.getVipTypeNumber())
                }
            }
        } else {
            configLoaded = false
        }
        notifyIfReady()
    }

    // Handle config query errors
    private fun handleConfigError(currentKey: String?, volleyError: VolleyError) {
        if (currentKey != accountKey) return
        configLoading = false
        // An error is handled like an unsuccessful reply: the set is emptied and a retry is
        // possible on the next registration.
        configLoaded = false
        configVipTypes.clear()
        notifyIfReady()
    }

    // 5600 is granted by the account's own query or by the parent config, with no master path.
    fun isVip5600Enabled(): Boolean = isVipTypeEnabled("5600") || isConfigVipTypeEnabled("5600")

    // Type 6300 alone enables 1805, as it does 1801 and 1804. Otherwise a master account needs
    // 1805 in its own set, or the parent config must list it.
    fun isVip1805Enabled(): Boolean =
        isVipTypeEnabled("6300") || isMasterVipTypeEnabled("1805") || isConfigVipTypeEnabled("1805")

    fun isVip1801Enabled(): Boolean =
        isVipTypeEnabled("6300") || isMasterVipTypeEnabled("1801") || isConfigVipTypeEnabled("1801")

    fun isVip1804Enabled(): Boolean =
        isVipTypeEnabled("6300") || isMasterVipTypeEnabled("1804") || isConfigVipTypeEnabled("1804")

    fun addOnChangedListener(onChanged: (() -> Unit)?) {
        // The reset runs before the add so that a key change does not wipe the new callback. If
        // both sources are already settled, notifyIfReady invokes it synchronously before this
        // method returns.
        resetIfAccountChanged()
        onChanged?.let { pendingCallbacks.add(it) }
        fetchVipTypes()
        fetchParentConfig()
        notifyIfReady()
    }

    fun removeOnChangedListener(onChanged: () -> Unit) {
        // Removal works only before a flush, and it matches by lambda identity, so the same
        // instance that was added must be passed.
        pendingCallbacks.remove(onChanged)
    }
}
