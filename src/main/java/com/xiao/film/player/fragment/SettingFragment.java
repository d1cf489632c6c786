/*
 * Shows the settings tab, whose rows open the privacy policy, the user agreement or the feedback
 * screen. The ButterKnife binding sends every tap to viewClick, which chooses the action by view
 * id.
 */
package com.xiao.film.player.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiao.film.player.R;
import com.xiao.film.player.activity.FeedbackActivity;
import com.xiao.film.player.activity.PrivacyActivity;
import com.xiao.film.player.base.BaseFragment;

public class SettingFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void init() {
        topBar.setTitle("我的");
    }


    /**
     * qib_user_notice is bound here but has no case below, so its taps match nothing and do
     * nothing.
     */
    @OnClick({R.id.feedback, R.id.layoutPrivacy, R.id.policy,R.id.qib_user_notice})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.layoutPrivacy:
                // Both rule entries open PrivacyActivity and differ only in the constant passed.
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowPolicy);
                break;
            case R.id.policy:
                PrivacyActivity.showRule(getContext(), PrivacyActivity.ShowUserAgreement);
                break;
            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
        }
    }
}
