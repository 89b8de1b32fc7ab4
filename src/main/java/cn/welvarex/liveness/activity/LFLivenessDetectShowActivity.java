/*
 * Shows the results of a liveness check: a horizontal strip of thumbnails, one for each captured
 * frame plus a video entry if a recording file exists, with a large detail image above it. A tap
 * on an entry goes through onClick to onSwitchDetailImage, which puts that entry's bitmap in the
 * detail view and shows a play button only for the video entry. The play button starts the
 * VideoView. The detail image stays on top until the player reports that rendering has started,
 * and the button comes back when playback completes.
 */
package cn.welvarex.liveness.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welvarex.liveness.R;
import cn.welvarex.liveness.test.adapter.LFIAdapterOnClickListener;
import cn.welvarex.liveness.utils.LiveResultUtils;

import com.welvarex.sdk.bean.LivenessFrame;
import com.welvarex.sdk.detect.LivenessResultGrabber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LFLivenessDetectShowActivity extends Activity implements LFIAdapterOnClickListener {
    public static final String TAG = "LFDetectShowActivity";

    private ImageView mIvBack;

    private ImageView mIvDetail;

    private ImageView mIvVideoPlay;

    private VideoView mVVideoResult;

    private RecyclerView mRvBtn;

    /**
     * Created in refreshData, and onSwitchDetailImage looks items up in it, so it must exist
     * before any entry is selected.
     */
    private LFDetectResultShowAdapter mResultShowAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_liveness_detect_show_main);
        initView();
    }

    private void initView() {
        mIvBack = findViewById(R.id.id_iv_back);
        mIvDetail = findViewById(R.id.id_iv_image_detail);
        mVVideoResult = findViewById(R.id.id_vv_video_result);
        mIvVideoPlay = findViewById(R.id.id_iv_play_btn);
        mRvBtn = findViewById(R.id.id_rv_btn);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // Hiding the button here and showing it again on completion keeps it visible only while
        // the video is stopped.
        mIvVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvVideoPlay.setVisibility(View.GONE);
                playVideo();
            }
        });
        mVVideoResult.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mIvVideoPlay.setVisibility(View.VISIBLE);
            }
        });
        mVVideoResult.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The info listener is attached here because the MediaPlayer is only handed over
                // once preparation is done.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // The detail image is hidden at the first rendered frame rather than when
                        // playback starts, so the still stays visible until real video replaces
                        // it; returning true marks the event as handled.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            Log.i(TAG, "onPrepared");
                            mIvDetail.setVisibility(View.GONE);
                            return true;
                        }
                        return false;
                    }
                });
            }
        });
        refreshData();
    }


    private void refreshData() {
        // Frames become the first entries, in list order; a null list yields no frame entries.
        ArrayList<LivenessFrame> resultArrayList = LiveResultUtils.getResultArrayList();
        List<LFResultShowBean> dataList = new ArrayList<LFResultShowBean>();
        if (resultArrayList != null) {
            for (LivenessFrame livenessFrame : resultArrayList) {
                byte[] image = livenessFrame.getImage();
                Bitmap b = BitmapFactory.decodeByteArray(image, 0, image.length);
                LFResultShowBean resultShowBean = new LFResultShowBean();
                resultShowBean.setThumBitmap(b);
                dataList.add(resultShowBean);
            }
        }
        String videoPath = LivenessResultGrabber.getVideoPath();
        // The video entry is always appended after all frames, so with 3 frames it sits at
        // position 3. Its play bitmap is what later marks it as the video.
        if (new File(videoPath).exists()) {
            Bitmap btnVideoPlay = BitmapFactory.decodeResource(getResources(), R.drawable.icon_media_play);
            Bitmap videoBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            LFResultShowBean resultShowBean = new LFResultShowBean();
            resultShowBean.setThumBitmap(videoBitmap);
            resultShowBean.setPlayBitmap(btnVideoPlay);
            dataList.add(resultShowBean);
        }
        mResultShowAdapter = new LFDetectResultShowAdapter(this, dataList);
        mResultShowAdapter.setOnClickListener(this);
        mRvBtn.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvBtn.setAdapter(mResultShowAdapter);
        initVideoViewData(videoPath);
        // Position 0 is preselected only when at least one frame exists, so a result with only a
        // video starts with no detail image set.
        if (resultArrayList != null && resultArrayList.size() > 0) {
            onSwitchDetailImage(0);
        }
    }

    private void initVideoViewData(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            mVVideoResult.setVideoPath(videoPath);
        }
    }


    /**
     * 显示对应位置的结果
     *
     * @param position
     */
    private void onSwitchDetailImage(int position) {
        showDetailView();
        // Pausing stops any running playback when the user switches entries; resume then reopens
        // the current video so the play button can start it again.
        mVVideoResult.pause();
        mVVideoResult.resume();
        LFResultShowBean itemDataByPosition = mResultShowAdapter.getItemDataByPosition(position);
        // If the adapter returns null for the position, the detail and play views keep their
        // current content.
        if (itemDataByPosition != null) {
            mIvDetail.setImageBitmap(itemDataByPosition.getThumBitmap());
            if (itemDataByPosition.getPlayBitmap() != null) {
                mIvVideoPlay.setVisibility(View.VISIBLE);
                mIvVideoPlay.setImageBitmap(itemDataByPosition.getPlayBitmap());
            } else {
                mIvVideoPlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示详情图片的view
     */
    private void showDetailView() {
        mIvDetail.setVisibility(View.VISIBLE);
    }

    private void playVideo() {
        // The VideoView is made visible before start so its surface can appear; the detail image
        // still covers it until rendering begins.
        mVVideoResult.setVisibility(View.VISIBLE);
        mVVideoResult.start();
        mVVideoResult.requestFocus();
    }

    @Override
    public void onClick(int position) {
        onSwitchDetailImage(position);
    }

    /**
     * 返回
     */
    private void onBack() {
        finish();
    }
}
