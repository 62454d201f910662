package com.android.jsbcmasterapp.model;

/**
 * A news channel: NodeType 1 list, 2 flow, 3 grid; button counts of 0 mean unset.
 */
public class ChannelItem extends BaseBean {
    public int id;
    public int index;
    public int NodeType;
    public int buttonRowCount;
    public int buttonColumnCount;
    public boolean isHideSearch;
    public double ratio;
}
