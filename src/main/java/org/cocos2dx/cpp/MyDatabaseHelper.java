/*
 * Opens the local ads database and, on first creation, builds the AdsInfo table that
 * MyAdActivity's config sync queries and updates by adsId. A higher version number triggers
 * onUpgrade, which changes nothing.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabaseHelper extends SQLiteOpenHelper{
	private SharedPreferences sp;
	private Context myContext;
	
	/**
	 * adsId is the integer primary key; the sync always inserts the config's own ids, so
	 * autoincrement applies only to inserts that omit it.
	 */
	public static final String CREATE_ADSINFO = "CREATE TABLE AdsInfo ("
			+"adsId  integer PRIMARY KEY Autoincrement ,"
			+"name text ,"
			+"imgName text ,"
			+"ver integer,"
			+"url text "
			+")";
	
	MyDatabaseHelper(Context context,String name,SQLiteDatabase.CursorFactory cursorFactory,int version){
		super(context,name,cursorFactory,version);
		myContext = context;
        sp = myContext.getSharedPreferences("mydata", Context.MODE_PRIVATE);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_ADSINFO);
	}

	public void saveData(){

	}
	
	public int getData(){
		return 1;
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}
