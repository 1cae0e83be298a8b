/*
 * Declares the native operations a web game can ask for. Each of the eleven string constants
 * equals the name of one of the eleven methods, so code that receives an action name can map it to
 * its method. pay and reportData take the entity objects, copyToClip takes the text, and
 * upgradePack takes a version and a URL.
 */
package com.valrira.commonlib.interfaces;

import com.valrira.commonlib.entity.GameData;
import com.valrira.commonlib.entity.PayData;

public interface AndroidActions {

    // 运行时开始
    String ACTION_RUNTIME_START = "runtimeStart";
    // 登录
    String ACTION_LOGIN = "login";
    // 支付
    String ACTION_PAY = "pay";
    // 退出
    String ACTION_EXIT = "exit";
    // 复制到剪切板
    String ACTION_COPY_TO_CLIP = "copyToClip";
    // 上报数据
    String ACTION_REPORT_DATA = "reportData";
    // 关闭启动页
    String ACTION_HIDE_FIRST_LOADING = "hideFirstLoading";
    // 升级包
    String ACTION_UPGRADE_PACK = "upgradePack";
    // 实名认证
    String ACTION_REAL_NAME = "realName";
    // 清除文件缓存
    String ACTION_CLEAR_FILE_CACHE = "clearFileCache";
    // 返回APP信息
    String ACTION_GET_APP_INFO = "getAppInfo";

    void runtimeStart();

    void login();

    void pay(PayData payData);

    void exit();

    void copyToClip(String payload);

    void reportData(GameData gameData);

    void hideFirstLoading();

    void upgradePack(String version, String url);

    void realName();

    void clearFileCache();

    void getAppInfo();

}
