/*
 * Converts rows of the RFID product-binding table to SyncUhfRfidProductBinding objects and back,
 * and builds random binding objects for testing. fromCursor reads columns by fixed position, while
 * toContentValues writes them by name and leaves out id, so each must match the table layout on
 * its own terms. The two generators share the same field rules and differ only in where productUid
 * comes from. Both format their timestamps through the shared DATE_FORMAT.
 */
package cn.garravan.valririo.sync.database

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import android.util.Log
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding
import cn.valririo.www.util.DecimalUtil
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * RFID绑定商品实体类数据库工具函数
 */
object RfidDatabaseUtils {
    private const val TAG = "RfidDatabaseUtils"
    /**
     * Shared by both generators; it produces year-month-day followed by hours:minutes:seconds on a
     * 24-hour clock.
     */
    private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * 将当前Cursor所在行转换为SyncUhfRfidProductBinding对象
     * @param cursor 数据库游标
     * @return SyncUhfRfidProductBinding对象
     */
    @SuppressLint("Range")
    fun fromCursor(cursor: Cursor?): SyncUhfRfidProductBinding? {
        // A missing cursor gives null instead of an exception; the caller must already have moved
        // the cursor onto a row.
        if (cursor == null) {
            Log.w(TAG, "Cannot create entity from null cursor")
            return null
        }
        
        val entity = SyncUhfRfidProductBinding()
        // Columns are read by position, so the query must return id, userId, productUid,
        // rfidCardEpc, rfidCardStatus, createDatetime, updateDateTime, productionPlanItemUid,
        // weight, periodDate in exactly that order.
        entity.id = cursor.getLong(0)
        entity.userId = cursor.getInt(1)
        entity.productUid = cursor.getLong(2)
        entity.rfidCardEpc = cursor.getString(3)
        entity.rfidCardStatus = cursor.getInt(4)
        entity.createDatetime = cursor.getString(5)
        entity.updateDateTime = cursor.getString(6)
        entity.productionPlanItemUid = cursor.getLong(7)
        
        // Weight is read as text and then parsed; a null column becomes BigDecimal.ZERO, so an
        // entity built here never holds a null weight.
        val weightStr = cursor.getString(8)
        entity.weight = weightStr?.let { DecimalUtil.parseBigDecimal(it) } ?: BigDecimal.ZERO
        
        entity.periodDate = cursor.getString(9)
        
        return entity
    }

    /**
     * 生成指定数量的随机测试实体
     * @param count 需要生成的数量
     * @return 随机生成的实体列表
     */
    fun generateTestEntities(count: Int): List<SyncUhfRfidProductBinding> {
        // A zero or negative count returns an empty list without touching the random sources.
        if (count <= 0) {
            return emptyList()
        }
        
        val entities = ArrayList<SyncUhfRfidProductBinding>()
        val random = Random()
        val currentTime = System.currentTimeMillis()
        // Advances only for entities that actually get an EPC, so EPC numbers are unique within
        // one call and start again at 1 on the next call.
        var rfidCounter = 1

        for (i in 0 until count) {
            try {
                val entity = SyncUhfRfidProductBinding().apply {
                    // 生成基本字段
                    userId = random.nextInt(5) + 1 // 1-5
                    // nextInt(999999999) yields 0 to 999999998, so productUid falls between
                    // 1000000000000000000 and 1000000000999999998.
                    productUid = random.nextInt(999999999) + 1000000000000000000L // 1000000000000000000+

                    // RFID卡状态（1或100）
                    rfidCardStatus = if (random.nextBoolean()) 1 else 100

                    // 创建时间在当前时间前后30天内随机，更新时间为当前时间
                    val randomTime = currentTime + ThreadLocalRandom.current()
                        .nextLong(-30L * 24 * 60 * 60 * 1000, 30L * 24 * 60 * 60 * 1000) // ±30天
                    // randomTime is now plus an offset from -2592000000 ms (inclusive) to
                    // 2592000000 ms (exclusive), which is 30 days of 86400000 ms in either
                    // direction.
                    createDatetime = DATE_FORMAT.format(Date(randomTime))
                    updateDateTime = DATE_FORMAT.format(Date(currentTime))

                    // 50%概率生成RFID
                    if (random.nextBoolean()) {
                        // With userId 3 and a counter of 7 this gives E000300000007, and the
                        // counter then moves to 8.
                        rfidCardEpc = String.format("E%04d%08d", userId, rfidCounter++)
                    }

                    // 50%概率生成批次信息
                    if (random.nextBoolean()) {
                        productionPlanItemUid = random.nextInt(999999999) + 2000000000000000000L
                    }

                    // 50%概率生成重量
                    if (random.nextBoolean()) {
                        // nextDouble is in [0, 1), so weight runs from 0 up to but not including
                        // 100 and is left unrounded.
                        weight = BigDecimal.valueOf(random.nextDouble() * 100) // 0-100
                    }

                    // 50%概率生成periodDate
                    if (random.nextBoolean()) {
                        // Set exactly 86400000 ms after the moment used for createDatetime, and
                        // formatted by DecimalUtil rather than DATE_FORMAT.
                        periodDate = DecimalUtil.formatDate(Date(randomTime + 24L * 60 * 60 * 1000)) // 一天后
                    }
                }
                
                entities.add(entity)
            } catch (e: Exception) {
                // A failing entity is logged and skipped, so the returned list can hold fewer than
                // count items.
                Log.e(TAG, "Error generating test entity", e)
            }
        }
        
        return entities
    }

