/*
 * Holds a debug switch and its host list, which starts empty and never null.
 */
package com.solvatia.core.model.entity;

import java.util.ArrayList;

/**
 * 描述：调试配置，enabled时debugHosts中的接口走调试服务器(pref 71)
 */
public class DebugConfig {
    public boolean enabled;
    public ArrayList<String> debugHosts = new ArrayList<String>();
}
