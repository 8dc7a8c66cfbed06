package com.chartboost.heliumsdk.events

import org.json.JSONObject

/**
 * This class represents an event carrying partner initialization results data.
 *
 * This event is fired when partner initialization results data is ready.
 */
class PartnerInitializationResultsReadyEvent(val data: JSONObject)
