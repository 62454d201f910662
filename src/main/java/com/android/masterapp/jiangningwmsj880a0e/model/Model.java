/*
 * Holds a response-style record: a return code and message, a secure flag, a long return time, a
 * base URL string and a list of DataBean items. Each DataBean carries one entry's text, times,
 * counts, enrollment state and like state, plus a list of ListActivityPartnersBean items. All
 * three classes only store values through getters and setters, with no logic, so every value comes
 * from whoever fills them. All three implement Serializable, so a whole Model graph, list elements
 * included, can go through Java serialization as long as the List implementations are serializable
 * too.
 */
package com.android.masterapp.jiangningwmsj880a0e.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes that value, and serialized forms of the old shape can then no longer be
 * read.
 */
public class Model implements Serializable {

    /**
     * These field names keep the leading capital, unlike DataBean's fields. A mapper that matches
     * by field name sees ReturnCode, while one that goes through the getters sees the bean
     * property returnCode.
     */
    private String ReturnCode;
    private String Msg;
    /**
     * Primitive fields default to false and 0 until a setter runs, so an unset value can't be told
     * apart from a real false or 0.
     */
    private boolean Secure;
    private long ReturnTime;
    private String OssBaseUrl;
    /**
     * Null until setData is called; getData hands back this same reference, so changes made
     * through it are seen by every holder of the Model.
     */
    private List<DataBean> Data;


    /**
     * These getters and setters only read or write the field: none of them validates input or
     * copies it.
     */
    public String getReturnCode() {
        return ReturnCode;
    }

