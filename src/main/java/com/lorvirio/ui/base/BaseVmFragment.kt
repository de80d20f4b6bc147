/*
 * Creates and observes the ViewModel on first visibility, before base setup. This repeats after
 * each view recreation.
 */
package com.lorvirio.ui.base

import com.core.mvvm.viewmodel.BaseViewModel

abstract class BaseVmFragment<VM : BaseViewModel> : BaseFragment() {
    lateinit var viewModel: VM

    override fun onFragmentFirstVisible() {
        viewModel = createViewModel()
        observeViewModel()

        super.onFragmentFirstVisible()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    abstract fun observeViewModel()
    abstract fun createViewModel(): VM

}
