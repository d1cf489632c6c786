/*
 * A WebView that adds its own horizontal ProgressBar as a child at the top-left and drives it from
 * a WebChromeClient set in the constructor. Because the client is set here, a later
 * setWebChromeClient call replaces it and the bar stops updating.
 */
package com.xiao.film.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * WebView with a thin progress bar at the top that hides once the page has loaded.
 */
public class ProgressWebView extends WebView {

    private final ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // 3 dp in pixels, so 9 px at density 3.
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        // WebView lays out children as an AbsoluteLayout, so the bar sits at x 0, y 0.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        addView(progressBar);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hidden at 100 and shown again when a new load reports less.
                progressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
