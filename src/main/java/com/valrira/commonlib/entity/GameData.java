package com.valrira.commonlib.entity;

/**
 * @Description 游戏数据
 */
public class GameData {
    /**
     * Plain public fields with no setters; callers fill them directly.
     */
    public String roleId;//角色id
    public String roleName;//角色名称
    public int roleLevel;//角色等级
    public String areaId;//区id
    public String areaName;//区名称

    public String sociaty;//公会
    public String chapter;//章节
    public int pointValue;//关卡得分
    public int combatValue;//战斗力

}
