/*
 * Stands in for androidx.databinding.DataBinderMapperImpl, the app-level mapper the Android build
 * generates (no artifact holds it). DataBindingUtil creates it on first use; it merges the app's
 * own mapper, cn.valririo.www.android_phone_pos.DataBinderMapperImpl, with that mapper's
 * dependencies.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new cn.valririo.www.android_phone_pos.DataBinderMapperImpl());
    }
}
