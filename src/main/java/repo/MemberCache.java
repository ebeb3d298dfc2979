package repo;

import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.mo.TicketCustomer;

/** The members fetched for tickets about to be made, by the key of what is sold (an order number). */
public class MemberCache {
    private static final MemberCache INSTANCE = new MemberCache();
    private final Map<String, TicketCustomer> customers = new HashMap<>();

    public static MemberCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(TicketCustomer customer) {
        customers.put(customer.getKey(), customer);
    }

    public synchronized TicketCustomer get(String key) {
        return customers.get(key);
    }
}
