package com.android.jsbcmasterapp.model;

import java.util.ArrayList;

/**
 * Headline block: the scrolling lines and the picture shown beside them.
 */
public class SquareBean extends BaseBean {
    public ArrayList<NewsListBean> squareLines;
    public SquareStyle squareStyle;

    public static class SquareStyle extends BaseBean {
        public String nodePic;
    }
}
