/*
 * Holds the role, area, guild, chapter and score values a game reports about a player. Fields are
 * public and each setter only assigns its field, so setting a field directly and calling its
 * setter have the same effect; AndroidActions.reportData and ChannelSdk.report take an instance of
 * it.
 */
package com.valrira.commonlib.entity;

/**
 * @Description 游戏数据
 */
public class GameData {
    public String roleId;//角色id
    public String roleName;//角色名称
    /**
     * There is no constructor or default, so an unset int field stays 0 and an unset String field
     * stays null.
     */
    public int roleLevel;//角色等级
    public String areaId;//区id
    public String areaName;//区名称

    public String sociaty;//公会
    public String chapter;//章节
    public int pointValue;//关卡得分
    public int combatValue;//战斗力

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setSociaty(String sociaty) {
        this.sociaty = sociaty;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setPointValue(int pointValue) {
        this.pointValue = pointValue;
    }

    public void setCombatValue(int combatValue) {
        this.combatValue = combatValue;
    }

}
