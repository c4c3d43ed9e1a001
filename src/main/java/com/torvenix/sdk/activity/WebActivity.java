/*
 * Shows a web page inside a WebView whose start address and optional query parameters come from
 * the launching Intent, and lets the page's JavaScript call back into the app through a bridge
 * object. onCreate reads the Intent extras and sets the layout, findView looks up the WebView, and
 * initData sets up clients, the bridge and the loading dialog before the first load. Link clicks
 * on the start page's host stay inside the view, while telephone links and other hosts go to
 * outside apps. Bridge calls can close the screen, show a message dialog, change the auto-login
 * setting, or clear stored account data and broadcast a logout.
 */
package com.torvenix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.torvenix.sdk.activity.base.BaseActivity;
import com.torvenix.sdk.config.Route;
import com.torvenix.sdk.dialog.LightProgressDialog;
import com.torvenix.sdk.dialog.SimpleDialog;
import com.torvenix.sdk.share.Account;
import com.torvenix.sdk.share.Conf;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.share.Info;
import com.torvenix.sdk.utils.LocalBroadcastManager;
import com.torvenix.sdk.utils.ResourceUtils;

/**
 * 通过JavaScript接口与网页交互的WebView页面
 */
public class WebActivity extends BaseActivity  {

	// JavaScript接口同步回调消息
	public static final String CODE = "code";
	public static final String MESSAGE = "message";

	// JavaScript接口JsObject的模块名称
	public static final String NAME_SPASE = "bmsdk";

	/**
	 * Start address from the Intent; its host is also the reference that shouldOverrideUrlLoading
	 * compares every clicked link against.
	 */
	private String url;
	/**
	 * Optional extras whose entries are appended to url as key=value& pairs before the first load.
	 */
	public Bundle params;

	private WebView webView;
	/**
	 * Used only by the bridge's logout to send the logout broadcast within the app.
	 */
	private LocalBroadcastManager lbm;

	/**
	 * Loading dialog, created in initData; it stays null until then, which is why the page
	 * callbacks and onStop check for null.
	 */
	private AlertDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 启动参数，要打开的url和参数
		this.url = getIntent().getStringExtra(Route.URL);
		this.params = getIntent().getBundleExtra(Route.PARAMS);

		lbm = LocalBroadcastManager.getInstance(this);

		setContentView(ResourceUtils.getLayoutId("bm_layout_act_web"));
	}

	@Override
	protected void findView() {
		// Must run before initData, which uses webView without a null check.
		webView = (WebView) findViewById(ResourceUtils.getId("bm_web_main_webView"));
	}

	@Override
	protected void setListener() {

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initData() {
		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach the bridge methods as properties of the object named by NAME_SPASE.
		webView.addJavascriptInterface(new JavascriptInterface(this), NAME_SPASE);
		// 覆写shouldOverrideUrlLoading实现内部显示网页
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView not to load the link itself, so the same-host
				// branch must load it explicitly through loadurl.
				boolean returnBool = true;
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}else if (!url.contains("weixin") && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebActivity.this.url).getHost())) {
					loadurl(view, url);
				}else if (!url.contains("weixin")) {
					// 其他站点的链接交给浏览器，不在带JavaScript接口的页面中打开
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}else{
					// startActivity throws when no installed app can handle the link; the catch
					// then shows a toast, closes this screen and returns false.
					try {
						// 交给微信处理
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(getApplication(), "请安装微信", Toast.LENGTH_SHORT).show();
						// 关闭当前窗口
						WebActivity.this.finish();
						returnBool = false;
					}
				}
				return returnBool;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Checking isShowing keeps redirects, which start several pages in a row, from
				// showing the dialog more than once.
				if (progress != null && !progress.isShowing()) {
					progress.show();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(progress != null && progress.isShowing()){
					progress.dismiss();
				}
			}
		});

		// Only delegates to the default, so page progress is not shown.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});

		// Example: params {a=1, b=2} gives "a=1&b=2&", appended straight after url with no "?"
		// added. Values are written as their string form without encoding, and their order follows
		// the Bundle's key iteration.
		StringBuffer buffer = new StringBuffer();
		if(params != null){
			for (String key : params.keySet()) {
				buffer.append(key);
				buffer.append("=");
				buffer.append(params.get(key));
				buffer.append("&");
			}
		}

		// Created before loadurl so the first onPageStarted already finds a dialog to show.
		progress = LightProgressDialog.create(this, "载入中，请稍候...");
		progress.setCanceledOnTouchOutside(false);
		loadurl(webView, url + buffer.toString());

		System.out.println("url========" + url + buffer.toString());
	}

	// 加载URL
	public void loadurl(WebView view, String url) {
		view.loadUrl(url);
	}
	
	/**
	 * Methods marked with the annotation can be called by page scripts; they run on the WebView's
	 * bridge thread, not the main thread.
	 */
	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		// token过期，按登出处理
		@android.webkit.JavascriptInterface
		public void tokenExpired(String uid, String username) {
			// Handled exactly like logout.
			logout(uid, username);
		}

		// 返回游戏
		@android.webkit.JavascriptInterface
		public void back2Game() {
			finish();
		}

		// 绑定手机后的请求回调
		@android.webkit.JavascriptInterface
		public void bindMobile() {
			finish();
		}

		// 弹出提示对话框
		@android.webkit.JavascriptInterface
		public void showDialog(final String message){
			// 接口方法在JavaBridge线程上调用，对话框须在主线程创建
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final SimpleDialog simpleDialog = new SimpleDialog(WebActivity.this, null);
					simpleDialog.setMessage(message);
					simpleDialog.setPositiveButton(ResourceUtils.getStringId("bm_strings_i_get_it"), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							simpleDialog.dismiss();
						}
					});
					simpleDialog.show();
				}
			});
		}

		// 退出登陆回调
		@android.webkit.JavascriptInterface
		public void logout(String uid, String username) {
			// Removes the stored token, current token and user info for username, then broadcasts
			// ACTION_LOGOUT with uid and username and closes the screen.
			Account.deletToken(WebActivity.this, username);
			Current.deletCurrentToken(WebActivity.this, username);
			Info.deletUser(WebActivity.this, username);

			Intent intent = new Intent("com.torvenix.sdk.ACTION_LOGOUT");
			intent.putExtra("uid", uid);
			intent.putExtra("username", username);
			lbm.sendBroadcast(intent);

			finish();
		}

		/**
		 * 变更账号
		 *
		 * @param oldUserName
		 * @param username
		 */
		@android.webkit.JavascriptInterface
		public void onAccountChange(String oldUserName, String username) {
			// Removes the old name's account and info, adds the new name with an empty second
			// argument, then makes it the current user; the screen stays open.
			Account.deletUser(WebActivity.this, oldUserName);
			Account.addUser(WebActivity.this, username, "");
			Info.deletUser(WebActivity.this, oldUserName);

			Current.changeUser(context, username);
		}

		/**
		 * 自动登录开关变更回调
		 * @param isOn
		 */
		@android.webkit.JavascriptInterface
		public void onAutoLoginChange(boolean isOn) {
			// Stores the flag under the auto-login key through Conf.
			Conf.putObject(WebActivity.this, "com.torvenix.sdk.share.KEY_AUTO_LOGIN", isOn);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the dialog while the screen is stopped; the next page start shows it again.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}
}
