/*
 * Custom list row that inflates its own layout and shows a device name and type from string values
 * set on it. It also carries an arbitrary target object, and it reports a tap anywhere on the row
 * to an OnItemClickListener. Setters only store values, so callers must call toDraw afterwards to
 * copy them into the text views.
 */
package com.oblerel.app.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.munk.app.R;

/**
 * @ClassName: CtrlMyEquipmentItem.java
 * @Description: 我的设备列表每一项控件
 * 
 */
public class CtrlMyEquipmentItem extends LinearLayout implements View.OnClickListener {

	private Context mContext;

	private TextView txtEquipmentName, txtEquipmentType, textView3;

	private ImageView imgEquipment;
	
	private View colorBlock;

	/**
	 * Values start empty so toDraw skips them until set; an empty or null value leaves whatever
	 * text the view already shows.
	 */
	private String val1 = "", val2 = "", val3 = "";

	/**
	 * Opaque payload kept with the row so a click handler can get back the data behind it through
	 * getTarget.
	 */
	private Object target;

	/**
	 * @Title : onItemClickListener
	 * @Description: 设备列表每一项点击事件接口变量
	 */
	private OnItemClickListener onItemClickListener;

	public CtrlMyEquipmentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		// initLayout inflates with mContext, so the field must be assigned before this call.
		initLayout();
	}

	public CtrlMyEquipmentItem(Context context) {
		super(context);
		this.mContext = context;

		initLayout();
	}

	public CtrlMyEquipmentItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;

		initLayout();
	}

	/**
	 * Inflating with this as the root attaches the children to this view, so findViewById on this
	 * finds them; registering this as its own listener sends row taps to onClick.
	 */
	private void initLayout() {
		inflate(mContext, R.layout.ctrl_my_equipment_item, this);
		txtEquipmentName = (TextView) findViewById(R.id.equipment_name);
		txtEquipmentType = (TextView) findViewById(R.id.equipment_type);
		imgEquipment = (ImageView) findViewById(R.id.equipment_img);
		textView3 = (TextView) findViewById(R.id.ctrl_device_read_item_tv3);
		setOnClickListener(this);
	}

	/**
	 * Only val1 and val2 are pushed to the screen; val3 is stored but not drawn here.
	 */
	public void toDraw() {
		if (!TextUtils.isEmpty(val1)) {
			txtEquipmentName.setText(val1);
		}
		if (!TextUtils.isEmpty(val2)) {
			txtEquipmentType.setText(val2);
		}
	}

	/**
	 * @Title : getVal1
	 * @Description: 设备名
	 */
	public String getVal1() {
		return val1;
	}

	public void setVal1(String val1) {
		this.val1 = val1;
	}

	/**
	 * @Title : getVal2
	 * @Description: 设备类型
	 */
	public String getVal2() {
		return val2;
	}

	public void setVal2(String val2) {
		this.val2 = val2;
	}
	
	public String getVal3() {
		return val3;
	}

	public void setVal3(String val3) {
		this.val3 = val3;
	}

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		if (onItemClickListener != null) {
			// The row itself is passed so the listener can read its values or target.
			onItemClickListener.OnItemClick(this);
		}
	}

	/**
	 * @ClassName: OnItemClickListener.java
	 * @Description: 每一项点击事件
	 * 
	 */
	public interface OnItemClickListener {
		public void OnItemClick(CtrlMyEquipmentItem v);
	}

	/**
	 * @Title : getOnItemClickListener
	 * @Description: 设备列表每一项点击事件
	 */
	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	/**
	 * @Title : setOnItemClickListener
	 * @Description: 设备列表每一项点击事件
	 * @param onItemClickListener
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
