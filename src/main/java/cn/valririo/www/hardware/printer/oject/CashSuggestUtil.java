package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Cash amounts a customer is likely to hand over for an amount to pay: the amount rounded up to
 * the next 10, 20, 50 and 100, lowest first.
 */
public class CashSuggestUtil {

    private static final int[] NOTES = {10, 20, 50, 100};

    /**
     * The suggestions for an amount given as whole hundreds and the rest below a hundred (256.5 is
     * 2 and 56.5). Each is above the amount; equal roundings are given once.
     */
    public static List<Integer> getSuggestCashes(int hundreds, float rest) {
        double amount = hundreds * 100d + rest;
        TreeSet<Integer> cashes = new TreeSet<>();
        for (int note : NOTES) {
            int cash = (int) (Math.floor(amount / note) + 1) * note;
            cashes.add(cash);
        }
        return new ArrayList<>(cashes);
    }
}
