/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.LocalFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * AuthService and AuthServiceObserver in memory. There is no server to check a token against, so
 * any account with a token logs in; a missing token is refused with code 302, the code the app
 * answers by fetching a new token from its server.
 */
public final class LocalAuthService implements AuthService, AuthServiceObserver {
    static final int CODE_TOKEN_REFUSED = 302;

    private static final LocalAuthService INSTANCE = new LocalAuthService();

    private final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private volatile String account;
    private volatile StatusCode status = StatusCode.UNLOGIN;

    private LocalAuthService() {
    }

    public static LocalAuthService getInstance() {
        return INSTANCE;
    }

    /** The logged-in account, or null. */
    public String getAccount() {
        return account;
    }

    public StatusCode getStatus() {
        return status;
    }

    private void setStatus(StatusCode status) {
        this.status = status;
        for (Observer<StatusCode> observer : statusObservers) {
            observer.onEvent(status);
        }
    }

    @Override
    public boolean openLocalCache(String account) {
        return account != null && !account.isEmpty();
    }

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info.getAccount() == null || info.getAccount().isEmpty()
                || info.getToken() == null || info.getToken().isEmpty()) {
            return LocalFuture.failure(CODE_TOKEN_REFUSED);
        }
        account = info.getAccount();
        setStatus(StatusCode.LOGINED);
        return LocalFuture.success(info);
    }

    @Override
    public void logout() {
        account = null;
        setStatus(StatusCode.UNLOGIN);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        if (observer == null) {
            return;
        }
        statusObservers.remove(observer);
        if (register) {
            statusObservers.add(observer);
        }
    }
}
