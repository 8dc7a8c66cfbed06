package com.chartboost.heliumsdk.mintegraladapter.impl

import com.chartboost.heliumsdk.mintegraladapter.MintegralAdapter
import com.chartboost.heliumsdk.proxies.BasePartnerProxy.PartnerAdapterInitListener
import com.mbridge.msdk.out.SDKInitStatusListener

/**
 * Callback that listens for the initialization result of the Mintegral SDK.
 */
class MintegralInitStatusListener(
    val mintegralAdapter: MintegralAdapter,
    val initListener: PartnerAdapterInitListener?
) : SDKInitStatusListener {
    // runs when Mintegral initializes successfully
    override fun onInitSuccess() {
        mintegralAdapter.isInitialized = true
        // A null error signals success; the flag is set first so the callback already sees the
        // adapter initialized.
        initListener?.onAdapterInit(null)
    }

    // runs when Mintegral fails to initialize
    override fun onInitFail(message: String?) {
        mintegralAdapter.isInitialized = false
        // A null message still produces an Error, with "null" in its text.
        initListener?.onAdapterInit(Error("Mintegral onInitFail: $message"))
    }
}
