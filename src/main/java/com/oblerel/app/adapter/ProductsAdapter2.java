/*
 * ProductsAdapter under a second name: the constructor passes context and list on, so row layout,
 * binding and null-list handling are all inherited.
 */
package com.oblerel.app.adapter;

import android.content.Context;

import com.oblerel.app.bean.model.RecoderDetailBean;

import java.util.List;

/**
 * The products list of a formula record's detail: the same rows as ProductsAdapter.
 */
public class ProductsAdapter2 extends ProductsAdapter {

    public ProductsAdapter2(Context context, List<RecoderDetailBean.DataBean.ProductsBean> mDatas) {
        super(context, mDatas);
    }
}
