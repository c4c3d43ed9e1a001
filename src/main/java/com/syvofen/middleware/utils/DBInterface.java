/*
 * Contract for reading and updating stored user records through an activity.
 */
package com.syvofen.middleware.utils;

import android.app.Activity;

import java.util.List;

public interface DBInterface {

	public List getUserInfo(Activity activity);

	public List upDateUserInfo(Activity activity, UserInfo user);
}