    public void setReturnCode(String returnCode) {
        ReturnCode = returnCode;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public boolean isSecure() {
        return Secure;
    }

    public void setSecure(boolean secure) {
        Secure = secure;
    }

    public long getReturnTime() {
        return ReturnTime;
    }

    public void setReturnTime(long returnTime) {
        ReturnTime = returnTime;
    }

    public String getOssBaseUrl() {
        return OssBaseUrl;
    }

    public void setOssBaseUrl(String ossBaseUrl) {
        OssBaseUrl = ossBaseUrl;
    }

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up in this
     * Model.
     */
    public void setData(List<DataBean> data) {
        Data = data;
    }

    /**
     * Static nested, so it needs no enclosing Model instance and can be built or deserialized on
     * its own; SignUp keeps instances of it as map values.
     */
    public static class DataBean implements Serializable {

        /**
         * The int and long fields start at 0, so a DataBean that was never filled reports an id, a
         * status and times of 0.
         */
        private int id;
        private String title;
        private String description;
        private String picture;
        private int sort;
        private int needPeople;
        /**
         * Fields typed Object take whatever runtime value is put into them and may be null, so
         * readers must check or cast before using one.
         */
        private Object practiceSiteId;
        private int teamId;
        private int status;
        /**
         * beginTime and endTime are kept as raw longs with no conversion, and this class does not
         * check that beginTime comes before endTime.
         */
        private long beginTime;
        private long endTime;
        private String address;
        private Object label;
        /**
         * Public as well as wrapped by getLikeCount and setLikeCount, so code can change it
         * directly with no setter involved; both paths touch the same field.
         */
        public int likeCount;
        private Object sitePass;
        private Object streetPass;
        private Object centerPass;
        private Object notPassReasons;
        private int streetId;
        private Object siteId;
        /**
         * createTime is a long here, while ListActivityPartnersBean.createTime is an Object, so
         * the two can't be compared without a cast.
         */
        private long createTime;
        private String content;
        private Object listTeamId;
        private Object teamFilter;
        private Object beginNum;
        private Object pageLineMax;
        /**
         * Public like likeCount, so direct writes and setEnrollPeople change the same value;
         * nothing in this class ties it to needPeople.
         */
        public int enrollPeople;
        private Object type;
        /**
         * Held as a plain int with no range check, so any value the source supplies is kept as it
         * is; likeStatus below works the same way.
         */
        private int enrollStatus;
        private int userId;
        private String siteName;
        private int likeStatus;
        private Object homePage;
        private Object homePageTime;
        private String teamName;
        private Object roleId;
        private int checkInLimitTime;//签到限制时间
        private Object labelName;//标签名
        private Object partnersName;//合作方名称
        private String oneCategory;//一级类名
        private String twoCategory;//二级类名
        /**
         * May be null when nothing set it; getListActivityPartners returns this same list, not a
         * copy.
         */
        private List<ListActivityPartnersBean> listActivityPartners;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getNeedPeople() {
            return needPeople;
        }

        public void setNeedPeople(int needPeople) {
            this.needPeople = needPeople;
        }

        public Object getPracticeSiteId() {
            return practiceSiteId;
        }

        public void setPracticeSiteId(Object practiceSiteId) {
            this.practiceSiteId = practiceSiteId;
        }

        public int getTeamId() {
            return teamId;
        }

        public void setTeamId(int teamId) {
            this.teamId = teamId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Object getLabel() {
            return label;
        }

        public void setLabel(Object label) {
            this.label = label;
        }

        /**
         * Returns the public likeCount field, so a value written straight to the field shows up
         * here too.
         */
        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public Object getSitePass() {
            return sitePass;
        }

        public void setSitePass(Object sitePass) {
            this.sitePass = sitePass;
        }

        public Object getStreetPass() {
            return streetPass;
        }

        public void setStreetPass(Object streetPass) {
            this.streetPass = streetPass;
        }

        public Object getCenterPass() {
            return centerPass;
        }

        public void setCenterPass(Object centerPass) {
            this.centerPass = centerPass;
        }

        public Object getNotPassReasons() {
            return notPassReasons;
        }

        public void setNotPassReasons(Object notPassReasons) {
            this.notPassReasons = notPassReasons;
        }

        public int getStreetId() {
            return streetId;
        }

        public void setStreetId(int streetId) {
            this.streetId = streetId;
        }

        public Object getSiteId() {
            return siteId;
        }

        public void setSiteId(Object siteId) {
            this.siteId = siteId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Object getListTeamId() {
            return listTeamId;
        }

        public void setListTeamId(Object listTeamId) {
            this.listTeamId = listTeamId;
        }

        public Object getTeamFilter() {
            return teamFilter;
        }

        public void setTeamFilter(Object teamFilter) {
            this.teamFilter = teamFilter;
        }

        public Object getBeginNum() {
            return beginNum;
        }

        public void setBeginNum(Object beginNum) {
            this.beginNum = beginNum;
        }

        public Object getPageLineMax() {
            return pageLineMax;
        }

        public void setPageLineMax(Object pageLineMax) {
            this.pageLineMax = pageLineMax;
        }

        public int getEnrollPeople() {
            return enrollPeople;
        }

        public void setEnrollPeople(int enrollPeople) {
            this.enrollPeople = enrollPeople;
        }

        public Object getType() {
            return type;
        }

        public void setType(Object type) {
            this.type = type;
        }

        public int getEnrollStatus() {
            return enrollStatus;
        }

        public void setEnrollStatus(int enrollStatus) {
            this.enrollStatus = enrollStatus;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public int getLikeStatus() {
            return likeStatus;
        }

        public void setLikeStatus(int likeStatus) {
            this.likeStatus = likeStatus;
        }

        public Object getHomePage() {
            return homePage;
        }

        public void setHomePage(Object homePage) {
            this.homePage = homePage;
        }

        public Object getHomePageTime() {
            return homePageTime;
        }

        public void setHomePageTime(Object homePageTime) {
            this.homePageTime = homePageTime;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public Object getRoleId() {
            return roleId;
        }

        public void setRoleId(Object roleId) {
            this.roleId = roleId;
        }

        /**
         * Returns the stored int unchanged; no unit conversion happens here.
         */
        public int getCheckInLimitTime() {
            return checkInLimitTime;
        }

        public void setCheckInLimitTime(int checkInLimitTime) {
            this.checkInLimitTime = checkInLimitTime;
        }

        public Object getLabelName() {
            return labelName;
        }

        public void setLabelName(Object labelName) {
            this.labelName = labelName;
        }

        public Object getPartnersName() {
            return partnersName;
        }

        public void setPartnersName(Object partnersName) {
            this.partnersName = partnersName;
        }

        public String getOneCategory() {
            return oneCategory;
        }

        public void setOneCategory(String oneCategory) {
            this.oneCategory = oneCategory;
        }

        public String getTwoCategory() {
            return twoCategory;
        }

        public void setTwoCategory(String twoCategory) {
            this.twoCategory = twoCategory;
        }

        public List<ListActivityPartnersBean> getListActivityPartners() {
            return listActivityPartners;
        }

        public void setListActivityPartners(List<ListActivityPartnersBean> listActivityPartners) {
            this.listActivityPartners = listActivityPartners;
        }

        /**
         * Static nested within DataBean. Every field is an Object except partnersName, which is a
         * String here although DataBean's own partnersName is an Object.
         */
        public static class ListActivityPartnersBean implements Serializable{
            private Object id;
            private Object activityId;
            private Object streetId;
            private Object siteId;
            private Object createTime;
            private String partnersName;
            private Object streetName;
            private Object siteName;
            private Object beginNum;
            private Object pageLineMax;

            public Object getId() {
                return id;
            }

            public void setId(Object id) {
                this.id = id;
            }

            public Object getActivityId() {
                return activityId;
            }

            public void setActivityId(Object activityId) {
                this.activityId = activityId;
            }

            public Object getStreetId() {
                return streetId;
            }

            public void setStreetId(Object streetId) {
                this.streetId = streetId;
            }

            public Object getSiteId() {
                return siteId;
            }

            public void setSiteId(Object siteId) {
                this.siteId = siteId;
            }

            public Object getCreateTime() {
                return createTime;
            }

            public void setCreateTime(Object createTime) {
                this.createTime = createTime;
            }

            /**
             * The only field of this class typed as a String; it is returned as stored, and is
             * null if it was never set.
             */
            public String getPartnersName() {
                return partnersName;
            }

            public void setPartnersName(String partnersName) {
                this.partnersName = partnersName;
            }

            public Object getStreetName() {
                return streetName;
            }

            public void setStreetName(Object streetName) {
                this.streetName = streetName;
            }

            public Object getSiteName() {
                return siteName;
            }

            public void setSiteName(Object siteName) {
                this.siteName = siteName;
            }

            public Object getBeginNum() {
                return beginNum;
            }

            public void setBeginNum(Object beginNum) {
                this.beginNum = beginNum;
            }

            public Object getPageLineMax() {
                return pageLineMax;
            }

            public void setPageLineMax(Object pageLineMax) {
                this.pageLineMax = pageLineMax;
            }
        }
    }

}
