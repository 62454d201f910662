/*
 * Fills one page of a paged icon menu from a shared item list. A position inside the page is
 * offset by page * perPage to reach its index in menuList. getCount limits the page to what the
 * list holds, and getView fills a recycled or newly inflated cell with the title and an image
 * loaded by Universal Image Loader.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One page of the menu grid: the perPage items of menuList starting at page * perPage. The
 * column count is set on the grid itself.
 */
public class GridViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<NewsListBean> menuList;
    private final int page;
    private final int perPage;

    public GridViewAdapter(Context context, List<NewsListBean> menuList, int page, int columns, int perPage) {
        this.context = context;
        this.menuList = menuList;
        this.page = page;
        this.perPage = perPage;
    }

    @Override
    public int getCount() {
        // E.g. 17 items, 8 per page: pages 0 and 1 hold 8, page 2 holds 1.
        return Math.max(0, Math.min(perPage, menuList.size() - page * perPage));
    }

    @Override
    public NewsListBean getItem(int position) {
        // For example, page 2 with perPage 8 at position 0 reads menuList index 16.
        return menuList.get(page * perPage + position);
    }

    @Override
    public long getItemId(int position) {
        // This is the absolute index, so ids stay distinct across pages.
        return page * perPage + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its old contents until the title and image below overwrite them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("grid_menu_item"), parent, false);
        }
        NewsListBean bean = getItem(position);
        ((TextView) convertView.findViewById(Res.getWidgetID("tv_title"))).setText(bean.title);
        ImageView icon = convertView.findViewById(Res.getWidgetID("iv_icon"));
        // The first thumbnail wins; imageUrl is used only when thumbnailsJson is null or empty.
        String url = bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0 ? bean.thumbnailsJson.get(0) : bean.imageUrl;
        ImageLoader.getInstance().displayImage(url, icon, MyApplication.initDisplayImageOptions(context));
        return convertView;
    }
}
