/*
 * Holds one user's profile, counters and the raw role, subject, permission and config lists, built
 * from a query row by the converter that getMapProcessor returns. The converter maps each key to a
 * field with explicit fallbacks: absent columns fall back to null strings, -1 for ids and sex, and
 * 0 for counters. As in SubjectBO, getMediaUrl turns a relative media path into an absolute one on
 * first read and keeps the result.
 */
package cn.com.quarinix.agrinews.bo;

import cn.com.quarinix.agrinews.itf.IMapProcessor;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;

import java.io.Serializable;
import java.util.Map;

public class UserBO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Several map keys differ from the field names. roleList, subjectList, permissionList and
     * configList fill roles, subjects, permissions and configs, and isLike fills the boolean like
     * flag. Renaming a query column means changing the key here, not the field.
     */
    public static IMapProcessor<UserBO> getMapProcessor(){
        return new IMapProcessor<UserBO>() {
            @Override
            public UserBO convert(Map<String, Object> map) {
                UserBO userBO = new UserBO();
                userBO.setUserId(TypeConvert.parseInt(map.get("userId"),-1));
                // Strings are read with an explicit null fallback, unlike the one-argument
                // parseString used in SubjectBO.
                userBO.setUserName(TypeConvert.parseString(map.get("userName"),null));
                userBO.setTel(TypeConvert.parseString(map.get("tel"),null));
                userBO.setAddress(TypeConvert.parseString(map.get("address"),null));
                // userType falls back to 0 while identityId falls back to -1, so a missing type
                // cannot be told apart from a stored type 0.
                userBO.setUserType(TypeConvert.parseInt(map.get("userType"),0));
                userBO.setIdentityId(TypeConvert.parseInt(map.get("identityId"),-1));
                userBO.setIdentityName(TypeConvert.parseString(map.get("identityName"),null));
                // A missing sex becomes -1, which matches neither ConstConfig.SEX_MALE (1) nor
                // SEX_FEMALE (0), so it stays a distinct unknown value.
                userBO.setSex(TypeConvert.parseInt(map.get("sex"),-1));
                userBO.setRemark(TypeConvert.parseString(map.get("remark"),null));
                userBO.setMediaUrl(TypeConvert.parseString(map.get("mediaUrl"),null));
                // The four list columns are kept as raw strings; nothing here splits or parses
                // them.
                userBO.setRoles(TypeConvert.parseString(map.get("roleList"),null));
                userBO.setSubjects(TypeConvert.parseString(map.get("subjectList"),null));
                userBO.setPermissions(TypeConvert.parseString(map.get("permissionList"),null));
                userBO.setConfigs(TypeConvert.parseString(map.get("configList"),null));
                // Any positive isLike counts as liked: 1 or 3 give true, while 0, a negative
                // number or a missing key give false. Only isLike is read here, whereas SubjectBO
                // checks "like" first.
                userBO.setLike(TypeConvert.parseInt(map.get("isLike"),0) > 0);
                // Every counter falls back to 0 when its column is absent.
                userBO.setUpArticleCount(TypeConvert.parseInt(map.get("upArticleCount"),0));
                userBO.setUpCommentCount(TypeConvert.parseInt(map.get("upCommentCount"),0));
                userBO.setUpCount(TypeConvert.parseInt(map.get("upCount"),0));
                userBO.setFocusCount(TypeConvert.parseInt(map.get("focusCount"),0));
                userBO.setFansCount(TypeConvert.parseInt(map.get("fansCount"),0));
                userBO.setCollectCount(TypeConvert.parseInt(map.get("collectCount"),0));

                return userBO;
            }
        };
    }

    /** 用户id */
    private int userId;
    /** 用户名称 */
    private String userName;
    /** 用户电话 */
    private String tel;
    /** 用户地址 */
    private String address;
    /** 用户性别：1男    0女 */
    private int sex;
    /** 备注 */
    private String remark;
    /** 媒体地址 */
    private String mediaUrl;
    /** 角色列表 */
    private String roles;
    /** 话题列表 */
    private String subjects;
    /** 权限列表 */
    private String permissions;
    /** 配置列表 */
    private String configs;

    /**
     * With the accessors isLike() and setLike(boolean), JavaBeans introspection exposes this field
     * as a property named like, not isLike.
     */
    private boolean isLike;

    private int upArticleCount;
    private int upCommentCount;
    private int upCount;
    private int focusCount;
    private int fansCount;
    private int userType;
    private int identityId;
    private String identityName;

    private int collectCount;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMediaUrl() {
        if(!StringUtils.isEmpty(mediaUrl) && !mediaUrl.contains("http://") && !mediaUrl.contains("https://"))
            mediaUrl = SessionUtils.getServerURL() + "/" + mediaUrl;
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public String getSubjects() {
        return subjects;
    }

    public void setSubjects(String subjects) {
        this.subjects = subjects;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getConfigs() {
        return configs;
    }

    public void setConfigs(String configs) {
        this.configs = configs;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public int getUpArticleCount() {
        return upArticleCount;
    }

    public void setUpArticleCount(int upArticleCount) {
        this.upArticleCount = upArticleCount;
    }

    public int getUpCommentCount() {
        return upCommentCount;
    }

    public void setUpCommentCount(int upCommentCount) {
        this.upCommentCount = upCommentCount;
    }

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public int getFocusCount() {
        return focusCount;
    }

    public void setFocusCount(int focusCount) {
        this.focusCount = focusCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getIdentityId() {
        return identityId;
    }

    public void setIdentityId(int identityId) {
        this.identityId = identityId;
    }

    public String getIdentityName() {
        return identityName;
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }
}
