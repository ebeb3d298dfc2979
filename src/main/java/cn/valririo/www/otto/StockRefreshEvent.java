package cn.valririo.www.otto;

/** The stock-taking data was collected again: screens picking its scope close. */
public class StockRefreshEvent {
}
