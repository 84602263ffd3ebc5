/*
 * Runs a launch screen that asks the server what to show for ad space 3. It then shows an image
 * ad, shows a splash ad from the third-party SDK, or moves straight to MainActivity. Both ad paths
 * hide the logo and background, reveal the skip button and start a countdown coroutine whose
 * completion opens the main screen. Leaving goes through gotoMain, or through a tap on a linked
 * image ad. Lifecycle hooks cancel the countdown, and for the SDK ad a stop followed by a resume
 * forces the move to the main screen.
 */
package com.welvobex.selsadex.ui

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.rxLifeScope
import com.welvobex.selsadex.R
import app.base.BaseActivity
import com.welvobex.selsadex.entity.ADEntity
import com.welvobex.selsadex.entity.Response
import app.http.ApiPaths
import app.http.ResponseParser
import app.http.showError
import app.util.AdSdkManager
import app.util.AudioLog
import app.util.DeviceInfo
import app.util.ImageLoader
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTSplashAd
import kotlinx.android.synthetic.main.activity_start.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class StartActivity : BaseActivity() {
    /**
     * Holds the running countdown so onStop and onDestroy can cancel it. It is null until
     * startCount runs.
     */
    private var job: Job? = null
    /**
     * Keeps the server reply for the click handler, which reads the link of the first ad_data
     * entry.
     */
    private var adEntity: ADEntity? = null
    private var mTTAdNative: TTAdNative? = null
    /**
     * Set only by onStop while the SDK ad path is active, so the next onResume goes straight to
     * the main screen.
     */
    private var mForceGoMain = false
    /**
     * True once show_type "2" chose the SDK ad. It limits the stop/resume handling to that path.
     */
    private var isThirdAd = false
    /**
     * Load timeout in milliseconds passed to loadSplashAd. Once it passes, the listener's
     * onTimeout sends the user on.
     */
    private val AD_TIME_OUT = 3000
    override fun getLayoutId(): Int {
        return R.layout.activity_start
    }

    override fun errorRetry() {
    }

    override fun initView() {
        hideHeadView()
        ivAD.setOnClickListener(this)
        tvJump.setOnClickListener(this)
        // Sizes the ad image to the full screen reported by DeviceInfo before any image is loaded
        // into it.
        val lp = ivAD.layoutParams
        lp.width = DeviceInfo.screenWidth
        lp.height = DeviceInfo.screenHeight
        ivAD.layoutParams = lp
    }

    override fun initData() {
        // The first lambda runs the request and the branching. The second receives any thrown
        // error, moves on to the main screen and then shows the error.
        rxLifeScope.launch({
            // Posts an encrypted form for ad space 3 and suspends until the parsed Response
            // arrives.
            val response: Response<ADEntity> = RxHttp.postEncryptForm(ApiPaths.getAdPath)
                .add("ad_space_id", 3)
                .toParser(object : ResponseParser<ADEntity>() {})
                .await()
            // A null info sends the user straight on; show_type "1" (or an unknown one) also skips
            // the splash, "2" loads the third-party ad, and "3" shows the first ad_data image.
            adEntity = response.info as ADEntity
            when (adEntity) {
                null -> gotoMain()
                else -> when (adEntity!!.show_type) {
                    "1" -> gotoMain()
                    "2" -> {
                        isThirdAd = true
                        getThirdAD()
                    }
                    "3" -> ImageLoader.loadImageWithCallback(
                        mContext,
                        0, adEntity!!.ad_data[0].ad_img, ivAD, object : ImageLoader.ImageLoadCallback {
                            // Runs once the image is ready: it swaps the logo and background for
                            // the ad and the skip button, then starts the countdown.
                            override fun onReady() {
                                llLogo.visibility = View.GONE
                                ivBg.visibility = View.GONE
                                ivAD.visibility = View.VISIBLE
                                tvJump.visibility = View.VISIBLE
                                startCount()
                            }

                            override fun onFailed() {
                                gotoMain()
                            }
                        }
                    )
                    else -> gotoMain()
                }
            }
        }, {
            gotoMain()
            showError(it)
        })
    }

    /**
     * Builds the SDK loader from this activity and requests a full-screen splash ad. No loader, an
     * error, a timeout, a null ad, a missing view or a finishing activity each lead to gotoMain.
     */
    private fun getThirdAD() {
        try {
            // An exception here leaves mTTAdNative null, which the next check treats the same as a
            // missing loader.
            mTTAdNative = AdSdkManager.getAdManager().createAdNative(this)
        } catch (e: Exception) {
        }
        if (mTTAdNative == null) {
            gotoMain()
            return
        }
        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId("YOUR_SPLASH_CODE_ID")
            .setImageAcceptedSize(DeviceInfo.screenWidth, DeviceInfo.screenHeight)
            .build()
        mTTAdNative?.loadSplashAd(
            adSlot,
            object : TTAdNative.SplashAdListener {
                override fun onError(code: Int, message: String?) {
                    AudioLog.log(TAG, "$code//$message")
                    gotoMain()
                }

                override fun onTimeout() {
                    AudioLog.log(TAG, "Timeout")
                    gotoMain()
                }

                override fun onSplashAdLoad(ad: TTSplashAd?) {
                    AudioLog.log(TAG, "success")
                    if (ad == null) {
                        gotoMain()
                        return
                    }
                    val splashView: View? = ad.splashView
                    // The view is attached only when the container exists and the activity is not
                    // finishing.
                    if (splashView != null && flThirdAd != null && !isFinishing) {
                        flThirdAd.removeAllViews()
                        flThirdAd.addView(splashView)
                        // Turns off the SDK's own countdown, so this screen's counter and skip
                        // button decide when to leave.
                        ad.setNotAllowSdkCountdown()
                        llLogo.visibility = View.GONE
                        ivBg.visibility = View.GONE
                        ivAD.visibility = View.GONE
                        flThirdAd.visibility = View.VISIBLE
                        tvJump.visibility = View.VISIBLE
                        startCount()
                    } else {
                        gotoMain()
                    }
                    // All four callbacks are empty, so SDK clicks, skips and time-over events do
                    // not change navigation here.
                    ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                        override fun onAdClicked(view: View?, type: Int) {
                        }

                        override fun onAdShow(view: View?, type: Int) {
                        }

                        override fun onAdSkip() {
                        }

                        override fun onAdTimeOver() {
                        }
                    })
                }
            },
            AD_TIME_OUT
        )
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // Only an ad with a non-empty first link reacts to taps. MainActivity is started
            // before the ACTION_VIEW intent, so the main screen sits beneath the opened link.
            R.id.ivAD -> if (adEntity != null && !TextUtils.isEmpty(adEntity!!.ad_data[0].ad_link)) {
                startActivity(Intent(mContext, MainActivity::class.java))
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                val url = Uri.parse(adEntity!!.ad_data[0].ad_link)
                intent.data = url
                startActivity(intent)
                this.finish()
            }
            R.id.tvJump -> gotoMain()
        }
    }

    /**
     * Common exit. Finishing removes this screen, so Back cannot return to it.
     */
    private fun gotoMain() {
        startActivity(Intent(mContext, MainActivity::class.java))
        this.finish()
    }

    private fun startCount() {
        // Counts down from 5 to 0, one step per second, then leaves for the main screen
        job = GlobalScope.launch {
            flow {
                (5 downTo 0).forEach {
                    emit(it.toString())
                    delay(1000)
                }
            }.onCompletion {
                // UI writes switch to the main dispatcher because the flow runs on GlobalScope's
                // background threads.
                withContext(Dispatchers.Main) {
                    // Restores the label to its skip text before leaving.
                    tvJump.text = "跳过"
                    gotoMain()
                }
            }.collect {
                withContext(Dispatchers.Main) {
                    tvJump.text = it
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown if it is still running when the activity is destroyed.
        if (job != null && job!!.isActive) {
            job!!.cancel()
        }
    }

    override fun onResume() {
        // Checked before super.onResume. After the SDK-ad screen was stopped, returning to it
        // leaves at once.
        if (mForceGoMain && isThirdAd) {
            gotoMain()
        }
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // On the SDK ad path, a stop both flags the forced exit and halts the countdown.
        if (isThirdAd) {
            mForceGoMain = true
            if (job != null && job!!.isActive) {
                job!!.cancel()
            }
        }
    }
}
