/*
 * Shows a series of SdkFragments in one container, swapping them with fragment transactions.
 * showContentFragment adds the new fragment, with a shared-element transition on fl_content when
 * that view exists. It hides the current fragment for a new branch flow and removes it otherwise,
 * and both paths first close any grid password keyboard. A stack of fragment simple class names
 * sorts each page into FIRST, ENTER or POP, and subclasses pick the first page's style by
 * overriding getFirstPageStyle.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.epay.sdk.base.view.gridpwd.PasswordView;
import com.netease.epay.sdk.base0.R;

import java.util.Stack;

/**
 * desc :   Fragment动态展示转场
 */
public abstract class FragmentDialogActivity extends SdkActivity {
    /**
     * Simple class names of shown fragments, most recent on top; cleared in onDestroy.
     */
    private Stack<String> stack = new Stack<>();

    protected PageStyle getFirstPageStyle() {
        return PageStyle.FIRST;
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_full_fragment_dialog);
        // The keyboard starts hidden and the window resizes when it opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stack != null) {
            stack.clear();
        }
    }

    /**
     * 展示内容/更新内容
     *
     * @param fragment    要更新的布局
     * @param isNewOrder  分支流程需要先隐藏再显示，为true代表新的分支流程启动;false代表顺走订单流程
     */
    public void showContentFragment(SdkFragment fragment, boolean isNewOrder) {
        // Once the activity is finishing or destroyed, or with no fragment, no transaction is
        // begun.
        if (isDestroyed() || isFinishing() || fragment == null) {
            return;
        }
        SdkFragment targetFragment = fragment;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        View sharedView = findViewById(R.id.fl_content);
        if (sharedView != null) {
            // Tagging fl_content as the shared element lets the container's bounds animate between
            // the old and new fragment.
            ft.addSharedElement(sharedView, MockDialogFragmentLayout.TAG);
            //转场动画
            targetFragment.setSharedElementEnterTransition(new DetailsTransition());
            targetFragment.setSharedElementReturnTransition(new DetailsTransition());
        }
        // The add is not committed yet, so the findFragmentById lookup in hideCurrentFragment
        // still returns the old fragment, not this one.
        ft.add(R.id.fragment_content, targetFragment);
        hideCurrentFragment(isNewOrder, ft);
        ft.commit();
    }

    /**
     * 只需简单隐藏
     */
    public void hideCurrentFragment() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Unlike showContentFragment, the simple hide uses the dialog in/out animations and always
        // removes.
        ft.setCustomAnimations(R.anim.epaysdk_dialog_in, R.anim.epaysdk_dialog_out);
        hideCurrentFragment(false, ft);
        ft.commit();
    }

    /**
     * 决定用hide还是remove
     *
     * @param isNewOrder 分支流程需要先隐藏再显示，为true代表新的分支流程启动;false代表顺走订单流程
     * @param ft
     */
    private void hideCurrentFragment(boolean isNewOrder, FragmentTransaction ft) {
        Fragment hideFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (hideFragment != null) {
            //隐藏时候把可能存的键盘关掉
            if (hideFragment.getView() != null) {
                // The password view is found by its "GridPasswordView" tag, so its keyboard is
                // closed before the fragment goes away.
                PasswordView passwordView = hideFragment.getView().findViewWithTag("GridPasswordView");
                if (passwordView != null) {
                    passwordView.hideKeyboard();
                }
            }
            // Hide keeps the old fragment in the manager for a later return; remove drops it.
            if (isNewOrder) {
                ft.hide(hideFragment);
            } else {
                ft.remove(hideFragment);
            }
        }
    }

    private PageStyle getPageStyle(SdkFragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        // The first fragment seen takes the subclass's first-page style and starts the stack.
        if (stack.isEmpty()) {
            PageStyle pageStyle = getFirstPageStyle();
            stack.push(tag);
            return pageStyle;
        }
        // With stack [A,B,C], showing C returns FIRST and changes nothing, while showing A pops C
        // and B, leaving [A], and returns POP.
        if (stack.contains(tag)) {
            if (tag.equals(stack.peek())) {
                return PageStyle.FIRST;
            } else {
                while (!stack.empty() && !tag.equals(stack.peek())) {
                    stack.pop();
                }
                return PageStyle.POP;
            }
        } else {
            // A new pay-dialog fragment clears the stack and becomes its only entry with POP; any
            // other new fragment is pushed with ENTER, e.g. [A] plus D gives [A,D].
            PageStyle pageStyle = fragment instanceof IPayDialogFragment ? PageStyle.POP : PageStyle.ENTER;
            if (fragment instanceof IPayDialogFragment) {
                while (!stack.empty()) {
                    stack.pop();
                }
            }
            stack.push(tag);
            return pageStyle;
        }
    }

    /**
     * pop:当前fragment弹出，fragment栈中上一个fragment显现
     * enter:新fragment进入
     */
    public enum PageStyle {
        FIRST,
        /**
         * 新fragment进入
         */
        ENTER,
        /**
         * 当前fragment退出
         */
        POP;
    }

    /**
     * The empty body means back(View) does nothing in this activity or its subclasses unless they
     * override it.
     */
    @Override
    public void back(View view) {
    }

    /**
     * Shared elements transition: using `ChangeBounds`, `ChangeTransform`, and
     * `ChangeImageTransform`.
     */
    public static class DetailsTransition extends TransitionSet {
        public DetailsTransition() {
            // All three transitions run at the same time instead of one after another.
            setOrdering(ORDERING_TOGETHER);
            addTransition(new ChangeBounds()).addTransition(new ChangeTransform())
                    .addTransition(new ChangeImageTransform());
        }
    }
}
