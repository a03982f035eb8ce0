/*
 * Settings screen that shows the sizes of two caches and clears either one after the user confirms
 * in a dialog. Audio lives under BizUtil.getCacheDir()/audio_cache and images under the app cache
 * dir's image_cache. initData measures each folder in megabytes and writes it as "(x.xxMB)".
 * onClick compares that label with "(0.00MB)" to choose between a nothing-cached toast and the
 * confirm dialog. Each confirm deletes the folder, re-measures it and rewrites the label, so the
 * emptiness check depends on labels keeping this exact format.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.R;
import com.xz.ydls.util.BizUtil;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ClearCacheActivity extends BaseWithHeaderActivity {
    private LinearLayout ll_header_left;
    private LinearLayout ll_header_right;
    private TextView tv_header_title;
    private RelativeLayout rl_clearringcache,rl_clearpicturecache;
    private TextView tv_ringcachesize,tv_picturecachesize;
    /**
     * Shared by both confirm flows; each delete method replaces it with a new dialog before wiring
     * the dialog's buttons.
     */
    private CustomAlertDialog mDialogRingEdit = null;
    private TextView tv_music_name;
    /**
     * Views of the current dialog, looked up again each time a dialog is built.
     */
    private Button bt_user_quit_cancel,bt_user_quit_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_clearcache);
        this.init(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        this.tv_header_title = (TextView) this.findViewById(R.id.tv_header_title);
        this.ll_header_left = (LinearLayout) this.findViewById(R.id.ll_header_left);
        this.ll_header_right = (LinearLayout) this.findViewById(R.id.ll_header_right);

        this.rl_clearringcache=(RelativeLayout)this.findViewById(R.id.rl_clearringcache);
        this.rl_clearpicturecache=(RelativeLayout)this.findViewById(R.id.rl_clearpicturecache);
        this.tv_ringcachesize=(TextView)this.findViewById(R.id.tv_ringcachesize);
        this.tv_picturecachesize=(TextView)this.findViewById(R.id.tv_picturecachesize);

        this.ll_header_left.setOnClickListener(this);
        this.rl_clearringcache.setOnClickListener(this);
        this.rl_clearpicturecache.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        this.tv_header_title.setText(intent.getStringExtra("header_name"));
        // INVISIBLE hides the right header area but keeps its layout space.
        ll_header_right.setVisibility(View.INVISIBLE);

        File file=new File(BizUtil.getCacheDir()+File.separator+"audio_cache");
        // Bytes are converted to megabytes: e.g. 3,670,016 bytes / 1,048,576 = 3.5, shown as
        // (3.50MB).
        float soundCache = ViewUtil.getFolderSize(file)/(float)(1024*1024);
        DecimalFormat df = new DecimalFormat("0.00");
        // The BigDecimal is built from the float's printed string, so DecimalFormat rounds that
        // decimal text to two places rather than the float's binary value.
        BigDecimal bd = new BigDecimal(soundCache + "");
        tv_ringcachesize.setText("("+df.format(bd)+"MB)");

        // Image cache is found under the application's own cache dir, not the BizUtil directory
        // used for audio.
        File cacheDir = mContext.getApplicationContext().getCacheDir();
        File impath = new File(cacheDir, "image_cache");
        float picCache = ViewUtil.getFolderSize(impath)/(float)(1024*1024);
        DecimalFormat picdf = new DecimalFormat("0.00");
        BigDecimal picbd = new BigDecimal(picCache + "");
        tv_picturecachesize.setText("("+picdf.format(picbd)+"MB)");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_header_left:
                this.finish();
                break;
            case R.id.rl_clearringcache:
                // Decided by label text: a cache small enough to format as 0.00 MB, roughly under
                // 5 KB, counts as empty and only shows a toast.
                if(tv_ringcachesize.getText().equals("(0.00MB)")){
                    MsgUtil.toastShort(this.getBaseContext(), "暂无铃音缓存");
                }else{
                    ringCacheDelete();
                }
                break;
            case R.id.rl_clearpicturecache:
                if(tv_picturecachesize.getText().equals("(0.00MB)")){
                    MsgUtil.toastShort(this.getBaseContext(), "暂无图片缓存");
                }else{
                    pictureCacheDelete();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 删除铃音缓存
     */
    public void ringCacheDelete(){
        // Each call builds a fresh centered dialog from pop_delete_cancel, shows it, then fetches
        // its buttons and retitles its shared text view as a clear-cache prompt.
        mDialogRingEdit=new CustomAlertDialog(this, R.layout.pop_delete_cancel, Gravity.CENTER);
        mDialogRingEdit.show();

        bt_user_quit_cancel=(Button) mDialogRingEdit.getView(R.id.bt_user_quit_cancel);
        bt_user_quit_confirm=(Button) mDialogRingEdit.getView(R.id.bt_user_quit_confirm);
        tv_music_name=(TextView) mDialogRingEdit.getView(R.id.tv_music_name);
        tv_music_name.setText("确认清除缓存？");

        bt_user_quit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogRingEdit.dismiss();
            }
        });
        bt_user_quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgUtil.toastShort(getBaseContext(), "清除缓存成功");
                // After deleting, the size is measured again from disk instead of being set to
                // zero, so anything left in the folder still shows in the label.
                ViewUtil.deleteFolderFile(BizUtil.getCacheDir()+File.separator+"audio_cache",true);
                //恢复大小
                File file=new File(BizUtil.getCacheDir()+File.separator+"audio_cache");
                float soundCache = ViewUtil.getFolderSize(file)/(float)(1024*1024);
                DecimalFormat df = new DecimalFormat("0.00");
                BigDecimal bd = new BigDecimal(soundCache + "");
                tv_ringcachesize.setText("("+ df.format(bd) +"MB)");
                // The dialog is dismissed only after the label has been rewritten.
                mDialogRingEdit.dismiss();
            }
        });
    }

    /**
     * 删除图片缓存
     */
    public void pictureCacheDelete(){
        mDialogRingEdit=new CustomAlertDialog(this, R.layout.pop_delete_cancel, Gravity.CENTER);
        mDialogRingEdit.show();

        bt_user_quit_cancel=(Button) mDialogRingEdit.getView(R.id.bt_user_quit_cancel);
        bt_user_quit_confirm=(Button) mDialogRingEdit.getView(R.id.bt_user_quit_confirm);
        tv_music_name=(TextView) mDialogRingEdit.getView(R.id.tv_music_name);
        tv_music_name.setText("确认清除缓存？");

        bt_user_quit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogRingEdit.dismiss();
            }
        });
        bt_user_quit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgUtil.toastShort(getBaseContext(), "清除缓存成功");

                File cacheDir = mContext.getApplicationContext().getCacheDir();
                File impath = new File(cacheDir, "image_cache");
                // Images are removed through deletePictureFolderFile with the image_cache path,
                // unlike the audio flow's deleteFolderFile.
                ViewUtil.deletePictureFolderFile(impath.getPath(),true);

                // Re-measured the same way as in initData, so the label keeps the "(x.xxMB)" form
                // the emptiness check in onClick compares against.
                float picCache = ViewUtil.getFolderSize(impath)/(float)(1024*1024);
                DecimalFormat df = new DecimalFormat("0.00");
                BigDecimal bd = new BigDecimal(picCache + "");
                tv_picturecachesize.setText("("+df.format(bd)+"MB)");
                mDialogRingEdit.dismiss();
            }
        });
    }
}
