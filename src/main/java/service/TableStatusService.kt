package service

import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.otto.BusProvider

/** Tells the host which tables are busy; created by the checkout on first use. */
class TableStatusService {
    /** A table's lock as the host link is told it. */
    class TableLock(val status: TableStatus)

    /**
     * Locks the table for this till while its order is paid: the lock goes out on the app's bus,
     * which the host link forwards; the answer is the code (0: locked) and a message.
     */
    fun lockTable(status: TableStatus, callback: (Int, String) -> Unit) {
        BusProvider.getInstance().post(TableLock(status))
        callback(0, "")
    }

    /**
     * The table's state kept on this till before it is ordered at (code 0; the message goes on to the order screen),
     * answered as the host's answer comes: after the caller's turn (a screen taking a result is resumed by then).
     */
    fun submitTableStatus(status: TableStatus, callback: (Int, String) -> Unit) {
        dao.OrderDao.getInstance().save(status)
        cn.valririo.www.app.ManagerApp.getInstance().mainHandler.post { callback(0, "") }
    }

    /** Keeps the table's state on this till as it is now. */
    fun saveTableStatus(status: TableStatus) {
        dao.OrderDao.getInstance().save(status)
    }
}
