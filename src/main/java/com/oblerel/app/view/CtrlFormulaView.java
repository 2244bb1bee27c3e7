/*
 * Renders one formula result as a collapsible card. The caller sets a FormulaListBean and a title,
 * then calls updateView to copy the bean's DE, CMC, MI and EP values, its product and fastness
 * lists and its per-light MI rows into the inflated layout. The two lists are owned here and
 * handed once to their adapters, so updates change them in place and notify. Clicks toggle the
 * detail area, or forward the bean to an OnFavClickListener for favouriting or for showing detail.
 */
package com.oblerel.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.munk.app.R;
import com.oblerel.app.adapter.FastnessAdapter;
import com.oblerel.app.adapter.ProductsAdapter;
import com.oblerel.app.bean.model.FormulaBean;
import com.oblerel.app.bean.model.RecoderDetailBean.DataBean.ProductsBean;
import com.oblerel.app.utils.DecimalFormatUtils;
import com.oblerel.app.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CtrlFormulaView extends LinearLayout implements View.OnClickListener {
    /**
     * Filled and cleared only in place by updateView. ProductsAdapter holds this same list object,
     * so reassigning the field would leave the list view showing stale rows.
     */
    private List<ProductsBean> productsBeanList = new ArrayList<>();
    /**
     * Same in-place rule as productsBeanList, shared with FastnessAdapter.
     */
    private List<String> fastness = new ArrayList<>();
    private ProductsAdapter productsAdapter;
    private FastnessAdapter fastnessAdapter;
    private NoScrollListView nlv;
    private NoScrollListView nlv_h;
    private LinearLayout ll_way;
    private LinearLayout mi_value;
    private ImageView imageView_toget;
    private TextView textView_fav;
    private ImageView iv_collection;
    private TextView textView_titile;
    private TextView textView_DE;
    private TextView textView_DECMC;
    private TextView textView_hb;
    private TextView textView_MI;
    private RelativeLayout relativeLayout_content;

    private String title;
    /**
     * Null until setmFormulaListBean is called; until then updateView does nothing and the detail
     * and favourite clicks are ignored.
     */
    private com.oblerel.app.bean.model.FormulaBean.DataBean.FormulaListBean mFormulaListBean;

    private OnFavClickListener _onFavClickListener;

    private Context mContext;

    /**
     * Only stores the bean; nothing on screen changes until updateView runs.
     */
    public void setmFormulaListBean(com.oblerel.app.bean.model.FormulaBean.DataBean.FormulaListBean mFormulaListBean) {
        this.mFormulaListBean = mFormulaListBean;

    }

    /**
     * Forces the detail area open with the up arrow, the same state onClick's toggle sets when it
     * expands.
     */
    public void openFirst(){
        relativeLayout_content.setVisibility(View.VISIBLE);
        imageView_toget.setImageResource(R.mipmap.icon_up_pull);
    }

    /**
     * Rebuilds every shown value from the current bean. Each call replaces the lists and MI rows
     * rather than appending to them, so it can be repeated after the bean or title changes.
     */
    public void updateView() {
        if (mFormulaListBean != null) {

            if ( mFormulaListBean.isCollection()){
                iv_collection.setImageResource(R.mipmap.icon_collection_yes);
            }else {
                iv_collection.setImageResource(R.mipmap.icon_collection_no);
            }

            // Numeric values go through DecimalFormatUtils.changeTwo before display, while the EP
            // level is shown as returned.
            textView_DE.setText(DecimalFormatUtils.changeTwo(mFormulaListBean.getDeValue()));
            textView_DECMC.setText(DecimalFormatUtils.changeTwo(mFormulaListBean.getCmc21dE()));
            textView_MI.setText(DecimalFormatUtils.changeTwo(mFormulaListBean.getDedmValue()));
            textView_hb.setText(mFormulaListBean.getEpLevel());
            // title is read only here, so setTitle alone does not refresh the heading.
            textView_titile.setText(title);

            // The backing lists are cleared first and the adapters notified either way, so an
            // empty or null list empties the rows too.
            productsBeanList.clear();
            if (mFormulaListBean.getProducts() != null && mFormulaListBean.getProducts().size() > 0) {
                productsBeanList.addAll(mFormulaListBean.getProducts());
            }
            productsAdapter.notifyDataSetChanged();

            fastness.clear();
            if (mFormulaListBean.getFastness() != null && mFormulaListBean.getFastness().size() > 0) {
                fastness.addAll(mFormulaListBean.getFastness());
            }
            fastnessAdapter.notifyDataSetChanged();

            // Earlier MI rows go first, so an empty or null list leaves none.
            mi_value.removeAllViews();
            if (mFormulaListBean.getDmsValueList() != null && mFormulaListBean.getDmsValueList().size() > 0) {

                // Each light becomes one 50dp row with 10dp side margins. The label "MI(" + light
                // name + ")" sits on the left and the formatted value on the right.
                for (int i = 0; i < mFormulaListBean.getDmsValueList().size(); i++) {
                    LinearLayout linearLayout = new LinearLayout(mContext);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 50));
                    layoutParams.setMargins(DensityUtil.dip2px(mContext, 10), 0, DensityUtil.dip2px(mContext, 10), 0);
                    layoutParams.gravity = Gravity.CENTER;
                    linearLayout.setLayoutParams(layoutParams);
                    linearLayout.setOrientation(HORIZONTAL);

                    TextView textView1 = new TextView(mContext);
                    TextView textView2 = new TextView(mContext);

                    String t1 = "MI(" + mFormulaListBean.getDmsValueList().get(i).getLightName() + ")";
                    textView2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                    textView1.setText(t1);
                    textView1.setGravity(Gravity.CENTER_VERTICAL);
                    textView1.setTextColor(mContext.getResources().getColor(R.color.text_main));
                    linearLayout.addView(textView1);
                    String t2 = DecimalFormatUtils.changeTwo(mFormulaListBean.getDmsValueList().get(i).getValue());
                    // With MATCH_PARENT width and weight 1, the value takes the width left over
                    // after the label, and END gravity pushes the number to the right edge.
                    textView2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1));
                    textView2.setText(t2);
                    textView2.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    textView2.setTextColor(mContext.getResources().getColor(R.color.text_main));

                    linearLayout.addView(textView2);
                    mi_value.addView(linearLayout);

                    // A 1dp divider follows every row except the last; three lights give row,
                    // divider, row, divider, row, five children in all.
                    if (i!=mFormulaListBean.getDmsValueList().size()-1){
                        View view=new View(mContext);
                        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext,1));
                        params.setMargins(DensityUtil.dip2px(mContext,10),0,DensityUtil.dip2px(mContext,10),0);
                        view.setLayoutParams(params);
                        view.setBackgroundColor(mContext.getResources().getColor(R.color.dadada));
                        mi_value.addView(view);
                    }

                }

            }
        }

    }


    /**
     * All three constructors save the context before initView, because inflation, the adapters and
     * the MI rows built later all use mContext.
     */
    public CtrlFormulaView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CtrlFormulaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public CtrlFormulaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * The findViewById lookups must run before initAdapter and initEvents, which use nlv, nlv_h
     * and the click targets.
     */
    private void initView() {
        inflate(mContext, R.layout.ctrl_fromula_view, this);
        nlv = findViewById(R.id.nlv);
        nlv_h = findViewById(R.id.nlv_h);
        ll_way=findViewById(R.id.ll_way);
        ImageView imageView_regOrSpan = findViewById(R.id.ctrl_formula_item_row_span_img);
        ImageView imageView_regOrSpan2 = findViewById(R.id.ctrl_formula_item_row_span_img2);
        // The two span images are moved to the top of their parents' drawing order so they are
        // drawn over overlapping siblings.
        imageView_regOrSpan.bringToFront();
        imageView_regOrSpan2.bringToFront();

        relativeLayout_content = findViewById(R.id.ctrl_formula_item_down_pull_content_relative);
        imageView_toget = findViewById(R.id.ctrl_formula_item_toget_img);
        textView_fav = findViewById(R.id.ctrl_formula_item_fav_tv);
        iv_collection = findViewById(R.id.ctrl_formula_item_fav_img);
        textView_titile = findViewById(R.id.ctrl_formula_item_title);
        textView_DE = findViewById(R.id.ctrl_formula_item_DE);
        textView_DECMC = findViewById(R.id.ctrl_formula_item_DECMC);
        textView_hb = findViewById(R.id.ctrl_formula_item_hb);
        textView_MI = findViewById(R.id.ctrl_formula_item_MI);
        mi_value = findViewById(R.id.mi_value);
        initAdapter();
        initEvents();

    }

    private void initEvents() {
        imageView_toget.setOnClickListener(this);
        textView_fav.setOnClickListener(this);
        iv_collection.setOnClickListener(this);
        ll_way.setOnClickListener(this);
    }

    /**
     * Adapters are created once over the field lists; updateView's clear and addAll, followed by
     * notifyDataSetChanged, is what refreshes them.
     */
    private void initAdapter() {

        productsAdapter = new ProductsAdapter(mContext, productsBeanList);
        nlv.setAdapter(productsAdapter);

        fastnessAdapter = new FastnessAdapter(mContext, fastness);
        nlv_h.setAdapter(fastnessAdapter);

    }

    /**
     * The arrow toggles the detail area between GONE and VISIBLE and swaps to the matching icon.
     * The way row asks for detail, and both favourite views ask to favourite, each only when a
     * listener and a bean are set.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ctrl_formula_item_toget_img:
                if (relativeLayout_content.getVisibility() == GONE) {
                    relativeLayout_content.setVisibility(VISIBLE);
                    imageView_toget.setImageResource(R.mipmap.icon_up_pull);
                } else {
                    relativeLayout_content.setVisibility(View.GONE);
                    imageView_toget.setImageResource(R.mipmap.icon_down_pull);
                }
                break;
            case R.id.ll_way:
                if (_onFavClickListener != null && mFormulaListBean != null) {
                    _onFavClickListener.OnDetailClick(mFormulaListBean);
                }
                break;
            case R.id.ctrl_formula_item_fav_img:
            case R.id.ctrl_formula_item_fav_tv:
                if (_onFavClickListener != null && mFormulaListBean != null) {

                    _onFavClickListener.OnFavClick(mFormulaListBean);

                }
                break;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 收藏方案监听
     */
    public interface OnFavClickListener {
        /**
         * Both callbacks receive the bean currently set on the view, never null.
         */
        void OnFavClick(FormulaBean.DataBean.FormulaListBean formulaListBean);
        void OnDetailClick(FormulaBean.DataBean.FormulaListBean formulaListBean);
    }

    /**
     * Replacing the listener takes effect on the next click; passing null disables both callbacks.
     */
    public void setOnFavClickListener(OnFavClickListener onFavClickListener) {
        this._onFavClickListener = onFavClickListener;

    }


}
