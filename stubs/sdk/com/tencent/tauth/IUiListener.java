// Stand-in for QQ Connect's IUiListener: the end of a login or an API call.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
