/*
 * Reads and writes UserInfo rows in the user table, using a fresh DBHelper for each call and
 * closing the database after each operation. getUserInfo maps every row to a UserInfo by column
 * name, and upDateUserInfo upserts one user.
 */
package com.syvofen.middleware.utils;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBImpl implements DBInterface {
	/**
	 * A new list is built on each getUserInfo call, so a list returned earlier is not changed by
	 * later calls.
	 */
	private List<UserInfo> list;
	@Override
	public List getUserInfo(Activity activity) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getReadableDatabase();
		list = new ArrayList<UserInfo>();
		// With no ORDER BY, rows come back in SQLite's scan order; an empty table gives an empty
		// list, never null.
		Cursor cursor = db.rawQuery("select * from user",null);
		while(cursor.moveToNext()){
			String openId = cursor.getString(cursor.getColumnIndex("openid"));
			String Username = cursor.getString(cursor.getColumnIndex("username"));
			String  userId = cursor.getString(cursor.getColumnIndex("userid"));
			String serverId = cursor.getString(cursor.getColumnIndex("serverid"));
			String userType = cursor.getString(cursor.getColumnIndex("usertype"));
			String level = cursor.getString(cursor.getColumnIndex("level"));
			String loginType = cursor.getString(cursor.getColumnIndex("logintype"));
			String  custom = cursor.getString(cursor.getColumnIndex("custom"));
			
			UserInfo user = new UserInfo();
			user.setOpenId(openId);
			user.setUserId(userId);
			user.setServerId(serverId);
			user.setUserName(Username);
			user.setUserType(userType);
			user.setLevel(level);
			user.setLoginType(loginType);
			user.setCustom(custom);
			
			list.add(user);
			
		}
		cursor.close();
		db.close();
		return list;

	}

	@Override
	public List upDateUserInfo(Activity activity, UserInfo user) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getReadableDatabase();
		
		
		// replace into deletes any row that clashes on the unique (openid, userid) pair and
		// inserts this one; for example, the same openid and userid with a new level overwrites
		// the old row.
		String sql = "replace into user (openid,username,userid,serverid,usertype,level,logintype,custom)values(?,?,?,?,?,?,?,?)";
		db.execSQL(sql, new Object[] { user.getOpenId(), user.getUserName(), user.getUserId(), user.getServerId(),
				user.getUserType(), user.getLevel(), user.getLoginType(), user.getCustom() });
		db.close();
		
		
		// Always returns null, so callers get no list back.
		return null;
	}

}
