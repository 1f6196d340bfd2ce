/*
 * Publishes per-URL network timing to registered observers. install builds an NpmRecorderImpl from
 * the config and attaches an NpmEventListener for it to an OkHttp builder; flush and isEnabled do
 * nothing or return false until then. Observers are added and removed under a lock on
 * NpmMonitor.class, and dispatch hands each NpmInfo to the observers whose focus URLs match its
 * url.
 */
package epay.core;

import okhttp3.OkHttpClient;
import com.netease.epay.sdk.base.npm.NpmInfo;
import com.netease.epay.sdk.base.npm.NpmObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * NPM推送某一个url下的网络性能监控数据给应用层
 */
public class NpmMonitor {

    private NpmRecorder recorder;

    private List observers;

    public NpmMonitor() {
    }

    /**
     * Has to run before the builder's build(); a second call replaces the recorder, and the
     * builder's previous event listener.
     */
    public void install(OkHttpClient.Builder okhttpBuilder, NpmConfig config) {
        this.recorder = new NpmRecorderImpl(this,config);
        okhttpBuilder.eventListener(new NpmEventListener(this.recorder));
    }


    public void flush() {
        if (this.recorder != null) {
            this.recorder.flush();
        }
    }

    public boolean isEnabled(){
        if (this.recorder != null) {
            return this.recorder.isEnabled();
        }
        return false;
    }


    public void removeObserver(NpmObserver observer) {
        // The lock is on the class, so it is shared by every NpmMonitor instance, not just this
        // one.
        synchronized (NpmMonitor.class) {
            if (this.observers != null && observer != null) {
                this.observers.remove(observer);
            }
        }
    }

    public void addObserver(NpmObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (NpmMonitor.class) {
            if (this.observers == null) {
                this.observers = new ArrayList();
            }
            // Duplicates are not checked, so an observer added twice is notified twice for each
            // record.
            observers.add(observer);
        }
    }

    public void dispatch(NpmInfo npmInfo) {
        if (npmInfo == null) {
            return;
        }
        // Observer callbacks run while the class lock is held, so a slow observer delays dispatch
        // and add or remove calls from other threads.
        synchronized (NpmMonitor.class) {
            if (this.observers != null) {
                Iterator it = observers.iterator();
                while (it.hasNext()) {

                    NpmObserver observer = (NpmObserver) it.next();
                    if (isFocused(observer, npmInfo.url)) {
                        observer.onNpmInfo(npmInfo);
                    }
                }
            }
        }
    }

    /**
     * "*" in the focus list matches every url; otherwise a plain substring test, so "/pay" matches
     * a url containing "/pay/order". A null url or null list gives false.
     */
    private boolean isFocused(NpmObserver observer, String url) {
        List<String> focusUrls = observer.focusUrls();
        if(url!=null && focusUrls!=null) {
            if (focusUrls.contains("*")) {
                return true;
            }
            for (String focusUrl : focusUrls) {
                if (url.contains(focusUrl)) {
                    return true;
                }
            }
        }
        return false;
    }
}
