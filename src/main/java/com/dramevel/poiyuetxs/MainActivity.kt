/*
 * Hosts a side drawer menu and a bottom bar of four tabs, each tab backed by a fragment in
 * R.id.container. initJkView first clears leftover fragments and adds the first tab, then fills
 * the drawer menu and wires the tab buttons. Each select*Tab call builds one transaction that
 * hides every created fragment, resets all tab styles, shows or lazily adds the target fragment,
 * marks its tab and commits. The tab LinearLayout's isSelected flag is the only record of the
 * current tab. Back needs a second press within two seconds to finish, and activity results are
 * forwarded only to the visible fourth-tab fragment.
 */
package com.dramevel.poiyuetxs

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentTransaction
import com.jf.alarm.hammer.R
import com.dramevel.poiyuetxs.mvueyehslx.PhotoPickerFragment
import com.lorvirio.ui.base.BaseActivity
import com.jf.alarm.notebook.NotebookFragment
import com.app.tools.ui.ThirdTabFragment
import com.lorvirio.ui.MainFragment
import com.lorvirio.ui.MenuFragment

class MainActivity : BaseActivity() {
    /**
     * Each tab fragment is cached after it is first created, so switching back reuses it instead
     * of rebuilding it. Each field stays null until its tab is first chosen, except
     * firstTabFragment, which showInitialFragment sets.
     */
    var volcanoFragment: PhotoPickerFragment? = null
    var secondTabFragment: NotebookFragment? = null
    var firstTabFragment: MainFragment? = null
    var thirdTabFragment: ThirdTabFragment? = null
    /**
     * This is the time of the last back press that showed the toast. Starting at 0 makes the first
     * press always warn, since currentTime - 0 exceeds 2000.
     */
    var lastBackPressTime = 0L

    override fun setJkLayoutId(): Int = R.layout.activity_main

    override fun initJkData() {}

    override fun initJkView(savedInstanceState: Bundle?) {
        System.currentTimeMillis()

        // 显示初始Fragment
        showInitialFragment()

        // Every callback is empty, so opening or closing the drawer triggers nothing in this
        // activity.
        findViewById<DrawerLayout>(R.id.main_drawer_layout)
            .addDrawerListener(object : DrawerLayout.DrawerListener {
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
                override fun onDrawerOpened(drawerView: View) {}
                override fun onDrawerClosed(drawerView: View) {}
                override fun onDrawerStateChanged(newState: Int) {}
            })

        // The menu fragment receives the drawer layout itself. replace keeps at most one fragment
        // in fl_menu_container.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fl_menu_container,
                MenuFragment.newInstance(findViewById(R.id.main_drawer_layout))
            )
            .commit()

