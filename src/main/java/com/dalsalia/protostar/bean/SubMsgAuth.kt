package com.dalsalia.protostar.bean

//订阅消息用的鉴权信息实体类
class SubMsgAuth(
    // 鉴权信息类型
    var type: String = "",
    // 游戏ID
    var game: Int = 0,
    // 时间戳
    var timestamp: Int = 0,
    // 用户ID
    var user: Int = 0,
    // 用户的openID
    var openId: String = "",
    // 订阅消息的模板id
    var templateId: String = "",
    // 场景值
    var scene: Int = 0
)
