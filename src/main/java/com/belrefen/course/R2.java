package com.belrefen.course;

/**
 * View ids for ButterKnife's @BindView in the course fragments (what the ButterKnife build
 * plugin would generate): the same values as R.id, as compile-time constants.
 */
public final class R2 {

    private R2() {
    }

    public static final class id {
        public static final int course_description_web_content = R.id.course_description_web_content;
        public static final int course_detail_fl = R.id.course_detail_fl;
        public static final int course_study_tl = R.id.course_study_tl;
        public static final int goods_btn_pay = R.id.goods_btn_pay;
        public static final int goods_tv_original_price = R.id.goods_tv_original_price;
        public static final int goods_tv_price = R.id.goods_tv_price;
        public static final int iv_open_xiaoneng = R.id.iv_open_xiaoneng;
        public static final int rv_course_catalog = R.id.rv_course_catalog;

        private id() {
        }
    }
}
