/*
 * Builds the personal-centre menu: four icon resource ids go into a list, MineAdapter renders them
 * in a vertical RecyclerView, and a click listener maps each row's position back to its action.
 * The order of the list and the branches in the listener must stay in step, because the listener
 * only knows the index.
 */
package com.xiao.film.player.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.xiao.film.player.R
import com.xiao.film.player.adapter.MineAdapter
import com.xiao.film.player.base.BaseActivity
import org.jetbrains.anko.startActivity

class MineActivity : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_mine
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("个人中心")
        // Unlike the about page, this back button calls finish directly instead of onBackPressed.
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Each entry is a mipmap id, and its index is the position the click listener switches on:
        // 0 feedback, 1 privacy policy, 2 about us, 3 user agreement.
        var list: ArrayList<Int> = ArrayList()
        list.add(R.mipmap.icon_set_feedback)
        list.add(R.mipmap.icon_set_privacy_policy)
        list.add(R.mipmap.icon_set_about_us)
        list.add(R.mipmap.icon_set_user_agreement)

        val mineAdapter = MineAdapter(list)
        mineAdapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A position outside 0 to 3 matches no branch, so the click does nothing.
                when(position){
                    0 -> {
                        startActivity<FeedbackActivity>()
                    }
                    1 -> {
                        // The second argument picks the rule page: the policy goes with the
                        // privacy-policy icon at position 1, and the agreement with the
                        // user-agreement icon at position 3.
                        PrivacyActivity.showRule(this@MineActivity, PrivacyActivity.ShowPolicy)
                    }
                    2 -> {
                        startActivity<AboutUsActivity>()
                    }
                    3 -> {
                        PrivacyActivity.showRule(this@MineActivity, PrivacyActivity.ShowUserAgreement)
                    }
                }
            }
        })

        findViewById<RecyclerView>(R.id.recycler_mine).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_mine).adapter = mineAdapter;
    }

}
