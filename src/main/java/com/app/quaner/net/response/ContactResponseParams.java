/*
 * Parsed reply for the address-list codes; info holds the returned contacts.
 */
package com.app.quaner.net.response;

import java.util.List;

public class ContactResponseParams {
    private List<ContactBean> info;

    public List<ContactBean> getInfo() {
        return info;
    }
}
