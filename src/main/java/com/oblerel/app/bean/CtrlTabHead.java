/*
 * Header with four tabs whose single state is tabIndex (0 to 3). A tap sets the index for its tab,
 * recolors all four through updateTabUi, and then notifies the OnTabClickListener. setTabIndex
 * recolors without notifying, so it suits selection from code.
 */
package com.oblerel.app.bean;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.munk.app.R;

/**
 * @ClassName: CtrlTabHead.java
 * @Description: 点击标签控件
 * 
 */
public class CtrlTabHead extends LinearLayout {

	private Context mContext;

	/**
	 * Parallel sets of views: tabN, tabN_tv and tabN_line belong to tab index N-1.
	 */
	LinearLayout tab1, tab2, tab3, tab4;
	TextView tab1_tv, tab2_tv, tab3_tv, tab4_tv;
	View tab1_line, tab2_line, tab3_line, tab4_line;

	/**
	 * Index of the highlighted tab; a value outside 0..3 leaves no tab highlighted.
	 */
	private int tabIndex = 0;

	private OnTabClickListener onTabClickListener;

	public CtrlTabHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		initLayout();
		initEvent();
		// updateTabUi touches the views, so it must follow initLayout; with the default index 0
		// the first tab starts highlighted.
		updateTabUi();
	}

	public CtrlTabHead(Context context) {
		super(context);
		this.mContext = context;

		initLayout();
		initEvent();
		updateTabUi();
	}

	private void initLayout() {
		inflate(mContext, R.layout.ctrl_tab_head_layout, this);
		tab1 = (LinearLayout) findViewById(R.id.ctrl_tab_head_tab1);
		tab2 = (LinearLayout) findViewById(R.id.ctrl_tab_head_tab2);
		tab3 = (LinearLayout) findViewById(R.id.ctrl_tab_head_tab3);
		tab4 = (LinearLayout) findViewById(R.id.ctrl_tab_head_tab4);

		tab1_tv = (TextView) findViewById(R.id.ctrl_tab_head_tab1_tv);
		tab2_tv = (TextView) findViewById(R.id.ctrl_tab_head_tab2_tv);
		tab3_tv = (TextView) findViewById(R.id.ctrl_tab_head_tab3_tv);
		tab4_tv = (TextView) findViewById(R.id.ctrl_tab_head_tab4_tv);

		tab1_line = findViewById(R.id.ctrl_tab_head_tab1_view);
		tab2_line = findViewById(R.id.ctrl_tab_head_tab2_view);
		tab3_line = findViewById(R.id.ctrl_tab_head_tab3_view);
		tab4_line = findViewById(R.id.ctrl_tab_head_tab4_view);

	}

	private void initEvent() {
		tab1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// The UI is updated before the listener is told, and tapping the already selected
				// tab still notifies it.
				tabIndex = 0;
				updateTabUi();

				if (onTabClickListener != null) {
					onTabClickListener.OnTabClick(tabIndex);
				}
			}
		});

		tab2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				tabIndex = 1;
				updateTabUi();

				if (onTabClickListener != null) {
					onTabClickListener.OnTabClick(tabIndex);
				}
			}
		});

		tab3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				tabIndex = 2;
				Log.d("tab", String.valueOf(tabIndex));
				updateTabUi();

				if (onTabClickListener != null) {
					onTabClickListener.OnTabClick(tabIndex);
				}
			}
		});

		tab4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				tabIndex = 3;
				updateTabUi();

				if (onTabClickListener != null) {
					onTabClickListener.OnTabClick(tabIndex);
				}
			}
		});
	}

	/**
	 * No range check: setTabIndex(5) greys all four tabs and getTabIndex then returns 5.
	 */
	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
		updateTabUi();
	}

	public int getTabIndex() {
		return tabIndex;
	}

	/**
	 * All tabs are first reset to grey text and a white line, so the previous highlight is cleared
	 * before the selected tab gets the blue text and line.
	 */
	private void updateTabUi() {
		tab1_tv.setTextColor(Color.parseColor("#ff666666"));
		tab2_tv.setTextColor(Color.parseColor("#ff666666"));
		tab3_tv.setTextColor(Color.parseColor("#ff666666"));
		tab4_tv.setTextColor(Color.parseColor("#ff666666"));

		tab1_line.setBackgroundColor(Color.parseColor("#ffffff"));
		tab2_line.setBackgroundColor(Color.parseColor("#ffffff"));
		tab3_line.setBackgroundColor(Color.parseColor("#ffffff"));
		tab4_line.setBackgroundColor(Color.parseColor("#ffffff"));

		switch (tabIndex) {
		case 0:
			tab1_tv.setTextColor(Color.parseColor("#ff106ad6"));
			tab1_line.setBackgroundColor(Color.parseColor("#ff106ad6"));
			break;
		case 1:
			tab2_tv.setTextColor(Color.parseColor("#ff106ad6"));
			tab2_line.setBackgroundColor(Color.parseColor("#ff106ad6"));
			break;
		case 2:
			tab3_tv.setTextColor(Color.parseColor("#ff106ad6"));
			tab3_line.setBackgroundColor(Color.parseColor("#ff106ad6"));
			break;
		case 3:
			tab4_tv.setTextColor(Color.parseColor("#ff106ad6"));
			tab4_line.setBackgroundColor(Color.parseColor("#ff106ad6"));
			break;

		default:
			break;
		}
	}

	/**
	 * @ClassName: OnTabClickListener.java
	 * @Description: 点击事件
	 * 
	 */
	public interface OnTabClickListener {
		public void OnTabClick(int tabIndex);
	}

	public OnTabClickListener getOnTabClickListener() {
		return onTabClickListener;
	}

	public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
		this.onTabClickListener = onTabClickListener;
	}
}
