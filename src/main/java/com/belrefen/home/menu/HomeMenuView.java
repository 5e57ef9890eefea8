package com.belrefen.home.menu;

import com.belrefen.home.model.BottomMenuTab;
import com.belrefen.home.model.HomeMenu;

import java.util.List;

/**
 * Receives home menus and bottom tabs. The menus and the error message may each be null.
 */
public interface HomeMenuView {

    /**
     * 回调
     *
     * @param menus        功能列表
     * @param errMsg       失败时提示语
     * @param isFirstLoad 是否是首次加载
     */
    void onMenusLoaded(List<HomeMenu> menus, String errMsg, boolean isFirstLoad);


    /**
     * Only called on success, right after onMenusLoaded. The tabs may be null.
     */
    void onBottomTabsLoaded(List<BottomMenuTab> bottomTabs);
}
