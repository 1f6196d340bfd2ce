/*
 * Declares the service keeper contract: initialize and destroy, plus synchronous and asynchronous
 * message processing, where either processing call may throw SDKServiceKeeperException.
 */
package eltezo;

import lifecycle.Lifecycle;

import message.Message;

import com.netease.android.extension.servicekeeper.error.SDKServiceKeeperException;

/**
 * SDK ServiceKeeper的业务功能定义对外的API
 *
 */
public interface ElteZoApi extends Lifecycle {

    @Override
    void initialize();

    Message process(final Message message) throws SDKServiceKeeperException;

    Message processAsync(final Message message)
            throws SDKServiceKeeperException;

    @Override
    void destroy();
}
