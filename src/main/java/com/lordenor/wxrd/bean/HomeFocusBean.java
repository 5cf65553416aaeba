/*
 * Holds one home-page carousel image entry and maps it to and from a database row via DbInterface.
 * getContentValues writes all eleven fields, _id included, under their own names. getDatas
 * rebuilds beans from cursor positions 0 to 10 in that same order.
 */
package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.lordenor.wxrd.util.RunUtils;

import java.util.ArrayList;

/**
 * 首页轮播图
 *
 */
public class HomeFocusBean implements DbInterface<HomeFocusBean>{

	public int _id;
	/** 第几张图片 **/
	public int id;
	 /**图片路径**/
	public String pic;
	/** url**/
	public String url;
	/**图片宽**/
	public int width;
	/**图片高**/
	public int height;
	/**分类id**/
	public String class_id;
	/** 跳转类型**/
	public String url_type;
	/**文档标题**/
	public String name;
	
	public int link_id;
	public String android_address;
	
	
	@Override
	public String toString() {
		// Debug text shows only name and url.
		return "name:"+name+" url:"+this.url;
	}

	@Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("_id", _id);
        cv.put("id", id);
        cv.put("pic", pic);
        cv.put("url", url);
        cv.put("width", width);
        cv.put("height", height);
        cv.put("class_id", class_id);
        cv.put("url_type", url_type);
        cv.put("name", name);
        cv.put("link_id", link_id);
        cv.put("android_address", android_address);
        return cv;
    }

    @Override
    public ArrayList<HomeFocusBean> getDatas(final Cursor cursor) {
    	// Returns null for a null cursor; otherwise returns a list, which may be partial if a read
    	// fails.
    	ArrayList<HomeFocusBean> hfbList = null;
    	if(cursor != null){
    		try{
    			hfbList = new ArrayList<HomeFocusBean>();
    			HomeFocusBean bean;
    			while(cursor.moveToNext()){
    				bean = new HomeFocusBean();
    				// Positions follow the key order of getContentValues, so the query must select
    				// its columns in that order.
    				bean._id = cursor.getInt(0);
    				bean.id = cursor.getInt(1);
    				bean.pic = cursor.getString(2);
    				bean.url = cursor.getString(3);
    				bean.width = cursor.getInt(4);
    				bean.height = cursor.getInt(5);
    				bean.class_id = cursor.getString(6);
    				bean.url_type = cursor.getString(7);
    				bean.name = cursor.getString(8);
    				bean.link_id = cursor.getInt(9);
    				bean.android_address = cursor.getString(10);
    				
    				hfbList.add(bean);
    			}
    		}catch(Exception ex){
    			// keep the rows read so far
    		}finally{

				// Placed in finally so the cursor is scheduled for closing on another thread even
				// when reading stops on an exception.
				RunUtils.runAsync(new Runnable() {
					@Override
					public void run() {
						if(cursor != null){
							cursor.close();
						}
					}
				});

    		}
    		
    	}
    	
        return hfbList;
    }
    
}
