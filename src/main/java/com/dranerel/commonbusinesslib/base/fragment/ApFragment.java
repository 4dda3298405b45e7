/*
 * Fragment base that keeps the host activity from onAttach and declares empty hooks for load
 * start, finish and error, dismissal, and page switching. Subclasses override only the hooks they
 * need, and the host page calls them.
 */
package com.dranerel.commonbusinesslib.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class ApFragment extends Fragment {
	/**
	 * Null until onAttach runs.
	 */
	public Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void dismiss() {
	}

	/**加载开始*/
	public void onLoadStart() {
	}

	/**加载结束*/
	public void onLoadFinish() {
	}

	/**
	 * Receives the error message; does nothing by default.
	 */
	public void onLoadError(String msg) {
	}

	/**页面切到前台（所在页面的ViewPager选中它）时由页面调用*/
	public void onResumeView() {
	}

	/**页面切走时由页面调用*/
	public void onPauseView() {
	}
}
