/*
 * Wraps a lambda as a LiveData Observer and passes each changed value to it.
 */
package com.jalveza.app.videodownloader.ui.library

internal class FolderDetailObserver : androidx.lifecycle.Observer<Any?>, kotlin.jvm.internal.FunctionAdapter {
    val function: (Any?) -> Unit

    constructor(function: (Any?) -> Unit) {
        this.function = function
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Matches any observer that is also a FunctionAdapter wrapping an equal function, so two
     * wrappers of the same lambda compare equal, and hashCode follows the function to match.
     */
    override fun equals(other: Any?): Boolean {
        if (other is androidx.lifecycle.Observer<*> && other is kotlin.jvm.internal.FunctionAdapter) {
            return function == other.functionDelegate
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
