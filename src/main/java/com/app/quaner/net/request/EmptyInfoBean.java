/*
 * Request bean with no fields, so it carries no parameters.
 */
package com.app.quaner.net.request;

public class EmptyInfoBean {
}
