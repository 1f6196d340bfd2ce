/*
 * Static entry points that show the dialogs for syncing a user's owned cards: an authorization
 * dialog, a confirmation dialog and a list of owned cards. Each one builds its fragment from the
 * given arguments and hands it to LogicUtil.showFragmentKeepAll under the fragment's simple class
 * name. A presenter provider can be injected into a static field so the auth and confirm dialogs
 * obtain their presenters from outside.
 */
package com.netease.epay.sdk.base_card.biz;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.model.QueryIdentityInfo;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_card.presenter.SyncOwnedCardsAuthPresenter;
import com.netease.epay.sdk.base_card.presenter.SyncOwnedCardsConfirmPresenter;
import com.netease.epay.sdk.base_card.ui.OwnedCardsListDialogFragment;
import com.netease.epay.sdk.base_card.ui.SyncOwnedCardsAuthDialogFragment;
import com.netease.epay.sdk.base_card.ui.SyncOwnedCardsConfirmDialogFragment;

public class SyncOwnedCardsHelper {

    /**
     * Stays null until injectPresenterProvider is called; a later call replaces the earlier
     * provider, and readers get whichever was injected last.
     */
    private static IPresenterProvider presenterProvider;

    public static IPresenterProvider getPresenterProvider() {
        return presenterProvider;
    }

    public static void injectPresenterProvider(IPresenterProvider provider) {
        presenterProvider = provider;
    }

    /**
     * Overloaded on fragment type, so one provider returns the matching presenter for each of the
     * two dialogs.
     */
    public interface IPresenterProvider {
        SyncOwnedCardsAuthPresenter getPresenter(SyncOwnedCardsAuthDialogFragment fragment);

        SyncOwnedCardsConfirmPresenter getPresenter(SyncOwnedCardsConfirmDialogFragment fragment);
    }

    private static void showDialogFragment(FragmentActivity fragmentManager, Fragment dialogFragment) {
        if (fragmentManager != null && dialogFragment != null && dialogFragment instanceof SdkFragment) {
            // The fragment's simple class name is used as the tag, so each dialog type always
            // shows under one fixed tag.
            LogicUtil.showFragmentKeepAll((SdkFragment) dialogFragment, dialogFragment.getClass().getSimpleName(), fragmentManager);
        }
    }

    public static void showSyncOwnedCardsAuthDialog(FragmentActivity fragmentManager, QueryIdentityInfo queryIdentityInfo) {
        showDialogFragment(fragmentManager, SyncOwnedCardsAuthDialogFragment.getInstance(queryIdentityInfo));
    }

    public static void showSyncOwnedCardsConfirmDialog(FragmentActivity fragmentManager, boolean isSyncBank, String from, String name, String certNo) {
        showDialogFragment(fragmentManager, SyncOwnedCardsConfirmDialogFragment.newInstance(isSyncBank, from, name, certNo));
    }

    public static void showSyncOwnedCardsListDialog(FragmentActivity fragmentManager, String from, String name, String certNo) {
        showDialogFragment(fragmentManager, OwnedCardsListDialogFragment.newInstance(from, name, certNo));
    }
}
