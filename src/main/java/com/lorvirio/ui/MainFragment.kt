/*
 * Builds the main screen: a ViewPager of four pages (alarm list, world clock, stopwatch, timer)
 * linked to a TabLayout whose tabs use custom icon-and-label views, plus a drawer holding a menu
 * fragment and an underlined text that opens a web page. initJkView builds the pager, tabs and
 * drawer content, and initJkData makes sure an alarm is scheduled and applies actionType. The icon
 * arrays are filled in initBottomNav and read by the tab listener.
 */
package com.lorvirio.ui

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.talsalin.iueyes.MainPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.jf.alarm.hammer.R
import com.dramevel.poiyuetxs.data.AlarmScheduler
import com.lorvirio.ui.base.BaseFragment
import com.dramevel.poiyuetxs.ywtwrxgs.nvegegss.TimerFragment
import com.dramevel.poiyuetxs.ywtwrxgs.nvgetejsjks.StopwatchFragment
import com.dramevel.poiyuetxs.ywtwrxgs.worldtime.WorldClockFragment
import common.page.core.web.WebPageLauncher
import common.util.core.ViewClickBinder
import common.util.core.TopBarHelper

class MainFragment : BaseFragment() {


    /**
     * Selected-state icons, indexed by tab position and read whenever a tab becomes selected.
     */
    var ivTabsSelect: IntArray? = null
    /**
     * Normal-state icons, with the same indexing as ivTabsSelect, used when a tab loses selection.
     */
    var ivTabs: IntArray? = null
    /**
     * Tab labels. The three arrays and the fragment list must have the same length, because one
     * loop index reads all of them.
     */
    var tvTabs: Array<String?>? = null

    /**
     * Last requested page type. Only "alarm" and "timer" move the pager; any other value,
     * including null, leaves the page unchanged.
     */
    var actionType: String? = null

    override fun setJkLayoutResId() = R.layout.mxueygx_fragment_main

    override fun initJkData() {
        // If the scheduler reports no next alarm, enabled alarms are rescheduled. Otherwise
        // nothing is redone.
        if (AlarmScheduler.getNextAlarm().isEmpty()) {
            AlarmScheduler.rescheduleEnabledAlarms()
        }

        // Reapplies the stored type, so a type set before the pager existed still takes effect.
        setMenuType(actionType)
    }

    override fun initJkView() {
        TopBarHelper.setup(requireActivity(), requireView().findViewById(R.id.tabLayout))
        initBottomNav()
        val drawerLayout = requireView().findViewById<DrawerLayout>(R.id.drawer_layout)
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {
            }

            override fun onDrawerClosed(drawerView: View) {
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })

        // The menu fragment is given the drawer and placed into R.id.menuFragment through the
        // activity's fragment manager.
        this.activity!!.supportFragmentManager.beginTransaction()
            .replace(
                R.id.menuFragment,
                MenuFragment.newInstance(requireView().findViewById<DrawerLayout>(R.id.drawer_layout))
            )
            .commit()

        // ORs the underline flag into the existing paint flags, which keeps any flags already set.
        requireView().findViewById<AppCompatTextView>(R.id.tv_ba)
            .paint.apply { flags = flags or Paint.UNDERLINE_TEXT_FLAG }

        ViewClickBinder.bind(requireView().findViewById(R.id.tv_ba), object : ViewClickBinder.ClickListener {
            override fun onEventClick() {
                WebPageLauncher.openWebPage(
                    requireActivity(),
                    "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                    "备案",
                    1
                )
            }
        })
    }

    private fun initBottomNav() {
        // This order fixes the tab positions: 0 alarm list, 1 world clock, 2 stopwatch, 3 timer.
        // setMenuType relies on these positions.
        val fragmentList = ArrayList<androidx.fragment.app.Fragment>()
        fragmentList.add(AlarmListFragment.newInstance( requireView().findViewById<DrawerLayout>(R.id.drawer_layout)))
        fragmentList.add(WorldClockFragment())
        fragmentList.add(StopwatchFragment())
        fragmentList.add(TimerFragment())

        //初始化viewpager
        requireView().findViewById<ViewPager>(R.id.viewpager)?.adapter =
            MainPagerAdapter(this.activity!!.supportFragmentManager, fragmentList)

        //viewpager和tablayout做关联
        requireView().findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(requireView().findViewById(R.id.viewpager))
        requireView().findViewById<TabLayout>(R.id.tabLayout)?.tabMode = TabLayout.MODE_FIXED
        ivTabs = intArrayOf(
            R.mipmap.icon_alarm,
            R.mipmap.icon_home_world,
            R.mipmap.icon_clock,
            R.mipmap.icon_shijian
        )
        ivTabsSelect = intArrayOf(
            R.mipmap.icon_alarm2,
            R.mipmap.icon_home_world2,
            R.mipmap.icon_clock2,
            R.mipmap.icon_shijian2
        )
        tvTabs = arrayOf("闹钟", "世界时间", "秒表", "计时器")
        //tablayout和自定view做关联
        for (i in 0 until fragmentList.size) {
            val inflater = LayoutInflater.from(this.activity!!)
            val itemView: View = inflater.inflate(R.layout.mxueygx_home_tab_item, null, false)
            val ivTab: ImageView = itemView.findViewById(R.id.ivTab)
            val tvTab: TextView = itemView.findViewById(R.id.tvTab)
            ivTab.setImageResource(ivTabs!![i])
            tvTab.text = tvTabs!![i]
            // The selection listener is attached only after this loop. For that reason the first
            // tab's selected icon and colour are set here by hand.
            if (i == 0) {
                ivTab.setImageResource(ivTabsSelect!![i])
                tvTab.setTextColor(context!!.getColor(R.color.color_tab_select))
            }
            requireView().findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(i)!!.setCustomView(itemView)
        }
        //设置indicator高度为0，隐藏指示器
        requireView().findViewById<TabLayout>(R.id.tabLayout)?.setSelectedTabIndicatorHeight(0)
        //给tablayout条目设置监听事件
        requireView().findViewById<TabLayout>(R.id.tabLayout)?.setOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // Swaps the icon at tab.position to its selected variant and recolours the label.
            // onTabUnselected does the reverse for the tab being left.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val customView = tab.customView
                val ivTab: ImageView = customView!!.findViewById(R.id.ivTab)
                val tvTab: TextView = customView.findViewById(R.id.tvTab)
                ivTab.setImageResource(ivTabsSelect!![tab.position])
                tvTab.setTextColor(context!!.getColor(R.color.color_tab_select))
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val customView = tab.customView
                val ivTab: ImageView = customView!!.findViewById(R.id.ivTab)
                val tvTab: TextView = customView.findViewById(R.id.tvTab)
                ivTab.setImageResource(ivTabs!![tab.position])
                tvTab.setTextColor(context!!.getColor(R.color.color_tab_normal))
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        //设置viewpager预加载页数
        requireView().findViewById<ViewPager>(R.id.viewpager)?.offscreenPageLimit =3
    }

    /**
     * Stores the type first, then jumps without animation: "alarm" goes to 0 and "timer" to 3. If
     * the view or pager is absent, the safe calls skip the jump and only the stored type remains.
     */
    fun setMenuType(actionType: String?) {
        this.actionType = actionType
        if (actionType == "alarm") {
            view?.findViewById<ViewPager>(R.id.viewpager)?.setCurrentItem(0, false)
        }else if (actionType == "timer") {
            view?.findViewById<ViewPager>(R.id.viewpager)?.setCurrentItem(3, false)
        }
    }

    /**
     * Only delegates to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
