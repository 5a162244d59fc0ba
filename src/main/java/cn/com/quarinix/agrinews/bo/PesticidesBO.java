/*
 * Describes one pesticide registration entry. getMapProcessor returns a converter that creates an
 * empty instance and copies seventeen map entries into seventeen string fields through
 * TypeConvert.parseString, each under a key spelled like its field. The getters and setters only
 * read and write those fields. No value is parsed into a number or a date, so validDate, phoneNum
 * and contentNum stay text exactly as the converter produces them.
 */
package cn.com.quarinix.agrinews.bo;

import cn.com.quarinix.agrinews.itf.IMapProcessor;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;

import java.io.Serializable;
import java.util.Map;

/**
 * @abstract 农药信息（农资）
 */
public class PesticidesBO implements Serializable {

    /**
     * Pinned serial version; serialized instances stay compatible only while this value is
     * unchanged and the field set stays compatible.
     */
    private static final long serialVersionUID = -2088950242512409343L;

    /**
     * Registration certificate number. It is the first value the converter copies, and like every
     * field here it holds whatever parseString returns for its key.
     */
    private String registry; // 农药登记证号
    private String others; // 其他成分
    private String useMethod; // 用药方法
    private String emergency; // 应急处理方式
    private String function; // 功能
    private String transport; // 运输方式
    private String companyName; // 生产厂家名称
    private String address; // 厂家地址
    private String stateType; // 农药状态分类
    private String name; // 农药名称
    private String notes; // 注意事项
    private String phoneNum; // 服务电话
    /**
     * Active ingredients and their content, kept as one free-text string rather than split into
     * numbers.
     */
    private String contentNum; //有效成分和含量
    private String pesticideType; //厂家类别
    /**
     * Validity date, kept as the raw text from the map and not reformatted the way the
     * advertisement times are.
     */
    private String validDate;       //有效日期
    private String insectControl;   // 防虫
    /**
     * Company web address, stored as received and not made absolute.
     */
    private String webSite; // 企业网址;


    /**
     * Each call returns a new converter with no fields of its own, so one converter can be reused
     * for many maps.
     */
    public static IMapProcessor<PesticidesBO> getMapProcessor() {
        return new IMapProcessor<PesticidesBO>() {

            @Override
            public PesticidesBO convert(Map<String, Object> map) {

                PesticidesBO pesticidesBO = new PesticidesBO();
                pesticidesBO.setRegistry(TypeConvert.parseString(map.get("registry")));
                pesticidesBO.setOthers(TypeConvert.parseString(map.get("others")));
                pesticidesBO.setUseMethod(TypeConvert.parseString(map.get("useMethod")));
                pesticidesBO.setEmergency(TypeConvert.parseString(map.get("emergency")));
                pesticidesBO.setFunction(TypeConvert.parseString(map.get("function")));
                pesticidesBO.setTransport(TypeConvert.parseString(map.get("transport")));
                pesticidesBO.setCompanyName(TypeConvert.parseString(map.get("companyName")));
                pesticidesBO.setAddress(TypeConvert.parseString(map.get("address")));
                pesticidesBO.setStateType(TypeConvert.parseString(map.get("stateType")));
                pesticidesBO.setName(TypeConvert.parseString(map.get("name")));
                pesticidesBO.setNotes(TypeConvert.parseString(map.get("notes")));
                pesticidesBO.setPhoneNum(TypeConvert.parseString(map.get("phoneNum")));

                // The second group follows the same pattern. A new field needs a declaration, a
                // getter, a setter and a line here, or it stays null after conversion.
                pesticidesBO.setContentNum(TypeConvert.parseString(map.get("contentNum")));
                pesticidesBO.setPesticideType(TypeConvert.parseString(map.get("pesticideType")));
                pesticidesBO.setValidDate(TypeConvert.parseString(map.get("validDate")));
                pesticidesBO.setInsectControl(TypeConvert.parseString(map.get("insectControl")));
                pesticidesBO.setWebSite(TypeConvert.parseString(map.get("webSite")));

                // A fresh instance is built on every call, so converted objects share no state.
                return pesticidesBO;
            }
        };
    }

    public String getRegistry() {
        return registry;
    }

    public void setRegistry(String registry) {
        this.registry = registry;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public String getUseMethod() {
        return useMethod;
    }

    public void setUseMethod(String useMethod) {
        this.useMethod = useMethod;
    }

    public String getEmergency() {
        return emergency;
    }

    public void setEmergency(String emergency) {
        this.emergency = emergency;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStateType() {
        return stateType;
    }

    public void setStateType(String stateType) {
        this.stateType = stateType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getContentNum() {
        return contentNum;
    }

    public void setContentNum(String contentNum) {
        this.contentNum = contentNum;
    }

    public String getPesticideType() {
        return pesticideType;
    }

    public void setPesticideType(String pesticideType) {
        this.pesticideType = pesticideType;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getInsectControl() {
        return insectControl;
    }

    public void setInsectControl(String insectControl) {
        this.insectControl = insectControl;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }
}
