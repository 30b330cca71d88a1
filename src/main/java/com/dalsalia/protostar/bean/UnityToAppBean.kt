package com.dalsalia.protostar.bean

//Unity到Android的视觉数据交互实体类
data class UnityToAppBean(
    var x: Float = 0f,
    var y: Float = 0f,
    var width: Float = 0f,
    var height: Float = 0f,
    var screenw: Float = 0f,
    var screenh: Float = 0f,
    var smectiteX: Float = 0f,
    var smectiteY: Float = 0f,
    var smectiteWidth: Float = 0f,
    var smectiteHeight: Float = 0f
)
