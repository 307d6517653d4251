/*
 * Gives fragments a typed view lookup and passes toast and loading calls on to the hosting
 * activity, which must be a BaseActivity. Each of these calls does nothing while the fragment is
 * detached and getActivity returns null.
 */
package com.bradavo.wealth.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类，提示和加载框交给所在的BaseActivity
 */
public class BaseFragment extends Fragment {

    /**
     * The return type is inferred from the call site, so a wrong target type fails with
     * ClassCastException where the result is assigned, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    public void toast(String msg) {
        // The cast throws ClassCastException if the host is not a BaseActivity; the null check
        // covers only a detached fragment.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) activity.toast(msg);
    }

    public void showLoading(String msg) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) activity.showLoading(msg);
    }

    public void dismissLoading() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) activity.dismissLoading();
    }
}
