/*
 * Supplies the Android Platform implementation; each call builds a new AndroidPlatform.
 */
package com.valvania.agentx

fun getPlatform(): Platform = AndroidPlatform()
