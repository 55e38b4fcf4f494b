package com.torrevan.joycampus.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.torrevan.joycampus.common.BaseConstantValue;
import com.torrevan.joycampus.common.GlobalParams;

import java.io.File;
import java.io.IOException;

public class UrlFieldUtil {
    /**
     * Defaults are written first so they stay in effect when the file is missing, empty or holds
     * no usable URL.
     */
    public static void initUrl(Context context) {
        //默认基地址
        GlobalParams.SERVERURL = "http://server.example/api/v1.0/";
        GlobalParams.PHP_SERVERURL = "http://server.example/v1.0/";

        String packageName = AppUtil.getPackageName(context);
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // A failed create is only printed; the read below still runs.
                FileUtil.creatFile(BaseConstantValue.DEBUG_URL_PATH + packageName, BaseConstantValue.DEBUG_URL_FILENAME);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String fileString = FileUtil.read(BaseConstantValue.DEBUG_URL_PATH +
                    packageName + File.separator + BaseConstantValue.DEBUG_URL_FILENAME);
            if (!TextUtils.isEmpty(fileString)) {
                String[] urls = fileString.split("\\*");
                String serverUrl = "";
                String phprUrl = "";

                for (int i = 0; i < urls.length; i++) {
                    String s = urls[i].trim();
                    // Parts are trimmed and lowercased; when several parts fall in one group, the
                    // last one wins.
                    if (s.contains("api")) {
                        serverUrl = s.toLowerCase();
                    } else if (!s.contains("api")) {
                        phprUrl = s.toLowerCase();
                    }
                }

                if (!TextUtils.isEmpty(serverUrl) ) {
                    // A part without a scheme prefix is dropped, leaving the default in place.
                    if(serverUrl.startsWith("http://") || serverUrl.startsWith("https://")){
                        GlobalParams.SERVERURL = serverUrl;
                    }
                }
                if (!TextUtils.isEmpty(phprUrl) ) {
                    if(phprUrl.startsWith("http://") || phprUrl.startsWith("https://")){
                        GlobalParams.PHP_SERVERURL = phprUrl;
                    }
                }
            }
        }
    }

    /**
     * Unlike initUrl, no defaults are set here, so LCID and LCKey keep their prior values unless
     * the file supplies them.
     */
    public static void initLeancloudIDKEY(Context context) {
        String packageName = AppUtil.getPackageName(context);
        if (!TextUtils.isEmpty(packageName)) {
            try {
                FileUtil.creatFile(BaseConstantValue.DEBUG_URL_PATH + packageName, BaseConstantValue.DEBUG_LEANCLOUD_FILENAME);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String fileString = FileUtil.read(BaseConstantValue.DEBUG_URL_PATH +
                    packageName + File.separator + BaseConstantValue.DEBUG_LEANCLOUD_FILENAME);
            if (!TextUtils.isEmpty(fileString)) {
                // The first part is the ID and the second the key; later parts are ignored, and
                // nothing is trimmed.
                String[] strings = fileString.split("\\*");
                String leanID = strings[0];
                // the key part may be missing when the file holds no '*'
                String leanKEY = strings.length > 1 ? strings[1] : "";

                if (!TextUtils.isEmpty(leanID)) {
                    BaseConstantValue.LCID = leanID ;
                }
                if (!TextUtils.isEmpty(leanKEY)) {
                    BaseConstantValue.LCKey = leanKEY ;
                }
            }
        }
    }
}
