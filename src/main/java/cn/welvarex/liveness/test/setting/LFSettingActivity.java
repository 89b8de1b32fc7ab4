/*
 * Settings screen for the liveness test: it shows values kept by LFSpUtils and writes each change
 * straight back there. onCreate binds the views and registers the activity as the one click and
 * check listener for all of them. onResume calls initData, so labels and switches are re-read from
 * storage each time the screen comes back to the front, including after the complexity, sequence
 * or threshold screens it opens. onClick routes by view id to those screens or to the
 * video-quality dialog, and onCheckedChanged routes by id to the matching save call.
 */
package cn.welvarex.liveness.test.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welvarex.liveness.R;
import cn.welvarex.liveness.test.analysis.BitmapAnalysisActivity;
import cn.welvarex.liveness.test.utils.LFSpUtils;
import cn.welvarex.liveness.test.view.SwitchButton;

import com.welvarex.ui.enums.VideoType;

/**
 * 活体检测设置页面
 *
 */
public class LFSettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final boolean CAN_SET_THRESHOLD = false;
    private View mSequenceView;
    private View mContentSplit;
    private View mThresholdView;
    private View mThresholdParentView;
    private SwitchButton mPlaySound;
    private SwitchButton mRandomSequence;
    private TextView mCurrentComplexityView;
    private SwitchButton switchProtoBuff;
    private SwitchButton mSwitchAnalysis;
    private View mAnalysis;
    private RelativeLayout layoutSelectVideo;
    private TextView tv_video_type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_main);
        View backView = findViewById(R.id.id_iv_back);
        View complexityView = findViewById(R.id.id_rlyt_detect_complexity);
        mAnalysis = findViewById(R.id.id_rl_analysis);
        mSwitchAnalysis = findViewById(R.id.id_switch_analysis);
        mSequenceView = findViewById(R.id.id_rlyt_action_sequence);
        mContentSplit = findViewById(R.id.content_split);
        mThresholdParentView = findViewById(R.id.id_rlyt_threshold_set_parent);
        mThresholdView = findViewById(R.id.id_rlyt_threshold_set);
        layoutSelectVideo = findViewById(R.id.layout_select_video);
        tv_video_type = findViewById(R.id.tv_video_type);

        mCurrentComplexityView = findViewById(R.id.id_tv_complexity);
        mPlaySound = findViewById(R.id.id_cb_play_sound);
        mRandomSequence = findViewById(R.id.id_cb_use_random_sequence);
        switchProtoBuff = findViewById(R.id.switch_protobuffer);
        backView.setOnClickListener(this);
        complexityView.setOnClickListener(this);
        mSequenceView.setOnClickListener(this);
        mPlaySound.setOnCheckedChangeListener(this);
        mRandomSequence.setOnCheckedChangeListener(this);
        switchProtoBuff.setOnCheckedChangeListener(this);
        mSwitchAnalysis.setOnCheckedChangeListener(this);

        mThresholdView.setOnClickListener(this);
        mAnalysis.setOnClickListener(this);
        layoutSelectVideo.setOnClickListener(this);
        // Listeners are already attached at this point, so setting the switch may call
        // onCheckedChanged; that only saves back the value just read, so the stored setting does
        // not change.
        mPlaySound.setChecked(LFSpUtils.getMusicTipSwitch(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading in onResume rather than onCreate is what picks up a complexity or sequence
        // chosen on a child screen once the user comes back.
        initData();
    }

    private void initData() {
        String complexity = LFSpUtils.getComplexity(this, "normal");
        mCurrentComplexityView.setText(complexity);
        boolean useRandomSequence = LFSpUtils.getUseRandomSequence(this);
        mRandomSequence.setChecked(useRandomSequence);
        boolean use = LFSpUtils.getProtoBufferSwitch(this);
        switchProtoBuff.setChecked(use);
        boolean saveAnalysis = LFSpUtils.getAnalysisSwitch(this);
        mSwitchAnalysis.setChecked(saveAnalysis);
        // With the random order on, the fixed-sequence row and its divider are hidden;
        // onCheckedChanged applies the same rule when the switch is toggled.
        if (useRandomSequence) {
            mSequenceView.setVisibility(View.GONE);
            mContentSplit.setVisibility(View.GONE);
        } else {
            mSequenceView.setVisibility(View.VISIBLE);
            mContentSplit.setVisibility(View.VISIBLE);
        }
        mPlaySound.setChecked(LFSpUtils.getMusicTipSwitch(this));
        refreshVideoLabel();
    }

    private void refreshVideoLabel() {
        // The stored number is matched against the VideoType values; a number that matches none of
        // them leaves the label as it was. With nothing stored, LFSpUtils returns 1.
        int videoType = LFSpUtils.getVideoType(this);
        if (videoType == VideoType.NO.getValue()) {
            tv_video_type.setText("无");
        } else if (videoType == VideoType.LOW.getValue()) {
            tv_video_type.setText("低质量");
        } else if (videoType == VideoType.HIGH.getValue()) {
            tv_video_type.setText("高质量");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_rlyt_detect_complexity) {
            startActivity(new Intent(LFSettingActivity.this, LFSelectComplexityActivity.class));
        } else if (id == R.id.id_rlyt_action_sequence) {
            startActivity(new Intent(LFSettingActivity.this, LFAdjustFixedSequenceActivity.class));
        } else if (id == R.id.id_iv_back) {
            finish();
        } else if (id == R.id.id_rlyt_threshold_set) {
            startActivity(new Intent(this, ThresholdSettingActivity.class));
        } else if (id == R.id.id_rl_analysis) {
            // The stored analysis switch is checked on each tap, and a tap with it off does
            // nothing.
            if (LFSpUtils.getAnalysisSwitch(this)) {
                startActivity(new Intent(LFSettingActivity.this, BitmapAnalysisActivity.class));
            }
        } else if (id == R.id.layout_select_video) {
            showSelectVideoDialog();
        }
    }

    private void showSelectVideoDialog() {
        int videoType = LFSpUtils.getVideoType(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] listVideos = {"无", "低质量", "高质量"};
        // The stored type is used as the checked position, and the chosen position is saved as the
        // new type. The order of listVideos must therefore follow the values VideoType gives NO,
        // LOW and HIGH, or refreshVideoLabel will not show the entry the user picked. The default
        // of 1 checks the second entry.
        builder.setSingleChoiceItems(listVideos, videoType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LFSpUtils.saveVideoType(LFSettingActivity.this, which);
                refreshVideoLabel();
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch is told apart by its view id, and its new state is saved as soon as it
        // changes, so this screen needs no separate save step.
        int id = buttonView.getId();
        if (id == R.id.id_cb_use_random_sequence) {
            LFSpUtils.saveUseRandomSequence(this, isChecked);
            if (isChecked) {
                mSequenceView.setVisibility(View.GONE);
                mContentSplit.setVisibility(View.GONE);
            } else {
                mSequenceView.setVisibility(View.VISIBLE);
                mContentSplit.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.id_cb_play_sound) {
            LFSpUtils.saveMusicTipSwitch(this, isChecked);
        } else if (id == R.id.switch_protobuffer) {
            LFSpUtils.saveProtoBufferSwitch(this, isChecked);
        } else if (id == R.id.id_switch_analysis) {
            LFSpUtils.saveAnalysisSwitch(this, isChecked);
        }
    }
}
