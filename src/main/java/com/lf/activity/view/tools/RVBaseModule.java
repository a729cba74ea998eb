/*
 * Abstract module holding one data value given at construction.
 */
package com.lf.activity.view.tools;

public abstract class RVBaseModule<T> implements IModule {

    protected T mData;

    public RVBaseModule(T data) {
        mData = data;
    }
}
