/*
 * Checks the app's data-binding mapper both through DataBindingUtil and called directly. The first
 * test inflates the AI check layout and expects the generated Impl class, whose detectLs field is
 * the same view found under its root. The second hands the mapper a plain view: untagged it gets
 * null for list_footer, tagged "layout/include_appbar_1" it must throw an IllegalArgumentException
 * naming the layout, and getLayoutId maps only the "_0" tag back to the layout's id.
 */
package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import androidx.databinding.DataBindingUtil;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.DataBinderMapperImpl;
import cn.valririo.www.android_phone_pos.databinding.FragmentAiCheckBinding;
import cn.valririo.www.android_phone_pos.databinding.FragmentAiCheckBindingImpl;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The binding mapper: DataBindingUtil finds the app's bindings through it; only a handled layout's exact root tag binds. */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperTest {

    @Test
    public void dataBindingUtilBindsTheAiCheckLayout() {
        LayoutInflater inflater = LayoutInflater.from(ApplicationProvider.getApplicationContext());
        // Null parent and attach false, so the binding's root stands alone and is not added to any
        // view.
        FragmentAiCheckBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_ai_check, null, false);
        assertTrue(binding instanceof FragmentAiCheckBindingImpl);
        // assertSame: the binding's field must be the very view in its tree, not an equal copy.
        assertSame(binding.getRoot().findViewById(R.id.detect_ls), binding.detectLs);
    }

    @Test
    public void tagsAreCheckedExactly() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        View view = new View(ApplicationProvider.getApplicationContext());
        // An untagged view for list_footer gives null rather than an exception.
        assertNull(mapper.getDataBinder(null, view, R.layout.list_footer));
        view.setTag("layout/include_appbar_1");
        try {
            mapper.getDataBinder(null, view, R.layout.include_appbar);
            // Reached only when nothing is thrown; an AssertionError is not caught by the
            // IllegalArgumentException handler, so the test fails.
            throw new AssertionError("a wrong tag must be refused");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("include_appbar"));
        }
        // 0 means the tag is unknown: "_1" maps to nothing while the exact "_0" form maps to
        // include_appbar.
        assertEquals(0, mapper.getLayoutId("layout/include_appbar_1"));
        assertEquals(R.layout.include_appbar, mapper.getLayoutId("layout/include_appbar_0"));
    }
}
