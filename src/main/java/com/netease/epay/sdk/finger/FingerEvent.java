/*
 * Event that carries the outcome of a fingerprint operation. On top of BaseEvent's code and
 * message it adds state flags and an optional token that the caller passes on.
 */
package com.netease.epay.sdk.finger;

import com.netease.epay.sdk.base.event.BaseEvent;

class FingerEvent extends BaseEvent {

    public boolean isCanShow;

    public boolean isCanSet;

    public boolean isOpened;

    public boolean isLocked;//是否被锁定，密码失败次数过多会锁定30s，此时显示toast进行提示，不收起键盘

    public String fingerprintPayToken;//成功获取到指纹token，登陆成功时会返回，前端只需透传

    /**
     * Sets only code and msg; the flags stay false and the token stays null until assigned.
     */
    public FingerEvent(String code, String msg) {
        super(code, msg);
    }
}
