/*
 * Koin wiring in which each view model takes its constructor argument from get(), which Koin
 * resolves by type from the single definitions below, and all three repositories share one
 * DataSource.
 */
package app.di.modules

import app.data.repository.CameraRepository
import app.data.repository.FeedbackRepository
import app.data.repository.source.DataSource
import app.feature.data.records.RecordsRepository
import com.telsano.mxnshss.CameraViewModel
import com.telsano.mxnshss.FeedbackViewModel
import com.records.ui.viewmodel.RecordsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val pageViewModelDef = module {
    viewModel<CameraViewModel> {
        CameraViewModel(get())
    }

    viewModel<FeedbackViewModel> {
        FeedbackViewModel(get())
    }

    viewModel<RecordsViewModel> { RecordsViewModel(get()) }
}

val pageListDef = module {
    // Declared as single, so the three repositories below all receive this same instance.
    single<DataSource> { DataSource() }
    single<CameraRepository> {
        CameraRepository(get())
    }
    single<FeedbackRepository> {
        FeedbackRepository(get())
    }
    single<RecordsRepository> { RecordsRepository(get()) }
}

/**
 * Both modules must be loaded together, since the view model definitions resolve repositories
 * declared only in pageListDef.
 */
val pages = listOf(pageViewModelDef, pageListDef)
