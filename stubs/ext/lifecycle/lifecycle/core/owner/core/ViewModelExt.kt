// Stand-in for Koin's ViewModelStoreOwner.getViewModel under the package the app imports (koin-androidx-viewmodel 2.1.6 holds the real one).
package ext.lifecycle.lifecycle.core.owner.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

object ViewModelExt {
    fun <T : ViewModel> getViewModel(
        owner: ViewModelStoreOwner, clazz: KClass<T>, qualifier: Qualifier?, parameters: ParametersDefinition?
    ): T = owner.getViewModel(clazz, qualifier, parameters)
}
