package cn.valririo.www.android_phone_pos.base;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

/**
 * Fragment base for screens hosted by BaseActivity: keeps the inflated root view, whether the
 * fragment is resumed, and the key and return hooks the host forwards.
 */
public class BaseFragment extends Fragment {
    protected View rootView;
    protected boolean active;
    /** How BaseActivity.switchFragment animates this fragment in: 0 and 2 slide sideways, 1 and 3 from the bottom. */
    public int animType;

    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public void onPause() {
        active = false;
        super.onPause();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Keys the host passes on first; true when the fragment used the key.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return onKeyDown(keyCode, event);
    }

    /**
     * Called when the fragment above this one was popped and this one shows again.
     */
    public void onReturned() {
    }

    public void showToast(String str) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(@StringRes int strRes) {
        if (getActivity() != null) {
            showToast(getString(strRes));
        }
    }

    /** A key the activity hands on; true when the fragment used it. None is used here. */
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        return false;
    }

    /** How the fragment is shown: 0 in the screen, 1 over it as a popup. */
    protected int fragmentMode;
    /** Set once the fragment is destroyed; a view asked for afterwards is not made. */
    protected boolean released;
    /** Prefix of the request and event tags this fragment matches. */
    protected String fragmentTag = getClass().getSimpleName() + "-";

    @Override
    public void onDestroy() {
        released = true;
        super.onDestroy();
    }

    public void showToastById(@StringRes int strRes) {
        showToast(strRes);
    }

    /** Registers a request tag with the host screen, which hands the answer on. */
    public void addRequestTag(String tag) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addRequestTag(tag);
        }
    }

    public void showLoadingById(@StringRes int strRes) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingById(strRes);
        }
    }

    public void dismissLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
    }

    /** Whether the fragment's view exists (it may be looked into). */
    public boolean isReady() {
        return getView() != null;
    }

    /** Set while the fragment is restored by the system after its process or activity was recreated. */
    protected boolean isRecreated;
    /** Set while a blocking load runs: the fragment shows no view meanwhile. */
    protected boolean blockingLoading;

    @Override
    public void onCreate(@androidx.annotation.Nullable android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRecreated = savedInstanceState != null;
    }

    /** Whether the fragment is added and not hidden. */
    public boolean isShown() {
        return isAdded() && !isHidden();
    }

    /** Set-up the fragments share once onCreateView inflated rootView; nothing by default. */
    protected void onRootViewInflated() {
    }

    private boolean busRegistered;

    /** Registers the fragment on the app's bus (its @Subscribe methods get the posts) until its view goes. */
    protected void registerEventBus() {
        if (!busRegistered) {
            cn.valririo.www.otto.BusProvider.getInstance().register(this);
            busRegistered = true;
        }
    }

    @Override
    public void onDestroyView() {
        if (busRegistered) {
            cn.valririo.www.otto.BusProvider.getInstance().unregister(this);
            busRegistered = false;
        }
        super.onDestroyView();
    }
}
