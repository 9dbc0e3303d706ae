/*
 * Replaces every regex match in the string and returns the receiver unchanged when nothing
 * matches.
 */
package com.ixvafen.cinepe.extensions

import java.util.regex.Pattern

fun String.replaceAll(regex: String, replace: String): String {
    val pattern = Pattern.compile(regex)

    return pattern.matcher(this).run {
        if (find()) replaceAll(replace) else this@replaceAll
    }
}
