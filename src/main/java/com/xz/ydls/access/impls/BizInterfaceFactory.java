/*
 * Hands every caller the same shared BizInterfaceImpl instance, and the context argument plays no
 * part in the lookup.
 */
package com.xz.ydls.access.impls;

import android.content.Context;

import com.xz.ydls.access.interfaces.IBizInterface;

/**
 * 业务接口工厂
 */
public class BizInterfaceFactory {
    private static final IBizInterface mBizInterface = new BizInterfaceImpl();

    public static IBizInterface getBizInterface(Context context) {
        return mBizInterface;
    }
}
