/*
 * Small collection and string helpers: conditional filtering that returns a copied list,
 * wrap-around list indexing, first-match index search, sorted key:value formatting of a map and a
 * hash-based percentage bucket test.
 */
package com.belvalix.line.vpn.utils.extensions

import kotlin.math.absoluteValue

fun <T> Collection<T>.filterUnless(condition: Boolean, predicate: (T) -> Boolean): List<T> {
    return when (condition) {
        true -> toMutableList()
        false -> filter(predicate)
    }
}

fun <T> Collection<T>.filterIf(condition: Boolean, predicate: (T) -> Boolean): List<T> {
    return when (condition) {
        true -> filter(predicate)
        false -> toMutableList()
    }
}

fun <T> List<T>.getLoopedValue(index: Int): T = when {
    // In-range indexes are used directly, and an empty list also lands here and throws. Example:
    // size 3, index 7 gives 7-3=4, then 4-3=1.
    lastIndex >= index || isEmpty() -> this[index]
    else -> {
        var newIndex = index
        while (newIndex > lastIndex) {
            newIndex -= size
        }
        this[newIndex]
    }
}

fun <T> Iterable<T>.findIndex(predicate: (T) -> Boolean): Int? {
    forEachIndexed { index, element ->
        if (predicate(element)) return index
    }
    return null
}

/**
 * Pairs are sorted as whole "key:value" strings, so the output does not depend on the map's
 * iteration order.
 */
fun Map<String, String>.postmanBulkParams(): String = map { "${it.key}:${it.value}" }.sorted().joinToString("\n")

fun String.isInChosenRange(percentage: Int): Boolean {
    val hashCodeScaled = hashCode().absoluteValue.rem(100)
    // The bucket runs from 0 to 99 and the test is inclusive, so percentage 10 admits buckets 0 to
    // 10 (eleven values).
    return hashCodeScaled <= percentage
}
