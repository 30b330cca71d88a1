/*
 * Declares the login screen's MVP contract, in which the model and presenter both expose a WeChat
 * login entry point.
 */
package com.dalsalia.protostar.login.contract

import com.dalsalia.protostar.base.view.BaseView
import com.dalsalia.protostar.login.model.IBaseModel

interface LoginContract {
    interface View : BaseView {
    }

    interface Model : IBaseModel{
        fun toWechatLogin()
        fun bindWx()
    }

    interface Presenter{
        fun toWechatLogin()
    }
}
