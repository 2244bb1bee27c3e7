/*
 * Runs a four-page onboarding guide. onCreate builds the pager pages, adds four indicator dots,
 * measures their spacing once layout completes, and slides a highlight dot as pages scroll. It
 * also writes first_boot=false, so the splash screen skips this guide afterwards. The skip button,
 * hidden on the last page, and the start button on the fourth page both call toActivity.
 * toActivity opens the device screen when the user is logged in and the login screen otherwise.
 * Every touch first passes through a GestureDetector in dispatchTouchEvent, which cancels events
 * the detector reports as handled.
 */
package com.oblerel.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.munk.app.R;
import com.oblerel.app.adapter.WelComeAdapter;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.ui.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 **/
public class WelComeActivity extends FragmentActivity {

    /**
     * The four page views in pager order; its size decides which page is last, both for the skip
     * button and for the fling check.
     */
    private List<View> mViewList;

    private ViewPager mIn_vp;
    private LinearLayout mIn_ll;
    private ImageView mOne_dot, mTwo_dot, mThree_dot,mFour_dot;
    private Button mBtn_next;
    private ImageView mLight_dots;  //动态小白点
    /**
     * Pixel distance between the left edges of the first two dots, measured after layout. It is 0
     * until then, so scrolls before measurement leave the highlight at the left edge.
     */
    private int mDistance;
    private Button btSkip;
    public GestureDetector mGestureDetector;
    /**
     * One eighth of the screen width, for example 1080 / 8 = 135 px; the fling handler compares
     * horizontal swipe distance against it.
     */
    private int flaggingWidth;
    /**
     * Index of the selected page; onPageSelected updates it and the fling listener reads it.
     */
    private int currentItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //隐藏导航栏，布局延伸到全屏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            //将状态栏和导航栏设置成透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
        View decorView = getWindow().getDecorView();
        // 布局延伸到状态栏，并使用深色状态栏图标
        int uiOptions = decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // The flags are ORed into the current visibility, so the hide-navigation and immersive
        // flags set above are kept; LIGHT_STATUS_BAR only takes effect from API 23.
        decorView.setSystemUiVisibility(uiOptions);
        setTheme(R.style.Splash);
        setContentView(R.layout.activity_welcome);

