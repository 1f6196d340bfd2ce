/*
 * Bundles what a dialog action needs into one object: a hosting DialogFragment, a View with its
 * click listener, a network callback, title, subtitle and message texts, and JSON params.
 * Instances come only from the nested builder, whose setters chain and whose build() copies every
 * field into a new DialogParams. The instance methods forward to the fragment, listener or
 * callback and do nothing, or return null, when that piece was never set.
 */
package epay.core;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.INetCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;

import org.json.JSONObject;

public class DialogParams {
    public DialogFragment fragment;
    public View  view;
    public View.OnClickListener clickListener;
    public INetCallback callback;
    public String title;
    public JSONObject params;
    public String subtitle;
    public String message;

    /**
     * Passes the stored view, possibly null, to the listener, so the handler sees the same view it
     * was built with.
     */
    public void click(){
        if(clickListener!=null)
            clickListener.onClick(view);
    }

    /**
     * Skips fragments not attached to an activity; dismissAllowingStateLoss lets dismissal run
     * even after the host's state was saved, without the exception a plain dismiss raises there.
     */
    public void dismiss(){
        if(fragment!=null && fragment.isAdded())
            fragment.dismissAllowingStateLoss();
    }
    
    /**
     * Null when no fragment was set, and also when the fragment is currently detached from its
     * activity.
     */
    public FragmentActivity getActivity(){
        if(fragment!=null){
            return fragment.getActivity();
        }else{
            return null;
        }
    }

    /**
     * Same null rule as getActivity: no fragment, or a fragment not attached, gives null.
     */
    public Context getContext(){
        if(fragment!=null){
            return fragment.getContext();
        }else{
            return null;
        }
    }

    public JSONObject getParams(){
        return params;
    }

    /**
     * Checks only for null: an empty JSONObject such as {} still returns false.
     */
    public boolean isParamsEmpty() {
        return params == null;
    }

    /**
     * Reachable only through DialogParamsBuilder.build(); fields never set on the builder arrive
     * here as null.
     */
    private DialogParams(DialogParamsBuilder builder) {
        this.fragment = builder.fragment;
        this.view = builder.view;
        this.title = builder.title;
        this.params = builder.params;
        this.subtitle = builder.subtitle;
        this.message = builder.message;
        this.clickListener = builder.clickListener;
        this.callback = builder.callback;
    }

    /**
     * Hands the response to the callback as an unhandled failure, with the fragment's activity
     * (null when none); with no callback it does nothing.
     */
    public void notifyResponse(NewBaseResponse response){
        if(callback!=null){
            callback.onUnhandledFail(getActivity(), response);
        }

    }


    public static class DialogParamsBuilder{
        private DialogFragment fragment;
        private View  view;
        /**
         * Unlike its sibling fields this one is public, so it can also be assigned directly
         * instead of through setCallback.
         */
        public INetCallback callback;
        private String title;
        private JSONObject params;
        private String subtitle;
        private String message;
        private View.OnClickListener clickListener;


        public DialogParamsBuilder setFragment(DialogFragment fragment){
            this.fragment = fragment;
            return this;
        }

        public DialogParamsBuilder setTitle(String title){
            this.title = title;
            return this;
        }

        public DialogParamsBuilder setMessage(String message){
            this.message = message;
            return this;
        }

        public DialogParamsBuilder setView(View view){
            this.view = view;
            return this;
        }

        public DialogParamsBuilder  setParams(JSONObject params){
            this.params = params;
            return this;
        }

        public DialogParamsBuilder setSubtitle(String subtitle){
            this.subtitle = subtitle;
            return this;
        }

        public DialogParamsBuilder setClickListener(View.OnClickListener listener){
            this.clickListener = listener;
            return this;
        }

        public DialogParamsBuilder setCallback(INetCallback callback){
            this.callback = callback;
            return this;
        }

        /**
         * Each call makes a new DialogParams holding the same references as the builder, so one
         * builder can produce several instances sharing a fragment, view and params object.
         */
        public DialogParams build(){
            return new DialogParams(this) ;
        }

    }

}
