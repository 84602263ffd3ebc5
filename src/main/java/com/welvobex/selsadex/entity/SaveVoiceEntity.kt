package com.welvobex.selsadex.entity

/**
 * Reply of api/voice/save: status 1 save, 2 no free uses, 3 login, 4 logout.
 */
class SaveVoiceEntity {
    var status: Int = 0
    var free_time: Int = 0
}
