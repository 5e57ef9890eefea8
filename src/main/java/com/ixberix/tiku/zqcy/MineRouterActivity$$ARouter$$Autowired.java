/*
 * Fills MineRouterActivity's url field from the "url" string extra of the intent that launched it,
 * after looking up ARouter's serialization service.
 */
package com.ixberix.tiku.zqcy;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MineRouterActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MineRouterActivity substitute = (MineRouterActivity)target;
    // Null when the intent carries no "url" extra.
    substitute.url = substitute.getIntent().getStringExtra("url");
  }
}
