/*
 * Shows the cover picture first, then hands the URL to a VideoView with standard playback
 * controls. Playback starts only once the player reports it is prepared. It pauses with the
 * activity and is stopped when the activity is destroyed.
 */
package com.velvito.stonetmall.main.act;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Setting;

/**
 * 视频播放: 播放 "url" 的视频, 加载完成前显示 "img" 封面
 */
public class VideoActivity extends BaseDotActivity {
    private VideoView videoView;
    private ImageView coverImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        String url = getIntent().getStringExtra("url");
        String img = getIntent().getStringExtra("img");
        videoView = (VideoView) findViewById(R.id.video_view);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        // A missing "img" becomes the text "null" here, and that text is passed on as the image
        // address.
        Setting.loadImage(this, img + "", coverImage);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The cover stays over the view while the video loads and is removed only when
                // playback can start.
                coverImage.setVisibility(View.GONE);
                videoView.start();
            }
        });
        // Without a "url" nothing is loaded and the cover stays up.
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player once the activity goes away.
        videoView.stopPlayback();
    }
}
