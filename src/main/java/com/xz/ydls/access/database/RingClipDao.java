/*
 * Stores and reads two local SQLite lists through the shared SqlHelper database: saved ring clips
 * and a music blacklist. The constructor opens the writable database once; each insert wraps one
 * row in a transaction, queries return rows newest first by id and map columns by position, and
 * deletes match on the url column. close() shuts the connection the helper hands out, so it
 * belongs after the last call.
 */
package com.xz.ydls.access.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.xz.ydls.domain.entity.RingItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RingClipDao{
	
	private String TAG = RingClipDao.class.getSimpleName();

	/** 可写数据库 */
	private SQLiteDatabase db;

	/** 上下文 */
	protected Context mContext;

	public RingClipDao(Context context) {
		this.mContext = context;

		// 获取 SQLiteOpenHelper
		SqlHelper helper = SqlHelper.getInstance(context);
		// 获取可写数据库
		db = helper.getWritableDatabase();
	}
	
	/** 本地声音插入 **/
	public void ringItemInsert(RingItem item) {
		
		if (item == null){
			return;
		}
		
		// 开始事务操作
		db.beginTransaction();

		// The item's id goes into the user_id column, and ringItemQuery reads it back into setId.
		ContentValues values = new ContentValues();
		//添加数据
		values.put("user_id", item.getId());
		values.put("name", item.getName());
		values.put("url", item.getPlay_url());
		values.put("author", item.getAuthor());
		values.put("description", item.getDescription());
		values.put("create_time", item.getCreate_time());
		long rowId = db.insert(SqlHelper.TABLE_RING_MESSAGE, null, values);
		Log.i("MyTest", "rowId:" + rowId);
		
		// Marking success before endTransaction commits the insert; insert returns -1 on failure
		// instead of throwing, and that case is only logged, then committed.
		db.setTransactionSuccessful();

		db.endTransaction();
	}
	
	/** 音乐黑名单插入 **/
	public void musicBlackListItemInsert(RingItem item) {

		if (item == null){
			return;
		}

		// 开始事务操作
		db.beginTransaction();

		ContentValues values = new ContentValues();
		//添加数据
		values.put("name", item.getName());
		values.put("url", item.getPlay_url());
		long rowId = db.insert(SqlHelper.TABLE_MUSIC_BLACKLIST, null, values);
		Log.i("MyTest", "rowId:" + rowId);

		db.setTransactionSuccessful();

		db.endTransaction();
	}

	
	public List<RingItem> ringItemQuery() {
		Cursor cr = db.rawQuery("select * from " + SqlHelper.TABLE_RING_MESSAGE + " order by id desc", null);
		
		List<RingItem> list = new ArrayList<RingItem>();
		RingItem bean = null;
		while (cr.moveToNext()){
			bean = new RingItem();
			// Column positions follow the create order in SqlHelper: 0 id, 1 user_id, 2 name, 3
			// url, 4 author, 5 description, 6 create_time; reordering the table breaks this
			// mapping.
			bean.setIndex(""+cr.getInt(0));
			bean.setId(cr.getString(1));
			bean.setName(cr.getString(2));
			bean.setPlay_url(cr.getString(3));
			bean.setAuthor(cr.getString(4));
			bean.setDescription(cr.getString(5));
			bean.setCreate_time(cr.getString(6));
			
			// 只保留本地文件仍存在的记录
			File file = new File(cr.getString(3));
			// The url column holds a local file path here; rows whose file is gone are left out of
			// the result but stay in the table.
			if (file.exists()){
				list.add(bean);
			}
			bean = null;
		}
		cr.close();
		
		return list;
		
	}

	public ArrayList<RingItem> musicBlackListItemQuery() {
		Cursor cr = db.rawQuery("select * from " + SqlHelper.TABLE_MUSIC_BLACKLIST + " order by id desc", null);

		ArrayList<RingItem> list = new ArrayList<RingItem>();
		RingItem bean = null;
		while (cr.moveToNext()){
			bean = new RingItem();
			// Blacklist rows are 0 id, 1 name, 2 url, and all of them are returned, with no file
			// check.
			bean.setIndex(""+cr.getInt(0));
			bean.setName(cr.getString(1));
			bean.setPlay_url(cr.getString(2));

			list.add(bean);
			bean = null;
		}
		cr.close();

		return list;

	}

	public void ringItemDelete(String url) {
		// Deletes every row with this exact url, duplicates included; url is bound as a parameter.
		db.execSQL( ("delete from " + SqlHelper.TABLE_RING_MESSAGE + " where url = ? "), new String[] { url });
	}

	public void musicBlackListItemDelete(String url) {
		db.execSQL( ("delete from " + SqlHelper.TABLE_MUSIC_BLACKLIST + " where url = ? "), new String[] { url });
	}

	
	/**
	 * Removes all rows; with AUTOINCREMENT the next id still continues after the old highest one.
	 */
	public void clear(){
		String ringAllClearSql = ("delete from " + SqlHelper.TABLE_RING_MESSAGE);
		db.execSQL(ringAllClearSql);
	}

	public void clearMusicBlackList(){
		String musicBlackListSql = ("delete from " + SqlHelper.TABLE_MUSIC_BLACKLIST);
		db.execSQL(musicBlackListSql);
	}

	
	/**
	 * 数据库释放运行
	 */
	public void close() {
		if (db != null) {
			if (db.isOpen()) {
				db.close();
			}
		}
	}
}
