/*
 * Inflates the subclass layout and defers initJkView and initJkData until the first onResume in
 * which the fragment is not hidden.
 */
package com.lorvirio.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    // Set once the first-visible setup has run for the current view
    var isLoaded = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(setJkLayoutResId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting the flag lets a recreated view run setup again on its next resume.
        isLoaded = false
    }

    override fun onResume() {
        super.onResume()
        // Showing a hidden fragment does not start setup on its own here, so setup waits for a
        // later onResume while the fragment is shown.
        if (!isLoaded && !isHidden) {
            onFragmentFirstVisible()
            isLoaded = true
        }
    }

    open fun onFragmentFirstVisible() {
        initJkView()
        initJkData()
    }

    abstract fun setJkLayoutResId(): Int
    abstract fun initJkView()
    abstract fun initJkData()
}