        // Each click passes the clicked view, but the selectors ignore it and look their tab views
        // up by id.
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener { selectFirstTab(it) }
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener { selectSecondTab(it) }
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener { selectThirdTab(it) }
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener { selectFourthTab(it) }
    }


    /**
     * 显示初始Fragment
     */
    fun showInitialFragment() {
        // 销毁所有已存在的Fragment
        supportFragmentManager.fragments.let { fragments ->
            if (fragments.isNotEmpty()) {
                // Fragments the manager already holds, such as ones restored after recreation,
                // would otherwise stay in the container without being tracked by the fields. Each
                // removal is committed separately, and the commits run in order before the add
                // below.
                fragments.forEach { fragment ->
                    supportFragmentManager.beginTransaction()
                        .remove(fragment)
                        .commit()
                }
            }
        }

        // 创建并显示第一个Tab的Fragment
        firstTabFragment = MainFragment()
        // Only this first-tab instance gets the launching intent's "intent" extra, which is null
        // when absent. One created later in selectFirstTab skips this call.
        firstTabFragment!!.setMenuType(intent.getStringExtra("intent"))
        supportFragmentManager.beginTransaction()
            .add(R.id.container, firstTabFragment!!)
            .commit()

        //设置第一个Tab的选中状态
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorJkAlarmClock))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_main_jkhome_checked)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

    /**
     * 第一个Tab
     */
    fun selectFirstTab(view: View) {
        // 如果已经选中则直接返回
        if (findViewById<LinearLayout>(R.id.ll_one).isSelected) {
            // Tapping the tab that is already current does nothing, because isSelected marks it.
            return
        }

        // 创建一个事务对象
        val transaction = supportFragmentManager.beginTransaction()

        // 隐藏所有Fragment
        hideAllFragments(transaction)

        // 重置所有Tab的选中状态
        resetTabStyles()

        // 显示第一个Fragment
        firstTabFragment?.let { transaction.show(it) } ?: run {
            // This branch only runs if firstTabFragment is still null, which showInitialFragment
            // normally prevents.
            firstTabFragment = MainFragment()
            transaction.add(R.id.container, firstTabFragment!!)
        }

        // 设置第一个Tab的选中状态
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorJkAlarmClock))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_main_jkhome_checked)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true

        // 提交事务
        transaction.commit()
    }

    /**
     * 第二个Tab
     */
    fun selectSecondTab(view: View) {
        // 如果已经选中则直接返回
        if (findViewById<LinearLayout>(R.id.ll_two).isSelected) {
            return
        }

        // 创建一个事务对象
        val transaction = supportFragmentManager.beginTransaction()

        // 隐藏所有Fragment
        hideAllFragments(transaction)

        // 重置所有Tab的选中状态
        resetTabStyles()

        // 显示第二个Fragment
        secondTabFragment?.let { transaction.show(it) } ?: run {
            secondTabFragment = NotebookFragment()
            transaction.add(R.id.container, secondTabFragment!!)
        }

        // 设置第二个Tab的选中状态
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.colorJkAlarmClock))
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.tab_main_jkbook_checked)
        findViewById<LinearLayout>(R.id.ll_two).isSelected = true

        // 提交事务
        transaction.commit()
    }

    /**
     * 第四个Tab
     */
    fun selectFourthTab(view: View) {
        // 如果已经选中则直接返回
        if (findViewById<LinearLayout>(R.id.ll_four).isSelected) {
            return
        }

        // 创建一个事务对象
        val transaction = supportFragmentManager.beginTransaction()

        // 隐藏所有Fragment
        hideAllFragments(transaction)

        // 重置所有Tab的选中状态
        resetTabStyles()

        // 显示第四个Fragment
        volcanoFragment?.let { transaction.show(it) } ?: run {
            volcanoFragment = PhotoPickerFragment()
            // This is the only tab fragment added with a tag, so it can be looked up by
            // "huoShanFragment".
            transaction.add(R.id.container, volcanoFragment!!, "huoShanFragment")
        }

        // 设置第四个Tab的选中状态
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.colorJkAlarmClock))
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.tab_main_huoshan_checked)
        findViewById<LinearLayout>(R.id.ll_four).isSelected = true

        // 提交事务
        transaction.commit()
    }

    /**
     * 第三个Tab
     */
    fun selectThirdTab(view: View) {
        // 如果已经选中则直接返回
        if (findViewById<LinearLayout>(R.id.ll_three).isSelected) {
            return
        }

        // 创建一个事务对象
        val transaction = supportFragmentManager.beginTransaction()

        // 隐藏所有Fragment
        hideAllFragments(transaction)

        // 重置所有Tab的选中状态
        resetTabStyles()

        // 显示第三个Fragment
        thirdTabFragment?.let { transaction.show(it) } ?: run {
            thirdTabFragment = ThirdTabFragment()
            transaction.add(R.id.container, thirdTabFragment!!)
        }

        // 设置第三个Tab的选中状态
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.colorJkAlarmClock))
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.tab_main_jkchangdi_checked)
        findViewById<LinearLayout>(R.id.ll_three).isSelected = true

        // 提交事务
        transaction.commit()
    }

    /**
     * 隐藏所有Fragment
     */
    fun hideAllFragments(transaction: FragmentTransaction) {
        // Only fragments created so far are hidden, and null fields are skipped. All hides go into
        // the caller's transaction, so they take effect together with the show or add.
        firstTabFragment?.let { transaction.hide(it) }
        volcanoFragment?.let { transaction.hide(it) }
        secondTabFragment?.let { transaction.hide(it) }
        thirdTabFragment?.let { transaction.hide(it) }
    }

    /**
     * 重置所有Tab的样式
     */
    fun resetTabStyles() {
        // 重置所有Tab的选中状态
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        // After this, no tab is marked, so the selector that called it leaves exactly one tab
        // selected.
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false

        // 重置所有Tab的文字颜色
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorJkNavText))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.colorJkNavText))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.colorJkNavText))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.colorJkNavText))

        // 重置所有Tab的图标
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_main_jkhome_normal)
        // Each normal icon here pairs with the checked icon set by the matching selector.
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.tab_main_jkbook_normal)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.tab_main_jkchangdi_normal)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.tab_main_huoshan_normal)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // 两秒内再次按返回键才退出
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Example: with a last press at 10000 ms, a press at 11500 gives 1500, which is not over
        // 2000, so the activity finishes. A press at 12500 gives 2500, so the toast shows again
        // and the timer restarts.
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            finish()
        }
    }

    // 将结果转发给当前可见的第四个Tab的Fragment
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A fragment hidden by hideAllFragments is not visible, so a result that arrives while
        // another tab is shown is not forwarded here.
        volcanoFragment?.let { fragment ->
            if (fragment.isVisible) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

}
