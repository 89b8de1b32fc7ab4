// Stand-in for the Baidu face liveness SDK (com.baidu.idl.facelive.api), which no registry serves:
// the detector's quality thresholds and liveness settings. The detector itself (camera + native
// code) is not here; the values are kept as given.
package com.baidu.idl.facelive.api.entity;

import java.util.EnumMap;
import java.util.Map;

public class FaceLiveConfig {

    private boolean showResultView;
    private double blurnessValue;
    private double brightnessValue;
    private double brightnessMaxValue;
    private double occlusionLeftEyeValue;
    private double occlusionRightEyeValue;
    private double occlusionNoseValue;
    private double occlusionMouthValue;
    private double occlusionLeftContourValue;
    private double occlusionRightContourValue;
    private double occlusionChinValue;
    private double headPitchValue;
    private double headYawValue;
    private double headRollValue;
    private boolean openRecord;
    private boolean isShowTimeoutDialog;
    private int outputImageType;
    private FaceLivenessType faceLivenessType;
    private LivenessValueModel livenessValueModel;
    private final Map<FaceLivenessType, LivenessValueModel> livenessValueModels = new EnumMap<>(FaceLivenessType.class);

    public void setShowResultView(boolean showResultView) {
        this.showResultView = showResultView;
    }

    public void setBlurnessValue(double value) {
        this.blurnessValue = value;
    }

    public void setBrightnessValue(double value) {
        this.brightnessValue = value;
    }

    public void setBrightnessMaxValue(double value) {
        this.brightnessMaxValue = value;
    }

    public void setOcclusionLeftEyeValue(double value) {
        this.occlusionLeftEyeValue = value;
    }

    public void setOcclusionRightEyeValue(double value) {
        this.occlusionRightEyeValue = value;
    }

    public void setOcclusionNoseValue(double value) {
        this.occlusionNoseValue = value;
    }

    public void setOcclusionMouthValue(double value) {
        this.occlusionMouthValue = value;
    }

    public void setOcclusionLeftContourValue(double value) {
        this.occlusionLeftContourValue = value;
    }

    public void setOcclusionRightContourValue(double value) {
        this.occlusionRightContourValue = value;
    }

    public void setOcclusionChinValue(double value) {
        this.occlusionChinValue = value;
    }

    public void setHeadPitchValue(double value) {
        this.headPitchValue = value;
    }

    public void setHeadYawValue(double value) {
        this.headYawValue = value;
    }

    public void setHeadRollValue(double value) {
        this.headRollValue = value;
    }

    public void setOpenRecord(boolean openRecord) {
        this.openRecord = openRecord;
    }

    public void setIsShowTimeoutDialog(boolean isShowTimeoutDialog) {
        this.isShowTimeoutDialog = isShowTimeoutDialog;
    }

    public void setOutputImageType(int outputImageType) {
        this.outputImageType = outputImageType;
    }

    /** The settings of the given liveness type, created empty on first use. */
    public LivenessValueModel getLivenessValueModel(FaceLivenessType type) {
        LivenessValueModel model = livenessValueModels.get(type);
        if (model == null) {
            model = new LivenessValueModel();
            livenessValueModels.put(type, model);
        }
        return model;
    }

    public void setFaceLivenessType(FaceLivenessType type, LivenessValueModel model) {
        this.faceLivenessType = type;
        this.livenessValueModel = model;
    }
}
