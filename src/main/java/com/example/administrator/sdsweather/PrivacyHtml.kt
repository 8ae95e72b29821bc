/*
 * Shows one of two fixed web pages in a WebView, chosen by the "type" string extra, with a back
 * button that finishes the activity.
 */
package com.example.administrator.sdsweather

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.example.administrator.sdsweather.base.BaseActivity

class PrivacyHtml : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_html)
        // A missing or empty type, or any value other than "1", keeps the default address and the
        // layout's own title. Only "1" swaps both the title and the address.
        var shylx = intent.getStringExtra("type")
        var urlStr: String = "https://www.privacy-host.example/antibody/huawei.html"
        if (!shylx.isNullOrEmpty()){
            if("1".equals(shylx)){
                findViewById<TextView>(R.id.infoTitle).setText("用户协议")
                urlStr= "https://www.privacy-host.example/antibody/agreenment.html"
            }
        }


        findViewById<WebView>(R.id.privacyWebview).loadUrl(urlStr)


        findViewById<ImageView>(R.id.activity_top_return).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // initTitleView is inherited from BaseActivity and runs as the last setup step.
        initTitleView()
    }

    override fun onClick(v: View?) {
        TODO("not implemented")
    }




}
