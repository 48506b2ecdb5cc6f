/*
 * Names the platform as "Android" plus the running SDK level, e.g. "Android 34".
 */
package com.valvania.agentx

import android.os.Build

class AndroidPlatform : Platform {
    override val name: String = "Android ${Build.VERSION.SDK_INT}"
}
