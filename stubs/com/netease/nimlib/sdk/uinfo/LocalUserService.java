/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.LocalFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * UserService and UserServiceObserve in memory. Profiles are the ones set with
 * LocalUserService.putUserInfo (a test's stand-in for what peers set on the server).
 */
public final class LocalUserService implements UserService, UserServiceObserve {
    private static final LocalUserService INSTANCE = new LocalUserService();

    private final Map<String, NimUserInfo> users = new ConcurrentHashMap<>();
    private final List<Observer<List<NimUserInfo>>> observers = new CopyOnWriteArrayList<>();

    private LocalUserService() {
    }

    public static LocalUserService getInstance() {
        return INSTANCE;
    }

    /** Keeps a profile and tells the observers it changed. */
    public static void putUserInfo(NimUserInfo info) {
        INSTANCE.users.put(info.getAccount(), info);
        List<NimUserInfo> changed = new ArrayList<>();
        changed.add(info);
        for (Observer<List<NimUserInfo>> observer : INSTANCE.observers) {
            observer.onEvent(changed);
        }
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> found = new ArrayList<>();
        for (String account : accounts) {
            NimUserInfo info = users.get(account);
            if (info != null) {
                found.add(info);
            }
        }
        return LocalFuture.success(found);
    }

    @Override
    public NimUserInfo getUserInfo(String account) {
        return account == null ? null : users.get(account);
    }

    @Override
    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        if (observer == null) {
            return;
        }
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }
}
