// Stand-in for the QQ Connect SDK: the listener of a QQ share request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
