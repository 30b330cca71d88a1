/*
 * Holds a subscription result, which defaults to AuthFailure with status "0".
 */
package com.dalsalia.protostar.bean

//订阅消息返回状态的实体类
class WxSubscribeMsg(
    var data: String = "AuthFailure",
    var status: String = "0"
) {

    override fun toString(): String {
        // Values appear single-quoted inside braces.
        return "{data='$data', status='$status'}"
    }
}
