// Stand-in for the SDK aggregator host's entry point. It drives the channel adapter in
// ...bamenshenqi.stub as the aggregator does: onCreate -> BmActivityStub.onCreate, then the init
// listener; lifecycle -> BmActivityStub; login/logout -> BmUserManager; pay -> BmPaymentCharger;
// role data -> RoleData; exit -> DefaultExiter. It prints the role data and lifecycle calls it
// hands on ("aggregator <call>"), as the host would report them to its server.
package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;

import com.belsanex.cn.ganga.bamenshenqi.stub.BmActivityStub;
import com.belsanex.cn.ganga.bamenshenqi.stub.BmPaymentCharger;
import com.belsanex.cn.ganga.bamenshenqi.stub.BmUserManager;
import com.belsanex.cn.ganga.bamenshenqi.stub.DefaultExiter;
import com.belsanex.cn.ganga.bamenshenqi.stub.RoleData;
import com.belsanex.cn.ganga.base.Charger;
import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.base.IExtend;
import com.belsanex.cn.ganga.base.IUserManager;
import com.belsanex.cn.ganga.base.PayInfo;

public class SFOnlineHelper {
	private static final IActivityStub activityStub = new BmActivityStub();
	private static final IUserManager userManager = new BmUserManager();
	private static final Charger charger = new BmPaymentCharger();
	private static final IExtend extend = new RoleData();
	private static final IExiter exiter = new DefaultExiter();

	/** Reports "fail" with the error when the adapter cannot start (e.g. no config file). */
	public static void onCreate(Activity activity, SFOnlineInitListener listener) {
		try {
			activityStub.onCreate(activity);
		} catch (RuntimeException e) {
			listener.onResponse("fail", e.toString());
			return;
		}
		listener.onResponse("success", "");
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		userManager.setUserListener(activity, listener);
	}

	public static void login(Activity activity, Object extra) {
		userManager.login(activity, extra);
	}

	public static void logout(Activity activity, Object extra) {
		userManager.logout(activity, extra);
	}

	/** unitPrice in fen. */
	public static void pay(Context context, int unitPrice, String itemName, int count,
			String callBackInfo, String callBackUrl, SFOnlinePayResultListener listener) {
		PayInfo payInfo = new PayInfo();
		payInfo.unitPrice = unitPrice;
		payInfo.itemName = itemName;
		payInfo.defaultCount = count;
		payInfo.payCallback = listener;
		charger.pay(context, payInfo);
	}

	public static void setRoleData(Context context, String roleId, String roleName,
			String roleLevel, String zoneId, String zoneName) {
		extend.setRoleData(context, roleId, roleName, roleLevel, zoneId, zoneName);
	}

	public static void setData(Context context, String key, Object value) {
		System.out.println("aggregator setData " + key + ": " + value);
		extend.setData(context, key, value);
	}

	public static void exit(Activity activity, SFOnlineExitListener listener) {
		exiter.exit(activity, listener);
	}

	public static void onResume(Activity activity) {
		System.out.println("aggregator onResume");
		activityStub.onResume(activity);
	}

	public static void onPause(Activity activity) {
		System.out.println("aggregator onPause");
		activityStub.onPause(activity);
	}

	public static void onRestart(Activity activity) {
		System.out.println("aggregator onRestart");
		activityStub.onRestart(activity);
	}

	public static void onStop(Activity activity) {
		System.out.println("aggregator onStop");
		activityStub.onStop(activity);
	}

	public static void onDestroy(Activity activity) {
		System.out.println("aggregator onDestroy");
		activityStub.onDestroy(activity);
	}
}
