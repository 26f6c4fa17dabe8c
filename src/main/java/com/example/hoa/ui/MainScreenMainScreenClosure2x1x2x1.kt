@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.example.hoa.ui

import com.example.hoa.data.NotificationSettings
import kotlin.jvm.internal.FunctionReferenceImpl

internal class MainScreenMainScreenClosure2x1x2x1(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        MainViewModel::class.java,
        "updateSettings",
        "updateSettings(Lcom/example/hoa/data/NotificationSettings;)V",
        0
    ),
    Function1<NotificationSettings, Unit> {

    override fun invoke(newSettings: NotificationSettings) {
        (receiver as MainViewModel).updateSettings(newSettings)
    }
}
