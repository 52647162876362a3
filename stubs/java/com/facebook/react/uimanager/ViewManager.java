// Stand-in for React Native's ViewManager: the base of native views; this app registers none.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
