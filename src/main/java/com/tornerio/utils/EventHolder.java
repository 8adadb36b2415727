/*
 * Keeps one event entity in a static field that any screen can read.
 */
package com.tornerio.utils;

import com.tornerio.bean.DynamicCircleEventUtil;

public class EventHolder {

    public static DynamicCircleEventUtil.TypesEntity.EventListsEntity currentEvent;

}
