package com.belrefen.constant;

import com.belrefen.common.api.ApiUrls;

/**
 * Addresses of the legal pages shown in a web view.
 */
public class WebUrls {

    public static final String PRIVACY_POLICY_URL = ApiUrls.mpBaseUrl() + "agreement/privacy.html";
    public static final String USER_AGREEMENT_URL = ApiUrls.mpBaseUrl() + "agreement/user.html";
    public static final String DEVICE_PERMISSION_URL = ApiUrls.mpBaseUrl() + "agreement/permission.html";

    public static final String PRIVACY_POLICY = PRIVACY_POLICY_URL;
    public static final String privacyUrl = PRIVACY_POLICY_URL;
    public static final String USER_AGREEMENT = USER_AGREEMENT_URL;
    public static final String userAgreementUrl = USER_AGREEMENT_URL;
    public static final String PRIVACY_USER_URL = USER_AGREEMENT_URL;
}
