/*
 * Shows a web page in a popup anchored to the bottom of the screen, adds account and device query
 * parameters to its URL, and links the page to native code. The constructor runs initExitTimer and
 * then initView, so the timer, layout, WebView settings and listeners all exist before showUrl is
 * called. Tapping the background closes the popup only on a second tap within three seconds, while
 * the back key closes it at once and notifies the listener. File inputs on the page open an image
 * chooser, and its result is passed to the stored WebView callback through processImageResult. A
 * JavaScript object gives the page a close action and a token getter.
 */
package com.brabevel;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brabevel.sdk.utils.LogUtil;
import com.brabevel.yysdk.activity.ImageChooserActivity;

/**
 * 客服Popup
 */
public class CustomerServicePopup {
    public final Activity activity;
    public final AccountSelectListener listener;
    /**
     * Counts background taps: 0 means no pending tap and 1 means one tap in the current
     * three-second window. Both the timer's onFinish and dismissPopup reset it to 0.
     */
    public int clickCount = 0;
    public AccountPopup popupWindow;
    public CountDownTimer exitTimer;
    public WebView webView;
    public View rootView;
    /**
     * Set by onShowFileChooser and read by processImageResult. It is set to null after delivery,
     * so each chooser request is answered once.
     */
    public ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Both fields are volatile because getAccessToken reads them on the WebView's JavaScript
     * thread, while showUrl and onPageStarted write them on the UI thread.
     */
    private volatile Uri baseUri;
    private volatile String pageUrl;

    public CustomerServicePopup(Activity context, AccountSelectListener listener) {
        this.activity = context;
        this.listener = listener;
        initExitTimer();
    }

    public final void initExitTimer() {
        // Only onFinish matters. After 3000 ms it clears clickCount, so a tap that comes later
        // counts as a first tap again.
        exitTimer = new CountDownTimer(3000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                clickCount =0;
            }
        };
        initView();
    }

    public final void initView() {
        popupWindow = new AccountPopup(activity);
        // The layout is picked once, from the orientation at construction time. Later rotation
        // does not swap it.
        if (SdkManager.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            this.rootView = LayoutInflater.from(activity).
                    inflate(ResourceUtil.getIdentifier(activity, "layout", "floating_window_detailed_customer_service_landscape_layout"), null);
        }else {
            this.rootView = LayoutInflater.from(activity).
                    inflate(ResourceUtil.getIdentifier(activity, "layout", "floating_window_detailed_customer_service_portrait_layout"), null);
        }
        popupWindow.setContentView(rootView);
        webView = rootView.findViewById(ResourceUtil.getIdentifier(activity, "id", "wv_customer_service_page"));
        RelativeLayout outside  = rootView.findViewById(ResourceUtil.getIdentifier(activity,"id","rl_customer_service_background"));
        // 点击背景，关闭弹窗
        outside.setOnClickListener(this::onExitClick);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//开启js
        webSettings.setSupportZoom(false);  //禁用缩放
        webSettings.setUseWideViewPort(false); // 不使用广视图
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        webSettings.setDomStorageEnabled(true);//开启本地存储功能

        //与客户端交互
        webView.addJavascriptInterface(new WapJsInterface(), "WapJs");//注入js调用本地方法
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, including links to other hosts, loads inside this same WebView
                // instead of leaving the popup.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records each page URL as it starts loading, so getAccessToken judges the page
                // that is currently loading, not the one passed to showUrl.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mFilePathCallback = filePathCallback;
                openImageChooser();
                // Returning true tells the WebView that the app owns the callback and will call
                // onReceiveValue later.
                return true;
            }
        });

        popupWindow.getContentView().setOnKeyListener(this::onKeyBack);
    }

    //打开图片选择器
    public final void openImageChooser() {
        ActivityResultManager.getInstance().register(new ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                processImageResult(requestCode,resultCode,data);
                //重新获取焦点
                activity.onWindowFocusChanged(true);
            }
        });
        // The chooser is started with startActivity, so processImageResult runs only when the
        // registered callback is called with ImageChooserActivity.REQUEST_CODE.
        activity.startActivity(new Intent(activity,ImageChooserActivity.class));
    }

    /**
     * The first tap sets clickCount to 1, starts the 3 s timer and shows a hint. A second tap
     * before the timer finishes cancels the timer and dismisses the popup. For example, taps at 0
     * s and 2 s close the popup, but taps at 0 s and 4 s only restart the hint.
     */
    private void onExitClick(View view) {
        if (clickCount  == 1) {
            exitTimer.cancel();
            dismissPopup();
            return;
        }
        clickCount ++;
        exitTimer.start();
        Toast.makeText(activity,"再点一下退出页面",Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the back key is consumed. Other keys return false and go on to normal handling.
     */
    private boolean onKeyBack(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            listener.onDismiss();
            dismissPopup();
            return true;
        }
        return false;
    }

    public final void processImageResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == ImageChooserActivity.REQUEST_CODE && mFilePathCallback !=null) {
            Uri[] results = null;
            // A cancelled pick or a missing Intent leaves results null. The WebView treats a null
            // result as a cancelled file chooser.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    // With multiple selection, each ClipData item gives one URI, so three picked
                    // images give a three-element array.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the Intent also carries a data string, this single URI replaces any array
                // built from ClipData.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        }

    }

    public void showUrl(String url) {
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM,0,0);
        String fullUrl =url+
                "?access_token="+AccountPrefs.getToken()+
                "&game_id="+ AppConstants.gameId+
                "&vest_id="+ DeviceInfoManager.getInstance().getVendorId()+
                "&plan_id="+DeviceInfoManager.getInstance().getProductId()+
                "&sv="+DeviceInfoManager.getInstance().getSdkVersion() +
                "&gv="+DeviceInfoManager.getInstance().getVersionName();
        LogUtil.d("url:%s",url);
        // Keeps the URL without parameters. isBasePage compares only its host and scheme.
        baseUri = Uri.parse(url);
        webView.loadUrl(fullUrl);
    }

    private boolean isBasePage(String url) {
        Uri base = baseUri;
        if (url == null || base == null || base.getHost() == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        return base.getHost().equalsIgnoreCase(page.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme());
    }

    public void dismissPopup() {
        clickCount =0;
        // Posted to the UI thread because the JavaScript close method calls this from a background
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        });
    }

    public class WapJsInterface {
        @JavascriptInterface
        public void close(int keyCode) {
            // Code 1 only dismisses, code 2 first notifies the listener and then dismisses, and
            // any other value is ignored.
            switch (keyCode) {
                case 1://关闭Popup
                    dismissPopup();
                    break;
                case 2:// 关闭Popup并回调
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDismiss();
                        }
                    });
                    dismissPopup();
                    break;
            }
        }

        @JavascriptInterface
        public String getAccessToken() {
            // Returns an empty string unless the page that is loading shares scheme and host with
            // the URL given to showUrl.
            if (!isBasePage(pageUrl)) {
                return "";
            }
            return AccountPrefs.getToken();
        }
    }
}
