package com.welvobex.selsadex.entity

/**
 * Encrypted reply body: info holds the Base64 cipher text.
 */
class InfoEntity {
    var info: String = ""
}
