/*
 * Holds one subject record and builds it from a column-to-value map through the converter that
 * getMapProcessor returns. The converter fills each field from the key of the same name, with -1
 * as the fallback for missing ids and 0 for the like value. A media path stored in relative form
 * is turned into an absolute URL when getMediaUrl is first read, using the server address from
 * SessionUtils.
 */
package cn.com.quarinix.agrinews.bo;

import cn.com.quarinix.agrinews.itf.IMapProcessor;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;

import java.io.Serializable;
import java.util.Map;

public class SubjectBO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each call returns a fresh converter with no fields of its own; it reads only the map it is
     * given and can be reused for every row of a result.
     */
    public static IMapProcessor<SubjectBO> getMapProcessor(){
        return new IMapProcessor<SubjectBO>() {
            @Override
            public SubjectBO convert(Map<String, Object> map) {
                SubjectBO subjectBO = new SubjectBO();
                subjectBO.setSubjectId(TypeConvert.parseInt(map.get("subjectId"),-1));
                subjectBO.setSubjectName(TypeConvert.parseString(map.get("subjectName")));
                subjectBO.setSubjectKey(TypeConvert.parseString(map.get("subjectKey")));
                subjectBO.setCreateUserId(TypeConvert.parseInt(map.get("createUserId"),-1));
                subjectBO.setSeniorId(TypeConvert.parseInt(map.get("seniorId"),-1));
                subjectBO.setSubjectDesc(TypeConvert.parseString(map.get("subjectDesc")));
                subjectBO.setCreateTime(TypeConvert.parseString(map.get("createTime")));
                subjectBO.setMediaUrl(TypeConvert.parseString(map.get("mediaUrl")));
                // A missing or zero "like" value falls back to "isLike", so either column name
                // fills the same field. For example, {like absent, isLike 1} gives 1, while {like
                // 2, isLike 0} keeps 2. A stored 0 under "like" also triggers the fallback.
                int like = TypeConvert.parseInt(map.get("like"),0);
                if(like == 0){
                    like = TypeConvert.parseInt(map.get("isLike"),0);
                }
                subjectBO.setLike(like);


                return subjectBO;
            }
        };
    }
    /** 话题id */
    private int subjectId;
    /** 话题名称 */
    private String subjectName;
    /** 话题key */
    private String subjectKey;
    /** 创建账号id */
    private int createUserId;
    /** 上级话题id */
    private int seniorId;
    /** 话题描述 */
    private String subjectDesc;
    /** 创建时间 */
    private String createTime;
    /** 媒体地址 */
    private String mediaUrl;

    private int like;

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectKey() {
        return subjectKey;
    }

    public void setSubjectKey(String subjectKey) {
        this.subjectKey = subjectKey;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public int getSeniorId() {
        return seniorId;
    }

    public void setSeniorId(int seniorId) {
        this.seniorId = seniorId;
    }

    public String getSubjectDesc() {
        return subjectDesc;
    }

    public void setSubjectDesc(String subjectDesc) {
        this.subjectDesc = subjectDesc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMediaUrl() {
        // A non-empty path that contains neither scheme anywhere is prefixed with the server URL
        // and a slash, so "img/a.jpg" becomes server URL + "/img/a.jpg". The result is written
        // back into the field, so later reads and serialization carry the full URL until
        // setMediaUrl stores a new raw value.
        if(!StringUtils.isEmpty(mediaUrl) &&!mediaUrl.contains("http://") &&!mediaUrl.contains("https://"))
            mediaUrl = SessionUtils.getServerURL() + "/" + mediaUrl;
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

}
