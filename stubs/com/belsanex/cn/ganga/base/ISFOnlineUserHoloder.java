// Stand-in for the SDK aggregator host's factory of signed-in users.
package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineUser;

public interface ISFOnlineUserHoloder {
	static SFOnlineUser createUser(Activity activity, String channelId, String channelUserId,
			String token) {
		return new SFOnlineUser(channelId, channelUserId, token);
	}
}
