/*
 * Caches child view lookups per row in a SparseArray kept in the row's tag, so repeated get calls
 * skip findViewById.
 */
package com.oblerel.app.bean;

import android.util.SparseArray;
import android.view.View;

/**
 * 以 SparseArray 缓存子控件，存放在 view 的 tag 中
 * @ClassName: MyViewHolder.java
 *
 */
public class MyViewHolder {
	   @SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
	        // Expects the tag to hold only this cache; any other tag object makes the cast throw
	        // ClassCastException.
	        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
	        if(viewHolder == null) {
	            viewHolder = new SparseArray<View>();
	            view.setTag(viewHolder);
	        }
	        View childView = viewHolder.get(id);
	        // A null lookup result is not cached in effect, so a missing id is searched for again
	        // on each call.
	        if(childView == null) {
	            childView = view.findViewById(id);
	            viewHolder.put(id, childView);
	        }
	        // Unchecked cast; a wrong T fails with ClassCastException where the caller assigns the
	        // result.
	        return (T) childView;
	    }
}
