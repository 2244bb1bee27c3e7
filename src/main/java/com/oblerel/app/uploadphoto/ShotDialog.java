/*
 * A progress dialog for a batch of uploads: the constructor inflates the layout and sets the
 * title, then init must be called with the item total before setProgress, which advances a
 * "done/total" counter and the bar.
 */
package com.oblerel.app.uploadphoto;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.munk.app.R;

public class ShotDialog extends Dialog {

    TextView mTextTitle;
    TextView mTextCount;
    ProgressBar mProgressBar;

    public ShotDialog(Context context, String title) {
        super(context, R.style.ProgreessDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_shot, null);
        mTextTitle = (TextView) view.findViewById(R.id.text_title);
        mTextCount = (TextView) view.findViewById(R.id.text_count);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
        mTextTitle.setText(title);
        setContentView(view);
    }

    int mProgress = 0;
    int mMax;

    public void init(int max) {
        mMax = max;
        mTextCount.setText("0/" + mMax);
        mProgressBar.setMax(max);
    }

    /**
     * The counter text counts calls from 0 and ignores the argument; only the bar uses progress,
     * which is set through post so that it runs on the bar's view queue.
     */
    public void setProgress(int progress) {
        mTextCount.setText(++mProgress + "/" + mMax);
        mProgressBar.post(() -> {
            mProgressBar.setProgress(progress);
            mProgressBar.invalidate();
        });
    }

}
