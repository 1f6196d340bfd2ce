/*
 * Shows a URL in a WebView under a title bar. start packs url and title as extras. onCreate reads
 * them, sets the title when non-empty, configures the WebView and loads the URL. Page navigation
 * is intercepted: URLs containing "sms:" are handed to an external app, and others load in the
 * same view. Both the back key and the left title-bar button step back through page history before
 * leaving.
 */
package com.netease.loginapi.ursuiwidget.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.netease.loginapi.ResourceIds;
import com.netease.loginapi.expose.Reserved;

public class WebviewActivity extends Activity implements Reserved {

	public WebView webView;
	
	/**
	 * A null activity makes this return without starting anything.
	 */
	public static void start(Activity activity, String url, String title) {
        if (activity == null)
            return;
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }
	
	@Override
	public void onBackPressed() {
		// Goes back in page history first, and leaves only when there is nothing to go back to.
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.layout.activity_webview);
		// The left title-bar button mirrors the back key but closes with finish.
		findViewById(ResourceIds.id.layout_titlebar_menu_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(webView.canGoBack()){
					webView.goBack();
				} else {
					finish();
				}
				
			}
		});
		String url = getIntent().getExtras().getString("url");
		String title = getIntent().getExtras().getString("title");
		if(!TextUtils.isEmpty(title)){
			((TextView) findViewById(ResourceIds.id.qr_text_title)).setText(title);
		}
		webView = (WebView) findViewById(ResourceIds.id.urs_webview);

		WebSettings webSet = webView.getSettings();
		
		webSet.setJavaScriptCanOpenWindowsAutomatically(true); 
        webSet.setJavaScriptEnabled(true);  
        webSet.setSupportZoom(true); 
        webSet.setBuiltInZoomControls(true); 
        webSet.setUseWideViewPort(true); 
        webSet.setLoadWithOverviewMode(true); 
        webSet.setAppCacheEnabled(true); 
        webSet.setDomStorageEnabled(true); 
        webSet.setCacheMode(WebSettings.LOAD_NO_CACHE);  
        webSet.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);  
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps only the text after the last slash; for example "a/b/sms:123" gives
				// "sms:123".
				Uri uri = Uri.parse(url.substring(url.lastIndexOf("/")+1));
				if(url.contains("sms:")) {
					usePhone("sms:", uri);
				}else {
					view.loadUrl(url);
				}
				// Returning true stops the WebView from loading on its own, which is why non-sms
				// URLs are loaded explicitly above.
				return true;
			}
		});
		
		webView.loadUrl(url);
	}
	
	/**
	 * Only the "sms:" tag does anything; when no app accepts the intent, the page stays as it is.
	 */
	public void usePhone(String tag,Uri uri){
        if (tag.equals("sms:")){
            try {
                this.startActivity(new Intent(Intent.ACTION_SENDTO, uri));
            } catch (ActivityNotFoundException e) {
                // No app can take this target; stay on the page.
            }
        }
    }
}
