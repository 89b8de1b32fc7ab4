/*
 * Carries the score, pass state, paper type and paper id of an answered paper as a Parcelable, so
 * it can travel inside an Intent or Bundle. A Parcel is read back by position, so writeToParcel
 * and the Parcel constructor must handle the four fields in the same order: score, result, type,
 * paperId. CREATOR is how Android rebuilds the object.
 */
package com.fenmefen.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 答题时的答题结果，是入口界面传入的使用参数，在完成试卷，提交试卷后，返回给试卷列表
 */

public class ExamPaperResult implements Parcelable {

    private float score;//分数值
    private int result;// 考试结果：0 挂起 1过 2未过
    private int type;//试卷类型，如掌上练习，强化练习
    private long paperId;//试卷id

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getPaperId() {
        return paperId;
    }

    public void setPaperId(long paperId) {
        this.paperId = paperId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in ExamPaperResult(Parcel); a new field has to be
        // appended at the same position in both.
        dest.writeFloat(this.score);
        dest.writeInt(this.result);
        dest.writeInt(this.type);
        dest.writeLong(this.paperId);
    }

    public ExamPaperResult() {
    }

    /**
     * Reads back in the order writeToParcel wrote; any mismatch would shift every later value onto
     * the wrong field.
     */
    protected ExamPaperResult(Parcel in) {
        this.score = in.readFloat();
        this.result = in.readInt();
        this.type = in.readInt();
        this.paperId = in.readLong();
    }

    public static final Parcelable.Creator<ExamPaperResult> CREATOR = new Parcelable.Creator<ExamPaperResult>() {
        @Override
        public ExamPaperResult createFromParcel(Parcel source) {
            return new ExamPaperResult(source);
        }

        @Override
        public ExamPaperResult[] newArray(int size) {
            return new ExamPaperResult[size];
        }
    };
}
