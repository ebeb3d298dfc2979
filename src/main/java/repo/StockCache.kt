package repo

import app.repo.ProductDao
import cn.valririo.www.mo.ProductStock

/**
 * The store's stock as the sale screen downloads it in pages: each page goes into the local
 * product table; the pages of one download are counted until it is finished.
 */
class StockCache {
    var pagesSaved = 0
        private set
    var updating = false
        private set

    fun saveStocks(stocks: Array<ProductStock>) {
        updating = true
        for (stock in stocks) {
            ProductDao.getInstance().updateStock(stock.productUid, stock.stock)
        }
        pagesSaved++
    }

    fun finishStockUpdate() {
        updating = false
    }

    fun clear() {
        pagesSaved = 0
        updating = false
    }
}
