/*
 * Template for fragments: a subclass supplies a layout id and three setup hooks, and this class
 * inflates the layout and calls the hooks once the view exists. Wait-dialog calls are passed on to
 * the hosting BaseActivity.
 */
package com.oblerel.app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: inflates bindLayout(), then runs initView, initData and bindEvent
 * in that order. The wait dialog is the hosting BaseActivity's (also after the fragment is
 * replaced, so an answer that arrives late still closes it).
 */
public abstract class BaseFragment extends Fragment {
    private BaseActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other kind of host leaves mActivity null, and the wait-dialog methods then do
        // nothing.
        if (context instanceof BaseActivity) {
            mActivity = (BaseActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(bindLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first, so the views it finds are ready when initData fills them and
        // bindEvent attaches listeners.
        initView(view);
        initData();
        bindEvent();
    }

    protected abstract int bindLayout();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void bindEvent();

    public void showWaitDialog() {
        if (mActivity != null) {
            mActivity.showWaitDialog();
        }
    }

    public void hideWaitDialog() {
        if (mActivity != null) {
            mActivity.hideWaitDialog();
        }
    }
}
