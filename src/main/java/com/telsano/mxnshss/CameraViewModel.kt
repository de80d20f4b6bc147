package com.telsano.mxnshss

import androidx.lifecycle.MutableLiveData
import app.data.repository.CameraRepository
import com.core.mvvm.viewmodel.BaseViewModel

/**
 * repository is a plain constructor parameter, reachable only during construction.
 */
class CameraViewModel(repository: CameraRepository) : BaseViewModel() {

    init {
        // Created but never kept
        MutableLiveData<Any>()
        MutableLiveData<Any>()
        MutableLiveData<Any>()
    }
}
