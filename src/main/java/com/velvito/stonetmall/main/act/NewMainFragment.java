/*
 * Fragment that inflates the fragment_new_main layout. Whenever it pauses, it stops every
 * JCVideoPlayer video.
 */
package com.velvito.stonetmall.main.act;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velvito.stonetmall.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class NewMainFragment extends Fragment {
    private JCVideoPlayerStandard jCVideoPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_main, container, false);
        init2(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // releaseAllVideos is static, so it stops players anywhere in the app, not only in this
        // fragment.
        JCVideoPlayer.releaseAllVideos();
    }


    private void init2(View view) {
    }
}
