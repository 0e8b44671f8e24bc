/*
 * Two provider values, BASIC and GOOGLE, whose ordinals are 0 and 1 in declaration order.
 */
package com.taltemex.proyectodiamantes

enum class ProviderType {
    BASIC,
    GOOGLE
}
