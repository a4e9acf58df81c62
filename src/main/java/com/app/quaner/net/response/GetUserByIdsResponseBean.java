/*
 * UserBean subtype whose getUserBean returns the object itself, typed as UserBean.
 */
package com.app.quaner.net.response;

import com.app.quaner.bean.UserBean;

public class GetUserByIdsResponseBean extends UserBean {
    public UserBean getUserBean() {
        return this;
    }
}
