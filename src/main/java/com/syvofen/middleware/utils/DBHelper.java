/*
 * Opens the local SQLite database that holds the user table of saved roles, and creates that table
 * on first open.
 */
package com.syvofen.middleware.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	
	private static final String DBNAME="i9133.db";
	private static final int DBVERSION=1;
	
	
	public DBHelper(Context context,String name,SQLiteDatabase.CursorFactory factory,int version){
		super(context,name,factory,version);
	}
	
	public DBHelper(Context context){
		this(context,DBNAME,null,DBVERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
			// UNIQUE on (openid, userid) lets DBImpl's replace into overwrite a role's row instead
			// of adding a duplicate.
			String createUserInfo = "create table if not exists "+"user"+"(openid varchar,username varchar,userid varchar,serverid varchar,usertype varchar,level varchar,logintype varchar,custom varchar,UNIQUE(openid,userid))";
			db.execSQL(createUserInfo);
	}

	

	
	

	/**
	 * Empty, so raising DBVERSION leaves the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		
	}

}
