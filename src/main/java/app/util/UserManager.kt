package app.util

import android.text.TextUtils
import com.google.gson.Gson
import com.welvobex.selsadex.entity.UserEntity

/**
 * The logged-in user, kept as JSON in MMKV and cached in memory. Logged out means no stored user
 * or one without a token; getUser() then gives an empty user (id "").
 */
object UserManager {

    private const val KEY_USER = "user_info"

    private var user: UserEntity? = null

    @JvmStatic
    fun isLogin(): Boolean = !TextUtils.isEmpty(getUser().token)

    @JvmStatic
    @Synchronized
    fun getUser(): UserEntity {
        user?.let { return it }
        val json = MmkvStore.instance.getString(KEY_USER)
        if (TextUtils.isEmpty(json)) return UserEntity()
        return Gson().fromJson(json, UserEntity::class.java).also { user = it }
    }

    @JvmStatic
    fun getUserInfo(): UserEntity = getUser()

    @JvmStatic
    @Synchronized
    fun saveUser(userEntity: UserEntity) {
        user = userEntity
        MmkvStore.instance.put(KEY_USER, Gson().toJson(userEntity))
    }

    @JvmStatic
    @Synchronized
    fun clearUser() {
        user = null
        MmkvStore.instance.remove(KEY_USER)
    }
}
