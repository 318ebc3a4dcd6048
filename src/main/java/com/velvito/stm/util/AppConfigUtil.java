/*
 * Reads the configured post image number for general users from the stored app configuration. The
 * no-argument method loads the JSON string from the app settings, parses it into a ConfigEntity
 * with Gson, and passes the result to the overload, which reads the home section's text value as
 * an int.
 */
package com.velvito.stm.util;

import android.text.TextUtils;

import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.google.gson.reflect.TypeToken;

public class AppConfigUtil {
    private static ConfigEntity getConfigEntity() {
        String configData = MyApp.getInstance().setting.getConfigData();
        return GsonUtil.multiBean(configData, new TypeToken<ConfigEntity>() {
        }.getType());
    }

    public static int getNonCompanyUserPostImgCount(ConfigEntity configEntity) {
        if (configEntity != null) {
            ConfigEntity.HomeBean homeBean = configEntity.getHome();
            if (homeBean != null) {
                String generalUserAddPostImageNum = homeBean.getGeneralUserAddPostImageNum();
                if (!TextUtils.isEmpty(generalUserAddPostImageNum)) {
                    try {
                        return Integer.valueOf(generalUserAddPostImageNum);
                    } catch (Exception e) {
                    }
                }
            }
        }
        // -1 means no usable value: a null config, a missing home section, empty text, or text
        // that is not an integer such as "abc".
        return -1;
    }

    public static int getNonCompanyUserPostImgCount() {
        return getNonCompanyUserPostImgCount(getConfigEntity());
    }
}
