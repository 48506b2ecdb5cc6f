/*
 * Defines the one property a platform implementation must expose: its name.
 */
package com.valvania.agentx

interface Platform {
    val name: String
}
