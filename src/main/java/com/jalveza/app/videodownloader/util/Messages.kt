/*
 * Thin wrappers over the utility library's info log and short toast. toast makes no use of its
 * Fragment receiver.
 */
package com.jalveza.app.videodownloader.util

import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils

fun logi(message: String) {
    LogUtils.i(message)
}

fun Fragment.toast(message: String) {
    ToastUtils.showShort(message)
}
