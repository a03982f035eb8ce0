/*
 * Owns the app's SQLite file and its two tables, handing one shared helper to every caller of
 * getInstance. onCreate builds both tables on a fresh install; onUpgrade only adds the blacklist
 * table and leaves ring_Message and its rows unchanged.
 */
package com.xz.ydls.access.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.xz.base.util.StringUtil;

public class SqlHelper extends SQLiteOpenHelper {
	/**
	 * 定义了数据库名字
	 */
	public static final String DB_NAME = "test.db";
	/**
	 * 定义了数据库版本信息
	 */
	public static final int VERSION = 2;

	/**
	 * 表名
	 */
	public static final String TABLE_RING_MESSAGE = "ring_Message";

	/** 音乐黑名单 */
	public static final String TABLE_MUSIC_BLACKLIST = "music_BlackList";

	/**
	 * 数据库辅助帮助类实例
	 */
	private static volatile SqlHelper instance;

	private static final Object lockObj  = new Object();

	/**
	 * 数据库构造方法私有化
	 * 
	 * @param context 应用程序上下文环境
	 */
	private SqlHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 *  获取数据库帮助类的实例化
	 * 
	 * @param context 应用程序上下文环境
	 * @return
	 */
	public static SqlHelper getInstance(Context context) {
		// Double-checked locking on the volatile field; the first caller's context is kept and
		// contexts passed later are ignored.
		if (instance == null) {
			synchronized (lockObj){
				if (instance == null){
					instance = new SqlHelper(context);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建表格
		// 表名：表字段类型
		String[] ring_MessageSqlArray = { "create table if not exists "


			, TABLE_RING_MESSAGE, " ( id integer primary key autoincrement, "


			, "user_id text, "
			, "name text, "
			, "url text, "
			, "author text, "
			, "description text,"
			, "create_time text)"

        };

		// Both create statements use if not exists, so running them against a database that
		// already has the table does not fail.
		db.execSQL(StringUtil.convertToString(ring_MessageSqlArray));

		String[] music_BlackListSqlArray = { "create table if not exists "


			, TABLE_MUSIC_BLACKLIST, " ( id integer primary key autoincrement, "


			, "name text, "
			, "url text)"

		};

		db.execSQL(StringUtil.convertToString(music_BlackListSqlArray));

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


		// Runs for any old version and creates only the blacklist table; ring_Message is never
		// altered here, so a change to its columns needs its own upgrade step.
		String[] music_BlackListSqlArray = { "create table if not exists "


				, TABLE_MUSIC_BLACKLIST, " ( id integer primary key autoincrement, "


				, "name text, "
				, "url text)"

		};

		db.execSQL(StringUtil.convertToString(music_BlackListSqlArray));

		// Logs the VERSION constant, not the newVersion argument.
		Log.i("MyTest", "#############数据库升级了##############:" + VERSION);

	}

}
