/*
 * Wraps one inflated layout as a view piece that a subclass completes by giving a layout id and an
 * init routine. The constructor inflates the layout against the parent without attaching it.
 * addToParent later attaches the view, calls bind, and runs init. removeFromParent and isShow then
 * manage and report the attached state. When the context is the base activity, the holder can also
 * register itself for that activity's lifecycle callbacks.
 */
package com.evnora.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.lifecycle.LifecycleOwner;

import com.evnora.utils.ClickUtil;
import com.weldatia.yuecoolchat.base.BaseActivity;

import org.jetbrains.annotations.NotNull;

public abstract class BaseViewHolder implements ILifecycleObserver {
    protected Context mContext;
    protected View mContentView;
    protected ViewGroup mParentView;
    private boolean mInit;


    /**
     * processArguments runs before any field is set, so a subclass can read its extra arguments
     * before getLayoutId is called during inflation. mContext and mParentView are still null at
     * that point. Any subclass field assigned there is reset afterwards if that field has an
     * initializer of its own.
     */
    public BaseViewHolder(Context context, ViewGroup parentView, Object... arg) {
        processArguments(arg);
        mContext = context;
        mParentView = parentView;
        this.mContentView = LayoutInflater.from(mContext).inflate(getLayoutId(), this.mParentView, false);
    }

    public BaseViewHolder(Context context, ViewGroup parentView) {
        mContext = context;
        mParentView = parentView;
        mContentView = LayoutInflater.from(mContext).inflate(getLayoutId(), this.mParentView, false);
    }

    protected void processArguments(Object... arg) {
    }

    protected abstract int getLayoutId();


    /**
     * Searches only inside the inflated view, and the generic return type spares callers a cast.
     */
    protected <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }


    public View getContentView() {
        return mContentView;
    }

    protected boolean canClick() {
        return ClickUtil.canClick();
    }

    /**
     * bind runs on every call, but init runs only once per holder. With a null parent the view is
     * not attached, yet bind and init still run.
     */
    public void addToParent() {
        if (mParentView != null && mContentView != null) {
            mParentView.addView(mContentView);
        }
        bind();
        if (!mInit) {
            init();
            mInit = true;
        }

    }

    /**
     * Uses the view's actual parent rather than mParentView, so the view is detached wherever it
     * was added.
     */
    public void removeFromParent() {
        ViewParent parent = mContentView.getParent();
        if (parent != null) {
            ViewGroup seller = (ViewGroup) parent;
            seller.removeView(mContentView);
        }
    }

    public boolean isShow() {
        if (mContentView == null) {
            return false;
        }
        return mContentView.getParent() != null && mContentView.getVisibility() == View.VISIBLE;
    }

    protected boolean butterKnife() {
        return true;
    }

    protected void bind() {
        butterKnife();
    }

    public abstract void init();

    public void release() {

    }

    public void finishAcitivty() {
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.finish();
        }
    }

    /**
     *  订阅生命周期
     * */
    public void subscribeActivityLifeCycle() {
        // For a null context or any other type the call does nothing, so no lifecycle callbacks
        // ever arrive.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity)mContext).addLifeCycleListener(this);
        }
    }


    /**
     * 取消订阅生命周期
     */
    public void unSubscribeActivityLifeCycle() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity)mContext).removeLifeCycleListener(this);
        }
    }

    /**
     * Empty defaults, so a subclass overrides only the events it needs.
     */
    @Override
    public void onDestroy(@NotNull LifecycleOwner owner) {

    }

    @Override
    public void onCreate(@NotNull LifecycleOwner owner) {

    }

    @Override
    public void onResume(@NotNull LifecycleOwner owner) {

    }

    @Override
    public void onPause(@NotNull LifecycleOwner owner) {

    }
}
