package com.example.administrator.sdsweather.util;

/**
 * 权限检查(短信登录页只声明了字段,未调用任何方法)
 */
public class PermissionsChecker {
}
