/*
 * Dialog for entering a name and choosing one of two types. The caller sets name and type, then
 * show fills the views from them. The OK button hands the dialog to OnClickItemListener, which
 * reads the input with getName and getType. OK does not dismiss the dialog.
 */
package com.oblerel.app.bean;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.munk.app.R;

/**
 * @ClassName: InputDialog.java
 * @Description: 重命名、选择设备类型设备
 * 
 */
public class InputDialog extends Dialog {

	private Context mContext;

	private EditText edtName;
	private RadioButton rdb1, rdb2;
	private Button mButton;
	private ImageView imgClose; // 关闭

	private String name;
	/**
	 * -1 means no type chosen; initValue then leaves both radio buttons unchecked.
	 */
	private int type = -1;

	public InputDialog(Context context) {
		super(context, R.style.CustomDialog);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.input_dialog_layout);
		this.setCanceledOnTouchOutside(false);

		// The views exist only after setContentView here, so initValue and the getters depend on
		// the dialog having been created.
		initLayout();
	}

	private void initLayout() {
		imgClose = (ImageView) findViewById(R.id.input_dialog_close_img);

		edtName = (EditText) findViewById(R.id.input_dialog_name_edt);
		rdb1 = (RadioButton) findViewById(R.id.input_dialog_rad_btn1);
		rdb2 = (RadioButton) findViewById(R.id.input_dialog_rad_btn2);
		mButton = (Button) findViewById(R.id.input_dialog_ok_button);


		// 关闭键
		imgClose.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
				// Swaps the icon for the pressed state; returning false lets the click listener
				// still receive the tap and dismiss.
				if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					imgClose.setImageResource(R.mipmap.icon_close1);
				} else if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
					imgClose.setImageResource(R.mipmap.icon_close);
				}
				return false;
			}
		});

		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				InputDialog.this.dismiss();
			}
		});

		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickItemListener != null) {
					// The dialog stays open; closing it is left to the listener.
					onClickItemListener.myDialog_Ok(InputDialog.this);
				}
			}

		});
	}

	@Override
	public void show() {
		// The first super.show runs onCreate, so the views exist by the time initValue fills them.
		super.show();

		initValue();
	}

	private void initValue() {
		// An empty name leaves the field's current text in place.
		if (!TextUtils.isEmpty(name)) {
			edtName.setText(name);
		}
		// type 0 checks rdb1, 1 checks rdb2, and any other value such as -1 unchecks both.
		if (type==0) {
			rdb1.setChecked(true);
		}else{
			rdb1.setChecked(false);
		}
		if (type==1) {
			rdb2.setChecked(true);
		}else{
			rdb2.setChecked(false);
		}
		
	}

	public String getName() {
		// Reads the live field and stores it, so a later show restores what was typed.
		name=edtName.getText().toString();
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * If neither button is checked, returns the last stored type, for example -1 or the value from
	 * setType.
	 */
	public int getType() {
		if (rdb1.isChecked()) {
			type=0;
		}
		if (rdb2.isChecked()) {
			type=1;
		}
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private OnClickItemListener onClickItemListener;

	public OnClickItemListener getOnClickItemListener() {
		return onClickItemListener;
	}

	public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
		this.onClickItemListener = onClickItemListener;
	}

	/**
	 * @ClassName: OnClickItemListener.java
	 * @Description: 各点击事件
	 * 
	 */
	public interface OnClickItemListener {
		public void myDialog_Ok(InputDialog d);// 确定
	}

}
