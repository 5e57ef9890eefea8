package com.belrefen.tiku.request;

import com.belrefen.common.api.ApiUrls;

import java.util.Map;

/** Where the question-bank requests go and the parameters every one of them carries. */
final class ApiConfig {
    static final String defaultUrl = ApiUrls.questionBankUrl;
    static final String postUrl = ApiUrls.apiGatewayBaseUrl();

    private ApiConfig() {
    }

    /** The student's session and the subject, signed for act. */
    static void putParams(Map<String, String> params, String act) {
        ApiUrls.putTokenParams(params, act);
    }
}
