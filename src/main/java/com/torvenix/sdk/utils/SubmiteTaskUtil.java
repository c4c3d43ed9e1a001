/*
 * Holds one global mutable flag that stays false until some code sets it.
 */
package com.torvenix.sdk.utils;

/**
 * 任务提交状态
 */
public class SubmiteTaskUtil {

	public static boolean mGMType = false;
}
