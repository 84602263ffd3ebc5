package com.welvobex.selsadex.entity

/**
 * Last recorded use of an anchor or template, kept as JSON in MMKV.
 */
class StatisticsEntity(var id: Long = 0, var useTime: Long = 0, var type: String = "")
