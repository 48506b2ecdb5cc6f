package com.valvania.agentx.utils

/**
 * Gives callers outside Kotlin a concrete type for a Resource's list.
 */
data class ListWrapper<T>(val list: List<T>?)
