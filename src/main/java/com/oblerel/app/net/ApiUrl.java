/*
 * Collects server endpoint strings: a base address read once from the api.base_url system
 * property, an app root derived from it, and many relative paths grouped by feature. The groups
 * cover login, banners, news, color libraries, formulas, quality control, user devices and preset
 * colors. The paths are compile-time literals, while base_url and app_url are fixed when the class
 * loads. Most paths carry no leading slash, but getAndroid and getFormulaResultDetail do. Nothing
 * here joins a path to a base, so callers own the concatenation and any separator.
 */
package com.oblerel.app.net;

/**
 * @Description: api接口
 */
public class ApiUrl {
    /**
     * The system property api.base_url points the app at another server (e.g. the backend stand-in).
     */
    public static final String base_url = System.getProperty("api.base_url", "https://api.example");
    public static final String app_url = base_url + "/a/api";
    /**
     * Begins with a slash, as getFormulaResultDetail does, while the other paths here start with a
     * segment name.
     */
    public static final String getAndroid = "/version/getAndroid";
    
    // 登录模块
    public static final String login = "login/login";
    /**
     * Sits under the user prefix although it is grouped with login. Each constant is only a path
     * string, with no HTTP method or parameters encoded.
     */
    public static final String getCode = "user/getVerifyCode";
    public static final String register = "login/register";
    public static final String loginByWeixin = "login/loginByWeixin";
    public static final String loginByVerifyCode = "login/loginByVerifyCode";
    public static final String bindingPhone = "login/bindingPhone";
    public static final String getCompanyNameList = "login/getCompanyNameList";
    /**
     * The remaining login paths all share the login prefix.
     */
    public static final String getUserPwd = "login/getUserPwd";
    
    //个人信息
    static final String uploadImage = "color/uploadPhoto";
    

    // 首页模块
    public static final String getBannerList = "news/getBannerList";

    // 资讯模块
    public static final String findList = "news/getNewsList";

    // 颜色模块
    //颜色模块里的getColorStore 用做我的页面表格筛查（我的测色库用 ）,
    //getColorStoreName 用做测色库选择
    public static final String userColor = "color/getUserColors";           //色库——获取个人色库
    /**
     * The values must match the server path segments exactly, including their spelling, since only
     * the string is sent.
     */
    public static final String getColoesDe = "color/getColoesDe";           //色库——色组详情
    public static final String getPresetColorDetails = "color/getPresetColorDetails";           //色库——详情
    public static final String saveColor = "color/saveUserColors";           //色库——测色存色
    public static final String deleteColorStore = "color/deleteColorStore";           //色库——删除色库
    /**
     * getColorStore and getColorStoreName share a trailing comment. The header comment above
     * separates them by use: table filtering versus library selection.
     */
    public static final String getColorStore = "color/getColorStore";           //测色库——选择色库列表
    public static final String getColorStoreName = "color/getColorStoreName";           //测色库——选择色库列表
    public static final String updateColorStore = "color/updateColorStore";           //测色库——修改色库列表
    public static final String setColorStore = "color/setColorStore";           //测色库——新增色库列表
    public static final String getColorInfoById = "color/getColorInfoById";           //测色库——色块(点击)单个详情
    public static final String getPresetColorStore = "color/getPresetColorStore";           //测色库——预设色库列表
    /**
     * The add and delete user-library paths below share the color prefix with the library read
     * paths above.
     */
    public static final String addUserColorStore = "color/addUserColorStore";           //测色库——个人色库-筛选列表
    public static final String deleteUserColorStore = "color/deleteUserColorStore";           //测色库——个人色库-删除列表
    public static final String getFormulaCataLog = "formula/getFormulaCataLog";           //配方——配方库列表
    /**
     * The last two formula paths in this group sit beside the color paths rather than in a formula
     * section.
     */
    public static final String calculateFormula = "formula/calculateFormula";           //配方——配方扫描处方和百分比

    //qc-质检参数-表格结果上传-质检报告明细-质检飘值统计
    public static final String paramSet = "qc/saveQcParamsInfo";             //qc-质检仪参数设置-1
    /**
     * The trailing numbers on paramSet, performQC, saveQcReportInfo and getRgbbylab mark steps 1
     * to 4. This constant and the two report reads carry no step number.
     */
    public static final String getParam = "qc/getQcParamsInfo";              //qc-质检仪参数信息
    public static final String getRgbbylab = "qc/getRgbbylab";               //测色值相互转换-4
    /**
     * Marked step 2, after the parameter save and before the report save. The order lives only in
     * comments, and nothing here enforces it.
     */
    public static final String performQC = "qc/performQC";                   //开始质检-表格显示数据-2
    public static final String saveQcReportInfo = "qc/saveQcReportInfo";     //质检报告信息保存接口-3
    public static final String getQCReportDetail = "qc/getQCReportDetail";   //质检报告信息详情
    /**
     * Report list and detail reads take no step number, so they are not tied to the flow above.
     */
    public static final String getQCReportList = "qc/getQCReportList";       //质检报告信息列表



    //获取我的仪器列表
    public static final String deviceList= "user/getMyEquipmentList";
    /**
     * 保存我的设备
     */
    public static final String saveMyEquipment= "user/saveMyEquipment";
    /**
     * 修改个人信息
     */
    public static final String updateUserInfo= "user/updateUserInfo";
    /**
     * 修改个人密码
     */
    public static final String updateUserPwd= "user/updateUserPwd";
    /**
     * 更换头像
     */
    public static final String uploadPhoto= "user/uploadPhoto";
    /**
     *获取我的工程师
     */
    public static final String getEngineerList= "user/getEngineerList";
    /**
     * 获取我的客户
     */
    public static final String getCustomerList= "user/getCustomerList";
    /**
     * 客户用户搜索添加
     */
    public static final String findUserList= "user/findUserList";
    /**
     * 添加工程师
     */
    public static final String setEquipmentBindingUser="user/setEquipmentBindingUser";

    //配方
    public static final String getFormulaResultDetail="/formula/getFormulaResultDetail";

    //预设颜色
    public static final String getFabricsList = "presetColor/getFabricsList";
    /**
     * The constant name differs from its path segment, so trace server calls by the value, not the
     * name.
     */
    public static final String lightList = "presetColor/getLightsrcList";
    public static final String color31 = "color/getColorBy31";



    /**
     * These two formula paths follow the preset-color group without a heading of their own.
     */
    public static final String findByFabricsUserId = "formula/findByFabricsUserId";
    /**
     * Shares the solidity path stem with findSolidityList further down.
     */
    public static final String findSolidityListByFabricsId = "formula/findSolidityListByFabricsId";

    //收藏
    public static final String collection = "formula/setFormulaState";
    /**
     * Pairs with collection above: one path sets the formula state and this one cancels it, both
     * under the formula prefix.
     */
    public static final String collectionNo = "formula/concelFormulaState";
    //牢度
    public static final String findSolidityList = "formula/findSolidityList";
    /**
     * Sits in the solidity group beside findSolidityList, under the formula prefix.
     */
    public static final String saveFabricsSolidityUser = "formula/saveFabricsSolidityUser";

}
