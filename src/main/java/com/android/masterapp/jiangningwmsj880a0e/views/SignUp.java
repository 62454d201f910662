/*
 * Holds two static HashMaps from Integer keys to Model.DataBean records, shared across the whole
 * process while the class stays loaded.
 */
package com.android.masterapp.jiangningwmsj880a0e.views;

import com.android.masterapp.jiangningwmsj880a0e.model.Model;

import java.util.HashMap;

public class SignUp {

    public static HashMap<Integer, Model.DataBean> saveSignUp = new HashMap<>();

    public static HashMap<Integer, Model.DataBean> savePrise = new HashMap<>();

}
