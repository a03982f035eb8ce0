/*
 * Independent static helpers for views and folders; they keep no state, apart from the countdown
 * timer, which holds the button until it finishes.
 */
package com.xz.base.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;

/**
 * 视图工具
 */
public class ViewUtil {

	/** 获取验证码按钮的倒计时(毫秒) */
	private static final long VERIFY_CODE_COUNT_DOWN = 60 * 1000;

	public static void hideInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showInputMethod(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 输入框获取焦点并把光标移到index处
	 */
	public static void editTextFocusIndex(EditText editText, int index) {
		editText.requestFocus();
		// index must lie within the current text length, because setSelection throws otherwise.
		editText.setSelection(index);
	}

	/**
	 * 有文字时显示view,否则隐藏
	 */
	public static void toggleView(String text, View view) {
		view.setVisibility(StringUtil.isEmptyOrWhiteBlack(text) ? View.GONE : View.VISIBLE);
	}

	public static void requestFocus(View view) {
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	/**
	 * 禁用获取验证码按钮,倒计时结束后恢复
	 */
	public static void disableButton(View v, final Button button) {
		// The original label is saved so that onFinish can restore it.
		final CharSequence text = button.getText();
		button.setEnabled(false);
		// Counts 60 s in 1 s ticks, and the label shows whole seconds left, rounded down; for
		// example, 59999 ms shows 59.
		new CountDownTimer(VERIFY_CODE_COUNT_DOWN, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				button.setText((millisUntilFinished / 1000) + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				button.setText(text);
				button.setEnabled(true);
			}
		}.start();
	}

	public static void expandLayoutNoAnimation(View view) {
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 输入框抖动提示
	 */
	public static void selectFrameShake(Context context, View view) {
		// Moves up to 10 px to the right; CycleInterpolator(5) swings it back and forth five times
		// within 500 ms.
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setDuration(500);
		shake.setInterpolator(new CycleInterpolator(5));
		view.startAnimation(shake);
	}

	/**
	 * 文件夹下所有文件的大小(字节)
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files == null) {
			// listFiles is null for a plain file or an unreadable directory; a file counts its
			// length, and anything else counts 0.
			return file.isFile() ? file.length() : 0;
		}
		for (File f : files) {
			size += getFolderSize(f);
		}
		return size;
	}

	/**
	 * 删除文件夹下的所有文件,deleteThisPath为true时连同该文件夹
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		File file = new File(filePath);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are always deleted with their contents; only the top folder depends on
				// deleteThisPath.
				deleteFolderFile(f.getPath(), true);
			}
		}
		if (deleteThisPath) {
			// The result of delete is ignored; a folder whose children could not be deleted stays
			// in place.
			file.delete();
		}
	}

	/**
	 * 删除图片缓存
	 */
	public static void deletePictureFolderFile(String filePath, boolean deleteThisPath) {
		deleteFolderFile(filePath, deleteThisPath);
	}
}
