/*
 * Reports the result of Vungle SDK initialisation to the partner init listener. On success it
 * first registers wrapper information with Vungle's plugin and then reports no error. On failure
 * it reports an Error built from the exception's text, and it ignores auto-cache notices.
 */
package com.chartboost.heliumsdk.vungleadapter

import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterInitListener
import com.vungle.warren.InitCallback
import com.vungle.warren.Plugin
import com.vungle.warren.VungleApiClient.WrapperFramework
import com.vungle.warren.error.VungleException

class VungleInitCallback constructor(private val listener: PartnerAdapterInitListener) : InitCallback {
    override fun onSuccess() {
        Plugin.addWrapperInfo(WrapperFramework.vunglehbs, "2.5.0.0")
        listener.onAdapterInit(null)
    }

    override fun onError(exception: VungleException) {
        listener.onAdapterInit(Error(exception.toString()))
    }

    override fun onAutoCacheAdAvailable(placementId: String) {

    }
}
