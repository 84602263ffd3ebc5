package com.welvobex.selsadex.entity

/**
 * Splash ad from api/getAd. show_type "1" none, "2" the ad SDK, "3" the first ad_data image.
 */
class ADEntity {
    var show_type: String = ""
    var ad_data: List<AdData> = ArrayList()

    class AdData {
        var ad_img: String = ""
        var ad_link: String = ""
    }
}
