/*
 * Data for one layout entry: name, enabled flag, file path and version string.
 */
package com.solvatia.core.control.preference.config;

public class LayoutInfo {

    public String layoutName;
    public boolean enabled;
    public String layoutPath;
    public String layoutVersion;


}
