/*
 * Builds the drawer menu. initJkView gives the R.id.rcv_menu RecyclerView a vertical
 * LinearLayoutManager and a new IconTextAdapter, and initJkData builds seven icon-and-label
 * entries and hands the adapter a lambda that acts on the chosen position. initJkData needs the
 * adapter from initJkView; if it ran first, the null-checked calls would do nothing. The drawer to
 * close sits in the companion object, so the last one given to newInstance is shared by every
 * instance.
 */
package com.lorvirio.ui

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alarmclock.data.model.entity.common.shared.types.Menu
import com.talsalin.iueyes.IconTextAdapter
import com.jf.alarm.hammer.R
import com.lorvirio.app.activity.AboutActivity
import com.lorvirio.app.activity.AlarmStyleActivity
import com.lorvirio.app.activity.FeedbackActivity
import com.lorvirio.app.activity.PrivacySettingsActivity
import com.lorvirio.ui.base.BaseFragment
import app.permission.ui.dialog.EarphoneDialog
import common.page.core.web.WebPageLauncher
import u436u3091u3091u30e0u436u3091u3091u436u436.u3091u30e0u307du307du30e0u30e0u436u436u3091.u3091u30e0u307du307du30e0u30e0u436u436u3091.u30e0u307du3091u3091u307du436u436u307du307du30e0.u3091u30e0u307du307du30e0u30e0u436u436u3091

class MenuFragment : BaseFragment() {
    var adapter: IconTextAdapter? = null

    companion object{
        /**
         * Set only by newInstance; if it is still null, closeDrawers is skipped.
         */
        var drawerLayout : DrawerLayout? = null
        fun newInstance(view: DrawerLayout): MenuFragment {
            drawerLayout = view
            return MenuFragment()
        }
    }

    override fun initJkData() {
        // Entry order defines the positions matched in the when below, so reordering or inserting
        // an entry needs the same change there.
        val list = mutableListOf<Menu>()
        list.add(Menu("闹钟主题",R.mipmap.ic_menu_theme))
        list.add(Menu("权限设置",R.mipmap.ic_menu_permission))
        list.add(Menu("耳机勿扰",R.mipmap.ic_menu_earphone))
        list.add(Menu("意见反馈",R.mipmap.ic_menu_feedback))
        list.add(Menu("隐私政策",R.mipmap.ic_menu_privacy))
        list.add(Menu("用户协议",R.mipmap.ic_menu_agreement))
        list.add(Menu("关于我们",R.mipmap.ic_menu_about))
        adapter?.ゑжжжムム(list)

        adapter?.жжぽぽゑムゑム{ adapter,view , position ->
            when(position) {
                // Positions 0 and 1 close the drawer before starting their activity; the other
                // branches leave it open.
                0-> {
                    //闹钟主题
                    drawerLayout?.closeDrawers()
                    u3091u30e0u307du307du30e0u30e0u436u436u3091.ムゑぽぽぽムム(requireActivity(), AlarmStyleActivity::class.java, emptyArray())
                }
                1-> {
                    drawerLayout?.closeDrawers()
                    u3091u30e0u307du307du30e0u30e0u436u436u3091.ムゑぽぽぽムム(requireActivity(), PrivacySettingsActivity::class.java, emptyArray())
                }
                2-> {
                    EarphoneDialog(activity!!).show()
                }

                3-> {
                    //意见反馈
                    u3091u30e0u307du307du30e0u30e0u436u436u3091.ムゑぽぽぽムム(requireActivity(), FeedbackActivity::class.java, emptyArray())
                }

                4-> {
                    //隐私政策
                    context?.let {
                        // Positions 4 and 5 differ only in the key and title passed to
                        // WebPageLauncher, and do nothing without a context.
                        WebPageLauncher.openWebPage(it,"privacy_agreement", "隐私政策", 0)
                    }
                }

                5-> {
                    //用户协议
                    context?.let {
                        WebPageLauncher.openWebPage(it,"user_agreement", "用户协议", 0)
                    }
                }

                6-> {
                    //关于我们
                    u3091u30e0u307du307du30e0u30e0u436u436u3091.ムゑぽぽぽムム(requireActivity(), AboutActivity::class.java, emptyArray())
                }

            }
        }

    }

    override fun initJkView() {
        // Uses requireView, so this must run after the fragment's view exists.
        requireView().findViewById<RecyclerView>(R.id.rcv_menu).layoutManager = LinearLayoutManager(activity!!,LinearLayoutManager.VERTICAL,false)
        adapter = IconTextAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_menu).adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setJkLayoutResId(): Int {
        return R.layout.fragment_menu
    }
}
