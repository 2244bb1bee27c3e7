/*
 * Hosts a colour-picking screen with a tab header whose index chooses which fragment fills
 * R.id.fragment. On create it opens a welcome activity whenever the MMKV flag Color_First reads
 * false, then selects tab 0. A chosen colour arrives through setmBean, and the confirm button
 * returns it to the caller as the model extra with result code 2021 before closing.
 */
package com.oblerel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.munk.app.R;
import com.tencent.mmkv.MMKV;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.base.BaseFragment;
import com.oblerel.app.bean.CtrlTabHead;
import com.oblerel.app.bean.model.ColorListBean;
import com.oblerel.app.ui.activity.ColorWelComeActivity;
import com.oblerel.app.ui.fragment.SelectColorFragment;
import com.oblerel.app.ui.fragment.SelectColorFromStoreFragment;

public class SelectColorActivity extends BaseActivity {
    private CtrlTabHead tabHead;
    private Button btn;
    private ImageView imgBack;

    private ColorListBean.DataBean mBean;

    public void setmBean(ColorListBean.DataBean mBean) {
        this.mBean = mBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_color);
        // decodeBool yields false for a missing key, so the welcome screen opens on every create
        // until the flag is stored as true.
        boolean color_first = MMKV.defaultMMKV().decodeBool("Color_First");
        if (!color_first) {
            startActivity(new Intent(this,ColorWelComeActivity.class));
        }
        initView();
        initEvents();
    }

    private void initView() {
        tabHead = findViewById(R.id.select_color_tabhead);
        btn = findViewById(R.id.select_color_activity_button);
        imgBack = findViewById(R.id.select_color_back_imgview);
        tabHead.setTabIndex(0);
        loadFragment(0);
    }

    private void initEvents() {
        tabHead.setOnTabClickListener(index -> {
            loadFragment(index);
        });
        btn.setOnClickListener(v -> {
            // With no selection the activity finishes without setResult, so the caller sees the
            // default result and no extra.
            if(mBean!=null){
                Intent intent = new Intent();
                intent.putExtra("model",mBean);
                setResult(2021,intent);
            }
            finish();
        });
        imgBack.setOnClickListener(v -> {
            finish();
        });
    }


    /**
     * Each call builds a new fragment and replaces the current one: tabs 0, 1 and 2 pass 2, 0 and
     * 1 to SelectColorFragment.newInstance, and any other index loads
     * SelectColorFromStoreFragment.
     */
    private void loadFragment(int tab){
        BaseFragment selectColorFragment;
        switch (tab){
            case 0:
                selectColorFragment=SelectColorFragment.newInstance(2);
                break;
            case 1:
                selectColorFragment=SelectColorFragment.newInstance(0);
                break;
            case 2:
                selectColorFragment=SelectColorFragment.newInstance(1);
                break;
            default:
                selectColorFragment= SelectColorFromStoreFragment.newInstance();

        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment, selectColorFragment);
        ft.commit();
    }
}
