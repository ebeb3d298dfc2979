package cn.valririo.www.android_phone_pos.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * Fragment whose views come from a view binding: subclasses make it in createBinding; it is there from
 * onCreateView until onDestroyView.
 */
public abstract class BaseViewBindingFragment<VB extends ViewBinding> extends BaseFragment {
    private VB binding;

    protected abstract VB createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = createBinding(inflater, container);
        rootView = binding.getRoot();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /** The binding; only while the view exists. */
    @NonNull
    protected VB requireBinding() {
        if (binding == null) {
            throw new IllegalStateException("The view of " + getClass().getSimpleName() + " is not created");
        }
        return binding;
    }

    /** Forgets the views the subclass keeps (when its view is destroyed). */
    protected void clearViews() {
    }
}
