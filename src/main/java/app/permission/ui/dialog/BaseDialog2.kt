/*
 * Abstract Dialog subclass whose concrete subclasses must supply their own dismiss implementation.
 */
package app.permission.ui.dialog

import android.app.Dialog

abstract class BaseDialog2 : Dialog {
    protected constructor() : super(null)

    abstract override fun dismiss()
}
