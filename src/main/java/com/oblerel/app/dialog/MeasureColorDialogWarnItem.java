/*
 * Shows one measured sample as a row of Lab L, a and b strings with its 1-based position and a
 * delete icon. The container and dialog setters must be called before updateValue or a delete
 * click, because both use them without a null check. A delete click removes the row from the
 * container, asks the dialog to refresh, then reports the removed row's 0-based position.
 */
package com.oblerel.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.munk.app.R;

public class MeasureColorDialogWarnItem extends LinearLayout implements View.OnClickListener
{
	private Context mContext;
	private LinearLayout parentContent;
	private MeasureColorDialog parentDialog;

	private TextView tv_row_index;
	private TextView tv_Lab_a;
	private TextView tv_Lab_b;
	private TextView tv_Lab_L;
	private ImageView imgDel;

	private int Row_index;
	private String Lab_a;
	private String Lab_b;
	private String Lab_L;

	public MeasureColorDialogWarnItem(Context context)
	{
		super(context);
		this.mContext = context;
		initLayout();
		initEvent();
	}

	private void initLayout()
	{
		View.inflate(mContext, R.layout.test_color_dialog_item_warn_layout,
				this);
		tv_row_index = (TextView) findViewById(R.id.test_color_dialog_item_warn_index_tv);
		tv_Lab_a = (TextView) findViewById(R.id.test_color_dialog_item_warn_Lab_a_tv);
		tv_Lab_b = (TextView) findViewById(R.id.test_color_dialog_item_warn_Lab_b_tv);
		tv_Lab_L = (TextView) findViewById(R.id.test_color_dialog_item_warn_Lab_L_tv);

		imgDel = (ImageView) findViewById(R.id.test_color_dialog_item_warn_del_img);
		
	}

	private void initEvent()
	{
		imgDel.setOnClickListener(this);
		
	}

	public void updateValue()
	{
		// The position is read from the container each time, so it follows removals of earlier
		// rows; the third child shows 3, and a row not yet added gives -1 + 1 = 0.
		this.Row_index = (parentContent.indexOfChild(this) + 1);
		// String.valueOf turns an unset null value into the text "null".
		tv_Lab_a.setText(String.valueOf(Lab_a));
		tv_Lab_b.setText(String.valueOf(Lab_b));
		tv_Lab_L.setText(String.valueOf(Lab_L));
		tv_row_index.setText(String.valueOf(Row_index));
	}

	@Override
	public void onClick(View v)
	{
		// 删除样本信息
		this.Row_index = (parentContent.indexOfChild(this) + 1);
		// The position must be read before removal, since afterwards indexOfChild returns -1.
		parentContent.removeView(this);
		parentDialog.updateValue();
		// Turns the position back to 0-based: removing the second row reports 1.
		parentDialog.onDeleteClickListener.OnDeleteClick(Row_index - 1);
		
	}

	public String getLab_L()
	{
		return Lab_L;
	}

	public void setLab_L(String lab_L)
	{
		Lab_L = lab_L;
		
	}

	public String getLab_a()
	{
		return Lab_a;
	}

	public void setLab_a(String lab_a)
	{
		Lab_a = lab_a;
		
	}

	public String getLab_b()
	{
		return Lab_b;
	}

	public void setLab_b(String lab_b)
	{
		Lab_b = lab_b;
		
	}

	/**
	 * Holds the value from the last updateValue or delete click, so it can be stale.
	 */
	public int getRow_index()
	{
		return Row_index;
	}

	public LinearLayout getParentContent()
	{
		return parentContent;
	}

	public void setParentContent(LinearLayout parentContent)
	{
		this.parentContent = parentContent;
	}

	public MeasureColorDialog getParentDialog()
	{
		return parentDialog;
	}

	public void setParentDialog(MeasureColorDialog parentDialog)
	{
		this.parentDialog = parentDialog;
	} 
}
