/*
 * Records per-request network timing for OkHttp: callStart creates one NpmInfo per call, but only
 * while the recorder is enabled, and stores it under the call's hashCode. Each later phase event
 * looks that entry up and stamps System.currentTimeMillis() onto its field, together with
 * addresses, protocol, byte counts or exception text. callEnd and callFailed remove the entry and
 * hand it to the recorder, so each record is dispatched at most once. Events for a call that has
 * no entry, because recording was off when it started or the entry is already gone, are ignored.
 */
package epay.core;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import com.netease.epay.sdk.base.npm.NpmInfo;
import com.netease.epay.sdk.base.util.LogUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NpmEventListener extends EventListener {

    /**
     * Gives callStart its enabled check and receives every finished record.
     */
    private NpmRecorder recorder;

    /**
     * Maps the boxed call.hashCode() of each call still in progress to its NpmInfo; synchronized
     * because OkHttp reports events for concurrent calls from different threads.
     */
    private Map pendingInfos = Collections.synchronizedMap(new HashMap());

    public NpmEventListener(NpmRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void callEnd(Call call) {
        // Removing rather than reading means a call's entry is gone after its end event, so
        // repeated end events find nothing and the map does not grow with finished calls.
        NpmInfo pendingInfo = (NpmInfo) pendingInfos.remove(call.hashCode()) ;
        if (pendingInfo != null) {
            pendingInfo.callEnd = System.currentTimeMillis();
            if (this.recorder != null) {
                this.recorder.dispatch(pendingInfo);
            }
        } else {
            // Reached, for example, when recording was disabled at callStart, so no entry was
            // made.
            LogUtil.d("callEnd not found call npmInfo");
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        NpmInfo pendingInfo = (NpmInfo) pendingInfos.remove(call.hashCode()) ;
        // The entry is removed either way, but it is dispatched only when an exception object
        // accompanies the failure; otherwise the record is dropped.
        if(pendingInfo!=null){
            pendingInfo.callFailed = System.currentTimeMillis();
            if (ioe != null) {
                pendingInfo.callFailIOException = ioe.toString();
                if (this.recorder != null) {
                    this.recorder.dispatch(pendingInfo);
                }
            }
        }else{
            LogUtil.d("callFailed not found call npmInfo, ioe : " +ioe.toString());
        }

    }

    @Override
    public void callStart(Call call) {
        // With recording disabled no entry is created, so every later event for this call finds
        // nothing and returns early.
        if(!recorder.isEnabled()){
            return;
        }
        if( call == null){
            return;
        }
        NpmInfo npmInfo = new NpmInfo();
        // The url stays null when the request or its URL is absent; NpmMonitor.isFocused never
        // matches a null url.
        if(call.request()!=null && call.request().url()!=null){
            npmInfo.url = call.request().url().toString();
        }
        npmInfo.callStart = System.currentTimeMillis();
        // Keyed by hashCode, the same key every later event uses with get.
        pendingInfos.put(call.hashCode(),npmInfo);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        // get rather than remove: the entry has to survive until callEnd or callFailed.
        NpmInfo pendingInfo = (NpmInfo) pendingInfos.get(call.hashCode()) ;
        if(pendingInfo!=null){
            pendingInfo.connectEnd = System.currentTimeMillis();
            if(inetSocketAddress!=null){
                pendingInfo.inetSocketAddress = inetSocketAddress.toString();
            }
            if(proxy!=null){
                pendingInfo.proxy = proxy.toString();
            }
            if(protocol!=null){
                pendingInfo.protocol = protocol.toString();
            }
        }
    }


    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // On a retried route each failure overwrites the address, proxy and protocol, and a later
        // connectEnd overwrites them again, so the record keeps whichever attempt reported last.
        NpmInfo pendingInfo = (NpmInfo) pendingInfos.get(call.hashCode()) ;
        if(pendingInfo!=null){
            pendingInfo.connectFailed = System.currentTimeMillis();
            if(inetSocketAddress!=null){
                pendingInfo.inetSocketAddress = inetSocketAddress.toString();
            }
            if(proxy!=null){
                pendingInfo.proxy = proxy.toString();
            }
            if(protocol!=null){
                pendingInfo.protocol = protocol.toString();
            }
            if(ioe!=null){
                pendingInfo.connectFailIOException = ioe.toString();
            }
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        NpmInfo pendingInfo = (NpmInfo) pendingInfos.get(call.hashCode()) ;
        if(pendingInfo!=null){
            pendingInfo.connectStart = System.currentTimeMillis();
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        // Fires for pooled connections too, where OkHttp skips the DNS and connect events, so
        // those timestamps can stay unset while this one is filled.
        NpmInfo pendingInfo = (NpmInfo) pendingInfos.get(call.hashCode()) ;
        if(pendingInfo!=null){
            pendingInfo.connectionAcquired = System.currentTimeMillis();
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        NpmInfo pendingInfo = (NpmInfo) pendingInfos.get(call.hashCode()) ;
        if(pendingInfo!=null){
            pendingInfo.connectionReleased = System.currentTimeMillis();
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List inetAddressList) {
        // Timestamps are wall-clock milliseconds, so phase durations come from subtracting pairs,
        // for example dnsEnd minus dnsStart.
        NpmInfo pendingInfo = (NpmInfo) pendingInfos.get(call.hashCode()) ;
        if(pendingInfo!=null){
            pendingInfo.dnsEnd = System.currentTimeMillis();
            pendingInfo.domainName = domainName;
            // A null list leaves ipList untouched; otherwise each element is cast to InetAddress
            // and stored as its toString, the host name, a slash, then the literal address.
            if(inetAddressList!=null){
                List<String> ipList = new ArrayList<>();
                Iterator it = inetAddressList.iterator();
                while(it.hasNext()){
                    InetAddress o = (InetAddress) it.next();
                    ipList.add(o.toString());
                }
                pendingInfo.ipList = ipList;
            }
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        NpmInfo pendingInfo = (NpmInfo) pendingInfos.get(call.hashCode()) ;
        if(pendingInfo!=null){
            pendingInfo.dnsStart = System.currentTimeMillis();
        }
    }

    @Override
    public void requestBodyEnd(Call call, long upwardBodySize) {
        NpmInfo pendingInfo = (NpmInfo) pendingInfos.get(call.hashCode()) ;
        if(pendingInfo!=null){
            pendingInfo.requestBodyEnd = System.currentTimeMillis();
            // The body size is the byte count OkHttp reports, kept beside requestHeadersEnd's
            // header size so the upward total is their sum.
            pendingInfo.upwardBodySize = upwardBodySize;
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        NpmInfo pendingInfo = (NpmInfo) pendingInfos.get(call.hashCode()) ;
        if(pendingInfo!=null){
            pendingInfo.requestBodyStart = System.currentTimeMillis();
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        NpmInfo pendingInfo = (NpmInfo) pendingInfos.get(call.hashCode()) ;
        if(pendingInfo!=null){
            pendingInfo.requestHeadersEnd = System.currentTimeMillis();
            // Records request.headers().byteCount() as the upward header size when both are present.
            if(request!=null && request.headers()!=null){
                pendingInfo.upwardHeadersSize = request.headers().byteCount();
            }
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        NpmInfo pendingInfo = (NpmInfo) pendingInfos.get(call.hashCode()) ;
        if(pendingInfo!=null){
            pendingInfo.requestHeadersStart = System.currentTimeMillis();
        }
    }

    @Override
    public void responseBodyEnd(Call call, long downwardBodySize) {
        NpmInfo pendingInfo = (NpmInfo) pendingInfos.get(call.hashCode()) ;
        if(pendingInfo!=null){
            pendingInfo.responseBodyEnd = System.currentTimeMillis();
            // The downward counterpart of upwardBodySize, recorded when the response body has been
            // fully read.
            pendingInfo.downwardBodySize = downwardBodySize;
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        NpmInfo pendingInfo = (NpmInfo) pendingInfos.get(call.hashCode()) ;
        if(pendingInfo!=null){
            pendingInfo.responseBodyStart = System.currentTimeMillis();
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        NpmInfo pendingInfo = (NpmInfo) pendingInfos.get(call.hashCode()) ;
        if(pendingInfo!=null){
            pendingInfo.responseHeadersEnd = System.currentTimeMillis();
            // Records response.headers().byteCount() as the downward header size when both are present.
            if(response!=null && response.headers()!=null){
                pendingInfo.downwardHeadersSize = response.headers().byteCount();
            }
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        NpmInfo pendingInfo = (NpmInfo) pendingInfos.get(call.hashCode()) ;
        if(pendingInfo!=null){
            pendingInfo.responseHeadersStart = System.currentTimeMillis();
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        NpmInfo pendingInfo = (NpmInfo) pendingInfos.get(call.hashCode()) ;
        if(pendingInfo!=null){
            // The secure-connect pair fires only for TLS connections, so plain connections leave
            // both fields unset.
            pendingInfo.secureConnectEnd = System.currentTimeMillis();
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        NpmInfo pendingInfo = (NpmInfo) pendingInfos.get(call.hashCode()) ;
        if(pendingInfo!=null){
            pendingInfo.secureConnectStart = System.currentTimeMillis();
        }
    }


}
