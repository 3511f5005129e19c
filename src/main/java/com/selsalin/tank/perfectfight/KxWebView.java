/*
 * Cocos2d-x activity that can lay a web page over the game view. onCreateLayout wraps the GL
 * surface in a vertical layout and records this activity as the shared instance, and that must
 * happen before openWebView, which uses those fields. openWebView builds a WebView and a Close
 * button on the UI thread, hides the surface and appends them below it. removeWebView, reached
 * through the button or the back key, detaches them again. A non-null mWebView marks the page as
 * open, and onKeyDown relies on that.
 */
package com.selsalin.tank.perfectfight;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class KxWebView extends Cocos2dxActivity {
	
	/**
	 * Set in onCreateLayout; getInstance returns null before that.
	 */
	static KxWebView instance = null;
	WebView mWebView;
	Button mBackButton;
	Cocos2dxGLSurfaceView mGlSurfaceView;
	LinearLayout mContentLayout;
	/**
	 * Created empty once in onCreateLayout and reused by each openWebView call.
	 */
	LinearLayout mWebLayout;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public LinearLayout onCreateLayout(Cocos2dxGLSurfaceView surfaceView) {
        mGlSurfaceView = surfaceView;
        instance = this;

    	mContentLayout = new LinearLayout(this);
    	mContentLayout.setOrientation(LinearLayout.VERTICAL);
    	mContentLayout.addView(surfaceView);

        mWebLayout = new LinearLayout(this);
        mWebLayout.setOrientation(LinearLayout.VERTICAL);
    	return mContentLayout;
    }
    
    public Cocos2dxGLSurfaceView onCreateView(){
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Arguments are red, green, blue, alpha, depth and stencil bits: RGB565 with no alpha, a
        // 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView; 	
    }
    
    static public KxWebView getInstance(){
    	return instance;
    }
    
    public void openWebView() {
        // Views must be created and attached on the UI thread, so this may be called from another
        // thread such as the game's.
        runOnUiThread(new Runnable() {
            public void run() {
            	mWebView = new WebView(KxWebView.this);
                WebSettings webSettings = mWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                mWebView.loadUrl("http://www.baidu.com");
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // tel: links are swallowed; everything else stays inside this view
                        if (url.indexOf("tel:") < 0) {
                            view.loadUrl(url);
                        }
                        return true;
                    }
                });
                mBackButton = new Button(KxWebView.this);
                mBackButton.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                mBackButton.setText("Close");
                mBackButton.setTextColor(Color.argb(255, 255, 218, 154));
                mBackButton.setTextSize(14);
                mBackButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v)
                    {
                        removeWebView();
                        mGlSurfaceView.setVisibility(View.VISIBLE);
                    }
                });
                // GONE also frees the surface's space in the vertical layout, so the web layout
                // takes its place.
                mGlSurfaceView.setVisibility(View.GONE);
            	mWebLayout.addView(mBackButton);
            	mWebLayout.addView(mWebView);
            	mContentLayout.addView(mWebLayout);
            }
        });
    }

    /**
     * Nulling mWebView makes onKeyDown hand keys back to the activity. The GL surface is not shown
     * again here; both callers do that right after. mWebLayout itself is kept for the next
     * openWebView.
     */
    public void removeWebView() {
        mContentLayout.removeView(mWebLayout);
        mWebLayout.destroyDrawingCache();
        mWebLayout.removeView(mWebView);
        mWebView.destroy();
        mWebView = null;
        mWebLayout.removeView(mBackButton);
        mBackButton.destroyDrawingCache();
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        if (mWebView == null || keyCoder != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCoder, event);
        }
        // Back first steps through the page history; only when none is left does it close the page
        // and show the game. The key is reported as unhandled either way.
        if (mWebView.canGoBack()==true && keyCoder == KeyEvent.KEYCODE_BACK) {
            mWebView.goBack();
        } else {
            this.removeWebView();
            mGlSurfaceView.setVisibility(View.VISIBLE);
        }
    	return false;
    }
}
