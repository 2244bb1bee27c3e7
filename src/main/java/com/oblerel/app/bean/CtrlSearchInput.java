/*
 * Search box wrapping one EditText; when the keyboard's search action fires, the trimmed text is
 * handed to the registered OnSearchListener, and reset clears the field.
 */
package com.oblerel.app.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.munk.app.R;

/**
 * @ClassName: CtrlSearchInput.java
 * @Description: 搜索框
 * 
 */
public class CtrlSearchInput extends LinearLayout {
	
	private Context mContext;
	
	private EditText et;
	
	private OnSearchListener onSearchListener;
	
	public CtrlSearchInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		
		initLayout();
	}

	public CtrlSearchInput(Context context) {
		super(context);
		this.mContext = context;
		
		initLayout();
	}
	
	public CtrlSearchInput(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		
		initLayout();
	}
	
	private void initLayout(){
		inflate(mContext, R.layout.ctrl_search_input, this);
		et = (EditText) findViewById(R.id.ctrl_search_input_et);
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
	            // Only the search action is consumed (true); other actions return false so default
	            // handling still runs. Example: input "  lamp " yields "lamp", and whitespace-only
	            // input yields an empty string, which is still delivered.
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
	            	String tag = et.getText().toString().trim();
	            		if(onSearchListener != null){
	            			onSearchListener.OnSearch(tag);
	            		}
	            		// Returns true even with no listener set, so the search key is consumed
	            		// either way.
	            		return true;
	            }  
	            return false;  
			}
		});
	}
	
	/**
	 * @ClassName: OnSearchListener.java
	 * @Description: 搜索输入框搜索事件
	 * 
	 */
	public interface OnSearchListener{
		public void OnSearch(String tag);
	}
	
	public void setOnSearchListener(OnSearchListener onSearchListener) {
		this.onSearchListener = onSearchListener;
	}
	
	public void reset(){
		// The null check covers a call before the layout has been inflated.
		if(et != null) et.setText("");
	}
	
	
}
