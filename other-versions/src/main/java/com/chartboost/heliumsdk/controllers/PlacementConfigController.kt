/*
 * Fetches placement configuration, caches it in private SharedPreferences and records each
 * placement's auto refresh rate in PlacementConfig. get starts a coroutine on the IO dispatcher
 * that first awaits the server response and then reads the cached copy. It picks the server config
 * unless that is empty, writes the chosen config back and then parses it. A failed request
 * resolves to an empty object, so the cached config is used instead. With no cache either, an
 * empty object is saved and nothing is parsed.
 */
package com.chartboost.heliumsdk.controllers

import android.content.Context
import com.chartboost.heliumsdk.domain.ChartboostMediationError
import com.chartboost.heliumsdk.domain.PlacementConfig
import com.chartboost.heliumsdk.domain.requests.HeliumRequest
import com.chartboost.heliumsdk.domain.requests.PlacementRequest
import com.chartboost.heliumsdk.infrastructure.NetworkController
import com.chartboost.heliumsdk.utils.LogController
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class PlacementConfigController(
    context: Context,
    private val networkController: NetworkController
) {
    companion object {
        /**
         * The same string names both the preferences file and the single key inside it that holds
         * the cached JSON.
         */
        private const val HELIUM_PLACEMENTS_IDENTIFIER_KEY = "HELIUM_PLACEMENTS_IDENTIFIER"

        private const val PLACEMENTS_JSON_KEY = "placements"
        private const val HELIUM_PLACEMENT_JSON_KEY = "helium_placement"
        private const val AUTO_REFRESH_RATE_KEY = "auto_refresh_rate"
    }

    private val sharedPreferences = context.getSharedPreferences(
        HELIUM_PLACEMENTS_IDENTIFIER_KEY,
        Context.MODE_PRIVATE
    )

    fun get() {
        // get returns at once, and refresh times appear in PlacementConfig only after the request
        // and parse finish on a background thread.
        CoroutineScope(Dispatchers.IO).launch {
            val serverConfig = getServerConfig(networkController)
            val localConfig = getLocalConfig()
            handleConfigRetrieved(decideConfig(serverConfig, localConfig))
        }

    }

    // Prefers the server config unless it is empty.
    private fun decideConfig(server: JSONObject, local: JSONObject): JSONObject {
        // For example, a server reply of {} has length 0, so the local copy wins, while any server
        // object with at least one key replaces it.
        return if (server.length() > 0) {
            server
        } else {
            local
        }
    }

    private fun handleConfigRetrieved(config: JSONObject) {
        // Saving comes before parsing, so whichever config was chosen, even the local one, is
        // rewritten to the cache.
        save(config)
        parse(config)
    }

    private suspend fun getServerConfig(networkController: NetworkController): JSONObject =
        suspendCoroutine { continuation ->
            networkController.postRequest(
                PlacementRequest(
                    object : HeliumRequest.HeliumRequestResponseCallback {
                        override fun onSuccess(
                            request: HeliumRequest,
                            response: JSONObject,
                            responseHeaders: Map<String, List<String>>
                        ) {
                            continuation.resume(response)
                        }

                        override fun onFailure(
                            request: HeliumRequest,
                            error: ChartboostMediationError,
                            responseHeaders: Map<String, List<String>>
                        ) {
                            LogController.e(error.message)
                            // An empty object is the failure signal that makes decideConfig fall
                            // back to the cached config.
                            continuation.resume(JSONObject())
                        }

                    }
                )
            )
        }

    private fun getLocalConfig(): JSONObject {
        val localString = sharedPreferences.getString(
            HELIUM_PLACEMENTS_IDENTIFIER_KEY,
            null
        ) ?: "{}"
        // A missing key becomes "{}", which parses to an empty object. Stored values come from
        // JSONObject.toString, so they parse back.
        return JSONObject(localString)
    }

    private fun save(config: JSONObject) {
        val editor = sharedPreferences.edit()
        editor.putString(HELIUM_PLACEMENTS_IDENTIFIER_KEY, config.toString())
        // apply commits the write asynchronously without blocking the coroutine.
        editor.apply()
    }

    private fun parse(config: JSONObject) {
        val placements: JSONArray? = config.optJSONArray(PLACEMENTS_JSON_KEY)

        if (placements != null) {
            for (i in 0 until placements.length()) {
                // Each element must be a JSONObject with a string helium_placement, or the cast or
                // getString throws and ends the loop. optInt gives 0 when the rate is absent, so
                // {"helium_placement":"x"} records addRefreshTime("x", 0).
                val placement = placements.get(i) as JSONObject
                val heliumPlacementName = placement.getString(HELIUM_PLACEMENT_JSON_KEY)
                val placementRefreshTime = placement.optInt(AUTO_REFRESH_RATE_KEY)

                PlacementConfig.addRefreshTime(heliumPlacementName, placementRefreshTime)
            }
        }
    }
}
