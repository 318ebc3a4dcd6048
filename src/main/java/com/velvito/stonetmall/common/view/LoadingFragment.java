/*
 * Fragment holding a loading indicator whose view is shown by showLoading and hidden by
 * hideLoading, with an animation started on show and cleared on hide. All three methods return
 * early once the activity is missing or finishing. They use views created in onCreateView, so they
 * must be called only after the view exists.
 */
package com.velvito.stonetmall.common.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.velvito.stonetmall.R;

public class LoadingFragment extends Fragment{

	private View view;
	private ImageView img;

	public LoadingFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.base_loading, null);
		img = (ImageView)view.findViewById(R.id.loading_img);
		return view;
	}

	/**
	 * 显示提示框
	 */
	public void showLoading(){
		// Returning when already visible keeps a running animation from being restarted.
		if(isShowing()){
			return ;
		}
		if(getActivity() == null || getActivity().isFinishing()){
			return ;
		}
		img.clearAnimation();
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_loading);
		img.setAnimation(anim);
		view.setVisibility(View.VISIBLE);

	}

	public void hideLoading(){
		if(getActivity() == null || getActivity().isFinishing()){
			return ;
		}
		img.clearAnimation();
		view.setVisibility(View.GONE);
	}
	
	public boolean isShowing(){
		if(getActivity() == null || getActivity().isFinishing()){
			return false;
		}
		return view.getVisibility() == View.VISIBLE;
	}
}
