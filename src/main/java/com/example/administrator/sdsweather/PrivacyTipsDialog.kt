/*
 * Shows a dialog whose text holds two clickable ranges, each opening PrivacyHtml: one plainly and
 * one with type "1". Its confirm button stores a flag through SharedPreferencesUtils and then
 * closes the dialog. onCreateView inflates the layout, and onViewCreated then wires the spans and
 * the button onto that same view.
 */
package com.example.administrator.sdsweather

import android.app.DialogFragment
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.example.administrator.sdsweather.util.SharedPreferencesUtils

class PrivacyTipsDialog : DialogFragment(){
    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The transparent window background leaves the inflated layout as the only visible frame
        // of the dialog.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater!!.inflate(R.layout.privacydialog_tips, container)

    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val clickContent: TextView = this.view!!.findViewById(R.id.clickContent)
        val text = clickContent.text
        val spannedString = SpannableStringBuilder(text)
        // LinkMovementMethod routes taps on the text to the ClickableSpan objects. Without it the
        // spans would be drawn but would not respond.
        this.view!!.findViewById<TextView>(R.id.clickContent).movementMethod = LinkMovementMethod.getInstance()
        val clickSpanned = SpannableString(spannedString)
        // The offsets 4..11 and 12..18 are end-exclusive, so the spans cover characters 4-10 and
        // 12-17 of the layout's text. If that text is shorter than 18 characters, setSpan throws.
        clickSpanned.setSpan(object : ClickableSpan(){
            override fun onClick(widget: View) {
                var intent = Intent(activity,PrivacyHtml::class.java)
                startActivity(intent)
            }
        },4,11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        clickSpanned.setSpan(object : ClickableSpan(){
            override fun onClick(widget: View) {
                var intent = Intent(activity,PrivacyHtml::class.java)
                intent.putExtra("type","1")
                startActivity(intent)
            }
        },12,18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The spans only take effect once this spanned copy is assigned back to the TextView.
        this.view!!.findViewById<TextView>(R.id.clickContent).text = clickSpanned

        this.view!!.findViewById<Button>(R.id.queDingBtn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // "1" is written under the key "YINSI" before dismiss runs, so the value is stored
                // even though the dialog closes straight after.
                SharedPreferencesUtils.SavaSharedPreferences(activity,"select_city","YINSI","1")
                dismiss()
            }

        })

    }

}
