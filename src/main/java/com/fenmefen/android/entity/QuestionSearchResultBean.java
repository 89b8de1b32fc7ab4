package com.fenmefen.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenmefen.android.utils.RSAUtils;

/**
 * Holds one question search result and passes it between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel handle three ints, six strings and two booleans in the same
 * sequence, encoding each boolean as int 1 or 0. getStnr is the one getter that does not return
 * its field directly: it passes the stored text through RSAUtils.getServerValue. setStnr, by
 * contrast, stores its argument unchanged. There is no public no-argument constructor here.
 */
public class QuestionSearchResultBean implements Parcelable {
    private int stbh;//题目标号
    private int nu;//题目序号
    private int apid;//课程或试卷ID(-1：单元闯关；-2：模拟考试不要上传考试记录到后台;-3：日常自测不要上传考试记录到后台)
    private String stlx;//题目类别0：单选题、1：多选题、2：判断题、3：简答题、4：填空题
    private String stnr;//题目内容
    private String isexercise;//是否收藏0：不是、1：是
    private String isyh;//是否容易混淆详情题0：不是、1：是
    private String zsd;//知识点
    private String nonceStr;
    private boolean ckt;//是否查看题目（考试异常试题）
    private boolean isSct;//是否收藏提（核心）

    protected QuestionSearchResultBean(Parcel in) {
        stbh = in.readInt();
        nu = in.readInt();
        apid = in.readInt();
        stlx = in.readString();
        stnr = in.readString();
        isexercise = in.readString();
        isyh = in.readString();
        zsd = in.readString();
        nonceStr = in.readString();
        // Only an int of exactly 1 reads as true and any other value reads as false, which matches
        // writeToParcel writing 1 or 0.
        ckt = in.readInt() == 1;
        isSct = in.readInt() == 1;
    }

    /**
     * Must mirror the constructor's read order exactly; the parcel holds no field names, so a
     * mismatch silently puts values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stbh);
        dest.writeInt(nu);
        dest.writeInt(apid);
        dest.writeString(stlx);
        dest.writeString(stnr);
        dest.writeString(isexercise);
        dest.writeString(isyh);
        dest.writeString(zsd);
        dest.writeString(nonceStr);
        dest.writeInt(ckt ? 1 : 0);
        dest.writeInt(isSct ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuestionSearchResultBean> CREATOR = new Creator<QuestionSearchResultBean>() {
        @Override
        public QuestionSearchResultBean createFromParcel(Parcel in) {
            return new QuestionSearchResultBean(in);
        }

        @Override
        public QuestionSearchResultBean[] newArray(int size) {
            return new QuestionSearchResultBean[size];
        }
    };

    public int getStbh() {
        return stbh;
    }

    public void setStbh(int stbh) {
        this.stbh = stbh;
    }

    public int getNu() {
        return nu;
    }

    public void setNu(int nu) {
        this.nu = nu;
    }

    public String getStlx() {
        return stlx;
    }

    public void setStlx(String stlx) {
        this.stlx = stlx;
    }

    public String getStnr() {
        // Returns the result of RSAUtils.getServerValue on the stored stnr on each call, not the
        // raw field; writeToParcel and setStnr work on the raw value, so a parcel round trip keeps
        // the unprocessed text.
        return RSAUtils.getServerValue(stnr);
    }

    public void setStnr(String stnr) {
        this.stnr = stnr;
    }

    public String getIsexercise() {
        return isexercise;
    }

    public void setIsexercise(String isexercise) {
        this.isexercise = isexercise;
    }

    public String getIsyh() {
        return isyh;
    }

    public void setIsyh(String isyh) {
        this.isyh = isyh;
    }

    public String getZsd() {
        return zsd;
    }

    public void setZsd(String zsd) {
        this.zsd = zsd;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public int getApid() {
        return apid;
    }

    public void setApid(int apid) {
        this.apid = apid;
    }

    public boolean isCkt() {
        return ckt;
    }

    public void setCkt(boolean ckt) {
        this.ckt = ckt;
    }

    public boolean isSct() {
        return isSct;
    }

    /**
     * Under JavaBeans naming, this setter and isSct form the boolean property sct.
     */
    public void setSct(boolean sct) {
        isSct = sct;
    }
}
