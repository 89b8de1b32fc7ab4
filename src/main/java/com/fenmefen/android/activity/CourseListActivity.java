/*
 * Shows the chapters of one course for the current project, either as a flat list or grouped by
 * unit, and checks for outstanding practice before any chapter opens in VideoPlayActivity. Startup
 * reads intent extras and stored flags. When practiceInClass666 is set, it first asks the
 * unit-practice endpoint whether to group, and only then loads the chapters. Certain API error
 * codes open face-photo dialogs, and the outcome of that photo flow arrives as EventBus events
 * that reload the chapters. A click runs getExistPaperRequest, which either shows a dialog leading
 * to ExamActivity or runs a callback that starts playback. An accepted refresh event makes a later
 * back press post REFRESH_INFO_ACTION.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.adapter.CourseGroupAdapter;
import com.fenmefen.android.adapter.CourseListAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.ChapterBean;
import com.fenmefen.android.entity.CourseGroup;
import com.fenmefen.android.entity.FaceVerifyResult;
import com.fenmefen.android.entity.StudyProgressBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.http.error.APIException;
import com.fenmefen.android.interfaces.INormalCallBack;
import com.fenmefen.android.widget.RecycleViewDivider;
import com.fenmefen.core.utils.DateUtils;
import com.fenmefen.core.utils.DisplayUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CourseListActivity extends JRBaseActivity implements CourseListAdapter.OnRvItemClickListener {

    /**
     * Passed to UserFacePhotoActivity and compared with each FaceVerifyResult's requestCode, so
     * the EventBus handlers react only to photo flows started with this code.
     */
    private final static int FACE_REQUEST_CODE = 10002;

    /**
     * init finishes immediately if the course id is zero or negative.
     */
    public static void start(Context ctx, int courseId, boolean recordScreen) {
        Intent it = new Intent(ctx, CourseListActivity.class);
        it.putExtra("PARAM_COURSE_ID", courseId);
        it.putExtra("PARAM_RECORD_SCREEN", recordScreen);
        ctx.startActivity(it);
    }

    private boolean recordScreen;
    private boolean playByOrder;
    private boolean enablePracticeInClassPass;
    /**
     * Time in milliseconds of the last accepted refresh event; events arriving less than 1000 ms
     * later are dropped.
     */
    private long lastGetChaptersTime = 0;
    /**
     * Holds whichever face dialog was created last, so the upload-success handlers can dismiss it.
     */
    private AlertDialog takePhotoDialog;
    private int courseId;
    /**
     * Set once a refresh event is accepted; onBackPressed then posts REFRESH_INFO_ACTION.
     */
    private boolean refreshed;

    /**
     * Set only by getUnitPracticeNeedGroupRequest; otherwise it stays false and the flat list is
     * used.
     */
    private boolean needGroup;
    private CourseListAdapter mAdapter;
    private CourseGroupAdapter groupAdapter;
    /**
     * Last clicked chapter. showPracticeInClassDialog reads its total time, so both click paths
     * set it before starting the practice check.
     */
    private ChapterBean currentClickChapter;

    RecyclerView mRecycleView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRecycleView = findViewById(R.id.recycle_view);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("课件列表");
        // Stored flags: whether chapters must be watched in order, and whether outstanding
        // practice may go straight into an exam with a computed question count.
        playByOrder = sp.getBoolean("COURSE_PLAY_BY_ORDER", false);
        enablePracticeInClassPass = sp.getBoolean("COURSE_PRACTICE_IN_CLASS_PASS", false);
        recordScreen = getIntent().getBooleanExtra("PARAM_RECORD_SCREEN", false);

        courseId = getIntent().getIntExtra("PARAM_COURSE_ID", 0);
        // Every request needs a positive course id, so a missing extra (default 0) ends the
        // screen.
        if (courseId <= 0) {
            toast("参数错误 courseId:" + courseId);
            finish();
            return;
        }

        // Each request takes the project's apid, so without a project the user is sent to project
        // selection instead.
        if (app.getProject() == null) {
            toast("请先选择项目");
            MyProjectActivity.start(this, true, true);
            finish();
            return;
        }

        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                DisplayUtils.dp2px(this, 1), ContextCompat.getColor(this, R.color.windowBg)));
        // With practiceInClass666 the grouping decision must come from the server first, so the
        // chapter load is deferred until that response arrives.
        if (app.getRulesConfig().practiceInClass666) {
            getUnitPracticeNeedGroupRequest();
        } else {
            getChaptersReq(app.getProject().getApid(), courseId);
        }
    }


    /**
     * Buckets chapters by unit in first-seen order, searching the existing groups linearly for
     * each chapter and matching with equals on the group title. For units A, B, A the result is
     * group A holding chapters 1 and 3, then group B holding chapter 2. A group's unitAnswered
     * comes only from the first chapter of that unit.
     */
    private List<CourseGroup> initGroupData(List<ChapterBean> chapters) {
        List<CourseGroup> groups = new ArrayList<>();
        for (ChapterBean chapter : chapters) {
            boolean handle = false;
            for (CourseGroup g : groups) {
                if (g.getTitle().equals(chapter.getUnit())) {
                    handle = true;
                    if (g.getItems() == null) {
                        g.setItems(new ArrayList<>());
                    }
                    g.getItems().add(chapter);
                    break;
                }
            }
            if (!handle) {
                CourseGroup g = new CourseGroup(chapter.getUnit(), new ArrayList<>());
                g.getItems().add(chapter);
                g.setUnitAnswered(chapter.isUnitAnswered());
                groups.add(g);
            }
        }
        return groups;
    }

    /**
     * The loading dialog stays up until the request terminates. Each success builds a new adapter,
     * so reloads after a refresh or a photo upload replace the adapter rather than update it.
     */
    private void getChaptersReq(int apId, int courseId) {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.getChaptersReq(apId, courseId)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<List<ChapterBean>>() {
                    @Override
                    public void onSubNext(List<ChapterBean> chapterBeans) {
                        if (needGroup) {
                            List<CourseGroup> data = initGroupData(chapterBeans);
                            groupAdapter = new CourseGroupAdapter(data);
                            // Child clicks go through the same practice check as the flat list.
                            // Playback then gets a copy of the full ungrouped chapter list.
                            groupAdapter.setOnRvItemClickListener((view, groupPosition, childPosition, currentClickChapter) -> {
                                CourseListActivity.this.currentClickChapter = currentClickChapter;
                                getExistPaperRequest(() -> {
                                    VideoPlayActivity.startByGroup(CourseListActivity.this, currentClickChapter, recordScreen, new ArrayList<>(chapterBeans));
                                });
                            });
                            mRecycleView.setAdapter(groupAdapter);

                            // A header click only expands or collapses that group.
                            groupAdapter.setOnGroupClickListener(groupPosition -> {
                                groupAdapter.toggleGroup(groupPosition);
                            });
                        } else {
                            // The adapter starts empty and is filled after attaching.
                            // onRvItemClick later reads the chapters back through
                            // mAdapter.getData().
                            mAdapter = new CourseListAdapter(CourseListActivity.this, Collections.emptyList());
                            mAdapter.setOnRvItemClickListener(CourseListActivity.this);
                            mRecycleView.setAdapter(mAdapter);
                            mAdapter.setData(chapterBeans);
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        // API codes 40510 and 49510 open the photo dialog, as type "spot" for
                        // 49510 and "course" otherwise. Code 40512 opens the face-sample dialog.
                        // Other API errors are reported and the screen stays open, while non-API
                        // errors are reported and the activity finishes.
                        if (e instanceof APIException) {
                            int code = ((APIException) e).getCode();
                            if (code == 40510 || code == 49510) {
                                showTakePhotoDialog(code == 49510 ? "spot" : "course");
                            } else if (code == 40512) {
                                showTakeUserFaceDialog();
                            } else {
                                onRequestError(e);
                            }
                        } else {
                            onRequestError(e);
                            finish();
                        }
                    }
                }));
    }

    @Override
    public void onRvItemClick(View view, int position, ChapterBean chapter) {
        this.currentClickChapter = chapter;
        getExistPaperRequest(() -> {
            if (playByOrder && position > 0) {
                ChapterBean lastChapter = mAdapter.getData().get(position - 1);
                if (!TextUtils.isEmpty(lastChapter.getProgressRate())
                        && !lastChapter.getProgressRate().startsWith("100")) {
                    toast("请按照课件顺序进行学习");
                    return;
                }
            }
            VideoPlayActivity.start(this, chapter, recordScreen, new ArrayList<>(mAdapter.getData()));
        });
    }

    @Subscriber(tag = "REFRESH_COURSE_LIST_ACTION")
    public void refreshListData(boolean nouse) {
        if (System.currentTimeMillis() - lastGetChaptersTime < 1000) {
            return;
        }
        lastGetChaptersTime = System.currentTimeMillis();
        getChaptersReq(app.getProject().getApid(), courseId);
        getStudiesRequest();
        refreshed = true;
    }

    @Override
    public void onBackPressed() {
        if (refreshed) {
            EventBus.getDefault().post(true, "REFRESH_INFO_ACTION");
        }
        super.onBackPressed();
    }

    /**
     * The dialog cannot be dismissed by tapping outside, and cancelling finishes the activity.
     * Confirming opens UserFacePhotoActivity in "verification" mode with the same type, which the
     * failure handler later receives back.
     */
    private void showTakePhotoDialog(String type) {
        String msg = "spot".equals(type) ? "需要对您进行抽查抓拍验证，请进行拍照认证" : "需要拍照认证后才能够继续上课，请进行拍照认证";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setNegativeButton("取消", (dialog, which) -> finish());
        builder.setPositiveButton("认证", (dialog, which) -> UserFacePhotoActivity.start(CourseListActivity.this, type
                , "verification", FACE_REQUEST_CODE));
        takePhotoDialog = builder.create();
        takePhotoDialog.show();
    }


    /**
     * Like the photo dialog, but it opens UserFacePhotoActivity in "photo" mode with type
     * "course".
     */
    private void showTakeUserFaceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("因开启了智能人脸识别功能，检测到您尚未上传过人脸样照，需上传自拍人脸照片后才可继续学习，请进行人脸样照上传");
        builder.setNegativeButton("取消", (dialog, which) -> finish());
        builder.setPositiveButton("拍摄", (dialog, which) -> UserFacePhotoActivity.start(CourseListActivity.this, "course", "photo", FACE_REQUEST_CODE));
        takePhotoDialog = builder.create();
        takePhotoDialog.show();
    }

    @Subscriber(tag = "UPLOAD_PIC_SCUS_ACTION")
    private void onTakePhotoScus(FaceVerifyResult entity) {
        if (entity.requestCode == FACE_REQUEST_CODE) {
            Log.d("VideoPlay", "上传图片成功：" + entity.faceImgFile.getPath());
            if (takePhotoDialog != null) {
                takePhotoDialog.dismiss();
            }
            getChaptersReq(app.getProject().getApid(), courseId);
        }
    }

    @Subscriber(tag = "UPLOAD_PIC_FAIL_ACTION")
    private void onTakePhotoFail(FaceVerifyResult entity) {
        if (entity.requestCode == FACE_REQUEST_CODE) {
            showTakePhotoDialog(entity.type);
        }
    }

    @Subscriber(tag = "SAVE_FACE_PIC_SCUS_ACTION")
    private void onSaveFacePhotoScus(FaceVerifyResult entity) {
        if (entity.requestCode == FACE_REQUEST_CODE) {
            Log.d("VideoPlay", "上传图片成功" + entity.faceImgFile.getPath());
            if (takePhotoDialog != null) {
                takePhotoDialog.dismiss();
            }
            getChaptersReq(app.getProject().getApid(), courseId);
        }
    }

    @Subscriber(tag = "SAVE_FACE_PIC_FAIL_ACTION")
    private void onSaveFacePhotoFail(FaceVerifyResult entity) {
        if (entity.requestCode == FACE_REQUEST_CODE) {
            showTakeUserFaceDialog();
        }
    }


    /**
     * 是否存在未完成的随堂练习
     */
    private void getExistPaperRequest(INormalCallBack callBack) {
        // If neither the stored in-class practice flag nor practiceInClass666 is on, the callback
        // runs at once and no request is made.
        if (!sp.getBoolean("COURSE_PRACTICE_IN_CLASS", false) && !app.getRulesConfig().practiceInClass666) {
            if (callBack != null) {
                callBack.callBack();
            }
            return;
        }
        showLoadingDialog();
        addSubscription(HTTP_HELPER.getExistPaperReq(getProjectApId(), "2")
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<Map<String, Object>>() {
            @Override
            public void onSubNext(Map<String, Object> map) {
                // The value is parsed through its string form as a double and then truncated, so
                // "1.0" and "1" both give 1. A missing key throws NullPointerException.
                int isExist = (int) Double.parseDouble(Objects.requireNonNull(map.get("isExist")).toString());
                if (isExist == 0) {//存在未完成的随堂练习
                    showPracticeInClassDialog("");
                } else if (isExist == 1 && enablePracticeInClassPass) {
                    if (app.getRulesConfig().practiceInClass666) {
                        getUnitPractice(callBack);
                    } else {
                        chapterPracticeRequest(callBack);
                    }
                } else {
                    if (app.getRulesConfig().practiceInClass666) {
                        getUnitPractice(callBack);
                    } else {
                        if (callBack != null) {
                            callBack.callBack();
                        }
                    }
                }
            }

            @Override
            public void onSubError(Throwable ex) {
                onRequestError(ex);
            }
        }));
    }

    /**
     * A response of 1 blocks with the practice dialog, and any other value runs the callback. No
     * loading dialog is shown here.
     */
    private void getUnitPractice(INormalCallBack callBack) {
        addSubscription(HTTP_HELPER.getUnitPracticeReq(getProjectApId()).subscribe(new RxSubscriber<Integer>() {
            @Override
            public void onSubNext(Integer o) {
                if (o == 1) {
                    showPracticeInClassDialog("");
                } else {
                    if (callBack != null) {
                        callBack.callBack();
                    }
                }
            }

            @Override
            public void onSubError(Throwable ex) {
                onRequestError(ex);
            }
        }));
    }

    /**
     * 课程练习接口
     */
    private void chapterPracticeRequest(INormalCallBack callBack) {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.chapterPracticeReq(getProjectApId()).doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> map) {
                        // Status is parsed like isExist. A status of 1 passes the response's
                        // chapterId into the dialog, and any other value runs the callback.
                        int status = (int) Double.parseDouble(Objects.requireNonNull(map.get("status")).toString());
                        if (status == 1) {//存在未完成的课程练习
                            String chapterId = Objects.requireNonNull(map.get("chapterId")).toString();
                            showPracticeInClassDialog(chapterId);
                        } else {
                            if (callBack != null) {
                                callBack.callBack();
                            }
                        }
                    }

                    @Override
                    public void onSubError(Throwable ex) {
                        onRequestError(ex);
                    }
                }));
    }

    /**
     * The message depends on practiceInClass666, and confirming opens ExamActivity. The chapterId
     * is empty unless it came from chapterPracticeRequest.
     */
    private void showPracticeInClassDialog(String chapterId) {
        alert(app.getRulesConfig().practiceInClass666 ? "您当前存在未完成的单元测试，请完成后继续学习。"
                : "您当前存在未完成的随堂练习，请完成后继续学习。", "取消", (dialog, which)
                -> dialog.dismiss(), "确定", (dialog, which) -> {
            dialog.dismiss();
            if (enablePracticeInClassPass) {//直接跳过，开始考试
                try {
                    // The question count is the chapter's total time in seconds divided by 600,
                    // rounded up: 1500 s gives ceil(2.5) = 3. A stored
                    // COURSE_PRACTICE_IN_CLASS_COUNT overrides it, unless that value is 0.
                    int predictCount = (int) Math.ceil(DateUtils.convertTimeStrToSeconds(currentClickChapter.getTotalTime()) / 600.0);
                    int count = sp.getInt("COURSE_PRACTICE_IN_CLASS_COUNT", predictCount);
                    if (count == 0) {
                        count = predictCount;
                    }
                    ExamActivity.startByPracticeInClass(this, String.valueOf(count), chapterId);
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            } else {
                // Without skipping, an empty count is passed.
                ExamActivity.startByPracticeInClass(this, "",chapterId);
            }
        });
    }

    /**
     * Requests study progress for the project; neither handler uses the response.
     */
    private void getStudiesRequest() {
        addSubscription(HTTP_HELPER.getStudiesReq(getProjectApId()).subscribe(new RxSubscriber<List<StudyProgressBean>>() {
            @Override
            public void onSubNext(List<StudyProgressBean> studyProgressBeans) {
            }

            @Override
            public void onSubError(Throwable ex) {

            }
        }));
    }

    /**
     * A response of 2 selects the flat list and any other value the grouped list, and the chapters
     * load afterwards. On error the chapters are never requested.
     */
    private void getUnitPracticeNeedGroupRequest() {
        addSubscription(HTTP_HELPER.getUnitPracticeReq(getProjectApId()).subscribe(new RxSubscriber<Integer>() {
            @Override
            public void onSubNext(Integer o) {
                needGroup = o != 2;
                getChaptersReq(app.getProject().getApid(), courseId);
            }

            @Override
            public void onSubError(Throwable ex) {
                onRequestError(ex);
            }
        }));
    }
}
