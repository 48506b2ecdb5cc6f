/*
 * A load state with optional data; Loading and Error may carry earlier data, and only Error has a
 * message.
 */
package com.valvania.agentx.utils

sealed class Resource<T>(val data: T? = null, val message: String? = null) {
    class Loading<T>(data: T? = null) : Resource<T>(data)
    class Success<T>(data: T) : Resource<T>(data)
    class Error<T>(message: String?, data: T? = null) : Resource<T>(data, message)
}