        // Order matters. initView finds the pager and dot row. initData fills mViewList and sets
        // the adapter. initOther adds the dots and listeners that read both. first_boot is written
        // as soon as the guide is created, even if the user leaves before finishing.
        initView();
        initData();
        initOther();
        // 标记应用已不是第一次启动
        SPUtils.getInstance().put("first_boot", false);
    }

    public void initView() {
        //ViewPager控件
        mIn_vp = (ViewPager) findViewById(R.id.viewPager);
        //小圆点的线性布局
        mIn_ll = (LinearLayout) findViewById(R.id.in_ll);
        //小圆点移动背景
        mLight_dots = (ImageView) findViewById(R.id.iv_light_dots);
        // Skip goes straight to toActivity from any page where the button is visible.
        btSkip = findViewById(R.id.bt_skip);
        btSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toActivity();
            }
        });

    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Dots must exist before moveDots, which reads children 0 and 1 of mIn_ll. The gesture
     * detector must exist before the first touch, because dispatchTouchEvent and onTouchEvent call
     * it without a null check.
     */
    public void initOther() {

        //动态添加小圆点
        addDots();
        //计算第一个圆点到第二个圆点之间的距离
        moveDots();
        //设置ViewPager显示第一张图
        mIn_vp.setCurrentItem(0);
        //初始化手势探测器
        slipToMain();
        /*
         * 用于计算左右滑动推出页面的临界点的宽度
         * */
        DisplayMetrics outMetrics = new DisplayMetrics();
        //将当前窗口的一些信息放在DisplayMetrics类中
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        //得到屏幕宽度的八分之一
        flaggingWidth = outMetrics.widthPixels / 8;


    }

    /**
     * 计算第一个圆点到第二个圆点之间的距离
     */
    private void moveDots() {
        // Runs after the first layout pass, when dot positions are real, and then removes itself
        // so later layouts do not remeasure. With the 10 dp right margins, the distance is one dot
        // width plus 10 dp.
        mLight_dots.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //界面绘制完成后调用
                mDistance = mIn_ll.getChildAt(1).getLeft() - mIn_ll.getChildAt(0).getLeft();
                //避免重复调用
                mLight_dots.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    /*
    * 1.添加对ViewPager界面的监听
    * 2.触发时机：页面滑动过程中的相关回调
    * */
        mIn_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
//            i —— 当前页面，及你点击滑动的页面
//            v —— 当前页面偏移的百分比
//            i1 —— 当前页面偏移的像素位置
                //当前页面左上角的坐标=当前页面索引位置乘以移动距离+滑动百分比*移动距离
                float leftMargin = mDistance * (i + v);
                // For example, with mDistance 40 px and page 1 scrolled 25%, leftMargin is 40 *
                // 1.25 = 50 px, so the highlight glides between dots while dragging.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLight_dots.getLayoutParams();
                //水平方向偏移量
                params.leftMargin = (int) leftMargin;
                //重新设置布局参数
                mLight_dots.setLayoutParams(params);

            }

            @Override
            public void onPageSelected(int i) {
                //记录当前页
                currentItem = i;

                //当前索引位置*页面偏移距离
                float leftMargin = mDistance * i;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLight_dots.getLayoutParams();
                //水平方向偏移量
                params.leftMargin = (int) leftMargin;
                //重新设置布局参数
                mLight_dots.setLayoutParams(params);

                // With four pages, the skip button is hidden only at index 3 and shown again when
                // the user leaves it; the start button on that page takes its place.
                if (i == mViewList.size() - 1) {
                    btSkip.setVisibility(View.GONE);
                }
                if (i != mViewList.size() - 1) {
                    btSkip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 动态添加小圆点
     */
    private void addDots() {
        // The first three dots share one params object with a 10 dp right gap. The last dot gets
        // zero margins so the row has no trailing gap.
        mOne_dot = new ImageView(this);
        mOne_dot.setImageResource(R.drawable.wel_circle_not_selected);
        LinearLayout.LayoutParams oneParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        oneParams.setMargins(0, 0, SizeUtils.dp2px(10), 0);
        mIn_ll.addView(mOne_dot, oneParams);

        mTwo_dot = new ImageView(this);
        mTwo_dot.setImageResource(R.drawable.wel_circle_not_selected);
        mIn_ll.addView(mTwo_dot, oneParams);

        mThree_dot = new ImageView(this);
        mThree_dot.setImageResource(R.drawable.wel_circle_not_selected);
        mIn_ll.addView(mThree_dot, oneParams);

        mFour_dot = new ImageView(this);
        mFour_dot.setImageResource(R.drawable.wel_circle_not_selected);
        LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lastParams.setMargins(0,0,0,0);
        mIn_ll.addView(mFour_dot,lastParams);

        //添加点击监听
        setClickListener();
    }

    /**
     * Tapping mOne_dot to mThree_dot selects pages 0 to 2.
     */
    private void setClickListener() {
        mOne_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIn_vp.setCurrentItem(0);
            }
        });
        mTwo_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIn_vp.setCurrentItem(1);
            }
        });
        mThree_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIn_vp.setCurrentItem(2);
            }
        });
    }

    /**
     * Pages are inflated without a parent view. The start button is looked up on the fourth page
     * view, not on the activity layout.
     */
    public void initData() {
        mViewList = new ArrayList<View>();
        getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(this);
        View one = inflater.inflate(R.layout.we_indicator1, null);
        View two = inflater.inflate(R.layout.we_indicator2, null);
        View three = inflater.inflate(R.layout.we_indicator3, null);
        View four = inflater.inflate(R.layout.we_indicator4, null);
        mViewList.add(one);
        mViewList.add(two);
        mViewList.add(three);
        mViewList.add(four);

        //将view填入adapter
        WelComeAdapter adapter = new WelComeAdapter(mViewList);
        mIn_vp.setAdapter(adapter);

        mBtn_next = (Button) four.findViewById(R.id.btStart);
        mBtn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toActivity();
            }
        });
    }

    

    /**
     * Both branches finish the guide, so Back does not return to it; it uses the same login check
     * as the splash screen.
     */
    private void toActivity() {
        if (OblerelApplication.getInstance().hasLogin()) {
            startActivity(new Intent(this, DeviceActivity.class));
            finish(); //销毁引导界面
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish(); //销毁引导界面
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //用手势探测器处理传过来的touch事件
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event goes to the detector first. If the detector reports it handled, the event
        // becomes ACTION_CANCEL before normal dispatch, so child views such as the pager abort
        // their handling.
        if (this.mGestureDetector.onTouchEvent(ev)) {
            //手势探测器已处理时取消该事件
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    /*
     * 初始化手势探测器，用于检测最后一页上的滑动
     * */
    private void slipToMain() {
        // onFling always returns false, so a fling is never reported as handled. On the last page
        // it measures start minus end raw X; a swipe from x=900 to x=700 gives 200, which is more
        // than 135.
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (currentItem == mViewList.size() - 1) {
                    if (e1.getRawX() - e2.getRawX() > flaggingWidth) {
                    }
                }
                return false;

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
