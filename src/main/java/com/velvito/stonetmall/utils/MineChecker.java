/*
 * Reads the app's stored configuration JSON through one shared instance and derives the maximum
 * allowed comment length from it. The instance sits in a nested holder class, so it is created the
 * first time obtain is called.
 */
package com.velvito.stonetmall.utils;

import android.text.TextUtils;

import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.google.gson.Gson;

public class MineChecker {
    /**
     * 单例持有类
     */
    public static final class ClassHolder {
        private static final MineChecker INST = new MineChecker();

        private ClassHolder() {
        }

        public static MineChecker getInstance() {
            return INST;
        }
    }

    private MineChecker() {
    }

    public static MineChecker obtain() {
        return MineChecker.ClassHolder.getInstance();
    }

    /**
     * 获取应用配置信息
     *
     * @return ConfigEntity
     */
    private ConfigEntity getAppConfigInfo() {
        Setting setting = MyApp.getInstance().getSetting();
        String strJson = setting.getConfigData();
        if (strJson == null) {
            return null;
        }
        return new Gson().fromJson(strJson,
                ConfigEntity.class);
    }

    /**
     * 获取评论字符数最大值限制
     *
     * @return int
     */
    public int getMaxNumOfCommentChar() {
        // 200 is used when the config is absent, has no home section or comment count, or gives
        // zero or less; e.g. "150" yields 150 and "0" yields 200. A non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        int iAppSetVal = 200;
        ConfigEntity configEntity = getAppConfigInfo();
        String strAppSetVal = null;
        if (configEntity != null && configEntity.getHome() != null
                && !TextUtils.isEmpty((strAppSetVal = configEntity.getHome().getCommentNum()))) {
            iAppSetVal = Integer.valueOf(strAppSetVal);
        }
        return iAppSetVal > 0 ? iAppSetVal : 200;
    }

    /**
     * A count equal to the limit is valid: with limit 200, 200 passes and 201 fails. The config
     * JSON is parsed again on every call.
     */
    public boolean checkCommentCharNumValid(int iCharNumVal) {
        return iCharNumVal <= this.getMaxNumOfCommentChar();
    }

}
