/*
 * Holds one project entry: identifiers, names, status codes, dates kept as strings, and a list of
 * ZasSubProjectBean children. These are exposed through getters and setters with no logic linking
 * one field to another. Only getProjectname and getOutlineNum substitute an empty string for null;
 * every other String getter returns the field as stored and can return null. bindingDateTime and
 * expirationDateTime have getters but no setters in this class.
 */
package com.fenmefen.android.entity;

import java.util.List;

public class ProjectBean {
    private int apid;
    private String projectid;//项目代码
    private String projectname;//项目名称
    private String orgname;//机构名称
    /**
     * The status codes are held as text ("0", "1", "2"), so checks against them need string
     * equality rather than int comparison.
     */
    private String type;//项目状态：0：未开始；1：开展中；2：已结束
    private int orgId;

    public List<ZasSubProjectBean> getZasSubProjectBeanList() {
        return zasSubProjectBeanList;
    }

    public void setZasSubProjectBeanList(List<ZasSubProjectBean> zasSubProjectBeanList) {
        this.zasSubProjectBeanList = zasSubProjectBeanList;
    }

    /**
     * Null until it is set; the getter returns this same list reference, so changes made through
     * it show up in this bean.
     */
    private List<ZasSubProjectBean> zasSubProjectBeanList;
    private String expired;
    private String state;

    public int getApid() {
        return apid;
    }

    public void setApid(int apid) {
        this.apid = apid;
    }

    public String getProjectid() {
        return projectid;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }

    /**
     * Returns "" when projectname is null, so display code never receives null;
     * setProjectname(null) still stores null, and the null is masked only here.
     */
    public String getProjectname() {

        return projectname == null ? "" : projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIsDelay() {
        return isDelay;
    }

    public void setIsDelay(String isDelay) {
        this.isDelay = isDelay;
    }

    private String isDelay;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    private String flag;

    public String getProjectFlag() {
        return projectFlag;
    }

    public void setProjectFlag(String projectFlag) {
        this.projectFlag = projectFlag;
    }

    /**
     * Separate from type: here "0" means in research and "1" means closed, so the same digit
     * carries a different meaning in each field.
     */
    private String projectFlag;//项目状态 0：在研，1：结项

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * This value is date-only text, while expirationDateTime also carries a time; both are
     * strings, so any parsing must use the matching pattern.
     */
    private String expirationTime;//证书过期时间(yyyy-MM-dd)

    public String getTkdm() {
        return tkdm;
    }

    public void setTkdm(String tkdm) {
        this.tkdm = tkdm;
    }

    private String tkdm;//科目

    public String getOutlineNum() {
        // Same null-to-empty rule as getProjectname, so a missing outline number and an empty one
        // look the same to callers.
        return outlineNum == null ? "" : outlineNum;
    }

    public void setOutlineNum(String outlineNum) {
        this.outlineNum = outlineNum;
    }

    private String outlineNum;//大纲号

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    private String industryName;//培训类型名称

    public String getBindingTime() {
        return bindingTime;
    }

    public void setBindingTime(String bindingTime) {
        this.bindingTime = bindingTime;
    }

    private String bindingTime; //报名日期

    public String getBindingDateTime() {
        return bindingDateTime;
    }

    private String bindingDateTime; //报名时间(yyyy-MM-dd HH:mm:ss)

    public String getExpirationDateTime() {
        return expirationDateTime;
    }

    private String expirationDateTime; //过期时间(yyyy-MM-dd HH:mm:ss)

    public String getCheckpass() {
        return checkpass;
    }

    public void setCheckpass(String checkpass) {
        this.checkpass = checkpass;
    }

    /**
     * Kept as the text "0" or "1" rather than a boolean, so an unset value is null, which is
     * neither code.
     */
    private String checkpass; //报名是否需要审核(0：无需审核　　　1：需要审核)

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    private String categoryName; //科类名称

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

}
