/*
 * ARouter injector that sets a CourseDetailActivity's goods field from the Parcelable intent extra
 * "goods". A missing extra leaves the field null, and any other target type fails the cast.
 */
package com.belrefen.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.goods.model.Goods;

public class CourseDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CourseDetailActivity substitute = (CourseDetailActivity)target;
    substitute.goods = (Goods) substitute.getIntent().getParcelableExtra("goods");
  }
}
