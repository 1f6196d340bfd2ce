/*
 * Declares an empty final class with no members and no behavior.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

public final class DepositWithdrawUiStub {
}
