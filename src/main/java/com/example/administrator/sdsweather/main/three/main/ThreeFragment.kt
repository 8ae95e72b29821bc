/*
 * Builds one page of a pager that serves as a menu: a grid of tiles that each open another screen,
 * plus a card showing the crop and growth stage currently held in MyApp. onViewCreated sets the
 * header and calls initView, which attaches every tile listener and styles the three card
 * containers. Each tile builds an Intent and passes it to MyApp.checkToRegister instead of
 * starting it directly. The crop card is redrawn by changeImage on every onResume and whenever the
 * page is swiped into view after its view exists, so it reads MyApp's shared fields fresh each
 * time.
 */
package com.example.administrator.sdsweather.main.three.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.customview.ViewPagerFragment
import com.example.administrator.sdsweather.main.one.main.CropManagerActivity
import com.example.administrator.sdsweather.main.three.ActivityCount.ActivityCountTableActivity
import com.example.administrator.sdsweather.main.three.AgricultureUpload.AgricultureRecordActivity
import com.example.administrator.sdsweather.main.three.AroundPeople.AroundPeopleTableActivity
import com.example.administrator.sdsweather.main.three.Gaojing.GaoJingSetActivity
import com.example.administrator.sdsweather.main.three.disaster.DisasterRecordActivity
import com.example.administrator.sdsweather.main.three.marvelFlowers.marvelFlowersRecordActivity
import com.example.administrator.sdsweather.main.three.pengwen.MyHouseSiteMainActivity
import com.example.administrator.sdsweather.main.three.pickCrop.PickCropRecordActivity
import com.example.administrator.sdsweather.main.three.tongzhi.TongzhiActivity
import com.example.administrator.sdsweather.main.two.indicator.addIndicatorMainActivity
import com.example.administrator.sdsweather.main.two.mydiary.activity.newDiaryActivity
import com.example.administrator.sdsweather.main.two.qhzlweather.QhpzsuActivity
import com.example.administrator.sdsweather.SelectCropActivity
import com.example.administrator.sdsweather.util.SharedPreferencesUtils
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.util.QMUIDisplayHelper

/**
 * Holds no fields of its own, so every view is looked up again through requireView on each use,
 * and all crop data comes from MyApp.
 */
