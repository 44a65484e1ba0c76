package com.aldemex.weex.shell.activity;

/**
 * Start-up steps of the start screen: a waiting upgrade package, the debug modes and the start page.
 */
public interface IMccStartPresenter {
    void checkUninstallPackage();

    boolean startDevSDCardModel();

    boolean startDevDefaultModel();

    boolean startDevRemoteModel();

    String getWeexStartPage();
}
