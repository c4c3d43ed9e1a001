/*
 * Acts as the SDK's single entry point: a newInstance overload stores the host context, game id
 * and key in static fields and creates one shared instance. Login, user-centre, info, payment and
 * logout calls then run against that state. Payment first fetches an order number from the server
 * through OrderApi, then hands it to FWPay and reports the result to a CallbackListener. A
 * floating view service is started and bound so its button can open the user info dialog.
 * onDestroy tears this down and clears the statics, after which the no-argument newInstance throws
 * until the SDK is initialised again.
 */
package com.torvenix.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fanwei.jubaosdk.common.core.OnPayResultListener;
import com.fanwei.jubaosdk.shell.FWPay;
import com.fanwei.jubaosdk.shell.PayOrder;
import com.torvenix.sdk.activity.WebActivity;
import com.torvenix.sdk.api.InfoApi;
import com.torvenix.sdk.api.LogoutApi;
import com.torvenix.sdk.api.OrderApi;
import com.torvenix.sdk.api.StatApi;
import com.torvenix.sdk.bmfloat.FloatView;
import com.torvenix.sdk.bmfloat.FloatViewService;
import com.torvenix.sdk.dialog.BmDoLoginDialog;
import com.torvenix.sdk.dialog.BmLoginDialog;
import com.torvenix.sdk.dialog.BmPermissionDialog;
import com.torvenix.sdk.dialog.BmUserInfoTableDialog;
import com.torvenix.sdk.listener.BMOpenAsyncHttpResponseHandler;
import com.torvenix.sdk.model.IData;
import com.torvenix.sdk.model.base.Base;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.share.Account;
import com.torvenix.sdk.share.BmConfig;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.share.Info;
import com.torvenix.sdk.utils.DESUtils;
import com.torvenix.sdk.utils.GameBoxUtil;
import com.torvenix.sdk.utils.NetworkControl;
import com.torvenix.sdk.utils.SubmiteTaskUtil;
import com.torvenix.sdk.utils.UpdataVersionManager;
import com.torvenix.sdk.utils.Utils;
import com.torvenix.sdk.utils.sign.MySecurityUrlBuilder;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 入口
 */
public class BMApi {

    /**
     * 商品名称
     */
    public static final String PRODUCT_NAME = "title";

    /**
     * 商品价格
     */
    public static final String PRODUCT_PRICE = "price";
    /**
     * 透传信息
     */
    public static final String INFO = "ext";
    /**
     * 备注
     */
    public static final String REMARK = "remark";

    /**
     * token值
     */
    public static final String TOKEN = "token";

    /**
     * 角色名称
     */
    public static final String USER_ROLE_NAME = "roleName";

    /**
     * 角色区服名称
     */
    public static final String USER_SEVER_NAME = "serverName";

    /**
     * 角色区服id
     **/
    public static final String USER_SEVER_ID = "serverId";
    /**
     * Bundle keys under which the app name and package name given to the five-argument newInstance
     * are added to payment parameters.
     */
    public static final String APP_NAME = "app_name";

    public static final String PACKAGE_NAME = "package_name";

    public static final int CODE_PAYMENT = 2015;
    public static final int CODE_LOGIN = 2013;
    public static final int CODE_BIND_MOBILE = 2015;
    public static final int CODE_REGISTER = 2014;

    /**
     * Host context shared by every method; newInstance sets it, permission requests and payment
     * cast it to Activity, and onDestroy sets it to null.
     */
    public static Context mContext;
    /**
     * Shared instance created lazily by newInstance; while it is null the no-argument newInstance
     * throws BMError 258.
     */
    public static BMApi bmApi;

    private static boolean checkBoxVersion = true;
    private static boolean checkGameBox = true;
    /**
     * Result of GameBoxUtil.checkGameBox, taken once in the constructor; openBmLoginDialog opens
     * no dialog while it is false.
     */
    private static boolean isSetup = false;
    private static boolean isUpdated = false;

