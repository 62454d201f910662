/*
 * Builds and runs a bottom tab bar. When the view is created it styles the bar, registers a local
 * broadcast receiver and inflates up to five menu items from ModuleConfig.moduleBean.tabs, then
 * selects the tab flagged defaultSelect. Tapping an item, or receiving action 111, calls
 * changeMenu, which reuses or creates the tab's fragment and caches it by index in fragmentMap;
 * changeMenuStyle then recolours the text and swaps the icons. moduleList, the child views of
 * bottom_menu and ModuleConfig.moduleBean.tabs are all looked up by the same position, so they
 * must stay index-aligned. Other broadcast actions hide the bar in full screen, reapply the theme,
 * rebuild the menu or toggle a badge on the user tab.
 */
package com.android.jsbcmasterapp.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.ModuleBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.torvenia.ijkplayer_flutter_plugin.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.utils.DevConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabFragment extends BaseFragment
{
	/**
	 * Caches tab fragments by menu position so switching back reuses the same instance; entries
	 * are added by getFragmentByReflect and by the NotFoundFragment fallback.
	 */
	private Map<Integer, Fragment> fragmentMap = new HashMap<>();
	private LinearLayout bottom_menu_layout;
	private LinearLayout bottom_menu;
	private ImageView bottom_menu_bg;
	/**
	 * Holds the same list object as ModuleConfig.moduleBean.tabs, not a copy, so a removal in
	 * initMenu also changes the shared config list.
	 */
	private List<ModuleBean> moduleList;
	
	/**
	 * Listens on the app's local broadcast action; the int extra "action" picks the case, and
	 * unknown values, including the default 0, do nothing.
	 */
	BroadcastReceiver localReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			int action = intent.getIntExtra("action", 0);
			switch (action)
			{
				case 101:
					showCircle(intent.getBooleanExtra("isShow", false));
					break;
				case 1003:
					if (intent.getBooleanExtra("isFullScreen", false))
						bottom_menu_layout.setVisibility(View.GONE);
					else
						bottom_menu_layout.setVisibility(View.VISIBLE);
					break;

                // Replays the stored badge state as action 101 on the same action string, so this
                // receiver and any other receiver on it get showCircle called with isVisible.
                case 118:
                	if (isVisible) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 101).putExtra("isShow",true));
                    }else {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 101).putExtra("isShow",false));
                    }
					break;
                case 121://更换皮肤
                    getTheme();
                    break;
				case 119://更新底部栏
					// Old item views are cleared first, since initMenu only appends to bottom_menu
					// and would otherwise double the bar.
					bottom_menu.removeAllViews();
					initMenu(getActivity());
					break;

				case 111:
					// Selects the first tab whose defaultSelect is 1 and returns at once; if no
					// tab matches, nothing changes.
					for (int i = 0; i < ModuleConfig.moduleBean.tabs.size(); i++) {
						if (ModuleConfig.moduleBean.tabs.get(i).defaultSelect == 1) {
							switchContent(fragment, changeMenu(i), Res.getWidgetID("content"));

							changeMenuStyle(bottom_menu, i);
							return;
						}
					}
					break;
			}
		}
	};

	/**
	 * Last badge state set by showCircle, read back by action 118.
	 */
	private boolean isVisible = false;

	@Override
	protected int getLayoutId() {
		return Res.getLayoutID("tab_fragment");
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run before initMenu and before the receiver can fire, because both use the
		// bar views found here.
		this.initView(view);
		this.initData();
		this.initListener();
		this.initMenu(getActivity());
		this.updata();
	}

	private void initView(View view) {
		bottom_menu_layout = (LinearLayout) view.findViewById(Res.getWidgetID("bottom_menu_layout"));
		bottom_menu = (LinearLayout) getView(view,Res.getWidgetID("bottom_menu"));
		bottom_menu_bg = (ImageView) getView(view,Res.getWidgetID("bottom_menu_bg"));
		getTheme();
	}
	
	/**
	 * Colour is applied only when a bottom colour is configured and filter mode is off. The
	 * background image comes from the configured URL when the check accepts it, else from the
	 * "bottom" mipmap; the image is left untouched when that id is 0 or less.
	 */
	private void getTheme()
	{
		if(!TextUtils.isEmpty(AppSettingConfig.bottomColor) && !DevConfig.isFilter)
			bottom_menu_layout.setBackgroundColor(AppSettingConfig.getBottomColor());
		//底部栏背景图
		String bottom = AppSettingConfig.getBottomBarBg();
		if (JsonUtils.checkStringIsNull(bottom))
			ImageLoader.getInstance().displayImage(bottom, bottom_menu_bg, MyApplication.initDisplayImageOptions(getActivity()));
		else
		{
			int bottomid = Res.getMipMapID("bottom");
			if (bottomid > 0)
				bottom_menu_bg.setImageResource(bottomid);
		}
	}

	private void initData() {
		
	}

	private void initListener()
	{
		// Registered here and unregistered in onDestroy; until then every action handled above
		// reaches this fragment.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
		super.onDestroy();
	}

	private void initMenu(Context context)
	{//如果有home，并且style=logocenter，不显示用户中心
		moduleList = ModuleConfig.moduleBean.tabs;
		String homestyle = "";
		
		if(moduleList != null && moduleList.size() != 0)
		{
			for (int i = 0; i < moduleList.size(); i++)
			{
				if(moduleList.get(i).moduleName.equals("home"))
				{
					homestyle = moduleList.get(i).getStyle();
					break;
				}
			}
		}

		// With a "logocenter" home style, the first "user" tab is removed from the shared list, so
		// changeMenu and changeMenuStyle, which index ModuleConfig.moduleBean.tabs and moduleList,
		// still line up with the item views.
		if(!TextUtils.isEmpty(homestyle) && homestyle.equals("logocenter"))
		{
			if(moduleList != null && moduleList.size() != 0)
			{
				for (int i = 0; i < moduleList.size(); i++)
				{
					if(moduleList.get(i).moduleName.equals("user"))
					{
						moduleList.remove(i);
						break;
					}
				}
			}
		}

		
		if (moduleList == null || moduleList.isEmpty())
		{
			return;
		}

		// Defaults to the first tab. If several of the first five have defaultSelect 1, the last
		// one wins; for example, flags on positions 1 and 3 select 3.
		int selectedIndex = 0;

		int size = moduleList.size();
		for (int i = 0; i < size; i++) {
			//最多展示5个
			final ModuleBean moduleBean = moduleList.get(i);
			// Only positions 0 to 4 get a view, so tabs beyond the fifth are never shown or
			// selectable from the bar.
			if (i > 4) {
				break;
			}
			View view = View.inflate(context,
					Res.getLayoutID("index_bottom_menu_item"), null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			view.setLayoutParams(params);
			bottom_menu.addView(view);
			initMenu(view, moduleBean);
			// Copied to a final local so the click listener keeps this item's position.
			final int position = i;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switchContent(fragment, changeMenu(position),
							Res.getWidgetID("content"));

					changeMenuStyle(bottom_menu, position);
					//通知首页底部广告是否显示
					Intent intent_bottom = new Intent("com.android.jsbcmasterapp.index_bottom_ad_action");
					// Tells listeners whether the tapped tab is the default one, which decides
					// whether the home bottom ad is shown.
					if (moduleBean.defaultSelect == 1) {
						intent_bottom.putExtra("isShow", true);
					} else {
						intent_bottom.putExtra("isShow", false);
					}
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent_bottom);
				}
			});

			if (moduleBean.defaultSelect == 1) {
				selectedIndex = i;
			}
		}
		changeMenuStyle(bottom_menu, selectedIndex);
		changeFragment(selectedIndex);
	}

	/**
	 * Used for the initial selection. It stores the chosen tab's fragment in the inherited
	 * fragment field, the same field passed as the first argument to switchContent on later
	 * switches.
	 */
	private void changeFragment(int selectedIndex) {
		fragment = changeMenu(selectedIndex);
		changeContent(fragment, Res.getWidgetID("content"));
	}

	private void initMenu(View view, ModuleBean moduleBean)
	{
		TextView menu_text = (TextView) view
				.findViewById(Res.getWidgetID("menu_text"));
		ImageView menu_img = (ImageView) view
				.findViewById(Res.getWidgetID("menu_img"));
        menu_text.setText(moduleBean.title);
         if(DevConfig.isFilter)
         {
            menu_text.setTextColor(Res.getColor("list_news_title_light"));
         }
         else if(!TextUtils.isEmpty(AppSettingConfig.tabTextColor))
			menu_text.setTextColor(AppSettingConfig.getTabTextColor());

		// The ModuleBean is kept on the item view as its tag.
		view.setTag(moduleBean);
	}

	private Fragment changeMenu(int index)
	{
		// Called on every switch, even when the tab already shown is tapped again.
		PlayerUtils.getInstance().release();
		BaseFragment fragment = (BaseFragment) fragmentMap.get(index);
		ModuleBean moduleBean = ModuleConfig.moduleBean.tabs.get(index);
		int nodeType = moduleBean.nodeType;
		String tag = moduleBean.moduleName;
		// globalId is null when the tab has no extend block.
		String globalId = moduleBean.extend == null ? null : moduleBean.extend.globalId;
		// Node tabs (nodeType above 0) all use CommonTabFragment, with globalId parsed to an int;
		// for example, "25" becomes 25 and null becomes 0.
		if (nodeType > 0) {// 节点
			if (fragment == null) {
				Bundle args = new Bundle();
				args.putBoolean("isShowTopLine", true);
				args.putInt("globalId",
						globalId == null ? 0 : Integer.parseInt(globalId));
				args.putInt("nodeType", nodeType);
				args.putString("title", moduleBean.title);
				fragment = getFragmentByReflect(index, "com.android.jsbcmasterapp.fragment.CommonTabFragment", args);
			}
		} else {// 模块
			// Module tabs look up the fragment class by moduleName in ModuleConfig.modulesMap. The
			// cases differ only in the arguments they pass, and a fragment already cached for this
			// index is reused without new arguments.
			try {
				switch (moduleBean.moduleName) {
					case "home":
						if (fragment == null) {
							fragment = getFragmentByReflect(index,
									ModuleConfig.modulesMap.get(tag).vcClassName, new Bundle());
						}
						break;
					case "subscription":
						if (fragment == null) {
							Bundle args = new Bundle();
							args.putString("id", globalId);
							args.putBoolean("isShowTop", true);
							args.putString("title", moduleBean.title);
							fragment = getFragmentByReflect(index,
									ModuleConfig.modulesMap.get(tag).vcClassName, args);
						}
						break;
					case "user":
						if (fragment == null) {
							Bundle args = new Bundle();
							args.putBoolean("isShowClose", false);
							fragment = getFragmentByReflect(index,
									ModuleConfig.modulesMap.get(tag).vcClassName, args);
						}
						break;
					case "navitems":
						if (fragment == null) {
							Bundle args = new Bundle();
							args.putString("id", globalId);
							args.putBoolean("isShowTopLine", true);
							fragment = getFragmentByReflect(index,
									ModuleConfig.modulesMap.get(tag).vcClassName, args);
						}
						break;
					case "pubservices":
						if (fragment == null) {
							Bundle args = new Bundle();
							args.putString("id", globalId);
							args.putBoolean("isShowTop", true);
							args.putString("title", moduleBean.title);
							fragment = getFragmentByReflect(index,
									ModuleConfig.modulesMap.get(tag).vcClassName, args);
						}
						break;
					case "policy":
						if (fragment == null) {
							Bundle args = new Bundle();
							args.putBoolean("isShow", true);
							args.putString("title", moduleBean.title);
							fragment = getFragmentByReflect(index,
									ModuleConfig.modulesMap.get(tag).vcClassName, args);
						}
						break;
					default:
						if (fragment == null) {
							Bundle args = new Bundle();
							args.putBoolean("isShowTop", true);
							args.putString("globalId", globalId);
							args.putString("title", moduleBean.title);
							args.putBoolean("isHideSearch", true);
							fragment = getFragmentByReflect(index,
									ModuleConfig.modulesMap.get(tag).vcClassName, args);
						}
						break;
				}
			} catch (Exception e) {
				// Any failure, such as no modulesMap entry for the tag or a class that cannot be
				// instantiated, falls back to NotFoundFragment, which is also cached under this
				// index.
				e.printStackTrace();

				try {
					fragment = (BaseFragment) Fragment.instantiate(getActivity(),
							"com.android.jsbcmasterapp.fragment.NotFoundFragment");

					fragmentMap.put(index, fragment);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}

		// Runs for cached and new fragments alike, so the module name and style are reapplied on
		// each switch.
		fragment.setModule(tag, moduleBean.getStyle());
		return fragment;
	}

	/**
	 * Creates the fragment by class name through Fragment.instantiate, marks it as a home-bar
	 * fragment and caches it under the menu position.
	 */
	private BaseFragment getFragmentByReflect(int index, String class_name, Bundle args) {
		BaseFragment fragment =  (BaseFragment) Fragment.instantiate(
				getActivity(), class_name, args);
		fragment.is_home_fragment = true;
		fragmentMap.put(index, fragment);
		return fragment;
	}

	private void changeMenuStyle(ViewGroup container,int selectedIndex)
	{//更改底部文字颜色和图标
		// Walks the item views rather than moduleList, so at most five entries are styled;
		// moduleList.get(i) must exist for each child.
		for (int i = 0; i < container.getChildCount(); i++) {
			ModuleBean moduleBean = moduleList.get(i);
			
			View view = container.getChildAt(i);
			TextView menu_text = (TextView) view.findViewById(Res
					.getWidgetID("menu_text"));

			ImageView menu_img = (ImageView) view.findViewById(Res
					.getWidgetID("menu_img"));

			// Filter mode uses one fixed colour for all items; otherwise the selected item gets
			// getsTabTextColor and the rest get getTabTextColor.
			if(DevConfig.isFilter)
				menu_text.setTextColor(Res.getColor("list_news_title_light"));
			else
				menu_text.setTextColor(i == selectedIndex ? AppSettingConfig.getsTabTextColor() : AppSettingConfig.getTabTextColor());
			
			//换图片
			try 
			{
				boolean isAPI = false;
				// Remote icons are used only when the theme has both select and unselect URL
				// lists; the list for position i is picked by selection state.
				if (AppSettingConfig.theme != null && AppSettingConfig.theme.selectArray != null && AppSettingConfig.theme.unselectArray != null)
					isAPI = true;
				if (isAPI) 
				{//如果有图的话
					List<String> selectArray = i == selectedIndex ? AppSettingConfig.theme.selectArray : AppSettingConfig.theme.unselectArray;
					String url = selectArray.get(i);
					// An empty URL, or any exception such as a list shorter than the item count,
					// falls back to the bundled drawable for that tab.
					if (JsonUtils.checkStringIsNull(url)) 
					{
						Glide.with(this).load(url).into(menu_img);
					
						// Remote icons are sized to 30dp, while local ones get 25dp in
						// changeMenuBtnImg.
						resetMenuImgSzie(menu_img, i == selectedIndex);
					}
					else
						changeMenuBtnImg(menu_img, moduleBean, i, selectedIndex);
				}
				else
					changeMenuBtnImg(menu_img, moduleBean, i, selectedIndex);
			}
			catch (Exception e) 
			{
				changeMenuBtnImg(menu_img, moduleBean, i, selectedIndex);
			}
		}
	}

	/**
	 * 用本地图片设置底部图标
	 */
	private void changeMenuBtnImg(ImageView menu_img,ModuleBean moduleBean, int i, int selectedIndex)
	{
		// The drawable name is the converted tab icon name with a "select_" or "unselect_" prefix,
		// chosen by whether i is the selected position.
		String menuimgStr = Utils.exChange(moduleBean.getTabIcon());
		menu_img.setImageResource(Res.getDrawableID((i == selectedIndex ? "select_" : "unselect_") + menuimgStr));
		Utils.resetViewSize(menu_img, Utils.dip2px(getActivity(), 25), Utils.dip2px(getActivity(), 25));
	}
	
	/**
	 * 重置导航栏图片的大小
	 * @param menu_img 要重置的imageview
	 * @param select_icon 是否是选中图片
	 */
	private void resetMenuImgSzie(ImageView menu_img,boolean select_icon)
	{
		// Edits the existing layout params in place; width and height are both set to 30dp
		// whatever select_icon is.
		ViewGroup.LayoutParams layoutParams = menu_img.getLayoutParams();
		int width = Utils.dip2px(getActivity(), 30);
		layoutParams.width = width;
		layoutParams.height = width;
	}

	private void updata() {

		
	}

	private void showCircle(boolean isShow){
		// Stores the state for action 118, then shows or hides the tv_circle badge on every
		// visible "user" item; tabs with an empty name are skipped.
		isVisible = isShow;
		moduleList = ModuleConfig.moduleBean.tabs;
		if(moduleList != null && !moduleList.isEmpty()){
			// Only the first five tabs have a view in the bar.
			for (int i = 0; i < moduleList.size() && i < bottom_menu.getChildCount(); i++) {
				if(!TextUtils.isEmpty(moduleList.get(i).moduleName)){
					if(moduleList.get(i).moduleName.equals("user")){
						if(isShow){//显示小红点
							bottom_menu.getChildAt(i).findViewById(Res.getWidgetID("tv_circle")).setVisibility(View.VISIBLE);
						}else {//隐藏小红点
							bottom_menu.getChildAt(i).findViewById(Res.getWidgetID("tv_circle")).setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}
}
