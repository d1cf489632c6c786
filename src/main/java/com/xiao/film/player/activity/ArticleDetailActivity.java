/*
 * Shows one article in a web view. `showDetail` puts a `DataModel` into the intent under "model".
 * `init` reads it back, sets the top bar title and requests the banner ad, then hands the content
 * to `getArticle`. `getArticle` rewrites the HTML on a background thread, stretching images to
 * full width and stripping link targets, and posts the result back to the main thread to load it.
 * The overridden hooks set the ads: a banner in `bannerView`, dialog ads on and video ads off.
 */
package com.xiao.film.player.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.film.player.R;
import com.xiao.film.player.entity.DataModel;
import com.xiao.film.player.gdt.ADActivity;
import com.xiao.film.player.view.ProgressWebView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ArticleDetailActivity extends ADActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.webView)
    ProgressWebView webView;

    @BindView(R.id.bannerView)
    ViewGroup bannerView;

    @Override
    protected int useBannerAd() {
        return R.id.bannerView;
    }

    /**
     * Stores the model under the key "model"; `init` reads it back with `getSerializableExtra`
     * under the same key, so both sides must keep that key.
     */
    public static void showDetail(Context context, DataModel model){
        Intent intent = new Intent(context,ArticleDetailActivity.class);
        intent.putExtra("model",model);
        context.startActivity(intent);
    }

    @Override
    protected boolean useDialogAd() {
        return true;
    }

    @Override
    protected boolean useVideoAd() {
        return false;
    }

    @Override
    protected void onVideoADClosed() {

    }

    @Override
    protected void onDialogADClosed() {

    }

    @Override
    protected void init() {
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // Expects the extra written by `showDetail`; if the activity is started without it,
        // `model` is null and the next line throws.
        DataModel model = (DataModel) getIntent().getSerializableExtra("model");
        topBar.setTitle(model.getTitle());

        showSecondPage_OneBanner();

        getArticle(model.getContent());

    }

    private void getArticle(String contentStr){
        showLoading("加载中...");
        // Parsing runs off the main thread, so any view change from here must go back through
        // `topBar.post`.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    Document document = Jsoup.parse(contentStr);
                    //获取html标签中的所有img图片
                    Elements elements = document.getElementsByTag("img");
                    //遍历放大图片
                    for(Element element: elements){
                        // The inline style is dropped first because a style width or height would
                        // take precedence over the attributes set next.
                        element.removeAttr("style");
                        element.attr("width","100%").attr("height","auto");
                    }
                    //去除所有的超链接Url
                    elements = document.getElementsByTag("a");
                    for (Element element:elements){
                        element.removeAttr("href");
                    }
                    // `Jsoup.parse` wraps fragments in html/head/body, so this string is a
                    // complete document even when the content was only a fragment.
                    String finalResult = document.toString();
                    topBar.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // With a null base URL, relative image or link paths in the content
                            // have no base to resolve against.
                            webView.loadDataWithBaseURL(null, finalResult, "text/html", "utf-8", null);
                        }
                    });
                }catch (Exception e){
                    // On failure the stack trace is printed and the loading view is hidden; no page
                    // is loaded.
                    e.printStackTrace();
                    topBar.post(() -> hideLoading());
                }
            }
        }.start();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.web_ui;
    }
}
