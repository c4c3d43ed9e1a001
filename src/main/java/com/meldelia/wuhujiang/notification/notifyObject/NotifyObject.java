package com.meldelia.wuhujiang.notification.notifyObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One item of the server's notification list, e.g.
 * {"id":7,"title":"...","message":"...","url":"...","time":"1700000000000","versionCodeList":[3,4]}.
 * time is the epoch milliseconds at which to post it; the item is valid only for the version codes
 * listed.
 */
public class NotifyObject {
	private int id;
	private String title;
	private String message;
	private String url;
	private String time;
	private JSONArray versionCodeList;

	public void loadJson(JSONObject json) {
		id = json.optInt("id");
		title = json.optString("title");
		message = json.optString("message");
		url = json.optString("url");
		time = json.optString("time");
		versionCodeList = json.optJSONArray("versionCodeList");
	}

	public boolean isVersionInVersionCodeList(int versionCode) {
		for (int i = 0; versionCodeList != null && i < versionCodeList.length(); i++) {
			if (versionCodeList.optInt(i, -1) == versionCode)
				return true;
		}
		return false;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}

	public String getTime() {
		return time;
	}
}
