package app.repo

import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCategoryOption

/**
 * Product categories (table category); parentUid 0 marks a top-level category.
 */
class CategoryDao private constructor() : BaseTableDao() {
    override val tableName: String = "category"

    companion object {
        private val INSTANCE = CategoryDao()

        @JvmStatic
        fun getInstance(): CategoryDao = INSTANCE

        @JvmStatic
        fun toCategoryOption(category: SdkCategory): SdkCategoryOption {
            val option = SdkCategoryOption()
            option.categoryUid = category.uid
            option.sdkCategory = category
            return option
        }
    }

    fun queryCategories(selection: String?, selectionArgs: Array<String>?): List<SdkCategory> {
        val list = ArrayList<SdkCategory>()
        database.query(tableName, arrayOf("uid", "name"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val category = SdkCategory(it.getLong(0))
                category.name = it.getString(1)
                list.add(category)
            }
        }
        return list
    }

    /**
     * The categories directly below the given one (recursive: at every depth below it);
     * includeDisabled also returns disabled ones.
     */
    fun getChildCategories(categoryUid: Long, includeDisabled: Boolean, recursive: Boolean): List<SdkCategoryOption> {
        val result = ArrayList<SdkCategoryOption>()
        var parents = listOf(categoryUid)
        while (parents.isNotEmpty()) {
            val next = ArrayList<Long>()
            for (parent in parents) {
                val selection = if (includeDisabled) "parentUid=? AND uid<>?" else "parentUid=? AND uid<>? AND enable=1"
                for (category in queryCategories(selection, arrayOf(parent.toString(), parent.toString()))) {
                    result.add(toCategoryOption(category))
                    next.add(category.uid)
                }
            }
            parents = if (recursive) next else emptyList()
        }
        return result
    }

    /** The categories with these uids (a plan scope's entity keys), in uid order. */
    fun getCategoriesByEntityKeys(entityKeys: List<Long>): List<SdkCategoryOption> {
        if (entityKeys.isEmpty()) return ArrayList()
        val marks = entityKeys.joinToString(",") { "?" }
        return queryCategories("uid IN ($marks)", entityKeys.map { it.toString() }.toTypedArray()).map { toCategoryOption(it) }
    }

    /** The enabled top-level categories (parentUid 0), in uid order. */
    fun queryAll(): List<SdkCategoryOption> =
        queryCategories("parentUid=0 AND enable=1", null).map { toCategoryOption(it) }

    /** The enabled categories directly below the given one, in uid order. */
    fun queryChildren(parentUid: Long?): List<SdkCategoryOption> =
        getChildCategories(parentUid ?: 0L, false, false)

    /** The categories with these uids. */
    fun queryByUids(uids: List<Long>): List<SdkCategory> {
        if (uids.isEmpty()) return ArrayList()
        return queryCategories("uid IN (" + uids.joinToString(",") { "?" } + ")", uids.map { it.toString() }.toTypedArray())
    }

    /** The category directly above the given one; null for a top-level or unknown one. */
    fun getParentCategory(categoryUid: Long): SdkCategoryOption? =
        queryCategories("uid=(SELECT parentUid FROM category WHERE uid=?)", arrayOf(categoryUid.toString()))
            .firstOrNull()?.let { toCategoryOption(it) }

    /**
     * The categories offered (table categoryoption), in uid order; enabledOnly skips disabled ones, withChildren
     * follows each with the categories below it.
     */
    fun getOpenedCategoryOptions(enabledOnly: Boolean, withChildren: Boolean): java.util.LinkedList<SdkCategoryOption> {
        val result = java.util.LinkedList<SdkCategoryOption>()
        val selection = "uid IN (SELECT categoryUid FROM categoryoption)" + if (enabledOnly) " AND enable=1" else ""
        for (category in queryCategories(selection, null)) {
            result.add(toCategoryOption(category))
            if (withChildren) result.addAll(getChildCategories(category.uid, !enabledOnly, true))
        }
        return result
    }

    /** The names of the categories with these uids. */
    fun queryCategoryNames(uids: List<Long>): List<String> = queryByUids(uids).map { it.name }
}
