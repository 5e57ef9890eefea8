/*
 * ARouter injector for CourseListActivity. It copies the long extra "goods_id", keeping the
 * field's current value when absent, and the string extra "url", null when absent, into the
 * activity.
 */
package com.belrefen.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CourseListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CourseListActivity substitute = (CourseListActivity)target;
    substitute.goodsId = substitute.getIntent().getLongExtra("goods_id", substitute.goodsId);
    substitute.url = substitute.getIntent().getStringExtra("url");
  }
}
