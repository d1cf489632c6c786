/*
 * Shows either the privacy policy or the user agreement in a web view, chosen by the "type" extra
 * that `showRule` sets. The agreement always comes from a bundled asset. The policy is requested
 * from the server and falls back to the bundled `privacy_policy.html` if the code isn't 200, the
 * object or its content is empty, or the request fails. After any page finishes loading, two
 * JavaScript calls pass the company and app names into the page, and their results are ignored.
 */
package com.xiao.film.player.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.xiao.film.player.R;
import com.xiao.film.player.base.BaseActivity;
import com.xiao.film.player.entity.PolicyModel;

import io.reactivex.rxjava3.observers.ResourceObserver;

import rxhttp.wrapper.param.RxHttp;

public class PrivacyActivity extends BaseActivity {

    /**
     * Values for the "type" extra; any value other than `ShowPolicy` shows the user agreement.
     */
    public static final int ShowPolicy = 0;
    public static final int ShowUserAgreement =1;

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    public static void showRule(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        // A missing extra defaults to the policy.
        int type = getIntent().getIntExtra("type",ShowPolicy);
        // JavaScript must be on for the `evaluateJavascript` calls in `onPageFinished` to run.
        webView.getSettings().setJavaScriptEnabled(true);//java调用js时使用
        webView.getSettings().setDefaultTextEncodingName("UTF-8");//utf-8编码

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                //设置公司名称
                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });

                //设置APP名称
                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });

        if (type == ShowPolicy){
            topBar.setTitle("隐私政策");
            getPolicy();
        }else {
            topBar.setTitle("用户协议");
            webView.loadUrl("file:///android_asset/user_agreement.html");
        }

        // The back button is added after the content choice and closes the screen.
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());

    }

    private void getPolicy(){
        // The loading view is hidden in `onNext`, `onError` and `onComplete`, so on success
        // `hideLoading` runs twice.
        showLoading("加载中...");
        RxHttp.postForm("api/getPolicy")
                .add("umengid", "com.xiao.film.player")
                .asClass(PolicyModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<PolicyModel>() {

                    @Override
                    public void onNext(PolicyModel policyModel) {
                        hideLoading();
                        if (policyModel.code == 200) {
                            if (policyModel.obj != null) {
                                String content = policyModel.obj.privContent;
                                if (!TextUtils.isEmpty(content)) {
                                    // fromHtml(...).toString() decodes entities and drops tags.
                                    // Content sent as escaped HTML such as "&lt;p&gt;" therefore
                                    // becomes real markup for the web view.
                                    content = Html.fromHtml(content).toString();

                                    // Server content is loaded with a null base URL, so relative
                                    // links in it have no base.
                                    webView.loadDataWithBaseURL(null, content, "text/html","UTF-8",null);
                                }else {
                                    webView.loadUrl("file:///android_asset/privacy_policy.html");
                                }
                            }else {
                                webView.loadUrl("file:///android_asset/privacy_policy.html");
                            }
                        }else {
                            webView.loadUrl("file:///android_asset/privacy_policy.html");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();

                        // Any network or parse error falls back to the bundled copy.
                        webView.loadUrl("file:///android_asset/privacy_policy.html");
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_privacy;
    }
}