    /**
     * 将实体转换为ContentValues对象
     * @param entity SyncUhfRfidProductBinding对象
     * @return ContentValues对象
     */
    fun toContentValues(entity: SyncUhfRfidProductBinding?): ContentValues {
        val values = ContentValues()
        
        // Null input yields empty ContentValues rather than an exception.
        if (entity == null) {
            Log.w(TAG, "Cannot convert null entity to ContentValues")
            return values
        }
        
        try {
            values.put("userId", entity.userId)
            values.put("productUid", entity.productUid)
            values.put("rfidCardStatus", entity.rfidCardStatus)
            values.put("createDatetime", entity.createDatetime)
            values.put("updateDateTime", entity.updateDateTime)
            
            // Null or empty EPCs are left out, and other values are trimmed first. An EPC made
            // only of spaces is not empty, so it is stored as an empty string.
            entity.rfidCardEpc?.takeIf { it.isNotEmpty() }?.let {
                values.put("rfidCardEpc", it.trim())
            }
            
            // Always written, unlike the EPC, weight and periodDate, which are put only when they
            // are present.
            values.put("productionPlanItemUid", entity.productionPlanItemUid)
            
            entity.weight?.let {
                // Weight is stored as a double, while fromCursor reads this column back as text.
                values.put("weight", it.toDouble())
            }
            
            entity.periodDate?.let {
                values.put("periodDate", it)
            }
        } catch (e: Exception) {
            // If a put fails, the values gathered before the failure are still returned.
            Log.e(TAG, "Error converting entity to ContentValues", e)
        }
        
        return values
    }

    /**
     * 生成指定数量的随机测试实体
     * @param productUidList 产品id列表
     * @param count 需要生成的数量
     * @return 随机生成的实体列表
     */
    fun generateTestEntities(productUidList: List<Long>, count: Int): List<SyncUhfRfidProductBinding> {
        if (count <= 0) {
            return emptyList()
        }

        val entities = ArrayList<SyncUhfRfidProductBinding>()
        val random = Random()
        val currentTime = System.currentTimeMillis()
        var rfidCounter = 1

        for (i in 0 until count) {
            try {
                val entity = SyncUhfRfidProductBinding().apply {
                    // 生成基本字段
                    userId = random.nextInt(5) + 1 // 1-5
                    // An empty productUidList makes nextInt(0) throw inside the try, so every
                    // iteration is logged and skipped and an empty list comes back.
                    productUid = productUidList[random.nextInt(productUidList.size)]

                    // RFID卡状态（1或100）
                    rfidCardStatus = if (random.nextBoolean()) 1 else 100

                    // 创建时间在当前时间前后30天内随机，更新时间为当前时间
                    val randomTime = currentTime + ThreadLocalRandom.current()
                        .nextLong(-30L * 24 * 60 * 60 * 1000, 30L * 24 * 60 * 60 * 1000) // ±30天
                    createDatetime = DATE_FORMAT.format(Date(randomTime))
                    updateDateTime = DATE_FORMAT.format(Date(currentTime))

                    // 50%概率生成RFID
                    if (random.nextBoolean()) {
                        rfidCardEpc = String.format("E%04d%08d", userId, rfidCounter++)
                    }

                    // 50%概率生成批次信息
                    if (random.nextBoolean()) {
                        productionPlanItemUid = random.nextInt(999999999) + 2000000000000000000L
                    }

                    // 50%概率生成重量
                    if (random.nextBoolean()) {
                        weight = BigDecimal.valueOf(random.nextDouble() * 100) // 0-100
                    }

                    // 50%概率生成periodDate
                    if (random.nextBoolean()) {
                        periodDate = DecimalUtil.formatDate(Date(randomTime + 24L * 60 * 60 * 1000)) // 一天后
                    }
                }

                entities.add(entity)
            } catch (e: Exception) {
                Log.e(TAG, "Error generating test entity", e)
            }
        }

        return entities
    }
}
