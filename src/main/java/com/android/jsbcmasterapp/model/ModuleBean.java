/*
 * Describes a configured module recursively: modules, subModules and tabs each hold more
 * ModuleBean nodes, so a layout forms a tree. It implements Serializable, so it can be carried in
 * a Bundle, and its two getters supply fallbacks for missing values.
 */
package com.android.jsbcmasterapp.model;

import android.text.TextUtils;

import com.android.jsbcmasterapp.utils.MainUtils;

import java.io.Serializable;
import java.util.List;

public class ModuleBean implements Serializable {

    public String modelName;
    public List<ModuleBean> modules;
    public String moduleName;
    public List<ModuleBean> subModules;
    public String tabIcon;
    public String style;
    public int bannerStyle;
    public List<ModuleBean> tabs;
    public ExtendBean extend;
    public String appType;
    public String appId;
    public int radius;
    public String title;
    public int isRootUse;
    public int corner;
    public int cellLineStyle;
    public String root;
    public String tenantId;
    public int articleType;
    public int nodeType;
    public int imagePos;
    public String defaultPic;
    public String vcClassName;
    public int defaultSelect;

    public String getStyle() {
        // Never returns null, so callers can compare the style without a null check.
        return style == null ? "" : style;
    }

    public String getTabIcon() {
        // Fills an empty or null tabIcon from MainUtils.getPinYin(title) and stores it, so later
        // calls reuse it while it stays non-empty.
        if (TextUtils.isEmpty(tabIcon))
            tabIcon = MainUtils.getPinYin(title);
        return tabIcon;
    }
}
