/*
 * Empty marker interface that login models such as LoginContract.Model extend.
 */
package com.dalsalia.protostar.login.model

interface IBaseModel {
}
