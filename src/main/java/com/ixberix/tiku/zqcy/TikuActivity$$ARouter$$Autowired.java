/*
 * Copies the "KEY" short extra from the launching Intent of a TikuActivity, passed to inject as an
 * Object, into its key field.
 */
package com.ixberix.tiku.zqcy;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TikuActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TikuActivity substitute = (TikuActivity)target;
    // Passing the current key as the default leaves the field unchanged when the Intent has no KEY
    // extra.
    substitute.key = substitute.getIntent().getShortExtra("KEY", substitute.key);
  }
}
