package com.android.jsbcmasterapp.utils;

import android.content.Context;

import com.android.jsbcmasterapp.model.ModuleBean;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's module config, read from assets/module_config.json: the modules and bottom tabs,
 * modules by moduleName, board layouts by board type and detail fragment classes by articleType.
 */
public class ModuleConfig {
    public static final String FILE_NAME = "module_config.json";
    public static ModuleBean moduleBean;
    public static Map<String, ModuleBean> modulesMap = new HashMap<>();
    public static Map<String, String> nodeTypeMap = new HashMap<>();
    public static Map<Integer, String> classNames = new HashMap<>();

    private static class Config {
        ModuleBean moduleBean;
        Map<String, String> nodeTypeMap;
        Map<Integer, String> classNames;
    }

    /**
     * Loads the config file shipped in the app's assets. A missing or broken file throws, since no
     * screen can run without it.
     */
    public static void init(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(FILE_NAME), "UTF-8")) {
            Config config = new Gson().fromJson(reader, Config.class);
            moduleBean = config.moduleBean;
            modulesMap = new HashMap<>();
            if (moduleBean.modules != null) {
                for (ModuleBean module : moduleBean.modules) {
                    modulesMap.put(module.moduleName, module);
                }
            }
            nodeTypeMap = config.nodeTypeMap == null ? new HashMap<String, String>() : config.nodeTypeMap;
            classNames = config.classNames == null ? new HashMap<Integer, String>() : config.classNames;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + FILE_NAME, e);
        }
    }
}