    /**
     * The five-argument newInstance sets threadCanRun true and canShowFloatView false, and
     * onDestroy sets both false.
     */
    public static boolean threadCanRun;
    public static boolean canShowFloatView = false;

    /**
     * Game id and key from initialisation, reachable through the static getters and setters;
     * onDestroy resets them to 0 and null.
     */
    private static int cpGameId;
    private static String cpPrivateKey;
    /**
     * Only the five-argument newInstance sets these, and openPay and openPayActivity copy them
     * into every payment's parameters.
     */
    private static String app_name;
    private static String package_name;


    private UpdataVersionManager mUpdateManager;
    private ProgressDialog orderDialog;
    private InfoApi infoApi;
    private LogoutApi logoutApi;
    /**
     * True between onStart and onFinish of a getInfo request, so a second getInfo in that window
     * fails with code 257 instead of sending another request.
     */
    private boolean loading = false;

    /**
     * Order number used for the FWPay order; JBPay overwrites it with the server's order_sn, and
     * it keeps its previous value when a response has no data.
     */
    String orderNo = "Vendor订单号";

    /**
     * Reads mContext, so the static fields must be assigned before construction, as newInstance
     * does. The statistics post goes out only when a network type is reported; with none, a toast
     * is shown and nothing is sent.
     */
    private BMApi() {
        isSetup = GameBoxUtil.checkGameBox(mContext);
        infoApi = new InfoApi();
        logoutApi = new LogoutApi();
        if (NetworkControl.getNetTypeString(mContext) == null || "".equals(NetworkControl.getNetTypeString(mContext))) {
            Toast.makeText(mContext, "没有检测到网络或当前网络环境较差！", Toast.LENGTH_SHORT).show();
        } else {
            StatApi sApi = new StatApi();
            sApi.qpPost(mContext, null);
        }
    }

    /**
     * Static fields and FWPay are set up on every call, but the instance is built only once, so
     * later calls change the context and keys that the existing instance uses. On API 23 and
     * higher, storage permissions are requested if write access is missing, which needs mContext
     * to be an Activity. The permission dialog appears unless BmConfig records that the user chose
     * not to be asked again, and the float service is then started and bound.
     */
    public static BMApi newInstance(Context mContext, int cpGameId, String cpPrivateKey, String app_name, String package_name) {

        canShowFloatView = false;
        threadCanRun = true;

        BMApi.mContext = mContext;
        BMApi.cpGameId = cpGameId;
        BMApi.cpPrivateKey = cpPrivateKey;
        BMApi.app_name = app_name;
        BMApi.package_name = package_name;

        // 风玮初始化
        FWPay.init(BMApi.mContext, "YOUR_FWPAY_APP_ID", false);

        if (bmApi == null) {
            bmApi = new BMApi();
        }

        if (Build.VERSION.SDK_INT >= 23) {
            int permission = ActivityCompat.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            }
        }

        if (!BmConfig.getIsNoAsk(mContext)) {
            BmPermissionDialog permissionDialog = new BmPermissionDialog(mContext);
            permissionDialog.show();
        }

        bindService();

