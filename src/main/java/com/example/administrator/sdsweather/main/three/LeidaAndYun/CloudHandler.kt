package com.example.administrator.sdsweather.main.three.LeidaAndYun

import android.os.Handler

/**
 * CloudActivity's general handler; it handles no message of its own.
 */
class CloudHandler : Handler()
