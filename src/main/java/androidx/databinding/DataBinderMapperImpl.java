package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads by this name: it hands each bound layout to the
 * app's own mapper, com.eldavia.eldavia_android.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.eldavia.eldavia_android.DataBinderMapperImpl());
    }
}
