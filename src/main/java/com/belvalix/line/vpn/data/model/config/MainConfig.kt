package com.belvalix.line.vpn.data.model.config

import com.google.gson.annotations.SerializedName

/**
 * The app's main config from the backend. files says whether storage permission is asked before
 * connecting.
 */
data class MainConfig(
    @SerializedName("files")
    val files: Boolean?,
)
