package com.dalsalia.protostar.login.view;

import com.dalsalia.protostar.base.view.BaseView;

/**
 * The screen that hosts the WeChat and one-key login presenters; they only show and hide its
 * waiting dialog.
 */
public interface IOneKeyLoginView extends BaseView {
}
