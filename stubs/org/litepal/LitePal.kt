// Stand-in for the LitePal ORM library (not served): the entry point, backed by Operator (SQLite).
package org.litepal

import android.content.ContentValues
import android.content.Context

object LitePal {
    @JvmStatic
    fun initialize(context: Context) = Operator.initialize(context)

    /** The model with this row id, or null. */
    @JvmStatic
    fun <T> find(modelClass: Class<T>, id: Long, isEager: Boolean) = Operator.find(modelClass, id, isEager)

    /** Rows updated. */
    @JvmStatic
    fun update(modelClass: Class<*>, values: ContentValues, id: Long) = Operator.update(modelClass, values, id)

    /** Rows deleted. */
    @JvmStatic
    fun delete(modelClass: Class<*>, id: Long) = Operator.delete(modelClass, id)

    /** conditions[0] is the where clause with "?" marks, the rest are its arguments. */
    @JvmStatic
    fun where(vararg conditions: String) = FluentQuery(arrayOf(*conditions))
}