        return bmApi;
    }

    /**
     * Lighter initialisation that sets only context, game id and key; it skips FWPay.init, the
     * permission steps and binding the float service, and leaves app_name and package_name as
     * earlier calls left them.
     */
    public static BMApi newInstance(Activity mContext, int cpGameId, String cpPrivateKey) {

        BMApi.mContext = mContext;
        BMApi.cpGameId = cpGameId;
        BMApi.cpPrivateKey = cpPrivateKey;

        if (bmApi == null) {
            bmApi = new BMApi();
        }
        return bmApi;
    }

    /**
     * Returns the instance made by an earlier initialisation; throws BMError 258 before that, or
     * after onDestroy has cleared it.
     */
    public static BMApi newInstance() throws BMError {
        if (bmApi == null) {
            BMError qpError = new BMError(258, "未初始化");
            throw qpError;
        }
        return bmApi;
    }

    /**
     * Scans at most 50 running services as returned by ActivityManager and reports whether one has
     * the given class name; the loop stops at the first match.
     */
    private static boolean isFloatingServiceWorked(String className) {
        boolean isWorked = false;

        ActivityManager myManager = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(50);

        for (int i = 0; i < runningService.size(); i++) {

            if (runningService.get(i).service.getClassName().equals(className)) {

                isWorked = true;
                break;
            }
        }
        return isWorked;
    }


    /**
     * Adds the token, the bm_CHANNEL meta value, the app name and the package name to the caller's
     * Bundle, changing it in place, then builds a signed query string with a trailing timestamp.
     */
    public void openPay(final Bundle params, final CallbackListener callbackListener) {

        params.putString(TOKEN, DESUtils.reencrypt(Current.getToken(mContext)));
        params.putString("channel", Utils.getMetaValue(mContext, "bm_CHANNEL"));
        params.putString(APP_NAME, app_name);
        params.putString(PACKAGE_NAME, package_name);

        String url = MySecurityUrlBuilder.generateSecurityUrl(params);

        url = url + "&" + System.currentTimeMillis();
    }

    /**
     * Makes the same parameter additions as openPay, then hands over to JBPay, which fetches an
     * order and starts the FWPay payment.
     */
    public void openPayActivity(final Bundle params, final CallbackListener callbackListener) {

        params.putString(TOKEN, DESUtils.reencrypt(Current.getToken(mContext)));
        params.putString("channel", Utils.getMetaValue(mContext, "bm_CHANNEL"));
        params.putString(APP_NAME, app_name);
        params.putString(PACKAGE_NAME, package_name);

        JBPay(params, callbackListener);
    }

    private void JBPay(final Bundle params, final CallbackListener callbackListener) {
        // Each payment gets a new non-cancelable progress dialog; the handler shows it on start
        // and dismisses it on success or failure.
        orderDialog = new ProgressDialog(mContext, 0);
        orderDialog.setCancelable(false);

        String url = MySecurityUrlBuilder.generateSecurityUrl(params);

        // Appending "&" and the current millisecond count makes each request URL differ from the
        // one before.
        url = url + "&" + System.currentTimeMillis();

        // The server base comes from the channel.server system property, with a built-in default,
        // and the signed query follows the pay-payTest path.
        String localUrl = System.getProperty("channel.server", "https://pay.v1.vendor.example") + "/pay-payTest?" + url;

        OrderApi jbOrderApi = new OrderApi();
        final AsyncHttpResponseHandler orderHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                orderDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String msg = jsonObject.optString("msg");
                    // Any msg other than success ends here: the dialog is already dismissed, and
                    // neither FWPay nor the callback is reached.
                    if (!TextUtils.equals("success", msg)) {
                        return;
                    }
                    String orderInfo = jsonObject.optString("data");
                    // An empty data field leaves orderNo unchanged, so the order below reuses the
                    // number from an earlier request or the field's initial value.
                    if (!TextUtils.isEmpty(orderInfo)) {
                        JSONObject info = new JSONObject(orderInfo);
                        orderNo = info.optString("order_sn");
                    }

                } catch (JSONException e) {
                    // A parse error is only printed; execution still reaches the payment below
                    // with whatever orderNo holds at that point.
                    e.printStackTrace();
                }

                // The amount is the Bundle's float price turned into text, so 6.0f becomes "6.0"
                // and a missing price becomes "0.0". The order number serves as both goods name
                // and pay id, and the player id is the stored user id.
                PayOrder order = new PayOrder()
                        .setAmount(params.getFloat(PRODUCT_PRICE) + "")
                        .setGoodsName(orderNo)
                        .setPayId(orderNo)
                        .setPlayerId(Current.getID(mContext) + "");

                // FWPay's results go straight to the caller's CallbackListener, with payType in
                // the code position, the out order id in the message position and msg in the order
                // number position.
                FWPay.pay((Activity) mContext, order, 0, new OnPayResultListener() {
                    @Override
                    public void onSuccess(Integer payType, String outOrderId, String msg) {
                        callbackListener.onPaymentSuccess(payType, outOrderId, msg);
                    }

                    @Override
                    public void onFailed(Integer payType, String outOrderId, String msg) {
                        callbackListener.onPaymentError(payType, outOrderId, msg);
                    }
                });
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                orderDialog.dismiss();
                // A failed order request reports code 3, with the failure text in the message
                // position and an empty order number.
                callbackListener.onPaymentError(3, "获取订单失败", "");
            }

            @Override
            public void onStart() {
                super.onStart();
                orderDialog.show();
            }
        };
        // Sends the order request; orderHandler receives its start, success and failure events.
        jbOrderApi.qpGet(mContext, localUrl, orderHandler);

    }


    /**
     * Opens nothing unless the game box check in the constructor passed. Otherwise it hides the
     * float view first, then picks the dialog by whether both a user name and a password are
     * stored for context.
     */
    public void openBmLoginDialog(CallbackListener callbackListener, Context context) {
        if (!isSetup) {
            Toast.makeText(mContext, "请先安装或更新游戏盒子！", Toast.LENGTH_SHORT).show();
        } else {
            if (mFloatViewService != null) {
                mFloatViewService.hideFloat();
            }
            if (TextUtils.isEmpty(Current.getUser(context)) || TextUtils.isEmpty(Current.getPassWord(context))) {
                BmLoginDialog bmLoginDialog = new BmLoginDialog(context, callbackListener);
                bmLoginDialog.show();
            } else {
                // With both values stored, BmDoLoginDialog receives them after DESUtils.reencrypt,
                // and the plain login form is not shown.
                BmDoLoginDialog loginDialog = new BmDoLoginDialog(context, DESUtils.reencrypt(Current.getUser(context)), DESUtils.reencrypt(Current.getPassWord(context)), callbackListener);
                loginDialog.show();
            }
        }
    }


    /**
     * Set only by the service connection once binding completes, and reset on disconnect or in
     * onDestroy; it stays null until then, so float calls made earlier do nothing.
     */
    private static FloatViewService mFloatViewService;

    /**
     * Binds again on every call. Android's bindService is asynchronous, so the first call after
     * start-up may find no service yet and show nothing.
     */
    public static void showFloatView() {
        bindService();
        if (mFloatViewService != null) {
            mFloatViewService.showFloat();
        }
    }

    public static void hideFloatView() {
        bindService();
        if (mFloatViewService != null) {
            mFloatViewService.hideFloat();
        }
    }


    /**
     * startService keeps the service running apart from the binding, and BIND_AUTO_CREATE creates
     * it if needed; any exception, such as one from a null context, is dropped.
     */
    private static void bindService() {
        try {
            Intent intent = new Intent(mContext, FloatViewService.class);
            mContext.startService(intent);
            mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
        }
    }

    private static ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mFloatViewService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to FloatViewServiceBinder, so this connection only works with
            // that service. Each connection sets a click listener that opens the user info dialog
            // on mContext.
            mFloatViewService = ((FloatViewService.FloatViewServiceBinder) service).getService();
            mFloatViewService.getFloatView().setFloatOnClickListener(new FloatView.FloatOnClickListener() {
                @Override
                public void onClick(View view) {
                    BmUserInfoTableDialog bmUserInfoDialog = new BmUserInfoTableDialog(mContext, null);
                    bmUserInfoDialog.show();
                }
            });
        }
    };


    /**
     * 获取用户个人信息
     */
    public void openUcenter(final CallbackListener qpCallbackListener) {
        // When not logged in, BMError 256 goes to onOpenError and no request is sent.
        if (!isLogged()) {
            BMError qpError = new BMError(256, "未登录");
            qpCallbackListener.onOpenError(qpError);
        } else {
            // The stored token goes through DESUtils.reencrypt before InfoApi sends it; on success
            // the handler assembles the token, channel, platform id and a millisecond random
            // value.
            infoApi.qpGet(mContext, DESUtils.reencrypt(Current.getToken(mContext)), new BMOpenAsyncHttpResponseHandler(mContext, qpCallbackListener) {
                @Override
                protected void qpHandleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
                    super.qpHandleSuccessMessage(statusCode, headers, responseBody);

                    Bundle params = new Bundle();
                    params.putString(TOKEN, DESUtils.reencrypt(Current.getToken(BMApi.mContext)));
                    params.putString("channel", Utils.getMetaValue(BMApi.mContext, "bm_CHANNEL"));
                    params.putString("platformId",GameBoxUtil.platformId+"");
                    params.putString("random",System.currentTimeMillis()+"");
                }
            });
        }
    }

    /**
     * Works like openUcenter, but after the info request succeeds it opens WebActivity on the
     * user-index page with those parameters; any launch error is ignored.
     */
    public void openUcenterActivity(final CallbackListener qpCallbackListener) {
        if (!isLogged()) {
            BMError qpError = new BMError(256, "未登录");
            qpCallbackListener.onOpenError(qpError);
        } else {
            infoApi.qpGet(mContext, DESUtils.reencrypt(Current.getToken(mContext)), new BMOpenAsyncHttpResponseHandler(mContext, qpCallbackListener) {
                @Override
                protected void qpHandleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
                    super.qpHandleSuccessMessage(statusCode, headers, responseBody);
                    final Bundle params = new Bundle();
                    params.putString(TOKEN, DESUtils.reencrypt(Current.getToken(BMApi.mContext)));
                    params.putString("channel", Utils.getMetaValue(BMApi.mContext, "bm_CHANNEL"));
                    params.putString("platformId",GameBoxUtil.platformId+"");
                    params.putString("random",System.currentTimeMillis()+"");
                    try {
                        String Url = System.getProperty("channel.server", "https://pay.v1.vendor.example") + "/user-index?";
                        startActivity(WebActivity.class, Url, params);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the launch succeed when mContext is not an Activity; the target
     * reads the URL and parameters from the qp_sdk_web_url extras.
     */
    private void startActivity(Class<? extends Activity> cls, String sUrl, Bundle params) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtra("qp_sdk_web_url", sUrl);
        intent.putExtra("qp_sdk_web_url_params", params);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(intent);

    }

    /**
     * 退出
     */
    public void logout(final CallbackListener qpCallbackListener) {
        // Logout is local only. With a stored token, the current user, its token and its info
        // entry are deleted, the GM flag is cleared and onLogoutSuccess is called at once. Without
        // a token, BMError 256 goes to onLogoutError.
        if (!isLogged()) {
            BMError qpError = new BMError(256, "未登录");
            qpCallbackListener.onLogoutError(qpError);
        } else {
            Current.deletCurrentUser(mContext, Current.getUser(mContext), Current.getPassWord(mContext));
            Account.deletToken(mContext, Current.getUser(mContext));
            Info.deletUser(mContext, Current.getUser(mContext));
            SubmiteTaskUtil.mGMType = false;
            qpCallbackListener.onLogoutSuccess();
        }
    }

    /**
     * 获取用户信息
     *
     * @param qpCallbackListener
     */
    public void getInfo(final CallbackListener qpCallbackListener) {
        // Checks run in order: not logged in gives 256, a request still running gives 257, and
        // only otherwise is the info request sent.
        if (!isLogged()) {
            BMError qpError = new BMError(256, "未登录");
            qpCallbackListener.onInfoError(qpError);
        } else if (loading) {
            BMError qpError = new BMError(257, "仍在加载中");
            qpCallbackListener.onInfoError(qpError);
        } else {
            infoApi.qpGet(mContext, DESUtils.reencrypt(Current.getToken(mContext)), new AsyncHttpResponseHandler() {
                /**
                 * 在调用之前标记为正在加载
                 */
                @Override
                public void onStart() {
                    super.onStart();
                    loading = true;
                }

                /**
                 * 加载完成，取消标记
                 */
                @Override
                public void onFinish() {
                    super.onFinish();
                    loading = false;
                }

                protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
                    super.handleSuccessMessage(statusCode, headers, responseBody);
                    // A code of "1" means success; any other code is parsed as an integer and
                    // returned through onInfoError as a BMError carrying the server's message.
                    final Base base = BMError.checkForError(responseBody, qpCallbackListener);
                    if (base.getCode().equals("1")) {
                        // A success response without data reports 516.
                        if (base.getData() == null) {
                            BMError qpError = new BMError(516, "获取信息失败");
                            qpCallbackListener.onInfoError(qpError);
                        } else {
                            IData info = base.getData();
                            if (info != null) {
                                // Each field goes into the Bundle under a key prefixed with
                                // com.torvenix.sdk, and the caller reads them back in
                                // onInfoSuccess.
                                Bundle bundle = new Bundle();
                                /**
                                 * 账号最近一次登录时间
                                 */
                                bundle.putString("com.torvenix.sdk.activeTime", info.getActiveTime());

                                /**
                                 * 账号注册时间
                                 */
                                bundle.putString("com.torvenix.sdk.createdTime", info.getCreatedTime());

                                /**
                                 * 邮件地址
                                 */
                                bundle.putString("com.torvenix.sdk.email", info.getEmail());

                                /**
                                 * 名称
                                 */
                                bundle.putString("com.torvenix.sdk.niceName", info.getNiceName());

                                /**
                                 * 用户名
                                 */
                                bundle.putString("com.torvenix.sdk.userName", info.getUserName());

                                /**
                                 * 用户id
                                 */
                                bundle.putString("com.torvenix.sdk.UID", info.getUid());

                                /**
                                 * token
                                 */
                                bundle.putString("com.torvenix.sdk.TOKEN", info.getToken());

                                qpCallbackListener.onInfoSuccess(bundle);
                            }
                        }
                    } else {
                        int code = Integer.parseInt(base.getCode());
                        BMError qpError = new BMError(code, base.getMsg());
                        qpCallbackListener.onInfoError(qpError);
                    }
                }

                protected void handleFailureMessage(Throwable error, String responseBody) {
                    super.handleFailureMessage(error, responseBody);
                    // Transport failures go to onError with the raw Throwable, not to onInfoError.
                    qpCallbackListener.onError(error);
                }
            });
        }
    }

    /**
     * Logged in means only that Current holds a value under the token key; the server is not asked
     * here.
     */
    public boolean isLogged() {
        return Current.hasValue(mContext, "COM.BAMEN.SDK.SHARE.KEY_USER_TOKEN");
    }

    /**
     * Destroys the float view, unbinds while ignoring any error, and clears the context, key, game
     * id and instance, so newInstance must run again before further use.
     */
    public void onDestroy() {
        if (mFloatViewService != null) {
            mFloatViewService.destroyFloat();
        }
        threadCanRun = false;
        canShowFloatView = false;
        try {
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
        }
        mFloatViewService = null;
        cpPrivateKey = null;
        cpGameId = 0;
        mContext = null;
        bmApi = null;
    }

    /**
     * The key and game id are static, not tied to an instance, so setting them changes what every
     * later call sees.
     */
    public static String getCpPrivateKey() {
        return cpPrivateKey;
    }

    public static void setCpPrivateKey(String cpPrivateKey) {
        BMApi.cpPrivateKey = cpPrivateKey;
    }

    public static int getCpGameId() {
        return cpGameId;
    }

    public static void setCpGameId(int cpGameId) {
        BMApi.cpGameId = cpGameId;
    }
}
