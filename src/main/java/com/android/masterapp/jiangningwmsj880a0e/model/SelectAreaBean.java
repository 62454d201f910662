/*
 * Public-field record for one selectable entry; SelectDialog shows its siteName as the option text
 * and flips isSelected when the option is tapped.
 */
package com.android.masterapp.jiangningwmsj880a0e.model;

import com.android.jsbcmasterapp.model.BaseBean;

public class SelectAreaBean extends BaseBean {

    public int volunteerCount;
    public int teamCount;
    public String name;
    public int activityCount;
    public String createTime;
    public int id;
    public String duration;
    public String siteName;
    public String sort;
    public String label;
    public boolean isSelected;
}
