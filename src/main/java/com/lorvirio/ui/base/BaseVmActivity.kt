package com.lorvirio.ui.base

import android.os.Bundle

import com.core.mvvm.viewmodel.BaseViewModel

abstract class BaseVmActivity<VM : BaseViewModel> : BaseActivity() {
    lateinit var viewModel: VM

    override fun initActivity(savedInstanceState: Bundle?) {
        // The ViewModel is created and observed before super runs initJkView and initJkData, so
        // both can use viewModel.
        viewModel = createViewModel()
        observeViewModel()

        super.initActivity(savedInstanceState)
    }

    abstract fun createViewModel(): VM

    abstract fun observeViewModel()
}
