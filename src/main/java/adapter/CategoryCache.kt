package adapter

import cn.valririo.www.vo.SdkProductAttribute

/** The product tags (attributes) as the lines of a held order carry them: the tags that are set. */
object CategoryCache {

    @JvmStatic
    fun resolveTags(tags: List<SdkProductAttribute?>): MutableList<SdkProductAttribute> =
        tags.filterNotNull().filter { !it.attributeValue.isNullOrEmpty() || !it.attributeName.isNullOrEmpty() }.toMutableList()
}
