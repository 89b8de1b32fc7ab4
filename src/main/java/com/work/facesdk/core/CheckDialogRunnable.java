/*
 * Shows the start-of-session validation dialog on the UI thread once the SDK's face lookup has
 * stored its result, choosing the dialog from two stored preference flags. A face flag of exactly
 * "false" selects a CameraDialog. Otherwise a oneFace flag of "true" selects a FaceDialog, and any
 * other value falls back to a CameraDialog. Each dialog is built with stage "one", no rule data,
 * the study record id and an expiry of "0", and its outcome is relayed to the host listener
 * through the SDK's static accessors. Success, cancel and most expiry paths reset and restart a
 * live course's heartbeat timer, which otherwise stays stopped after it fires.
 */
package com.work.facesdk.core;

import android.widget.Toast;

import com.work.facesdk.core.Utils.PrefManager;
import com.work.facesdk.core.Utils.SdkCode;
import com.work.facesdk.core.dialog.CameraDialog;
import com.work.facesdk.core.dialog.FaceDialog;

/**
 * Holds only the SDK reference and reads all session state through its static getters when run.
 * The dialog therefore reflects the state at run time, not at the moment the runnable was queued.
 */
public class CheckDialogRunnable implements Runnable{
    /**
     * The SDK instance whose state is read and written (the face lookup in checkFaceByIdCard
     * runs this after its response).
     */
    private final JJBHourMonitorSDK outer;
    public CheckDialogRunnable(JJBHourMonitorSDK outer) {

        this.outer=outer;

    }

