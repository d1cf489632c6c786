package com.xiao.film.player.entity

/**
 * 主页信息模型
 */
class MainModel(val icon: Int)
