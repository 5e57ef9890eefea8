/*
 * Copies the route extras into VerificationCodeActivity's fields when inject is called with that
 * activity. A string extra absent from the intent leaves its field null, since getStringExtra
 * returns null, while the two int extras fall back to the field's current value.
 */
package com.belrefen.account.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VerificationCodeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VerificationCodeActivity substitute = (VerificationCodeActivity)target;
    substitute.phone = substitute.getIntent().getStringExtra("phone_num");
    substitute.gdssid = substitute.getIntent().getStringExtra("gdssid");
    substitute.fromCode = substitute.getIntent().getIntExtra("from_code", substitute.fromCode);
    substitute.phoneStatus = substitute.getIntent().getIntExtra("phone_status", substitute.phoneStatus);
  }
}
