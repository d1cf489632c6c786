/*
 * Settings screen whose three clickable views all go to `viewClick` through the generated binding:
 * close finishes the screen, feedback opens `FeedbackActivity`, and privacy opens
 * `PrivacyActivity` in policy mode. `init` does nothing.
 */
package com.xiao.film.player.activity;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.xiao.film.player.R;
import com.xiao.film.player.base.BaseActivity;

public class SettingActivity extends BaseActivity {

    @OnClick({R.id.close,R.id.feedback,R.id.layoutPrivacy})
    public void viewClick(View view){
        switch (view.getId()){
            case R.id.close:
                finish();
                break;
            case R.id.feedback:
                startActivity(new Intent(mActivity,FeedbackActivity.class));
                break;
            case R.id.layoutPrivacy:
                // Always opens the policy, never the user agreement.
                PrivacyActivity.showRule(mActivity,PrivacyActivity.ShowPolicy);
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void init() {

    }
}
