package com.app.quaner.net;

import com.app.quaner.net.response.ContactResponseParams;
import com.app.quaner.net.response.GetUserByIdsResponseParams;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.net.response.UploadResponseParams;

/**
 * Each code names the class that its reply is parsed into; null for a reply that carries nothing.
 */
public enum EventCode {
    HTTP_GETADDRESSLIST(ContactResponseParams.class),
    HTTP_UPLOADADDRESSLIST(ContactResponseParams.class),
    HTTP_DELADDRESSLIST(null),
    HTTP_GETUSERBYIDS(GetUserByIdsResponseParams.class),
    HTTP_GETUSERINFO(LoginRegisterResponseParams.class),
    HTTP_UPDATEUSERINFO(null),
    HTTP_UPLOAD(UploadResponseParams.class);

    final Class<?> responseClass;

    EventCode(Class<?> responseClass) {
        this.responseClass = responseClass;
    }
}
