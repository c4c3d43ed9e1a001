package com.torvenix.sdk.utils;

/**
 * 游戏盒子版本更新
 */
public class UpdataVersionManager {
}