    /**
     * Dismisses and shows dialogs, so it must run on the UI thread; the SDK posts it with
     * runOnUiThread after storing the face flag and issuing the socket connection.
     */
    @Override
    public void run() {

        // Only the exact string "false" takes this branch; a null or any other stored value falls
        // through to the oneFace check below.
        if ("false".equals(PrefManager.instance().getckFace())) {
            // A dialog still showing from an earlier step is dismissed before the shared field is
            // replaced, so only one SDK dialog is on screen at a time.
            if (JJBHourMonitorSDK.getDialog(outer) != null && JJBHourMonitorSDK.getDialog(outer).isShowing()) {
                JJBHourMonitorSDK.getDialog(outer).dismiss();
            }
            // Passes null rule data, the study record id in both id positions and an expiry of
            // "0". The course type comes from the loaded config, so the config must be non-null
            // when this runs.
            JJBHourMonitorSDK.setDialog(outer, new CameraDialog(JJBHourMonitorSDK.getActivity(outer), "one","FALSE", null, JJBHourMonitorSDK.getStudyInfoId(outer), "0", JJBHourMonitorSDK.getConfigBean(outer).getData().getBusinessCO().getCourseTypeEnum(), JJBHourMonitorSDK.getStudyInfoId(outer), new CameraDialog.OnListener() {
                @Override
                public void onSuccess() {
                    //停止观看推送
                    if (JJBHourMonitorSDK.isLive(outer)) {
                        // The live heartbeat timer's onFinish only sends a report and never
                        // restarts itself, so each finished check resets and restarts it here. The
                        // null check covers live sessions where starLivePlay has not created a
                        // timer yet.
                        if (JJBHourMonitorSDK.getPlayTimer(outer) != null) {
                            JJBHourMonitorSDK.getPlayTimer(outer).reset();
                            JJBHourMonitorSDK.getPlayTimer(outer).start();
                        }
                    }
                    // Success is reported as SUSSESSCODE2 with no progress value, the same code
                    // the rule-driven dialogs in the SDK use.
                    JJBHourMonitorSDK.getListener(outer).onSuccess(true, SdkCode.SUSSESSCODE2, null);

                }

                @Override
                public void onCancel() {
                    //停止观看推送
                    if (JJBHourMonitorSDK.isLive(outer)) {
                        if (JJBHourMonitorSDK.getPlayTimer(outer) != null) {
                            JJBHourMonitorSDK.getPlayTimer(outer).reset();
                            JJBHourMonitorSDK.getPlayTimer(outer).start();
                        }
                    }
                    // Cancel is reported with DATA_CODE, whereas the rule-driven dialogs use a
                    // code per check type.
                    JJBHourMonitorSDK.getListener(outer).onfail(SdkCode.DATA_CODE, "中途登录校验失败");


                }

                @Override
                public void onExpire() {
                    // After a logout has cleared the config, expiry does nothing at all, not even
                    // the host callback.
                    if (JJBHourMonitorSDK.isSdkNotReady(outer)) {
                        return;
                    }
                    JJBHourMonitorSDK.getListener(outer).onfail(SdkCode.DATA_CODE, "中途登录校验失败");
                    // For an on-demand course with a second check enabled, only the toast is
                    // shown. No countdown is started from this dialog, unlike the expiry handlers
                    // in showValidateDialog.
                    if ("DEMAND".equals(JJBHourMonitorSDK.getConfigBean(outer).getData().getBusinessCO().getCourseTypeEnum()) && "TRUE".equals(JJBHourMonitorSDK.getConfigBean(outer).getData().getSecondValidEnum())) {

                        // The toast embeds secondValidNum, the same value that startCountdown
                        // turns into its delay in seconds.
                        Toast.makeText(JJBHourMonitorSDK.getActivity(outer), "校验失败" + JJBHourMonitorSDK.getConfigBean(outer).getData().getSecondValidNum() + "秒后开启二次校验，若再未通过，学时可能无法记录。", Toast.LENGTH_SHORT).show();

                    } else {
                        //停止观看推送
                        if (JJBHourMonitorSDK.isLive(outer)) {
                            if (JJBHourMonitorSDK.getPlayTimer(outer) != null) {
                                JJBHourMonitorSDK.getPlayTimer(outer).reset();
                                JJBHourMonitorSDK.getPlayTimer(outer).start();
                            }
                        }
                    }

                }
            }));
        } else {
            // Reached for any face flag other than "false", including null; the oneFace preference
            // then picks FaceDialog or CameraDialog.
            if ("true".equals(PrefManager.instance().getOneFace())) {
                if (JJBHourMonitorSDK.getDialog(outer) != null && JJBHourMonitorSDK.getDialog(outer).isShowing()) {
                    JJBHourMonitorSDK.getDialog(outer).dismiss();
                }
                // FaceDialog takes the same arguments as the CameraDialog above, and its three
                // callbacks behave the same way.
                JJBHourMonitorSDK.setDialog(outer, new FaceDialog(JJBHourMonitorSDK.getActivity(outer), "one","FALSE", null, JJBHourMonitorSDK.getStudyInfoId(outer), "0", JJBHourMonitorSDK.getConfigBean(outer).getData().getBusinessCO().getCourseTypeEnum(), JJBHourMonitorSDK.getStudyInfoId(outer), new FaceDialog.OnListener() {
                    @Override
                    public void onSuccess() {
                        //停止观看推送
                        if (JJBHourMonitorSDK.isLive(outer)) {
                            if (JJBHourMonitorSDK.getPlayTimer(outer) != null) {
                                JJBHourMonitorSDK.getPlayTimer(outer).reset();
                                JJBHourMonitorSDK.getPlayTimer(outer).start();
                            }
                        }
                        JJBHourMonitorSDK.getListener(outer).onSuccess(true, SdkCode.SUSSESSCODE2, null);

                    }

                    @Override
                    public void onCancel() {
                        //停止观看推送
                        if (JJBHourMonitorSDK.isLive(outer)) {
                            if (JJBHourMonitorSDK.getPlayTimer(outer) != null) {
                                JJBHourMonitorSDK.getPlayTimer(outer).reset();
                                JJBHourMonitorSDK.getPlayTimer(outer).start();
                            }
                        }
                        JJBHourMonitorSDK.getListener(outer).onfail(SdkCode.DATA_CODE, "中途登录校验失败");

                    }

                    @Override
                    public void onExpire() {
                        if (JJBHourMonitorSDK.isSdkNotReady(outer)) {
                            return;
                        }
                        JJBHourMonitorSDK.getListener(outer).onfail(SdkCode.DATA_CODE, "中途登录校验失败");
                        if ("DEMAND".equals(JJBHourMonitorSDK.getConfigBean(outer).getData().getBusinessCO().getCourseTypeEnum()) && "TRUE".equals(JJBHourMonitorSDK.getConfigBean(outer).getData().getSecondValidEnum())) {

                            Toast.makeText(JJBHourMonitorSDK.getActivity(outer), "校验失败" + JJBHourMonitorSDK.getConfigBean(outer).getData().getSecondValidNum() + "秒后开启二次校验，若再未通过，学时可能无法记录。", Toast.LENGTH_SHORT).show();

                        } else {
                            //停止观看推送
                            if (JJBHourMonitorSDK.isLive(outer)) {
                                if (JJBHourMonitorSDK.getPlayTimer(outer) != null) {
                                    JJBHourMonitorSDK.getPlayTimer(outer).reset();
                                    JJBHourMonitorSDK.getPlayTimer(outer).start();
                                }
                            }
                        }
                    }

                }));
            } else {
                // Fallback for any oneFace value other than "true", including null; it builds the
                // same CameraDialog as the first branch.
                if (JJBHourMonitorSDK.getDialog(outer) != null && JJBHourMonitorSDK.getDialog(outer).isShowing()) {
                    JJBHourMonitorSDK.getDialog(outer).dismiss();
                }
                JJBHourMonitorSDK.setDialog(outer, new CameraDialog(JJBHourMonitorSDK.getActivity(outer), "one","FALSE", null, JJBHourMonitorSDK.getStudyInfoId(outer), "0", JJBHourMonitorSDK.getConfigBean(outer).getData().getBusinessCO().getCourseTypeEnum(), JJBHourMonitorSDK.getStudyInfoId(outer), new CameraDialog.OnListener() {
                    @Override
                    public void onSuccess() {

                        //停止观看推送
                        if (JJBHourMonitorSDK.isLive(outer)) {
                            if (JJBHourMonitorSDK.getPlayTimer(outer) != null) {
                                JJBHourMonitorSDK.getPlayTimer(outer).reset();
                                JJBHourMonitorSDK.getPlayTimer(outer).start();
                            }
                        }
                        JJBHourMonitorSDK.getListener(outer).onSuccess(true, SdkCode.SUSSESSCODE2, null);

                    }

                    @Override
                    public void onCancel() {
                        //停止观看推送
                        if (JJBHourMonitorSDK.isLive(outer)) {
                            if (JJBHourMonitorSDK.getPlayTimer(outer) != null) {
                                JJBHourMonitorSDK.getPlayTimer(outer).reset();
                                JJBHourMonitorSDK.getPlayTimer(outer).start();
                            }
                        }
                        JJBHourMonitorSDK.getListener(outer).onfail(SdkCode.DATA_CODE, "中途登录校验失败");


                    }

                    @Override
                    public void onExpire() {
                        if (JJBHourMonitorSDK.isSdkNotReady(outer)) {
                            return;
                        }
                        JJBHourMonitorSDK.getListener(outer).onfail(SdkCode.DATA_CODE, "中途登录校验失败");
                        if ("DEMAND".equals(JJBHourMonitorSDK.getConfigBean(outer).getData().getBusinessCO().getCourseTypeEnum()) && "TRUE".equals(JJBHourMonitorSDK.getConfigBean(outer).getData().getSecondValidEnum())) {

                            Toast.makeText(JJBHourMonitorSDK.getActivity(outer), "校验失败" + JJBHourMonitorSDK.getConfigBean(outer).getData().getSecondValidNum() + "秒后开启二次校验，若再未通过，学时可能无法记录。", Toast.LENGTH_SHORT).show();

                        } else {
                            //停止观看推送
                            if (JJBHourMonitorSDK.isLive(outer)) {
                                if (JJBHourMonitorSDK.getPlayTimer(outer) != null) {
                                    JJBHourMonitorSDK.getPlayTimer(outer).reset();
                                    JJBHourMonitorSDK.getPlayTimer(outer).start();
                                }
                            }
                        }
                    }

                }));
            }

        }
        // Every branch above assigns a new dialog, so the field is non-null here and the newly
        // built dialog is the one shown.
        JJBHourMonitorSDK.getDialog(outer).show();
    }
}
