package launch;

import app.config.UserSession;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import java.util.Collections;

/** The cashier the tests put on duty without the sign-in screens: the uid and name given, no rights. */
public final class Cashiers {
    private Cashiers() {
    }

    /** name may be null (the cashier then has none). */
    public static void signIn(long uid, String name) {
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(uid);
        cashier.setName(name);
        cashier.setSdkCashierAuths(Collections.emptyList());
        UserSession.cashierData = new CashierData(cashier);
    }
}
