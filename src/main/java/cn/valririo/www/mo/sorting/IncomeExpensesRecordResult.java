package cn.valririo.www.mo.sorting;

import java.util.ArrayList;
import java.util.List;

/** A page of cash income and expense records (pos/v1/incomeExpenses/queryIncomeExpensesRecords). */
public class IncomeExpensesRecordResult {
    private List<IncomeExpensesRecord> result = new ArrayList<>();

    public List<IncomeExpensesRecord> getResult() {
        return result;
    }
}
