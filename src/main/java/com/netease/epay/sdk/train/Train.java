/*
 * Chains asynchronous HTTP requests: each Train wraps one ticket that supplies the URL, request
 * body and response class, and Trains link through next. exe gives every Train the same receiver
 * but sends only the head's request. A success is passed to the next Train's handlePreResult,
 * which is empty here, so a subclass must override it to continue the chain; only the last Train
 * calls receiver.success. An error goes first to the next Train's handlePreError and otherwise to
 * receiver.fall. The host activity is set through of and copied onto Trains appended later.
 */
package com.netease.epay.sdk.train;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;

import org.json.JSONObject;

/**
 * 直接异步请求的调用，可串联多个请求
 */
public class Train {

    /**
     * Null until exe runs, then the same instance on every Train in the chain.
     */
    protected IReceiver receiver;

    protected BaseTicket nowTicket;

    //下一个列车
    private Train next;

    protected FragmentActivity host;

    public Train(BaseTicket ticket) {
        nowTicket = ticket;
    }

    /**
     * Lets a ticket supply its own Train subclass; when getTargetTrain returns null, a plain Train
     * is created.
     */
    public static Train get(BaseTicket ticket) {
        Train preTrain = ticket.getTargetTrain();
        if (preTrain != null) {
            return preTrain;
        }
        return new Train(ticket);
    }

    public Train append(BaseTicket ticket) {
        // Walks to the current tail on every call, so the cost grows with chain length; the head's
        // host is copied onto the new Train and the head is returned for chaining.
        Train tail = move2TailTrain(this);
        tail.next = Train.get(ticket);
        tail.next.host = host;
        return this;
    }


    //为所有Train设置监听并发起请求
    public final void exe(IReceiver iReceiver) {
        // A do-while loop, so the head always gets the receiver, even in a chain of one.
        Train train = this;
        do {
            train.receiver = iReceiver;
            train = train.next;
        } while (train != null);

        go();
    }

    protected void go() {
        String url = nowTicket.url();
        JSONObject req = nowTicket.getReq();
        boolean isHome = nowTicket.isHome;
        // Read when the request is sent, so calling of afterwards does not affect a request
        // already in flight.
        FragmentActivity host = this.host;
        NetCallback netCallback = new NetCallback<Object>() {

            @Override
            public void onResponseArrived() {
                // The receiver learns that a response arrived for this URL before the base class
                // handles it.
                if (receiver != null) {
                    receiver.arrive(nowTicket.url());
                }
                super.onResponseArrived();
            }

            @Override
            public Class targetResponseClass() {
                return nowTicket.responseClass;
            }

            @Override
            public void success(FragmentActivity hostActivity, Object data) {
                handleSuccessResult(data);
            }


            @Override
            public void onUIChanged(FragmentActivity hostActivity, NewBaseResponse response) {
                // UI-changed responses map to PWD_ERROR_RE_INPUT, and later-deal responses map to
                // PWD_FIND_BACK_SUCC.
                handleError(response, IReceiver.OtherCase.PWD_ERROR_RE_INPUT);
            }

            @Override
            public void onLaterDeal(FragmentActivity hostActivity, NewBaseResponse response) {
                handleError(response, IReceiver.OtherCase.PWD_FIND_BACK_SUCC);
            }

            @Override
            public void onUnhandledFail(FragmentActivity hostActivity, NewBaseResponse response) {
                // The default failure handling runs only when handleError returns false, which
                // happens only when receiver.fall returns false.
                if (!handleError(response, null)) {
                    super.onUnhandledFail(hostActivity, response);
                }
            }

            // Returns true when the error is consumed, either by the next Train, by a true result
            // from receiver.fall, or because no receiver is set.
            private boolean handleError(NewBaseResponse response, IReceiver.OtherCase otherCase) {

                //下一个Train是否接管了错误处理
                boolean preDeal = handleNextError(response, otherCase);
                if (preDeal) {
                    return true;
                }
                if (receiver != null) {
                    if (response != null) {
                        return receiver.fall(response, otherCase);
                    } else {
                        // A null response is replaced by one with code FC1702, so fall always
                        // receives a non-null response.
                        NewBaseResponse non = new NewBaseResponse("FC1702", "SDK内部出现错误退出");
                        return receiver.fall(non, otherCase);
                    }
                }
                return true;
            }
        };
        HttpClient.startRequest(url, req, isHome, host, netCallback, nowTicket.loadMsg, nowTicket.loadingConfig);
    }

    /**
     * Only the immediate next Train is asked, and it receives the current ticket; the question
     * does not travel further down the chain.
     */
    protected final boolean handleNextError(NewBaseResponse response, IReceiver.OtherCase otherCase) {
        if (next != null) {
            return next.handlePreError(nowTicket, response, otherCase);
        }
        return false;
    }

    /**
     * The current ticket goes along with the data, so the next Train can build its request from
     * the previous ticket and result.
     */
    protected final void handleSuccessResult(Object data) {
        if (next != null) {
            next.handlePreResult(nowTicket, data);
        } else {
            if (receiver != null) {
                receiver.success(data);
            }
        }
    }

    /**
     * Recursive, so the call depth equals the chain length.
     */
    Train move2TailTrain(Train train) {
        if (train.next == null) {
            return train;
        } else {
            return move2TailTrain(train.next);
        }
    }

    /////////////////////中间处理方法//////////////

    /**
     * 前置的错误监听
     * 如果在此方法中处理掉了错误
     * 就一定要return true
     */
    protected boolean handlePreError(BaseTicket ticket, NewBaseResponse response, IReceiver.OtherCase otherCase) {
        // Returns false by default, so errors reach the receiver.
        return false;
    }

    /**
     * 不要手动调用此方法
     */
    protected void handlePreResult(BaseTicket ticket, Object data) {

    }

    /**
     * Sets the host on this Train and every Train after it, but not on Trains before it, and
     * returns this.
     */
    public Train of(FragmentActivity host) {
        this.host = host;
        Train now = next;
        while (now != null) {
            now.host = host;
            now = now.next;
        }
        return this;
    }

    public Train of(Fragment fragment) {
        // A null fragment leaves the host unchanged; a detached fragment has a null activity,
        // which then clears the host.
        if (fragment != null) {
            return of(fragment.getActivity());
        }
        return this;
    }
}
