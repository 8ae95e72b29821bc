package com.example.administrator.sdsweather.main.three.LeidaAndYun

import com.example.administrator.sdsweather.base.BaseActivity
import com.example.administrator.sdsweather.util.SimpleHUD

/**
 * Title bar of CloudActivity: the back button closes it, the share image takes a screenshot of the
 * map through screenShootHandler.
 */
class CloudRightClickInter(private val activity: CloudActivity) : BaseActivity.RightClickInter {
    override fun rightClick(flag: Int) {
        if (flag == BaseActivity.LEFT_BTN_FLAG) {
            activity.finish()
        } else if (flag == BaseActivity.OTHER_BTN_FLAG) {
            SimpleHUD.showLoadingMessage(activity, "正在截图...", true)
            activity.screenShootHandler.sendEmptyMessage(1)
        }
    }
}
