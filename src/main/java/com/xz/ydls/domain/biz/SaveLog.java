/*
 * Sends a saveLog request through the shared business interface on an AsyncUtil task, and ignores
 * both completion and errors, so a failed send is dropped silently. The task holds only the
 * application context and never the caller's context.
 */
package com.xz.ydls.domain.biz;

import android.content.Context;

import com.xz.base.core.AsyncUtil;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.model.req.SaveLogReq;

/**
 * 保存日志: 后台发送, 不等待结果
 */
public class SaveLog {

    public static void save(Context context, final SaveLogReq req) {
        final Context appContext = context.getApplicationContext();
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            @Override
            public void work() throws Exception {
                BizInterfaceFactory.getBizInterface(appContext).saveLog(req);
            }

            @Override
            public void onTaskComplete() {
            }

            @Override
            public void onError(Exception ex) {
            }
        });
    }
}
