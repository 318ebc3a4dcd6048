/*
 * Reads a server-sent switch for post translation, which counts as enabled when no control info
 * has been loaded.
 */
package com.velvito.stm.util;

import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.main.entity.CtrlInfoEntity;

/**
 * 说明 服务端控制类, 服务端返回的控制信息类
 */
public class ServerController {

    public static boolean isTranslationOpen() {
        CtrlInfoEntity ctrlInfoEntity = MyApp.getInstance().ctrlInfoEntity;
        if (ctrlInfoEntity != null) {//1: 展示  其他: 不展示
            // Constant-first equals treats a null field as off.
            return "1".equals(ctrlInfoEntity.getCtrl_post_translate());
        }
        return true;
    }
}
