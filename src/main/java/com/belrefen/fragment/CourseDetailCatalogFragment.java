/*
 * Shows a course's chapter catalog in a vertical list and passes the user's chapter picks to its
 * host. onInit wires the RecyclerView and adapter, reads the "course_catalog_id" argument and,
 * when it parses to a positive number, asks GoodsRequest to load the catalog, with this fragment
 * as both the callback and the lifecycle provider. Results come back through onCatalogLoaded and
 * onError and go on to mUIListener. Item clicks from the adapter arrive in update under id 120; a
 * qualifying item may set the shared CurrentSection fields and is sent on as a SectionBean under
 * the same id.
 */
package com.belrefen.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.StringUtils;
import com.belrefen.course.R;
import com.belrefen.course.R2;
import com.belrefen.course.adapter.CourseCatalogAdapter;
import com.belrefen.course.model.CourseDetailCatalogBean;
import com.belrefen.course.model.CourseDetailCatalogChildBean;
import com.belrefen.goods.api.GoodsRequest;
import com.belrefen.goods.callback.CatalogCallback;
import com.belrefen.goods.model.SectionBean;
import com.belrefen.goods.play.CurrentSection;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;

/**
 * 目录页面
 */
public class CourseDetailCatalogFragment extends BaseFragment implements CatalogCallback, UIEventListener {

    @BindView(R2.id.rv_course_catalog)
    RecyclerView mRvCourseCatalog;
    /**
     * Set by ButterKnife.bind in onCreateView; onDestroyView unbinds it, which nulls
     * mRvCourseCatalog once the view hierarchy is gone.
     */
    Unbinder binder;
    private CourseCatalogAdapter adapter;
    /**
     * Stays null when there are no arguments, and becomes "0" when the key is missing; loading is
     * skipped in both cases.
     */
    private String catalogId;

    @Override
    protected int getBody() {
        return R.layout.layout_course_detail_catalog_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        binder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }

    @Override
    public void onInit() {
        mRvCourseCatalog.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no list and takes this fragment as its listener, so its item
        // events reach update.
        adapter = new CourseCatalogAdapter(mActivity, null, this);
        mRvCourseCatalog.setAdapter(adapter);
        Bundle arguments = getArguments();
        if (arguments != null) {
            catalogId = arguments.getString("course_catalog_id", "0");
        }
        // Only a positive id loads. For example "0" parses to 0 and nothing is requested, while
        // "57" starts loadCatalog. The id must be numeric text for Long.parseLong.
        if (catalogId != null && Long.parseLong(catalogId) > 0) {
            loadCatalog();
        }
    }

    private void loadCatalog() {
        GoodsRequest request = new GoodsRequest();
        request.loadCatalog(this, catalogId, this);
    }

    @Override
    public void update(short id, Object... args) {
        if (id == 120) {
            CourseDetailCatalogChildBean bean = (CourseDetailCatalogChildBean) args[0];
            selectChapter(bean);
        }
    }

    /**
     * Items with an empty id or an empty discriminator are ignored. CurrentSection is overwritten
     * only when sewise is non-null, but the SectionBean is sent to the host in both cases. The id
     * must be numeric text, because Integer.parseInt reads it twice.
     */
    private void selectChapter(CourseDetailCatalogChildBean bean) {
        if (StringUtils.isEmpty(bean.id)) {
            return;
        }
        if (!TextUtils.isEmpty(bean.discriminator)) {
            if (bean.sewise != null) {
                CurrentSection.sectionId = Integer.parseInt(bean.id);
                CurrentSection.sectionName = bean.name;   //章节id,名称
                CurrentSection.sectionIdString = bean.id;
                CurrentSection.teacherName = bean.creator;   //讲师名称
            }
            SectionBean sectionBean = new SectionBean();
            sectionBean.setId(Integer.parseInt(bean.id));
            sectionBean.setName(bean.name);

            mUIListener.update((short) 120, sectionBean);   // 发送章节信息
        }
    }

    @Override
    public void onError(String message) {
        // Any message from the catalog request goes to the host unchanged under id 242.
        mUIListener.update((short) 242, message);
    }

    @Override
    public void onCatalogLoaded(List<CourseDetailCatalogBean> catalogList) {
        // The list is shown first, and then the same list is handed to the host under id 24.
        adapter.setCatalogList(catalogList);
        mUIListener.update((short) 24, catalogList);
    }
}
