/*
 * Presenter contract with two calls, onInit and requestEvent.
 */
package com.talsalia.yest.imp;

/**
 * Presenter接口
 */
public interface IPresenter {

    void onInit();

    void requestEvent();
}
