// Stand-in for the AndroidPicker address entities, which can't be had here: a county or district.
package cn.qqtheme.framework.entity;

public class County extends Area {
}
