// Stand-in for the LitePal ORM library (not served): its Kotlin extensions with reified types.
package org.litepal.extension

import org.litepal.FluentQuery
import org.litepal.LitePal

inline fun <reified T> LitePal.find(id: Long, isEager: Boolean = false) = LitePal.find(T::class.java, id, isEager)

inline fun <reified T> FluentQuery.find(isEager: Boolean = false) = find(T::class.java, isEager)
