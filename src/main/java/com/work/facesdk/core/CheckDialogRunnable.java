package com.work.facesdk.core;

import android.widget.Toast;

import com.work.facesdk.core.Utils.PrefManager;
import com.work.facesdk.core.Utils.SdkCode;
import com.work.facesdk.core.dialog.CameraDialog;
import com.work.facesdk.core.dialog.FaceDialog;

/**
 * Builds and shows the first-validation dialog after the start face lookup. The choice depends on
 * the stored face flags.
 */
public class CheckDialogRunnable implements Runnable{
    /**
     * The lookup's response handler; its this$0 is the SDK instance whose state is read and
     * written.
     */
    private final JJBHourMonitorSDK$25 outer;
    public CheckDialogRunnable(JJBHourMonitorSDK$25 outer) {

        this.outer=outer;

    }

    @Override
    public void run() {

        // Only an exact "false" face record gives CameraDialog. A null or any other value falls to
        // the oneFace check below.
        if ("false".equals(PrefManager.instance().getckFace())) {
            if (JJBHourMonitorSDK.getDialog(outer.this$0) != null && JJBHourMonitorSDK.getDialog(outer.this$0).isShowing()) {
                JJBHourMonitorSDK.getDialog(outer.this$0).dismiss();
            }
            // Stage "one", flag "FALSE", no rule data, expiry "0". The study id is passed in the
            // rule id position.
            JJBHourMonitorSDK.setDialog(outer.this$0, new CameraDialog(JJBHourMonitorSDK.getActivity(outer.this$0), "one","FALSE", null, JJBHourMonitorSDK.getStudyInfoId(outer.this$0), "0", JJBHourMonitorSDK.getConfigBean(outer.this$0).getData().getBusinessCO().getCourseTypeEnum(), JJBHourMonitorSDK.getStudyInfoId(outer.this$0), new CameraDialog.OnListener() {
                @Override
                public void onSuccess() {
                    //停止观看推送
                    if (JJBHourMonitorSDK.isLive(outer.this$0)) {
                        if (JJBHourMonitorSDK.getPlayTimer(outer.this$0) != null) {
                            JJBHourMonitorSDK.getPlayTimer(outer.this$0).reset();
                            JJBHourMonitorSDK.getPlayTimer(outer.this$0).start();
                        }
                    }
                    JJBHourMonitorSDK.getListener(outer.this$0).onSuccess(true, SdkCode.SUSSESSCODE2, null);

                }

                @Override
                public void onCancel() {
                    //停止观看推送
                    if (JJBHourMonitorSDK.isLive(outer.this$0)) {
                        if (JJBHourMonitorSDK.getPlayTimer(outer.this$0) != null) {
                            JJBHourMonitorSDK.getPlayTimer(outer.this$0).reset();
                            JJBHourMonitorSDK.getPlayTimer(outer.this$0).start();
                        }
                    }
                    // Every failure on this path reports DATA_CODE, whatever the dialog type.
                    JJBHourMonitorSDK.getListener(outer.this$0).onfail(SdkCode.DATA_CODE, "中途登录校验失败");


                }

                @Override
                public void onExpire() {
                    if (JJBHourMonitorSDK.isSdkNotReady(outer.this$0)) {
                        return;
                    }
                    // For DEMAND courses with second validation only a toast is shown. No second
                    // countdown starts from here, unlike in showValidateDialog.
                    JJBHourMonitorSDK.getListener(outer.this$0).onfail(SdkCode.DATA_CODE, "中途登录校验失败");
                    if ("DEMAND".equals(JJBHourMonitorSDK.getConfigBean(outer.this$0).getData().getBusinessCO().getCourseTypeEnum()) && "TRUE".equals(JJBHourMonitorSDK.getConfigBean(outer.this$0).getData().getSecondValidEnum())) {

                        Toast.makeText(JJBHourMonitorSDK.getActivity(outer.this$0), "校验失败" + JJBHourMonitorSDK.getConfigBean(outer.this$0).getData().getSecondValidNum() + "秒后开启二次校验，若再未通过，学时可能无法记录。", Toast.LENGTH_SHORT).show();

                    } else {
                        //停止观看推送
                        if (JJBHourMonitorSDK.isLive(outer.this$0)) {
                            if (JJBHourMonitorSDK.getPlayTimer(outer.this$0) != null) {
                                JJBHourMonitorSDK.getPlayTimer(outer.this$0).reset();
                                JJBHourMonitorSDK.getPlayTimer(outer.this$0).start();
                            }
                        }
                    }

                }
            }));
        } else {
            // A face record with oneFace "true" gives FaceDialog. Otherwise CameraDialog is used.
            if ("true".equals(PrefManager.instance().getOneFace())) {
                if (JJBHourMonitorSDK.getDialog(outer.this$0) != null && JJBHourMonitorSDK.getDialog(outer.this$0).isShowing()) {
                    JJBHourMonitorSDK.getDialog(outer.this$0).dismiss();
                }
                JJBHourMonitorSDK.setDialog(outer.this$0, new FaceDialog(JJBHourMonitorSDK.getActivity(outer.this$0), "one","FALSE", null, JJBHourMonitorSDK.getStudyInfoId(outer.this$0), "0", JJBHourMonitorSDK.getConfigBean(outer.this$0).getData().getBusinessCO().getCourseTypeEnum(), JJBHourMonitorSDK.getStudyInfoId(outer.this$0), new FaceDialog.OnListener() {
                    @Override
                    public void onSuccess() {
                        //停止观看推送
                        if (JJBHourMonitorSDK.isLive(outer.this$0)) {
                            if (JJBHourMonitorSDK.getPlayTimer(outer.this$0) != null) {
                                JJBHourMonitorSDK.getPlayTimer(outer.this$0).reset();
                                JJBHourMonitorSDK.getPlayTimer(outer.this$0).start();
                            }
                        }
                        JJBHourMonitorSDK.getListener(outer.this$0).onSuccess(true, SdkCode.SUSSESSCODE2, null);

                    }

                    @Override
                    public void onCancel() {
                        //停止观看推送
                        if (JJBHourMonitorSDK.isLive(outer.this$0)) {
                            if (JJBHourMonitorSDK.getPlayTimer(outer.this$0) != null) {
                                JJBHourMonitorSDK.getPlayTimer(outer.this$0).reset();
                                JJBHourMonitorSDK.getPlayTimer(outer.this$0).start();
                            }
                        }
                        JJBHourMonitorSDK.getListener(outer.this$0).onfail(SdkCode.DATA_CODE, "中途登录校验失败");

                    }

                    @Override
                    public void onExpire() {
                        if (JJBHourMonitorSDK.isSdkNotReady(outer.this$0)) {
                            return;
                        }
                        JJBHourMonitorSDK.getListener(outer.this$0).onfail(SdkCode.DATA_CODE, "中途登录校验失败");
                        if ("DEMAND".equals(JJBHourMonitorSDK.getConfigBean(outer.this$0).getData().getBusinessCO().getCourseTypeEnum()) && "TRUE".equals(JJBHourMonitorSDK.getConfigBean(outer.this$0).getData().getSecondValidEnum())) {

                            Toast.makeText(JJBHourMonitorSDK.getActivity(outer.this$0), "校验失败" + JJBHourMonitorSDK.getConfigBean(outer.this$0).getData().getSecondValidNum() + "秒后开启二次校验，若再未通过，学时可能无法记录。", Toast.LENGTH_SHORT).show();

                        } else {
                            //停止观看推送
                            if (JJBHourMonitorSDK.isLive(outer.this$0)) {
                                if (JJBHourMonitorSDK.getPlayTimer(outer.this$0) != null) {
                                    JJBHourMonitorSDK.getPlayTimer(outer.this$0).reset();
                                    JJBHourMonitorSDK.getPlayTimer(outer.this$0).start();
                                }
                            }
                        }
                    }

                }));
            } else {
                if (JJBHourMonitorSDK.getDialog(outer.this$0) != null && JJBHourMonitorSDK.getDialog(outer.this$0).isShowing()) {
                    JJBHourMonitorSDK.getDialog(outer.this$0).dismiss();
                }
                JJBHourMonitorSDK.setDialog(outer.this$0, new CameraDialog(JJBHourMonitorSDK.getActivity(outer.this$0), "one","FALSE", null, JJBHourMonitorSDK.getStudyInfoId(outer.this$0), "0", JJBHourMonitorSDK.getConfigBean(outer.this$0).getData().getBusinessCO().getCourseTypeEnum(), JJBHourMonitorSDK.getStudyInfoId(outer.this$0), new CameraDialog.OnListener() {
                    @Override
                    public void onSuccess() {

                        //停止观看推送
                        if (JJBHourMonitorSDK.isLive(outer.this$0)) {
                            if (JJBHourMonitorSDK.getPlayTimer(outer.this$0) != null) {
                                JJBHourMonitorSDK.getPlayTimer(outer.this$0).reset();
                                JJBHourMonitorSDK.getPlayTimer(outer.this$0).start();
                            }
                        }
                        JJBHourMonitorSDK.getListener(outer.this$0).onSuccess(true, SdkCode.SUSSESSCODE2, null);

                    }

                    @Override
                    public void onCancel() {
                        //停止观看推送
                        if (JJBHourMonitorSDK.isLive(outer.this$0)) {
                            if (JJBHourMonitorSDK.getPlayTimer(outer.this$0) != null) {
                                JJBHourMonitorSDK.getPlayTimer(outer.this$0).reset();
                                JJBHourMonitorSDK.getPlayTimer(outer.this$0).start();
                            }
                        }
                        JJBHourMonitorSDK.getListener(outer.this$0).onfail(SdkCode.DATA_CODE, "中途登录校验失败");


                    }

                    @Override
                    public void onExpire() {
                        if (JJBHourMonitorSDK.isSdkNotReady(outer.this$0)) {
                            return;
                        }
                        JJBHourMonitorSDK.getListener(outer.this$0).onfail(SdkCode.DATA_CODE, "中途登录校验失败");
                        if ("DEMAND".equals(JJBHourMonitorSDK.getConfigBean(outer.this$0).getData().getBusinessCO().getCourseTypeEnum()) && "TRUE".equals(JJBHourMonitorSDK.getConfigBean(outer.this$0).getData().getSecondValidEnum())) {

                            Toast.makeText(JJBHourMonitorSDK.getActivity(outer.this$0), "校验失败" + JJBHourMonitorSDK.getConfigBean(outer.this$0).getData().getSecondValidNum() + "秒后开启二次校验，若再未通过，学时可能无法记录。", Toast.LENGTH_SHORT).show();

                        } else {
                            //停止观看推送
                            if (JJBHourMonitorSDK.isLive(outer.this$0)) {
                                if (JJBHourMonitorSDK.getPlayTimer(outer.this$0) != null) {
                                    JJBHourMonitorSDK.getPlayTimer(outer.this$0).reset();
                                    JJBHourMonitorSDK.getPlayTimer(outer.this$0).start();
                                }
                            }
                        }
                    }

                }));
            }

        }
        // Each branch assigns a dialog, so the one just stored is shown.
        JJBHourMonitorSDK.getDialog(outer.this$0).show();
    }
}
