package com.welvobex.selsadex.entity

/**
 * The logged-in user (reply of api/login and api/checkLogin).
 */
class UserEntity {
    var id: String = ""
    var phone: String = ""
    var token: String = ""
    var expiry_time: Long = 0
    var vip_remaining_time: Long = 0
    var vip_end_time: Long = 0
    var free_times: Int = 0
}