class ThreeFragment : ViewPagerFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Passing the container with attachToRoot false lets the layout take the parent's layout
        // params while leaving the actual attaching to the fragment machinery.
        return inflater.inflate(R.layout.activity_main_three, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // requireView() works here because onCreateView has already returned the inflated layout;
        // the same holds for every later lookup in this class.
        val tvTitle = requireView().findViewById<TextView>(R.id.tvAllTopTitle)
        tvTitle.setText("我的田园")
        // The view with id top is hidden, so only the title text and the header image below remain
        // as the page's top area.
        requireView().findViewById<View>(R.id.top).setVisibility(View.GONE)
        // initView must run after the view exists, because each of its lookups goes through
        // requireView and would throw before that.
        initView()
        // The header background is a bundled drawable, loaded through Glide with the host activity
        // as its lifecycle owner.
        Glide.with(activity).load(R.drawable.wdty_topbg).into(requireView().findViewById<ImageView>(R.id.toubg))
    }

    /**
     * Wires each tile to its target screen and then gives the three grouped containers rounded
     * corners and a shadow; calling it before onCreateView has returned would make requireView
     * throw IllegalStateException.
     */
    fun initView(){

        requireView().findViewById<RelativeLayout>(R.id.sydzbLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //生育周期指标
                val intent = Intent(activity,
                        addIndicatorMainActivity::class.java)
                // The first argument to checkToRegister is true for every tile in this method
                // except the one at zwdrLayout, which passes false.
                MyApp.checkToRegister(true, activity, intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.shangchuanLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //灾害记录
                val intent = Intent(activity, DisasterRecordActivity::class.java)
                // The tile with id shangchuanLayout opens DisasterRecordActivity; the zaihaiLayout
                // tile further down opens a different screen, AgricultureRecordActivity.
                MyApp.checkToRegister(true, activity, intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.zwfxLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //农作物休眠更新
                val intent = Intent(activity, QhpzsuActivity::class.java)
                // Unlike the other tiles, this one opens a screen from the main.two package rather
                // than main.three.
                MyApp.checkToRegister(true, activity, intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.syqtzLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //生育期调整
                val intent = Intent(activity, SelectCropActivity::class.java)
                // SelectCropActivity is opened with no extras, so whatever it needs must come from
                // state it reads itself.
                MyApp.checkToRegister(true, activity, intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.zzrzLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //种植日志
                val intent = Intent(activity, newDiaryActivity::class.java)
                // The planting-log tile opens newDiaryActivity with no extras, in the same way as
                // most other tiles.
                MyApp.checkToRegister(true, activity, intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.zaihaiLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //农业灾害信息图片描述语音上传：灾害描述记录
                val intent = Intent(activity, AgricultureRecordActivity::class.java)
                // Together with the next two tiles, this opens a record screen, each a different
                // class: AgricultureRecordActivity, marvelFlowersRecordActivity and
                // PickCropRecordActivity.
                MyApp.checkToRegister(true, activity, intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.marvelFlowersLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //农业怪现象拍照录像查询：奇花异果记录
                val intent = Intent(activity, marvelFlowersRecordActivity::class.java)
                MyApp.checkToRegister(true, activity, intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.pickCropLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //作物信息自助采样图片描述语音上传：作物收采信息记录
                val intent = Intent(activity, PickCropRecordActivity::class.java)
                // Like its neighbours, the Intent carries no extras; only the crop-community tile
                // below adds one.
                MyApp.checkToRegister(true, activity, intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.jiucuoLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //纠错
                val intent = Intent(activity, ActivityCountTableActivity::class.java)
                // jiucuoLayout, jueceImage and jueceLayout all open ActivityCountTableActivity, so
                // changing that target means editing three listeners.
                MyApp.checkToRegister(true, activity, intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.dapengLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //调查
                val intent = Intent(activity, MyHouseSiteMainActivity::class.java)
                // dapengLayout opens MyHouseSiteMainActivity with the same checkToRegister flag as
                // most tiles.
                MyApp.checkToRegister(true, activity, intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.zwdrLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //众筹
                val intent = Intent(activity, AroundPeopleTableActivity::class.java)
                // This is the only call in this class that passes false to checkToRegister; every
                // other tile passes true.
                MyApp.checkToRegister(false, activity, intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.layout_zzqyImage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //作物群落
                val intent = Intent(activity, CropManagerActivity::class.java)
                // The only tile that adds an extra: the key type with value home, given to
                // CropManagerActivity.
                intent.putExtra("type", "home")
                MyApp.checkToRegister(true, activity, intent)
            }
        })

        requireView().findViewById<RelativeLayout>(R.id.gaojingLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //预警设置
                val intent = Intent(activity, GaoJingSetActivity::class.java)
                // The warning-settings tile opens GaoJingSetActivity and, like most tiles, passes
                // true.
                MyApp.checkToRegister(true, activity, intent)
            }
        })

        // Both the image and its surrounding layout get the same listener, so a tap on either one
        // opens the same screen.
        requireView().findViewById<ImageView>(R.id.jueceImage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //决策
                val intent = Intent(activity, ActivityCountTableActivity::class.java)
                MyApp.checkToRegister(true, activity, intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.jueceLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //决策
                val intent = Intent(activity, ActivityCountTableActivity::class.java)
                MyApp.checkToRegister(true, activity, intent)
            }
        })

        // As with the decision tile, the notice image and its layout share one target,
        // TongzhiActivity.
        requireView().findViewById<ImageView>(R.id.noticeImage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //通知
                val intent = Intent(activity, TongzhiActivity::class.java)
                MyApp.checkToRegister(true, activity, intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.noticeLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //通知
                val intent = Intent(activity, TongzhiActivity::class.java)
                MyApp.checkToRegister(true, activity, intent)
            }
        })

        // The arguments are corner radius, shadow elevation and shadow alpha; the radius of 10 is
        // given directly while the elevation is converted from 3 dp, e.g. 6 px on a screen with
        // density 2.0.
        requireView().findViewById<QMUILinearLayout>(R.id.changyongQMUILayout).setRadiusAndShadow(
                10,
                QMUIDisplayHelper.dp2px(activity, 3),
                0.5f)

        // Same radius, elevation and alpha as the first container, so all three groups look alike.
        requireView().findViewById<QMUILinearLayout>(R.id.zhuanyongQMUILayout).setRadiusAndShadow(
                10,
                QMUIDisplayHelper.dp2px(activity, 3),
                0.5f)

        // The third container repeats the values once more; changing the card style means editing
        // all three calls.
        requireView().findViewById<QMUILinearLayout>(R.id.qitaQMUILayout).setRadiusAndShadow(
                10,
                QMUIDisplayHelper.dp2px(activity, 3),
                0.5f)
    }


    /**
     * In a pager, neighbouring pages are resumed before they are swiped into view. Refreshing when
     * the page becomes visible picks up a crop or stage chosen since then. A page marked visible
     * before its view exists is filled by onResume() instead.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // The view check matters because changeImage uses requireView, which throws if called
        // before the layout exists.
        if (isVisibleToUser && view != null) {
            changeImage()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from any screen opened by a tile redraws the card
        // with MyApp's current values.
        changeImage()
    }

    /**
     * Fills the card from MyApp's fields: with both crop and stage set it shows their texts, then
     * picks an image by exact crop name and by the first stage keyword, in written order, found
     * inside the stage text. For example, a wheat stage text containing both 拔节 and 抽穗 matches 拔节
     * first, because that branch is tested earlier, and loads xiaomai_bajie.png.
     */
    fun changeImage() {
        // The picture of the crop or stage shown before (or its load still pending) goes first.
        Glide.clear(requireView().findViewById<ImageView>(R.id.image_cropshengyuqi))
        // Both values must be non-null to reach the image choice; if either one is null, the else
        // branch at the end shows the placeholder texts instead.
        if (MyApp.saveCropType != null && MyApp.growthPeriodType != null) {


            requireView().findViewById<TextView>(R.id.tv_cropName).setText(MyApp.saveCropType)
            requireView().findViewById<TextView>(R.id.tv_SYQ).setText(MyApp.growthPeriodType)
            // The third text view shows saveGrowthPeriodLevelId; unlike the other two fields, it
            // is not part of the null check above.
            requireView().findViewById<TextView>(R.id.tv_guanzhu).setText(MyApp.saveGrowthPeriodLevelId)

            // The crop name is compared for exact equality, while the stage below only has to
            // contain a keyword, so longer stage texts still match.
            if (MyApp.saveCropType == "小麦") {
                if (MyApp.growthPeriodType.contains("出苗")) {

                    // Each image path is SHENGYUQIIMG_PATH followed by a fixed file name, of the
                    // form crop_stage.png.
                    Glide.with(activity).load(SharedPreferencesUtils.SHENGYUQIIMG_PATH + "xiaomai_chumiao.png")
                            .into(requireView().findViewById<ImageView>(R.id.image_cropshengyuqi))
                } else if (MyApp.growthPeriodType.contains("分蘖")) {
                    Glide.with(activity).load(SharedPreferencesUtils.SHENGYUQIIMG_PATH + "xiaomai_fennie.png").into(requireView().findViewById<ImageView>(R.id.image_cropshengyuqi))


                } else if (MyApp.growthPeriodType.contains("越冬")) {
                    Glide.with(activity).load(SharedPreferencesUtils.SHENGYUQIIMG_PATH + "xiaomai_yuedong.png").into(requireView().findViewById<ImageView>(R.id.image_cropshengyuqi))


                } else if (MyApp.growthPeriodType.contains("返青")) {
                    Glide.with(activity).load(SharedPreferencesUtils.SHENGYUQIIMG_PATH + "xiaomai_fanqing.png").into(requireView().findViewById<ImageView>(R.id.image_cropshengyuqi))


                } else if (MyApp.growthPeriodType.contains("拔节")) {
                    Glide.with(activity).load(SharedPreferencesUtils.SHENGYUQIIMG_PATH + "xiaomai_bajie.png").into(requireView().findViewById<ImageView>(R.id.image_cropshengyuqi))


                } else if (MyApp.growthPeriodType.contains("抽穗")) {
                    Glide.with(activity).load(SharedPreferencesUtils.SHENGYUQIIMG_PATH + "xiaomai_chousui.png").into(requireView().findViewById<ImageView>(R.id.image_cropshengyuqi))


                } else if (MyApp.growthPeriodType.contains("乳熟")) {
                    Glide.with(activity).load(SharedPreferencesUtils.SHENGYUQIIMG_PATH + "xiaomai_rushu.png").into(requireView().findViewById<ImageView>(R.id.image_cropshengyuqi))


                } else if (MyApp.growthPeriodType.contains("成熟")) {
                    Glide.with(activity).load(SharedPreferencesUtils.SHENGYUQIIMG_PATH + "xiaomai_chengshu.png").into(requireView().findViewById<ImageView>(R.id.image_cropshengyuqi))


                } else {
                    // A wheat stage that matches none of the eight keywords gets no picture, since
                    // Glide.clear already emptied the view; this line also drops any background.
                    requireView().findViewById<ImageView>(R.id.image_cropshengyuqi).setBackgroundResource(0)
                }
            } else if (MyApp.saveCropType == "玉米") {
                // For maize the mature-stage keyword is tested first and sowing last, so the order
                // of these branches decides which image wins when a stage text contains two
                // keywords.
                if (MyApp.growthPeriodType.contains("成熟")) {
                    Glide.with(activity).load(SharedPreferencesUtils.SHENGYUQIIMG_PATH + "yumi_chengshu.png").into(requireView().findViewById<ImageView>(R.id.image_cropshengyuqi))


                } else if (MyApp.growthPeriodType.contains("抽雄")) {
                    Glide.with(activity).load(SharedPreferencesUtils.SHENGYUQIIMG_PATH + "yumi_chouxiong.png").into(requireView().findViewById<ImageView>(R.id.image_cropshengyuqi))


                } else if (MyApp.growthPeriodType.contains("七叶")) {
                    Glide.with(activity).load(SharedPreferencesUtils.SHENGYUQIIMG_PATH + "yumi_qiye.png").into(requireView().findViewById<ImageView>(R.id.image_cropshengyuqi))


                } else if (MyApp.growthPeriodType.contains("三叶")) {
                    Glide.with(activity).load(SharedPreferencesUtils.SHENGYUQIIMG_PATH + "yumi_sanye.png").into(requireView().findViewById<ImageView>(R.id.image_cropshengyuqi))


                } else if (MyApp.growthPeriodType.contains("开花")) {
                    Glide.with(activity).load(SharedPreferencesUtils.SHENGYUQIIMG_PATH + "yumi_kaihua.png").into(requireView().findViewById<ImageView>(R.id.image_cropshengyuqi))


                } else if (MyApp.growthPeriodType.contains("吐丝")) {
                    Glide.with(activity).load(SharedPreferencesUtils.SHENGYUQIIMG_PATH + "yumi_tusi.png").into(requireView().findViewById<ImageView>(R.id.image_cropshengyuqi))


                } else if (MyApp.growthPeriodType.contains("拔节")) {
                    Glide.with(activity).load(SharedPreferencesUtils.SHENGYUQIIMG_PATH + "yumi_bajie.png").into(requireView().findViewById<ImageView>(R.id.image_cropshengyuqi))


                } else if (MyApp.growthPeriodType.contains("出苗")) {
                    // The seedling keyword is tested after jointing and before milk ripeness, so
                    // its place in this maize list is not the same as in the wheat list.
                    Glide.with(activity).load(SharedPreferencesUtils.SHENGYUQIIMG_PATH + "yumi_chumiao.png").into(requireView().findViewById<ImageView>(R.id.image_cropshengyuqi))


                } else if (MyApp.growthPeriodType.contains("乳熟")) {
                    Glide.with(activity).load(SharedPreferencesUtils.SHENGYUQIIMG_PATH + "yumi_rushu.png").into(requireView().findViewById<ImageView>(R.id.image_cropshengyuqi))


                } else if (MyApp.growthPeriodType.contains("播种")) {
                    Glide.with(activity).load(SharedPreferencesUtils.SHENGYUQIIMG_PATH + "yumi_bozhong.png").into(requireView().findViewById<ImageView>(R.id.image_cropshengyuqi))


                } else {
                    // An unmatched maize stage is handled the same way as an unmatched wheat
                    // stage.
                    requireView().findViewById<ImageView>(R.id.image_cropshengyuqi).setBackgroundResource(0)
                }
            } else {
                // Any crop other than the two names above keeps its texts on the card but shows no
                // stage image.
                requireView().findViewById<ImageView>(R.id.image_cropshengyuqi).setBackgroundResource(0)
            }
        } else {
            // If no crop or stage is available, placeholder texts replace the old ones; the level
            // text keeps whatever value it had before.
            requireView().findViewById<TextView>(R.id.tv_cropName).setText("无")
            requireView().findViewById<TextView>(R.id.tv_SYQ).setText("不在生育期内")
            // With Glide.clear already run, this leaves the image view with neither a picture nor
            // a background.
            requireView().findViewById<ImageView>(R.id.image_cropshengyuqi).setBackgroundResource(0)
        }
    }

}
