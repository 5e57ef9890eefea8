/*
 * Hosts three child fragments behind a MineTabLayout: a GoodsCatalogFragment, a
 * GoodsAnswerFragment and a NotesFragment. Each child receives the catalog id from this fragment's
 * arguments, and the first also receives the package name. onInit reads the arguments, builds the
 * tabs, and creates all three children, but adds only the first to the container. onTabSelected
 * stores the target index, and switchTab hides the current child and shows the target, adding it
 * on first use. Events that children raise are forwarded unchanged to this fragment's own UI
 * listener.
 */
package com.belrefen.goods.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.learn.view.MineTabLayout;
import com.belrefen.course.R;
import com.belrefen.util.ui.listener.UIEventListener;

public class GoodsStudyFragment extends BaseFragment implements MineTabLayout.TabSelectListener, UIEventListener {

    //主页
    private GoodsCatalogFragment courseFragment;
    //笔记
    public NotesFragment notesFragment;
    //目录
    public GoodsAnswerFragment catalogFragment;
    /**
     * The order is course, answer, notes, and it must match the labels in course_study_tab,
     * because tab positions index this array directly.
     */
    private Fragment fragments[];
    //目录Id
    private String catalogId;
    //包名
    private String packageName;
    /**
     * currentIndex starts at 0, which matches the child shown by initFragments. pendingIndex is
     * set by onTabSelected just before switchTab.
     */
    private int currentIndex,
            pendingIndex;

    private void initTabs() {
        MineTabLayout mineTabLayout = (MineTabLayout) root.findViewById(R.id.course_study_tl);
        String tabText[] = getResources().getStringArray(R.array.course_study_tab);
        mineTabLayout.setNormalTextSize(15);
        mineTabLayout.setBigTextSize(17);
        mineTabLayout.setTabsFromArray(tabText);
        mineTabLayout.setTabChangeListener(this);
    }

    private void putCatalogArgs(String catalogId, Fragment fragment){
        Bundle bundle = new Bundle();
        bundle.putString("course_catalog_id", catalogId);
        fragment.setArguments(bundle);
    }

    private void putCourseArgs(String catalogId, String packageName, Fragment fragment){
        Bundle bundle = new Bundle();
        bundle.putString("course_catalog_id", catalogId);
        bundle.putString("course_package_name", packageName);
        fragment.setArguments(bundle);
    }

    private void initFragments() {
        try {
            courseFragment = createCourseFragment(catalogId, packageName);
            courseFragment.setUIListener(this);
            catalogFragment = createCatalogFragment(catalogId);
            catalogFragment.setUIListener(this);
            notesFragment = createNotesFragment(catalogId);
            notesFragment.setUIListener(this);
            fragments = new Fragment[]{courseFragment, catalogFragment, notesFragment};
            getChildFragmentManager().beginTransaction().add(R.id.course_study_fl, courseFragment).show(courseFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Children are hidden rather than removed, so each keeps its state. For example, the first
     * selection of tab 2 hides fragments[0], adds and shows the notes fragment, and sets
     * currentIndex to 2. Selecting the current tab hides and shows the same child.
     */
    private void switchTab() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.hide(fragments[currentIndex]);

        if (!fragments[pendingIndex].isAdded()) {
            fragmentTransaction.add(R.id.course_study_fl, fragments[pendingIndex]);
        }

        fragmentTransaction.show(fragments[pendingIndex]).commit();
        currentIndex = pendingIndex;
    }

    /**
     * Unlike the other two factories, this one reuses an existing course fragment and only
     * replaces its arguments.
     */
    public GoodsCatalogFragment createCourseFragment(String catalogId, String packageName) {
        if (null == courseFragment) {
            courseFragment = new GoodsCatalogFragment();
        }
        putCourseArgs(catalogId, packageName, courseFragment);
        return courseFragment;
    }

    public NotesFragment createNotesFragment(String catalogId) {
        notesFragment = new NotesFragment();
        putCatalogArgs(catalogId,notesFragment);
        return notesFragment;
    }

    public GoodsAnswerFragment createCatalogFragment(String catalogId){
        catalogFragment = new GoodsAnswerFragment();
        putCatalogArgs(catalogId,catalogFragment);
        return catalogFragment;
    }


    @Override
    protected int getBody() {
        return R.layout.course_fm_study;
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onInit() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            catalogId = bundle.getString("course_catalog_id");
            packageName = bundle.getString("course_package_name");
        }
        initTabs();
        initFragments();
    }

    @Override
    public void onTabSelected(int tabPosition) {
        pendingIndex = tabPosition;
        switchTab();
    }

    @Override
    public void update(short eventID, Object... objects) {

        // Child events pass straight up; the host must already have set mUIListener.
        mUIListener.update(eventID,objects);

    }


}
