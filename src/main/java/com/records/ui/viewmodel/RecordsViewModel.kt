package com.records.ui.viewmodel

import app.feature.data.records.RecordsRepository
import com.core.mvvm.viewmodel.BaseViewModel

class RecordsViewModel(repository: RecordsRepository) : BaseViewModel()
