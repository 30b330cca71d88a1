/*
 * Mutable holder for a close control's size and position and a region's position and size, all
 * floats defaulting to zero.
 */
package com.dalsalia.protostar.bean

// LUA到Android的视觉数据交互实体类
class LuaToAppBean(
    var closeWidth : Float = 0f,
    var closeHeight : Float = 0f,
    var closeX : Float = 0f,
    var closeY : Float = 0f,
    var x : Float = 0f,
    var y : Float = 0f,
    var width : Float = 0f,
    var heigh : Float = 0f
) {

    override fun toString(): String {
        // Lists every field, heigh included, in constructor order.
        return "LuaToAppBean(closeWidth=$closeWidth, closeHeight=$closeHeight, closeX=$closeX, closeY=$closeY, x=$x, y=$y, width=$width, heigh=$heigh)"
    }
}
