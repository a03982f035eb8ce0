/*
 * Base activity that stores itself as mContext and provides init for subclasses to call after
 * setContentView. init connects the header's back area to this activity's onClick and then runs
 * initData. A subclass that overrides onClick must still pass the back id here, or the back area
 * stops closing the page.
 */
package com.xz.ydls.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.xz.ydls.R;

/**
 * 带标题栏的Activity基类：子类在setContentView后调用init
 */
public abstract class BaseWithHeaderActivity extends Activity implements View.OnClickListener {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
    }

    public void init(Bundle savedInstanceState) {
        initView(savedInstanceState);
        initData(savedInstanceState);
    }

    public void initView(Bundle savedInstanceState) {
        View ll_header_left = this.findViewById(R.id.ll_header_left);
        // Layouts without a back area can still call init, because the lookup is skipped when the
        // view is missing.
        if (ll_header_left != null) {
            ll_header_left.setOnClickListener(this);
        }
    }

    public abstract void initData(Bundle savedInstanceState);

    @Override
    public void onClick(View v) {
        // 返回按钮关闭当前页面
        if (v.getId() == R.id.ll_header_left) {
            this.finish();
        }
    }
}
