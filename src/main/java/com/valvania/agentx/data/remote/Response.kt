/*
 * Serializable envelope pairing an integer status with a payload of any type T.
 */
package com.valvania.agentx.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class Response<T>(
    val status: Int,
    val data: T
)
