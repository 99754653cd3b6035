package com.selvobex.wmso.interfaces;

/**
 * Request runtime permission callback.
 *
 */
public interface RequestPermissionCallBack {

    /**
     * The permission have be granted.
     */
    void granted();

    /**
     * The permission have be denined.
     */
    void denied();

}
